/*
 * Opens the platform key store and picks a KeyProvider implementation by API level, giving each
 * the same secret-key parameters. For example, a device on API 30 fails the S (31) test, passes
 * the P (28) test and gets a LegacyKeyStoreManager, while API 27 falls through to the plain
 * SecretKeyEntryManager. Key-store loading failures surface as KeyStoreFailureException with
 * CODE_KEYSTORE.
 */
package com.zallador.talsec.security;

import android.os.Build;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyManagerFactory {
    /**
     * Key length in bytes: 16 bytes is 128 bits, which SecretKeyEntryManager checks against the
     * KeyInfo bit size divided by 8.
     */
    public static final int KEY_SIZE = 16;
    public static final String DEFAULT_ALIAS = StringDecoder.decode("");
    public static final String DEFAULT_ALGORITHM = StringDecoder.decode(StringDecoder.unwrap(""));

    public static KeyProvider createKeyManager() throws KeyStoreFailureException {
        KeyStore keyStore = openKeyStore();

        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.S) {
            return createSdk31Manager(StringDecoder.decode(""), keyStore);
        }

        if (sdk >= Build.VERSION_CODES.P) {
            return createSdk28Manager(StringDecoder.decode(""), keyStore);
        }

        return createDefaultManager(StringDecoder.decode(""), keyStore);
    }

    public static KeyProvider createSdk28Manager(String keyAlias, KeyStore keyStore) {
        SecretKeyEntryManager.SecretKeyParams params = buildParams(keyAlias);
        return new LegacyKeyStoreManager(params, keyStore);
    }

    public static KeyProvider createSdk31Manager(String keyAlias, KeyStore keyStore) {
        SecretKeyEntryManager.SecretKeyParams params = buildParams(keyAlias);
        return new SecurityLevelKeyManager(params, keyStore);
    }

    public static KeyStore openKeyStore() throws KeyStoreFailureException {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(""));
            // load(null) initializes the key store without an input stream; a KeyStore must be
            // loaded before any entry can be read or written.
            keyStore.load(null);

            return keyStore;
        } catch (KeyStoreException | IOException | CertificateException
                | NoSuchAlgorithmException e) {
            // Every checked load failure maps to the same CODE_KEYSTORE, keeping the original
            // exception as the cause.
            throw new KeyStoreFailureException(KeyStoreFailureException.CODE_KEYSTORE,
                    StringDecoder.decode(""), e);
        }
    }

    public static KeyProvider createDefaultManager(String keyAlias, KeyStore keyStore) {
        SecretKeyEntryManager.SecretKeyParams params = buildParams(keyAlias);
        return new SecretKeyEntryManager(params, keyStore);
    }

    /**
     * All three managers share these parameters: the given alias, a 16-byte key, encryption as the
     * only purpose, plus a key type, block mode and padding; SecretKeyParams rejects a
     * non-positive size.
     */
    public static SecretKeyEntryManager.SecretKeyParams buildParams(String keyAlias) {
        return new SecretKeyEntryManager.SecretKeyParams(keyAlias, KEY_SIZE, StringDecoder.decode(""),
                KeyProperties.PURPOSE_ENCRYPT, StringDecoder.decode(StringDecoder.unwrap("")),
                        StringDecoder.decode(StringDecoder.unwrap("")));
    }
}
