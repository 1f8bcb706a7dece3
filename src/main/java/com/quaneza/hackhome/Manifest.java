/*
 * Exposes the app-defined JPUSH_MESSAGE permission name as a string constant for use in code.
 */
package com.quaneza.hackhome;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quaneza.hackhome.permission.JPUSH_MESSAGE";
    }
}
