/*
 * Checks that an identity and a key-store key pair stay the same between runs. The current primary
 * identity from a ValueTriple is compared with the one saved earlier, and the saved public key is
 * tested by encrypting random text with it and decrypting with the key store's private key. Both
 * findings go into one CheckResult passed to report; when no saved public key exists, or the alias
 * is gone, a new pair is generated and its public half saved.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

import com.zallador.talsec_security.security.runner.ResultReporter;

/**
 * Keeps a key pair in the key store and checks it with an encrypt/decrypt
 * round trip against the public key kept in preferences.
 */
public class KeyStoreVerifier extends BaseKeyCheck {

    public static final String KEY_ALIAS = StringDecoder.decode("");
    public static final String KEY_ALGORITHM = StringDecoder.decode(StringDecoder.unwrap(""));
    public static final String CIPHER_TRANSFORM = StringDecoder.decode(StringDecoder.unwrap(""));

    public final KeyStorage keyStorage;
    /**
     * Supplies the current identity through getPrimary; a null value turns the identity check off
     * for that run.
     */
    public final ValueTriple identitySource;

    public KeyStoreVerifier(CheckConfig checkConfig, ResultReporter resultReporter,
                            Context context, ValueTriple identitySource) {
        super(checkConfig, resultReporter);
        this.keyStorage = new KeyStorage(context);
        this.identitySource = identitySource;
    }

    @Override
    public void performCheck(Context context) {
        runVerification(context);
    }

    public void runVerification(Context context) {
        super.report(evaluate(() -> {
            // Identity is checked, and saved on first sight, before the key work; loadOrCreateKey
            // catches any Exception itself, so it does not stop the identity result from being
            // reported.
            boolean identityChanged = checkIdentityChanged();
            KeyResult keyResult = loadOrCreateKey(context);

            // Each flag is inverted: a failed round trip with identity unchanged and no
            // regeneration turns KeyResult(true, false) into CheckResult(true, false, true).
            return new CheckResult(
                    !identityChanged,
                    !keyResult.valid,
                    !keyResult.regenerated
            );
        }));
    }

    /**
     * Returns true only when an identity was saved earlier and differs from the current one, after
     * recording both values in a detail. A null current identity skips everything, and when
     * nothing is saved yet the current identity is stored and false returned.
     */
    public final boolean checkIdentityChanged() {
        String currentId = identitySource.getPrimary();
        if (currentId == null) return false;

        if (keyStorage.hasKey()) {
            String storedId = keyStorage.getStoredValue();
            if (!currentId.equals(storedId)) {
                storeDetail(StringDecoder.decode(""),
                        StringDecoder.decode(StringDecoder.unwrap("")) + storedId
                                + StringDecoder.decode(StringDecoder.unwrap("")) + currentId
                );
                return true;
            }
        } else {
            keyStorage.putValue(currentId);
        }

        return false;
    }

    /**
     * Cases run in order, giving KeyResult(valid, regenerated): no saved public key, generate and
     * return (false, false); alias missing, record a detail, generate, (false, true); no
     * private-key entry, generate, (false, false); failed round trip, record a detail, (true,
     * false) without regenerating; otherwise or on any exception, (false, false).
     */
    public final KeyResult loadOrCreateKey(Context context) {
        try {
            KeyStore ks = KeyStore.getInstance(StringDecoder.decode(""));
            // KeyStore must be loaded before any alias lookup; this store is loaded with no input
            // stream.
            ks.load(null);

            PublicKey wasPublicKey = keyStorage.getPublicKey();

            if (wasPublicKey == null) {
                generateKey(ks, context);
                return new KeyResult(false, false);
            }

            if (!ks.containsAlias(StringDecoder.decode(StringDecoder.unwrap("")))) {
                storeDetail(StringDecoder.decode(StringDecoder.unwrap("")),
                        StringDecoder.decode(StringDecoder.unwrap(""))
                );
                generateKey(ks, context);
                return new KeyResult(false, true);
            }

            KeyStore.PrivateKeyEntry entry = getPrivateKeyEntry(ks);
            if (entry == null) {
                generateKey(ks, context);
                return new KeyResult(false, false);
            }

            if (!verifyRoundTrip(wasPublicKey, entry, UUID.randomUUID().toString())) {
                storeDetail(StringDecoder.decode(StringDecoder.unwrap("")),
                        StringDecoder.decode(StringDecoder.unwrap("")));
                return new KeyResult(true, false);
            }

            return new KeyResult(false, false);

        } catch (Exception e) {
            return new KeyResult(false, false);
        }
    }

    /**
     * Returns the alias entry only if it is a private-key entry; another entry type, no entry or
     * any exception gives null. No protection parameter is passed.
     */
    public final KeyStore.PrivateKeyEntry getPrivateKeyEntry(KeyStore ks) {
        try {
            KeyStore.Entry entry = ks.getEntry(StringDecoder.decode(""), null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) entry;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Removes any old entry under the alias so generation starts fresh, then builds a 2048-bit
     * encrypt/decrypt pair with no user authentication. Any exception ends the method quietly,
     * leaving preferences as they were.
     */
    public final void generateKey(KeyStore ks, Context context) {
        try {
            if (ks.containsAlias(StringDecoder.decode(""))) {
                ks.deleteEntry(StringDecoder.decode(StringDecoder.unwrap("")));
            }

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                    StringDecoder.decode(StringDecoder.unwrap("")), StringDecoder.decode(StringDecoder.unwrap(""))
            );

            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                    StringDecoder.decode(StringDecoder.unwrap("")),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
            )
                    .setKeySize(2048)
                    .setEncryptionPaddings(StringDecoder.decode(StringDecoder.unwrap("")))
                    .setUserAuthenticationRequired(false)
                    .build();

            kpg.initialize(spec);
            KeyPair kp = kpg.generateKeyPair();
            PublicKey publicKey = kp.getPublic();

            // The public key is saved only if the alias now exists in the store; otherwise
            // preferences keep their previous value.
            if (ks.containsAlias(StringDecoder.decode(StringDecoder.unwrap("")))) {
                keyStorage.storePublicKey(publicKey);
            }

        } catch (Exception e) {}
    }

    /**
     * Encrypts testData as UTF-8 with the public key and decrypts it with the entry's private key;
     * true only if the text comes back unchanged, false on a mismatch or any cipher exception, as
     * when the two keys are not a pair.
     */
    public final boolean verifyRoundTrip(PublicKey publicKey, KeyStore.PrivateKeyEntry privateKeyEntry,
                                         String testData) {
        try {
            Cipher encryptCipher = Cipher.getInstance(StringDecoder.decode(""));
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = encryptCipher.doFinal(testData.getBytes(StandardCharsets.UTF_8));

            Cipher decryptCipher = Cipher.getInstance(StringDecoder.decode(StringDecoder.unwrap("")));
            decryptCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            byte[] decrypted = decryptCipher.doFinal(encrypted);

            return testData.equals(new String(decrypted, StandardCharsets.UTF_8));

        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDetected() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * As set by loadOrCreateKey, valid is true only after a failed round trip, and regenerated
     * only when the alias was missing while a public key was saved.
     */
    public static class KeyResult {
        public final boolean valid;
        public final boolean regenerated;

        public KeyResult(boolean valid, boolean regenerated) {
            this.valid = valid;
            this.regenerated = regenerated;
        }

        public static boolean isValid(KeyResult keyResult) {
            return keyResult.valid;
        }

        public static boolean isRegenerated(KeyResult keyResult) {
            return keyResult.regenerated;
        }
    }
}
