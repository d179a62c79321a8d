package com.zallador.talsec.security;

/**
 * Callback implementation that ignores every value it receives.
 */
public class NoOpCallback implements ValueCallback {
    @Override
    public void onValue(int code) {}
}
