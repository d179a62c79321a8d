/*
 * Used by KeyManagerFactory from API 31, it judges availability by KeyInfo's security level: a
 * trusted environment, StrongBox or an unknown secure level count as available, while any other
 * level, such as software, does not. The key checks in getKeyInfo run first.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

public class SecurityLevelKeyManager extends LegacyKeyStoreManager{
    public SecurityLevelKeyManager(SecretKeyParams params, KeyStore keyStore) {
        super(params, keyStore);
    }

    @Override
    public boolean isAvailable() throws KeyStoreFailureException {
        KeyInfo keyInfo = super.getKeyInfo();
        int securityLevel = keyInfo.getSecurityLevel();
        return securityLevel == KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE
                || securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                || securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX;
    }

    @Override
    public boolean isValid() throws KeyStoreFailureException {
        return containsKey();
    }
}
