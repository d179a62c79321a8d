/*
 * Replaces the existence check for secret-key entries: instead of entryInstanceOf it loads the
 * entry under the alias and requires its class to equal getEntryClass exactly. A missing alias
 * yields false, while missing parameters, a failed load or a null entry become a
 * KeyStoreException, which containsKey turns into CODE_KEYSTORE.
 */
package com.zallador.talsec.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class LegacyKeyStoreManager extends SecretKeyEntryManager {

    public final KeyParams keyParams;
    public final KeyStore keyStore2;

    public LegacyKeyStoreManager(SecretKeyEntryManager.SecretKeyParams params, KeyStore keyStore) {
        super(params, keyStore);
        this.keyParams = params;
        this.keyStore2 = keyStore;
    }

    @Override
    public boolean checkEntryExists() throws KeyStoreException {
        if (keyParams != null && keyStore2 != null) {
            if (keyStore2.containsAlias(keyParams.getAlias())) {
                try {
                    // A null entry makes getClass throw NullPointerException, which is caught
                    // below and rethrown with it as the cause.
                    return keyStore2.getEntry(keyParams.getAlias(),
                            null).getClass() == getEntryClass();
                } catch (NoSuchAlgorithmException | UnrecoverableEntryException | UnsupportedOperationException ex) {
                    throw new KeyStoreException(StringDecoder.decode(""));
                } catch (NullPointerException ex) {
                    throw new KeyStoreException(StringDecoder.decode(""), ex);
                }
            }
        } else {
            throw new KeyStoreException(StringDecoder.decode(""));
        }

        return false;
    }
}
