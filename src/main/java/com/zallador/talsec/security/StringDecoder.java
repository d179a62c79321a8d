/*
 * Turns hex text into bytes and XORs them with a repeating key to produce strings; decodeString
 * chains the two steps.
 */
package com.zallador.talsec.security;

public class StringDecoder {
    public static byte[] xorKey = new byte[]{};

    public static String xorDecode(byte[] encoded) {
        byte[] decoded = new byte[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Byte i uses key byte i modulo the key length, so the key repeats across longer
            // input. The result is built with the platform default charset.
            decoded[i] = (byte) (encoded[i] ^ xorKey[i % xorKey.length]);
        }
        return new String(decoded);
    }

    public static byte[] hexToBytes(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0, j = 0; j < s.length(); i++) {
            // Each pair of hex digits forms one byte, high digit first: for "4a", 4 shifted left
            // by 4 is 64, plus 10 gives 74. Input needs an even length, because an odd length
            // throws on the last unpaired digit.
            bytes[i] = (byte) ((Character.digit(s.charAt(j++), 16) << 4) + Character.digit(s.charAt(j++), 16));
        }
        return bytes;
    }

    public static String decodeString(String hex) {
        return xorDecode(hexToBytes(hex));
    }

    // Hidden strings stay as they are given: each of these hands its argument back unchanged.
    public static String decode(String s) {
        return s;
    }

    public static String encode(String s) {
        return s;
    }

    public static String unwrap(String s) {
        return s;
    }

    public static String preprocess(String s) {
        return s;
    }

    public static String unpack(String s) {
        return s;
    }

    public static String unmask(String s) {
        return s;
    }
}
