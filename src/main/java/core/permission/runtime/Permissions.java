/*
 * Fluent entry point: with wraps the activity, and each call to request builds a new, independent
 * PermissionRequest bound to that activity.
 */
package core.permission.runtime;

import androidx.activity.ComponentActivity;

import core.permission.runtime.request.PermissionRequest;

/**
 * Entry to runtime permission requests: Permissions.with(activity).request().permission(...).
 */
public final class Permissions {
    public final ComponentActivity activity;

    public Permissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static Permissions with(ComponentActivity activity) {
        return new Permissions(activity);
    }

    public PermissionRequest request() {
        return new PermissionRequest(activity);
    }
}
