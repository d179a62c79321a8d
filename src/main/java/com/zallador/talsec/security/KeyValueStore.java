/*
 * Minimal string get and put contract; HandlerFactory implements it over preferences.
 */
package com.zallador.talsec.security;

public interface KeyValueStore {
    String getString(String key);

    void putString(String key, String value);
}
