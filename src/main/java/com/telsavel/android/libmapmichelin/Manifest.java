/*
 * Holds custom permission names as string constants, so code can refer to them without repeating
 * the literals.
 */
package com.telsavel.android.libmapmichelin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telsavel.android.michelintraffic.permission.C2D_MESSAGE";
        public static final String YNP_MESSAGE = "com.telsavel.android.michelintraffic.permission.YNP_MESSAGE";
    }
}
