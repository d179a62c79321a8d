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

    public static final String KEY_NAME = StringCodec.decode("");
    public static final String PUBLIC_KEY_NAME = StringCodec.decode(StringCodec.unwrap(""));
    public final HandlerFactory prefs;

    public KeyStorage(Context context) {
        this.prefs = new HandlerFactory(context);
    }

    public boolean hasKey() {
        return prefs.contains(StringCodec.decode(""));
    }

    public String getStoredValue() {
        if (!prefs.contains(StringCodec.decode(""))) return null;
        return prefs.get(StringCodec.decode(StringCodec.unwrap("")));
    }

    public PublicKey getPublicKey() {
        if (!prefs.contains(StringCodec.decode(""))) return null;
        String stored = prefs.get(StringCodec.decode(StringCodec.unwrap("")));
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        try {
            KeyFactory kf = KeyFactory.getInstance(StringCodec.decode(StringCodec.unwrap("")));
            return kf.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    public void putValue(String value) {
        prefs.put(StringCodec.decode(""), value);
    }

    public void storePublicKey(PublicKey publicKey) {
        String encoded = Base64.encodeToString(
                publicKey.getEncoded(), Base64.NO_WRAP);
        prefs.put(StringCodec.decode(""), encoded);
    }
}
