/*
 * Checks and requests runtime permissions for an activity or fragment. isGranted answers at once,
 * requestEach reports a state per permission, and request and requestInFragment report one Boolean
 * for the whole set.
 */
package permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface PermissionHelper {
    boolean isGranted(FragmentActivity fragmentActivity, String permission);

    void requestEach(FragmentActivity fragmentActivity, PermissionStateCallback callback, String... permissions);

    void request(FragmentActivity fragmentActivity, PermissionResultCallback callback, String... permissions);

    void requestInFragment(Fragment fragment, PermissionResultCallback callback, String... permissions);
}
