/*
 * Immutable record pairing an app's package name, signing hash and installer with the expected
 * values from a RunnerConfig.StoreConfig. The constructor reads the config once and keeps its
 * arrays as returned.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerConfig;

public class ScanResult {
    public final String packageName;
    public final String signingHash;
    public final String installer;
    public final String[] signingHashes;
    public final String[] packageNames;
    public final String[] alternativeStores;
    public final String firstPackageName;

    public ScanResult(
            String packageName,
            RunnerConfig.StoreConfig config,
            String signingHash,
            String installer) {
        this.packageName = packageName;
        this.signingHashes = config.getSigningHashes();
        this.signingHash = signingHash;
        this.packageNames = config.getPackageNames();
        // A null alternative-store list becomes an empty array, so callers can iterate without a
        // null check.
        this.alternativeStores = config.getAlternativeStores() == null ? new String[]{} : config.getAlternativeStores();
        this.installer = installer;
        // getPackageNames must not return null, since its length is read here; an empty array
        // leaves firstPackageName null.
        this.firstPackageName = packageNames.length > 0 ? packageNames[0] : null;
    }

    public String[] getSigningHashes() {
        return signingHashes;
    }

    public String[] getPackageNames() {
        return packageNames;
    }

    public String[] getAlternativeStores() {
        return alternativeStores;
    }

    public String getInstaller() {
        return installer;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFirstPackageName() {
        return firstPackageName;
    }

    public String getSigningHash() {
        return signingHash;
    }
}
