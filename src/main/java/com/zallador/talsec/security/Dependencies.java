package com.zallador.talsec.security;

import android.content.Context;

/**
 * Holds the device information and secure storage for a context.
 */
public class Dependencies {

    public final DeviceIdStore deviceIdStore;
    public final SecureStorage storage;

    /**
     * Creates dependency holders for the given context.
     *
     * @param context the application context
     */
    public Dependencies(Context context) {
        deviceIdStore = new DeviceIdStore(context);
        storage = new SecureStorage(context);
    }

    /**
     * Returns the secure storage manager.
     */
    public SecureStorage getStorage() {
        return storage;
    }

    /**
     * Returns the store of the generated device ID.
     */
    public DeviceIdStore getDeviceIdStore() {
        return deviceIdStore;
    }
}
