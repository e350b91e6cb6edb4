/*
 * Holds the permission name string for inter-app calls as a constant.
 */
package de.talnolor.android;

public final class Manifest {
    public static final class permission {
        public static final String INTERAPP = "de.talnolor.android.vbb.permission.INTERAPP";
    }
}
