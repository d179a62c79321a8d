/*
 * Callback with one method, onValue, that receives a single int.
 */
package com.zallador.talsec.security;

public interface ValueCallback {
    void onValue(int value);
}
