/*
 * Receives a single Boolean answer covering every permission in a request.
 */
package permission;

public interface PermissionResultCallback {
    void onResult(Boolean granted);
}
