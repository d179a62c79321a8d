/*
 * Wraps a TalsecConfig as a MalwareBlacklist, returning its four arrays as lists, and detects
 * configuration changes through AppCacheStore on creation. create returns null when the config
 * supplies no list at all; otherwise it builds one key by concatenating the joined lists and, when
 * AppCacheStore.getData has no value for that key, records it and clears the package and
 * package-time stores.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.api.TalsecConfig

class ConfigPolicy private constructor(private val config: TalsecConfig) : MalwareBlacklist {
    override fun getTrustedInstallers(): List<String>? {
        return config?.whitelistedInstallationSources?.asList()
    }

    override fun getBlacklistedPackages(): List<String>? {
        return config?.blacklistedPackageNames?.asList()
    }

    override fun getBlacklistedSignatures(): List<String>? {
        return config?.blacklistedHashes?.asList()
    }

    /**
     * Each inner permission array becomes its own list, so the grouping of permissions is kept.
     */
    override fun getPermissionCombos(): List<List<String>>? {
        return config?.suspiciousPermissions
            ?.map { it.asList() }
    }

    companion object Factory {
        @JvmStatic
        fun create(talsecConfig: TalsecConfig) : ConfigPolicy? {
            // All four lists absent or empty means there is nothing to match against, so no policy
            // is created and the caches are left untouched.
            if ((talsecConfig?.blacklistedPackageNames.isNullOrEmpty()) && (talsecConfig?.blacklistedHashes.isNullOrEmpty())
                && (talsecConfig?.suspiciousPermissions.isNullOrEmpty()) && (talsecConfig?.whitelistedInstallationSources.isNullOrEmpty())) return null
            // Each list joins with ", " while suspiciousPermissions joins its groups with no
            // separator, e.g. [["A","B"],["C"]] gives "A, BC"; AppCacheStore must be initialized
            // first.
            if (AppCacheStore.getData(
                    (talsecConfig.blacklistedPackageNames?.joinToString() ?: StringDecoder.decode("")) +
                            (talsecConfig.blacklistedHashes?.joinToString() ?: StringDecoder.decode("")) +
                            (talsecConfig?.suspiciousPermissions?.joinToString("") { it.joinToString() } ?: StringDecoder.decode("")) +
                            (talsecConfig?.whitelistedInstallationSources?.joinToString() ?: StringDecoder.decode(""))) == null) {
                AppCacheStore.storeData((talsecConfig.blacklistedPackageNames?.joinToString() ?: StringDecoder.decode("")) + (talsecConfig.blacklistedHashes?.joinToString() ?: StringDecoder.decode("")) + (talsecConfig?.suspiciousPermissions?.joinToString("") { it.joinToString() } ?: StringDecoder.decode("")) + (talsecConfig?.whitelistedInstallationSources?.joinToString() ?: StringDecoder.decode("")))
                AppCacheStore.clearPackageCache()
                AppCacheStore.clearPackageTimes()
            }
            return ConfigPolicy(talsecConfig)
        }
    }
}
