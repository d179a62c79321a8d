/*
 * Contract for a key source: set it up or reset it, ask whether it is available and valid, and
 * fetch the Key; every method may throw KeyStoreFailureException.
 */
package com.zallador.talsec.security;

import java.security.Key;

/**
 * Provides access to a cryptographic key.
 */
public interface KeyProvider {

    void initialize() throws KeyStoreFailureException;

    void reset() throws KeyStoreFailureException;

    boolean isAvailable() throws KeyStoreFailureException;

    Key getKey() throws KeyStoreFailureException;

    boolean isValid() throws KeyStoreFailureException;
}
