/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.fenlaro.coloringstar;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.fenlaro.coloringstar.permission.C2D_MESSAGE";
    }
}
