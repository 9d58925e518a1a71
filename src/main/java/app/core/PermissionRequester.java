/*
 * Requests Android runtime permissions through PermissionClient and passes each emitted result to
 * a caller callback. Every request first runs its permission list through
 * replaceStoragePermissions, so on Android 13 and later the old storage names are swapped for the
 * three media-read names. Results go through lifecycle guards that drop the callback once the
 * owning activity or fragment is destroyed or when the callback is null. isGranted checks a single
 * name as given, without that rewrite.
 */
package app.core;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import grant.PermissionClient;
import grant.PermissionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import permission.PermissionHelper;
import permission.PermissionResultCallback;
import permission.PermissionStateCallback;

public class PermissionRequester implements PermissionHelper{

    //页面未销毁且callback不为空时才回调
    private static void invokeDetailedCallback(FragmentActivity activity, PermissionStateCallback callback, PermissionState permissionState) {
        if (activity != null && activity.getLifecycle().getCurrentState() != androidx.lifecycle.Lifecycle.State.DESTROYED) {
            if (null != callback) {
                callback.onPermission(permissionState);
            }
        }
    }

    /**
     * Checks the fragment's own lifecycle, so a result that arrives after the fragment is
     * destroyed is dropped even if its activity is still alive.
     */
    private static void invokeFragmentCallback(Fragment fragment, PermissionResultCallback callback, Boolean result) {
        if (fragment != null && fragment.getLifecycle().getCurrentState() != androidx.lifecycle.Lifecycle.State.DESTROYED) {
            if (null != callback) {
                callback.onResult(result);
            }
        }
    }

    private static void invokeActivityCallback(FragmentActivity activity, PermissionResultCallback callback, Boolean result) {
        if (activity != null && activity.getLifecycle().getCurrentState() != androidx.lifecycle.Lifecycle.State.DESTROYED) {
            if (null != callback) {
                callback.onResult(result);
            }
        }
    }

    // Android 13 起用媒体读取权限替换存储权限
    public static String[] replaceStoragePermissions(String[] permissions) {
        // When no rewrite applies, the caller's own array is returned, not a copy.
        String[] permissionsCopy = permissions;
        // For example, on API 33 or later, ["CAMERA", "READ_EXTERNAL_STORAGE"] becomes ["CAMERA",
        // "READ_MEDIA_IMAGES", "READ_MEDIA_AUDIO", "READ_MEDIA_VIDEO"], with the media names
        // appended after the remaining entries. Below API 33, or when neither storage name is
        // present, the input is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (Arrays.asList(permissions).contains("android.permission.READ_EXTERNAL_STORAGE") || Arrays.asList(permissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"))) {
            List<String> permissionList = new ArrayList<>(permissions.length);
            Collections.addAll(permissionList, permissions);
            permissionList.remove("android.permission.READ_EXTERNAL_STORAGE");
            permissionList.remove("android.permission.WRITE_EXTERNAL_STORAGE");
            permissionList.add("android.permission.READ_MEDIA_IMAGES");
            permissionList.add("android.permission.READ_MEDIA_AUDIO");
            permissionList.add("android.permission.READ_MEDIA_VIDEO");
            permissionsCopy = permissionList.toArray(new String[0]);
        }

        return permissionsCopy;
    }

    @Override
    public boolean isGranted(FragmentActivity fragmentActivity, String permission) {
        PermissionClient rxPermissions = new PermissionClient(fragmentActivity);
        // No storage-to-media rewrite happens here, so asking about READ_EXTERNAL_STORAGE checks
        // that exact name on every API level.
        return rxPermissions.isGranted(permission);
    }

    @Override
    public void requestEach(FragmentActivity fragmentActivity, PermissionStateCallback callback, String... permissions) {
        String[] tPermissions = replaceStoragePermissions(permissions);
        PermissionClient rxPermissions = new PermissionClient(fragmentActivity);
        // The subscription is not kept, and each emitted state goes through the lifecycle guard on
        // its way to the callback.
        rxPermissions.requestEach(tPermissions).subscribe(permissionState -> {
            invokeDetailedCallback(fragmentActivity, callback, permissionState);
        });
    }

    @Override
    public void request(FragmentActivity fragmentActivity, PermissionResultCallback callback, String... permissions) {
        String[] tPermissions = replaceStoragePermissions(permissions);
        PermissionClient rxPermissions = new PermissionClient(fragmentActivity);
        // Each emitted granted value is forwarded through the activity guard; the disposable is
        // not kept.
        rxPermissions.request(tPermissions).subscribe(granted -> {
            invokeActivityCallback(fragmentActivity, callback, granted);
        });
    }

    @Override
    public void requestInFragment(Fragment fragment, PermissionResultCallback callback, String... permissions) {
        String[] tPermissions = replaceStoragePermissions(permissions);
        // The client is built from the fragment, and its results are checked against the
        // fragment's lifecycle, not the activity's.
        PermissionClient rxPermissions = new PermissionClient(fragment);
        rxPermissions.request(tPermissions).subscribe(granted -> {
            invokeFragmentCallback(fragment, callback, granted);
        });
    }
}
