/*
 * Manages a symmetric key stored as a SecretKeyEntry: reset generates random key bytes of the
 * configured size and imports them with a KeyProtection limited to the configured purposes, block
 * mode and padding. getKeyInfo loads the key, reads its KeyInfo through the named provider's
 * SecretKeyFactory and checks purposes, size and algorithm against the parameters; isAvailable
 * then reports whether the key lives in secure hardware. Any mismatch counts as an invalidated
 * key.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyEntryManager extends KeyStoreEntryManager {
    public final SecretKeyParams params;

    public SecretKeyEntryManager(SecretKeyParams params, KeyStore keyStore) {
        super(params, keyStore);
        this.params = params;
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    /**
     * The start date is not used; the protection does not require user authentication, so the key
     * can be used without the user authenticating.
     */
    @Override
    public KeyStore.ProtectionParameter createProtection(Date start) {
        return new KeyProtection.Builder(params.getPurposes())
                    .setBlockModes(params.getBlockMode())
                    .setEncryptionPaddings(params.getEncryptionPadding())
                    .setUserAuthenticationRequired(false)
                    .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                    .build();
    }

    @Override
    public boolean isAvailable() throws KeyStoreFailureException {
        return getKeyInfo().isInsideSecureHardware();
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    public KeyInfo getKeyInfo() throws KeyStoreFailureException {
        // getKey runs first, so a missing or unusable key fails here with its own code before any
        // KeyInfo lookup.
        Key key = getKey();

        KeyInfo keyInfo = fetchKeyInfo((SecretKey) key);

        verifyKeyInfo(key, keyInfo);

        return keyInfo;
    }

    @Override
    public KeyStore.Entry createEntry(Date start) {
        // Example: keySize 16 gives 16 bytes from SecureRandom, a 128-bit key wrapped as a
        // SecretKeySpec of the key type; the start date is ignored.
        byte[] keyData = new byte[params.getKeySize()];
        new SecureRandom().nextBytes(keyData);

        SecretKey secret = new SecretKeySpec(keyData, params.getKeyType());
        return new KeyStore.SecretKeyEntry(secret);
    }

    public final KeyInfo fetchKeyInfo(SecretKey key) throws KeyStoreFailureException {
        KeyInfo keyInfo;
        try {
            // KeyInfo is read through a factory for the key's algorithm from the named provider;
            // an unreadable spec maps to CODE_DEFAULT, a missing algorithm or provider to
            // CODE_CRYPTO.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), StringDecoder.decode(""));
            keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            throw super.newDefaultError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw super.wrapError(e);
        }
        return keyInfo;
    }

    @Override
    public void initCipher(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        Cipher.getInstance(StringDecoder.decode("")).init(Cipher.ENCRYPT_MODE, key);
    }

    /**
     * KeyInfo gives the size in bits while params hold bytes: a 128-bit key gives 128 / 8 = 16,
     * matching a keySize of 16. Any differing purpose, size or algorithm is reported as
     * CODE_INVALID_KEY.
     */
    public final void verifyKeyInfo(Key originKey, KeyInfo keyInfo) throws KeyStoreFailureException {
        int purposes = keyInfo.getPurposes();
        int keySize = keyInfo.getKeySize() / 8; // bits to bytes
        String algorithm = originKey.getAlgorithm();
        if (purposes != params.getPurposes() ||
            keySize != params.getKeySize() ||
            !params.getKeyType().equals(algorithm)) {

            throw new KeyStoreFailureException(KeyStoreFailureException.CODE_INVALID_KEY, null);
        }
    }

    public static class SecretKeyParams extends KeyParams {
        public final int purposes;
        public final String blockMode;
        public final String encryptionPadding;
        public final int keySize;

        public SecretKeyParams(String alias, int keySize, String keyType, int purposes, String blockMode, String encryptionPadding) {

            super(alias, keyType);
            // keySize must be positive because createEntry allocates that many bytes; zero or a
            // negative size throws IllegalArgumentException.
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }

            this.keySize = keySize;
            this.purposes = purposes;
            this.blockMode = blockMode;
            this.encryptionPadding = encryptionPadding;
        }

        public int getPurposes() {
            return purposes;
        }

        public String getBlockMode() {
            return blockMode;
        }

        public int getKeySize() {
            return keySize;
        }

        public String getEncryptionPadding() {
            return encryptionPadding;
        }
    }
}
