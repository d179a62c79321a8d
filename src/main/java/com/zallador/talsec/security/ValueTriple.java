/*
 * Supplies three string values, each possibly null, read by DeviceInfoHolder.
 */
package com.zallador.talsec.security;

public interface ValueTriple {
    String getPrimary();
    String getSecondary();
    String getTertiary();
}
