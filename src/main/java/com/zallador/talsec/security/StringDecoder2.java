package com.zallador.talsec.security;

/**
 * Interface for string decoding logic.
 */
public interface StringDecoder2 {

    /**
     * Decode the given string.
     *
     * @param rawString The string to decode
     * @return the decoded string
     */
    String decode(
            String rawString
    );
}
