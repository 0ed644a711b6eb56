/*
 * Holds this app's C2D_MESSAGE permission name for cloud-to-device messaging broadcasts.
 */
package com.raltanix.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.raltanix.android.permission.C2D_MESSAGE";
    }
}
