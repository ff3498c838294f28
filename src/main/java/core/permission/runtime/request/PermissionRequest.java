/*
 * Holds the permissions to ask for and an action for refusals. start first drops the permissions
 * already granted; if any remain, it registers a one-off launcher in the activity's result
 * registry and launches the system request. The result callback unregisters that launcher and
 * passes the permissions that were not granted to the denied action.
 */
package core.permission.runtime.request;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the system for the permissions not granted yet and calls the denied action with those that
 * the user refuses. The answer comes back through the activity's result registry, so the activity
 * needs no permission callback of its own.
 */
public class PermissionRequest {
    /**
     * Shared by all requests so that each registration gets a distinct key, e.g.
     * permission_request#0, then #1.
     */
    public static final AtomicInteger nextKey = new AtomicInteger();

    public final ComponentActivity activity;
    /**
     * Empty by default, so calling start without permission() finds nothing missing and returns at
     * once.
     */
    public String[] permissions = new String[0];
    public Action denied;

    /**
     * Called with the refused permissions.
     */
    public interface Action {
        void onAction(List<String> permissions);
    }

    public PermissionRequest(ComponentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onDenied(Action action) {
        this.denied = action;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing needs asking, the denied action is not called either.
        if (missing.isEmpty()) {
            return;
        }
        // A one-element array lets the callback refer to the launcher that register has not yet
        // returned.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission_request#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    // Unregisters on the first answer so that the registry does not keep this
                    // one-off callback.
                    launcher[0].unregister();
                    List<String> refused = new ArrayList<>();
                    for (String permission : missing) {
                        // A permission missing from the result map counts as refused, the same as
                        // an explicit false.
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            refused.add(permission);
                        }
                    }
                    if (!refused.isEmpty() && denied != null) {
                        denied.onAction(refused);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}
