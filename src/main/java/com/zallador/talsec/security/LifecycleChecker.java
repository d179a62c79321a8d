/*
 * Reports through the status-check base class whether the device keyguard is secure, and can also
 * detect and repair a permanently invalidated key-store key. runCheck first requires a secure
 * keyguard, then asks the provider for its key; only a CODE_INVALID_KEY failure counts as invalid,
 * after which the entry is deleted and recreated. Other key errors are swallowed there, so the
 * result falls back to not invalid.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;

public final class LifecycleChecker extends BaseStatusCheck {
    public final KeyguardChecker keyguard;

    public LifecycleChecker(KeyguardChecker keyguard,
                            ConfigProvider configProvider,
                            ResultReporter resultReporter) {

        super(configProvider, resultReporter);
        this.keyguard = keyguard;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    @Override
    public void performCheck(Context context) {
        runDefaultCheck();
    }

    public final boolean isKeyInvalid(KeyProvider keyProvider) throws KeyStoreFailureException {
        try {
            keyProvider.getKey();
        } catch (KeyStoreFailureException e) {
            if (e.getErrorCode() == KeyStoreFailureException.CODE_INVALID_KEY) {
                // the key has been invalidated
                return true;
            }

            // any other failure is passed on
            throw e;
        }

        return false;
    }

    public final boolean checkKeyPresent(KeyProvider keyProvider) throws KeyStoreFailureException {
        return keyProvider.isValid();
    }

    /**
     * When an entry exists it is deleted first, so ensureKey then sees no valid key and calls
     * reset to generate a fresh one.
     */
    public final void repairKey(KeyProvider keyProvider) throws KeyStoreFailureException {
        if (keyProvider.isValid()) {
            keyProvider.initialize();
        }
        ensureKey(keyProvider);
    }

    /**
     * Any failure is swallowed, so a repair that cannot create a key still lets runCheck finish.
     */
    public void ensureKey(KeyProvider keyProvider) {
        try {
            if (!keyProvider.isValid()) {
                keyProvider.reset();
            }
        } catch (KeyStoreFailureException e) {
        }
    }

    public void runDefaultCheck() {
        handleBoolean(keyguard.isSecure());
    }

    /**
     * Example: a permanently invalidated key makes keyInvalid true, the repair runs and
     * finish(true) follows; a missing key throws CODE_DEFAULT, which is caught, so finish(false).
     */
    public void runCheck(KeyProvider keyProvider) {
        if (!keyguard.isSecure()) {
            finish(false);
            return;
        }

        boolean keyInvalid = false;
        try {
            keyInvalid = isKeyInvalid(keyProvider);
            if (keyInvalid) {
                repairKey(keyProvider);
            }
        } catch (KeyStoreFailureException e) { }
        finish(keyInvalid);
    }
}
