package com.selbelor.cookbook;

/**
 * Manage All the permission about app
 */

public final class Manifest {

    /**
     * Permission string constants; JPUSH_MESSAGE must match the permission name the app declares
     * for push messages.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.selbelor.cookbook.permission.JPUSH_MESSAGE";
    }
}
