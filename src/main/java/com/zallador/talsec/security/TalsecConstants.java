/*
 * Fixed compile-time values for this build: flags, small integers, the package name, build and
 * license type, framework name and version text, and a set of Integer result codes. All of these
 * Integer fields are null, so code reading them has to handle null.
 */
package com.zallador.talsec.security;

/**
 * Static configuration constants of the SDK build.
 */
public final class TalsecConstants {

    public static final Integer OPTION_A = null;
    public static final Integer OPTION_B = null;
    public static final Integer OPTION_C = null;
    public static final boolean FLAG_A = false;
    public static final String APP_PACKAGE_NAME = "com.zallador.talsec_security";
    public static final String BUILD_TYPE = "release";
    public static final String LICENSE_TYPE = "basic";
    /**
     * This is the four-letter text "null", not a null reference.
     */
    public static final String NULL_VALUE = "null";
    public static final boolean FLAG_F = true;
    public static final boolean FLAG_G = true;
    public static final boolean FLAG_H = true;
    public static final int INT_I = 1;
    public static final int INT_J = 2;
    public static final int INT_K = 0;
    public static final int INT_L = 3;
    public static final boolean FLAG_M = false;
    public static final boolean FLAG_N = false;
    public static final String FRAMEWORK_NAME = "React Native";
    public static final String VERSION = "14.0.1";

    /**
     * Each code is a null Integer, and unboxing one to int throws NullPointerException.
     */
    public static final Integer CODE_HOOKS = null;
    public static final Integer CODE_DEVELOPER = null;
    public static final Integer CODE_ROOT_MANAGEMENT = null;
    public static final Integer CODE_TAMPER = null;
    public static final Integer CODE_MALWARE = null;
    public static final Integer CODE_ROOT = null;
    public static final Integer CODE_OVERLAY = null;
    public static final Integer CODE_TIMEOUT = null;
    public static final Integer CODE_VPN = null;
    public static final Integer CODE_SIGNATURE = null;
}
