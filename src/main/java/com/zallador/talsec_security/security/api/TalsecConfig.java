/*
 * Holds what a Builder collected: the package name and signing hashes the app expects of itself,
 * its alternative stores, a watcher mail and the lists for the malware scan. Each field is final
 * and set once from the Builder, so later Builder calls do not change a config already built. The
 * arrays are the same references the caller passed in.
 */
package com.zallador.talsec_security.security.api;

/**
 * What the host app expects of itself (package name, signing hashes, stores) and the lists the
 * malware scan uses. Built with {@link Builder}.
 */
public final class TalsecConfig {

    public final boolean prod;
    public final String expectedPackageName;
    /**
     * HostApp builds these as Base64 of the SHA-256 of the certificate bytes, the same form
     * AppInfoSource.signingHash produces.
     */
    public final String[] expectedSigningCertificateHashes;
    public final String[] supportedAlternativeStores;
    public final String watcherMail;
    public final String[] blacklistedPackageNames;
    public final String[] blacklistedHashes;
    public final String[][] suspiciousPermissions;
    public final String[] whitelistedInstallationSources;

    public TalsecConfig(Builder builder) {
        this.prod = builder.prod;
        this.expectedPackageName = builder.expectedPackageName;
        this.expectedSigningCertificateHashes = builder.expectedSigningCertificateHashes;
        this.supportedAlternativeStores = builder.supportedAlternativeStores;
        this.watcherMail = builder.watcherMail;
        this.blacklistedPackageNames = builder.blacklistedPackageNames;
        this.blacklistedHashes = builder.blacklistedHashes;
        this.suspiciousPermissions = builder.suspiciousPermissions;
        this.whitelistedInstallationSources = builder.whitelistedInstallationSources;
    }

    public boolean isProd() {
        return prod;
    }

    public String getExpectedPackageName() {
        return expectedPackageName;
    }

    public String[] getExpectedSigningCertificateHashes() {
        return expectedSigningCertificateHashes;
    }

    public String[] getSupportedAlternativeStores() {
        return supportedAlternativeStores;
    }

    public String getWatcherMail() {
        return watcherMail;
    }

    public String[] getBlacklistedPackageNames() {
        return blacklistedPackageNames;
    }

    public String[] getBlacklistedHashes() {
        return blacklistedHashes;
    }

    public String[][] getSuspiciousPermissions() {
        return suspiciousPermissions;
    }

    public String[] getWhitelistedInstallationSources() {
        return whitelistedInstallationSources;
    }

    /**
     * Only the package name and signing hashes are required, through the constructor. Every other
     * field has a setter that returns this, so calls chain.
     */
    public static final class Builder {
        public final String expectedPackageName;
        public final String[] expectedSigningCertificateHashes;
        /**
         * Defaults are production on and an empty store array rather than null; watcherMail and
         * the four malware lists stay null unless they are set.
         */
        public boolean prod = true;
        public String[] supportedAlternativeStores = new String[0];
        public String watcherMail;
        public String[] blacklistedPackageNames;
        public String[] blacklistedHashes;
        public String[][] suspiciousPermissions;
        public String[] whitelistedInstallationSources;

        public Builder(String expectedPackageName, String[] expectedSigningCertificateHashes) {
            this.expectedPackageName = expectedPackageName;
            this.expectedSigningCertificateHashes = expectedSigningCertificateHashes;
        }

        public Builder prod(boolean prod) {
            this.prod = prod;
            return this;
        }

        /**
         * Passing null here replaces the empty default with null.
         */
        public Builder supportedAlternativeStores(String[] stores) {
            this.supportedAlternativeStores = stores;
            return this;
        }

        public Builder watcherMail(String mail) {
            this.watcherMail = mail;
            return this;
        }

        public Builder blacklistedPackageNames(String[] names) {
            this.blacklistedPackageNames = names;
            return this;
        }

        public Builder blacklistedHashes(String[] hashes) {
            this.blacklistedHashes = hashes;
            return this;
        }

        public Builder suspiciousPermissions(String[][] permissions) {
            this.suspiciousPermissions = permissions;
            return this;
        }

        public Builder whitelistedInstallationSources(String[] sources) {
            this.whitelistedInstallationSources = sources;
            return this;
        }

        /**
         * Each call creates a new config from the builder's fields at that moment, so one builder
         * can yield several configs.
         */
        public TalsecConfig build() {
            return new TalsecConfig(this);
        }
    }
}
