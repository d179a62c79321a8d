package com.zallador.talsec.security;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Checks whether the device keyguard is secured.
 */
public class KeyguardChecker {

    public final KeyguardManager keyguard;

    public KeyguardChecker(KeyguardManager keyguard) {
        this.keyguard = keyguard;
    }

    /**
     * @return True if the keyguard is secured, false otherwise.
     */
    public final boolean isKeyguardSecure() {
        return keyguard.isKeyguardSecure();
    }

    /**
     * Device can be locked using PIN, password or pattern.
     *
     * @return True if device is locked with any of these methods, false otherwise.
     */
    public final boolean isDeviceSecure() {
        return keyguard.isDeviceSecure();
    }

    public boolean isSecure() {
        return isDeviceSecure();
    }

    public static KeyguardChecker create(Context context) {
        KeyguardManager km = context.getSystemService(KeyguardManager.class);
        if (km != null) {
            return new KeyguardChecker(km);
        }
        return null;
    }
}
