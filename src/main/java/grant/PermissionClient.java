/*
 * Requests runtime permissions for an activity or a fragment and reports the results as RxJava
 * streams. requestEach answers at once when every permission is held. Otherwise it registers a
 * one-off launcher under a unique key, asks only for the missing permissions, and emits one state
 * per permission when the result arrives. request folds those states into one all-granted boolean.
 * The launcher is unregistered on result, on disposal, or at ON_DESTROY, and the last of these
 * ends the stream with no states.
 */
package grant;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions through the host activity's result registry, which calls the
 * platform's requestPermissions and gets its onRequestPermissionsResult on the main thread.
 */
public class PermissionClient {
    /**
     * Counter that gives each request its own registry key, so overlapping requests never share a
     * callback.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /**
     * Exactly one of the two fields is set, depending on which constructor is used.
     */
    private final FragmentActivity activity;
    private final Fragment fragment;

    public PermissionClient(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionClient(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    // The fragment's host is looked up late: it may be attached after this client is made.
    private FragmentActivity host() {
        return activity != null ? activity : fragment.getActivity();
    }

    /**
     * Checks against the host activity as looked up at call time.
     */
    public boolean isGranted(String permission) {
        Context context = host();
        // With no host, for example a fragment not yet attached, every permission reads as not
        // granted.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One true when all are granted, else one false; nothing if there is no host activity. */
    public Observable<Boolean> request(String... permissions) {
        // toList gathers all the states. An empty list, from a missing host or a destroy before
        // the answer, is filtered out, so the stream then completes with no value.
        return requestEach(permissions).toList()
                .filter(states -> !states.isEmpty())
                .map(states -> {
                    // One denial makes the result false. For example, camera granted and
                    // microphone denied gives false.
                    for (PermissionState state : states) {
                        if (!state.granted) {
                            return false;
                        }
                    }
                    return true;
                })
                .toObservable();
    }

    /** One state per permission, in the given order; held ones are answered without asking. */
    public Observable<PermissionState> requestEach(String... permissions) {
        // The body runs once per subscription, so each subscriber triggers its own request.
        return Observable.create(emitter -> {
            FragmentActivity host = host();
            // With no host, the stream completes without any state.
            if (host == null) {
                emitter.onComplete();
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // isGranted looks the host up again, and here the host is known to be non-null.
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            // When nothing is missing, every permission is reported granted, with no dialog and no
            // registration.
            if (missing.isEmpty()) {
                for (String permission : permissions) {
                    emitter.onNext(new PermissionState(permission, true));
                }
                emitter.onComplete();
                return;
            }
            ActivityResultRegistry registry = host.getActivityResultRegistry();
            String key = "grant.PermissionClient#" + NEXT_KEY.incrementAndGet();
            // A one-slot list lets the lambdas reach the launcher, which register returns only
            // after they are created.
            List<ActivityResultLauncher<String[]>> holder = new ArrayList<>(1);
            // A removed fragment gets a fresh lifecycle, so its end is watched here: no answer then.
            Lifecycle lifecycle = fragment != null ? fragment.getLifecycle() : host.getLifecycle();
            LifecycleEventObserver onDestroy = (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // On destroy the launcher is released and the stream ends without states,
                    // which request turns into no value.
                    holder.get(0).unregister();
                    emitter.onComplete();
                }
            };
            holder.add(registry.register(key, new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        // Unregistering first frees the key, and then the lifecycle observer is no
                        // longer needed.
                        holder.get(0).unregister();
                        lifecycle.removeObserver(onDestroy);
                        for (String permission : permissions) {
                            // Permissions already held count as granted. A missing one is granted
                            // only if the result maps it to true, so an absent entry counts as
                            // denied. Asking for camera and microphone with camera held launches
                            // only microphone, yet both states are emitted in the given order.
                            boolean granted = missing.contains(permission)
                                    ? Boolean.TRUE.equals(result.get(permission)) : true;
                            emitter.onNext(new PermissionState(permission, granted));
                        }
                        emitter.onComplete();
                    }));
            // Disposing the subscription unregisters the launcher.
            emitter.setCancellable(holder.get(0)::unregister);
            // The observer is added before launch, so a destroy while the dialog is showing is
            // seen.
            lifecycle.addObserver(onDestroy);
            // Only the missing permissions go into the system request.
            holder.get(0).launch(missing.toArray(new String[0]));
        });
    }
}
