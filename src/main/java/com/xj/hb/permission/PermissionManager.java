package com.xj.hb.permission;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions through a PermissionFragment added to the activity; the listener
 * gets the answer. Permissions named in request are mandatory.
 */
public class PermissionManager {
    /**
     * Tag under which the fragment is found again, so repeated exec calls reuse one fragment.
     */
    private static final String TAG = "PermissionFragment";
    private final FragmentActivity activity;
    /**
     * Empty until request is called; exec then asks for nothing.
     */
    private RequestPermission[] permissions = new RequestPermission[0];

    public PermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionManager request(String... names) {
        // Each call replaces the previous list rather than adding to it.
        permissions = new RequestPermission[names.length];
        for (int i = 0; i < names.length; i++) {
            permissions[i] = new RequestPermission(names[i]);
        }
        return this;
    }

    public void exec(PermissionListener listener) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // Added at once: a fragment can only ask once it is attached.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // Replaced on each exec, so only the latest listener gets the answer.
        fragment.setListener(listener);
        fragment.requestPermissions(permissions);
    }
}
