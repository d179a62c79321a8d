/*
 * Contract for a named check run with a key, value and Android context.
 */
package com.zallador.talsec.security;

import android.content.Context;

public interface ThreatCheck {
    void runCheck(String key, String value, Context context) throws Exception;
    String getName();
}
