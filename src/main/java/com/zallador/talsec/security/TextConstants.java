/*
 * Holds labels and groups of path strings, each the result of a StringDecoder call made while the
 * class is initialized. Every field is computed once, in textual order, the first time any member
 * of the class is used, so that first use pays for 98 decode calls. If any decode or unwrap call
 * throws, class initialization fails with ExceptionInInitializerError, and later uses of the class
 * fail with NoClassDefFoundError. The arrays differ in how many entries they carry, so the array a
 * caller picks decides how many strings it gets.
 */
package com.zallador.talsec.security;

public final class TextConstants {

    /**
     * Only this value goes to decode directly; the other five labels and every array entry pass
     * through unwrap first.
     */
    public static final String labelPrimary = StringDecoder.decode("");
    public static final String labelSecondary = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String labelTertiary = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String labelQuaternary = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String labelQuinary = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String labelSenary = StringDecoder.decode(StringDecoder.unwrap(""));

    /**
     * pathsA and pathsB are built the same way and hold three entries each.
     */
    public static final String[] pathsA = {
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    public static final String[] pathsB = {
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    /**
     * Six entries.
     */
    public static final String[] pathsC = {
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    /**
     * Sixteen entries; the blank line at the start of the initializer adds no element.
     */
    public static final String[] pathsD = {

            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    /**
     * Twelve entries.
     */
    public static final String[] pathsE = {

            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    /**
     * Fifty-two entries, the largest group, making up 52 of the 98 decode calls run at class
     * initialization.
     */
    public static final String[] pathsF = {

            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    /**
     * A zero-length array that needs no decoding; a loop over it runs no iterations, and it can
     * stand where a group is expected without a null.
     */
    public static final String[] noPaths = {};
}
