/*
 * Decodes a hex string through StringDecoder and compares the result with an expected value.
 */
package com.zallador.talsec.security;

public final class StringComparator {
    /**
     * expected must not be null, since equals is called on it.
     */
    public static boolean matches(String value, String expected) {
        return expected.equals(StringDecoder.xorDecode(StringDecoder.hexToBytes(value)));
    }
}
