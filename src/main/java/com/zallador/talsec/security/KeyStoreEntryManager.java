/*
 * Base KeyProvider that keeps one key under a fixed alias in a KeyStore and leaves key creation,
 * extraction, protection and the cipher check to subclasses. isValid reports whether a correctly
 * typed entry exists, reset creates or replaces it, getKey loads it and confirms a cipher accepts
 * it, and initialize deletes it. Failures are mapped to KeyStoreFailureException codes:
 * CODE_DEFAULT for a missing entry, CODE_INVALID_KEY for a permanently invalidated key,
 * CODE_CRYPTO for unavailable algorithms and CODE_KEYSTORE for other store errors.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class KeyStoreEntryManager implements KeyProvider {
    public static final String DEFAULT_MESSAGE = StringDecoder.decode("");
    public final KeyParams params;
    public final KeyStore keyStore;

    public KeyStoreEntryManager(KeyParams params, KeyStore keyStore) {
        this.params = params;

        // A store whose provider name differs from the expected one is refused with
        // IllegalArgumentException, so every later method works against that provider only.
        if (!isExpectedProvider(keyStore)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        this.keyStore = keyStore;
    }

    public final boolean isExpectedProvider(KeyStore keyStore) {
        return StringDecoder.decode("").equals(keyStore.getProvider().getName());
    }

    /**
     * Entry and protection are built from the same start date, and setEntry overwrites any
     * existing entry under the alias, so reset both creates and replaces the key.
     */
    @Override
    public void reset() throws KeyStoreFailureException {
        Date start = new Date();
        KeyStore.Entry entry = createEntry(start);
        KeyStore.ProtectionParameter protection = createProtection(start);

        setEntry(entry, protection);
    }

    /**
     * Order matters: the presence check turns a missing key into CODE_DEFAULT before extraction,
     * and validateKey then proves a cipher can use the key before it is returned.
     */
    @Override
    public Key getKey() throws KeyStoreFailureException {
        if (!containsKey()) {
            throw newDefaultError(null);
        }

        Key key = extractKey(getEntry());

        validateKey(key);

        return key;
    }

    @Override
    public boolean isValid() throws KeyStoreFailureException {
        return containsKey();
    }

    public final boolean containsKey() throws KeyStoreFailureException {
        try {
            return checkEntryExists();
        } catch (KeyStoreException e) {
            throw newError(StringDecoder.decode(""), e);
        }
    }

    /**
     * Both conditions are needed: the alias must exist and its entry must be of getEntryClass, so
     * an entry of another type under the same alias counts as absent.
     */
    public boolean checkEntryExists() throws KeyStoreException {
        boolean containsAlias = keyStore.containsAlias(params.getAlias());
        boolean entryInstanceOf = keyStore.entryInstanceOf(params.getAlias(), getEntryClass());

        return containsAlias && entryInstanceOf;
    }

    public KeyStoreFailureException invalidKeyError() {
        return new KeyStoreFailureException(KeyStoreFailureException.CODE_INVALID_KEY, null);
    }

    /**
     * Store and algorithm errors are wrapped as CODE_KEYSTORE; a KeyStoreFailureException thrown
     * by loadEntry is not caught here and passes through with its own code.
     */
    public KeyStore.Entry getEntry() throws KeyStoreFailureException {
        KeyStore.Entry entry;
        try {
            entry = loadEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException | UnsupportedOperationException e) {
            throw newError(StringDecoder.decode(""), e);
        }

        return entry;
    }

    /**
     * Reads the entry with no protection parameter; a null result becomes CODE_DEFAULT, the same
     * code getKey uses for a missing key.
     */
    public KeyStore.Entry loadEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreFailureException, UnsupportedOperationException {
        KeyStore.Entry entry = keyStore.getEntry(params.getAlias(), null);

        if (entry == null) {
            throw newDefaultError(null);
        }

        return entry;
    }

    public final void removeEntry() throws KeyStoreException {
        keyStore.deleteEntry(params.getAlias());
    }

    /**
     * Both special cases are subclasses of InvalidKeyException, so they are told apart inside its
     * handler: a user-not-authenticated error means the key exists but awaits authentication, so
     * it passes, while a permanently invalidated key yields CODE_INVALID_KEY, which
     * LifecycleChecker uses to trigger a repair.
     */
    public final void validateKey(Key key) throws KeyStoreFailureException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw wrapError(e);
        } catch (InvalidKeyException e) {
            if (e instanceof UserNotAuthenticatedException) {
                return; // treated as a valid key
            }
            if (e instanceof KeyPermanentlyInvalidatedException) {
                throw invalidKeyError();
            }

            throw newError(StringDecoder.decode(""), e);
        }
    }

    public KeyStoreFailureException wrapError(Exception e) {
        return new KeyStoreFailureException(KeyStoreFailureException.CODE_CRYPTO, StringDecoder.decode(""), e);
    }

    public final void setEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter protection) throws KeyStoreFailureException {
        try {
            keyStore.setEntry(params.getAlias(), entry, protection);
        } catch (KeyStoreException e) {
            throw newError(StringDecoder.decode(""), e);
        }
    }

    /**
     * initialize deletes the entry under the alias and creates nothing; a following reset is
     * needed to get a new key.
     */
    @Override
    public void initialize() throws KeyStoreFailureException {
        try {
            removeEntry();
        } catch (KeyStoreException e) {
            throw newError(StringDecoder.decode(""), e);
        }
    }

    public final KeyStoreFailureException newError(String message, Exception e) {
        return new KeyStoreFailureException(KeyStoreFailureException.CODE_KEYSTORE, message, e);
    }

    public KeyStoreFailureException newDefaultError(Exception e) {
        return new KeyStoreFailureException(KeyStoreFailureException.CODE_DEFAULT, StringDecoder.decode(""), e);
    }

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract KeyStore.Entry createEntry(Date start) throws KeyStoreFailureException;

    public abstract KeyStore.ProtectionParameter createProtection(Date start);

    public abstract void initCipher(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    /**
     * Alias and key type shared by every manager; subclasses add the algorithm-specific settings.
     */
    public static class KeyParams {
        public final String alias;
        public final String keyType;

        public KeyParams(String alias, String keyType) {
            this.alias = alias;
            this.keyType = keyType;
        }

        public String getKeyType() {
            return keyType;
        }

        public String getAlias() {
            return alias;
        }
    }
}
