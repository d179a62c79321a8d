/*
 * Builds, once per process, the values that reports read through AppInfoSource. These are hashes
 * and IDs, a ScanResult describing the package, a fingerprint object and the watcher mail from the
 * config. On the first call, getInstance gathers them from the install-ID provider,
 * DeviceFingerprint, the app's signing data, Dependencies and the config, then caches the result.
 * Every getter returns a field fixed at construction. Each instance owns its own CheckResultStore,
 * so results held there last as long as the singleton.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.api.TalsecConfig;
import com.zallador.talsec_security.security.runner.RunnerConfig;

/**
 * Singleton holder of application and device values used in reports.
 */
public class SecurityRuntime implements AppInfoSource {

    public static volatile SecurityRuntime instance;

    public final String signingHash;
    public final String deviceId;
    public final String sessionId;
    public final ScanResult appInfo;
    public final ValueTriple secureStorage;
    public final String watcherMail;

    public final CheckResultStore stateHolder;

    public SecurityRuntime(
            String signingHash,
            String deviceId,
            String sessionId,
            ScanResult appInfo,
            String watcherMail,
            ValueTriple secureStorage
    ) {
        this.signingHash = signingHash;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.appInfo = appInfo;
        this.watcherMail = watcherMail;
        this.secureStorage = secureStorage;
        // The store is created here rather than passed in, so each runtime gets a new store of its
        // own.
        this.stateHolder = new CheckResultStore();
    }

    /**
     * Get singleton instance of the security runtime.
     */
    public static SecurityRuntime getInstance(
            Dependencies dependencies,
            TalsecConfig config,
            Context context,
            RunnerConfig.StoreConfig storeConfig
    ) {
        // Double-checked locking on the volatile field: only the first call's dependencies,
        // config, context and store config are used, and later calls return the cached instance
        // whatever their arguments.
        if (instance == null) {
            synchronized (SecurityRuntime.class) {
                if (instance == null) {
                    String sessionId = InstallIdProvider.getInstallId();
                    DeviceFingerprint secureStorage = DeviceFingerprint.Companion.getInstance(context);

                    // The signing hash and bundle name loaded here feed only the ScanResult below.
                    String signingHash = AppInfoSource.loadSigningHash(context);
                    String bundleName = AppInfoSource.loadBundleName(context);

                    ScanResult appInfo = new ScanResult(
                            context.getPackageName(),
                            storeConfig,
                            signingHash,
                            bundleName
                    );

                    DeviceIdStore deviceIdStore = dependencies.getDeviceIdStore();

                    SecureStorage storage = dependencies.getStorage();
                    String watcherMail = config.getWatcherMail();

                    instance = new SecurityRuntime(
                            deviceIdStore.deviceId,
                            storage.getStoredValue(),
                            sessionId,
                            appInfo,
                            watcherMail,
                            secureStorage
                    );
                }
            }
        }
        return instance;
    }

    // AppInfoSource interface implementation

    @Override
    public String getSigningHash() {
        return signingHash;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public ScanResult getAppInfo() {
        return appInfo;
    }

    @Override
    public ValueTriple getSecureStorage() {
        return secureStorage;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public CheckResultStore getStateHolder() {
        return stateHolder;
    }

    @Override
    public String getWatcherMail() {
        return watcherMail;
    }
}
