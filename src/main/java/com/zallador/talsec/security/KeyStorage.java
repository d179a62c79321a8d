/*
 * Keeps an identity string and a public key, the key as Base64 of its X.509 encoding, in a
 * HandlerFactory built from the context; KeyStoreVerifier writes both on first use and reads them
 * back on later runs.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stores a value and a Base64-encoded public key in preferences.
 */
public class KeyStorage {

    public static final String KEY_NAME = StringDecoder.decode("");
    public static final String PUBLIC_KEY_NAME = StringDecoder.decode(StringDecoder.unwrap(""));
    public final HandlerFactory prefs;

    public KeyStorage(Context context) {
        this.prefs = new HandlerFactory(context);
    }

    public boolean hasKey() {
        return prefs.contains(StringDecoder.decode(""));
    }

    public String getStoredValue() {
        if (!prefs.contains(StringDecoder.decode(""))) return null;
        return prefs.getString(StringDecoder.decode(StringDecoder.unwrap("")));
    }

    /**
     * Returns null when nothing is stored under the checked key; otherwise decodes the stored text
     * with NO_WRAP, matching storePublicKey, and rebuilds the key from its X.509 bytes.
     */
    public PublicKey getPublicKey() {
        if (!prefs.contains(StringDecoder.decode(""))) return null;
        String stored = prefs.getString(StringDecoder.decode(StringDecoder.unwrap("")));
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        try {
            KeyFactory kf = KeyFactory.getInstance(StringDecoder.decode(StringDecoder.unwrap("")));
            return kf.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            // A missing algorithm or an unparsable key spec gives null, the same answer as no
            // stored key, which makes KeyStoreVerifier generate a new pair.
            return null;
        }
    }

    public void putValue(String value) {
        prefs.putString(StringDecoder.decode(""), value);
    }

    public void storePublicKey(PublicKey publicKey) {
        String encoded = Base64.encodeToString(
                publicKey.getEncoded(), Base64.NO_WRAP);
        prefs.putString(StringDecoder.decode(""), encoded);
    }
}
