/*
 * Persists one string through HandlerFactory, with the same key expression in save, load and
 * clear.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class PreferenceStore {
    public static final String label = StringDecoder.decode("");

    public final HandlerFactory prefs;

    public PreferenceStore(Context ctx) {
        prefs = new HandlerFactory(ctx);
    }

    /**
     * A null value is ignored and leaves any stored value in place; clear removes it.
     */
    public void save(String val) {
        if (val != null) {
            prefs.putString(StringDecoder.decode(""), val);
        }
    }

    public void clear() {
        prefs.remove(StringDecoder.decode(""));
    }

    public String load() {
        return prefs.getString(StringDecoder.decode(""));
    }

}
