/*
 * Holds one permission name string as a compile-time constant for shared use.
 */
package com.lantarix.sdkconf;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalbezo.eo.permission.C2D_MESSAGE";
    }
}
