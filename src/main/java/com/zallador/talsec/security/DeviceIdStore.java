package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

/**
 * Persistent storage for a generated device ID and a Base64-encoded byte value.
 */
public final class DeviceIdStore extends HandlerFactory {
    public static final String KEY_DEVICE_ID_A = StringDecoder.decodeString("");
    public static final String KEY_DEVICE_ID_B = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final String deviceId;
    public final AssetExtractor deviceStorage;

    public DeviceIdStore(Context context) {
        super(context);
        // A random ID is created once and kept afterwards
        if (!contains(StringDecoder.decodeString(""))) {
            this.deviceId = UUID.randomUUID().toString();
            putString(StringDecoder.decodeString(""), this.deviceId);
        } else {
            this.deviceId = getString(StringDecoder.decodeString(""));
        }

        deviceStorage = new AssetExtractor(context);

    }

    /**
     * Store the bytes Base64-encoded.
     */
    public void saveEncoded(byte[] hash) {
        String encoded = Base64.encodeToString(hash, Base64.NO_WRAP);
        putString(StringDecoder.decodeString(""), encoded);
    }

    /**
     * Get the path provided by the asset extractor.
     */
    public String getSystemId() {
        return deviceStorage.getExtractedPath();
    }

    /**
     * Get the stored device ID.
     */
    public String getDeviceId() {
        return deviceId;
    }
    /**
     * Get the stored bytes, or two zero bytes when nothing is stored.
     */
    public byte[] loadBytes() {
        if (!contains(StringDecoder.decodeString(""))) {
            return new byte[2];
        }
        String encoded = getString(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        return Base64.decode(encoded, Base64.NO_WRAP);
    }
}
