/*
 * Receives one PermissionState for each permission asked in requestEach.
 */
package permission;

import grant.PermissionState;

public interface PermissionStateCallback {
    void onPermission(PermissionState state);
}
