/*
 * Holds the namespaced permission string for cloud-to-device messaging, tied to this app's
 * package.
 */
package com.torderex.onapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torderex.onapp.permission.C2D_MESSAGE";
    }
}
