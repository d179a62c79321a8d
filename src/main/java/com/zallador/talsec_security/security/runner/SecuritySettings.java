/*
 * Supplies runner configuration derived from a TalsecConfig: flag values, result codes and
 * store/signing expectations. It is held as a lazily created process-wide singleton. The prod
 * flag, read once at construction, switches several result codes and the build type. Among the
 * RunnerConfig getters, only getFlags, getCodes and getStoreConfig return objects; the rest return
 * null or do nothing.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.TalsecConstants;
import com.zallador.talsec_security.security.api.TalsecConfig;

public class SecuritySettings implements RunnerConfig  {

    public final boolean prod;
    public final TalsecConfig config;
    public final RunnerConfig.StoreConfig storeConfig;
    public final RunnerConfig.FlagSource flags;
    public final RunnerConfig.CodeSet codes;
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    public static volatile SecuritySettings instance;

    public SecuritySettings(TalsecConfig config) {
        this.flags = new DefaultFlags();
        this.storeConfig = new StoreVerifier();
        this.codes = new ResultCodes();
        this.config = config;
        // prod is captured once, so later changes in the config are not seen.
        this.prod = config.isProd();
    }

    /**
     * The config matters only on the first call. A later call with a different config gets the
     * first instance back unchanged.
     */
    public static SecuritySettings getInstance(TalsecConfig config) {
        if (instance == null) {
            synchronized (SecuritySettings.class) {
                if (instance == null) {
                    instance = new SecuritySettings(config);
                }
            }
        }
        return instance;
    }

    @Override
    public void checkEnvironment(String appId, String useCase, Context context) throws Exception {

    }

    @Override
    public String getAppToken() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public RunnerConfig.Checks getChecks() {
        return null;
    }

    @Override
    public RunnerConfig.FlagSource getFlags() {
        return flags;
    }

    @Override
    public RunnerConfig.CodeSet getCodes() {
        return codes;
    }

    @Override
    public RunnerConfig.Callbacks getCallbacks() {
        return null;
    }

    @Override
    public RunnerConfig.Detector getDetector() {
        return null;
    }

    @Override
    public RunnerConfig.Reporter getReporter() {
        return null;
    }

    @Override
    public RunnerConfig.StoreConfig getStoreConfig() {
        return storeConfig;
    }

    /**
     * This is an inner class so that getBuildType can read the outer prod flag.
     */
    public class DefaultFlags implements RunnerConfig.FlagSource  {

        @Override
        public boolean isAllowed() {
            return true;
        }

        @Override
        public boolean isHookingAllowed() {
            return false;
        }

        @Override
        public boolean isTestBuild() {
            return false;
        }

        @Override
        public String getSignature() {
            return null;
        }

        @Override
        public String getBuildType() {
            return prod
                    ? StringDecoder.decode("")
                    : StringDecoder.decode("");
        }

    }

    /**
     * When one of these codes reaches BroadcastReporter.onCodeMessage, 0 suppresses the message
     * and 1 broadcasts it. For example, getCodeEmulator returns 0 when prod is false, so emulator
     * messages are dropped, and 1 when prod is true, so they are sent.
     */
    public class ResultCodes implements RunnerConfig.CodeSet  {

        @Override
        public Integer getCodeNone() {
            return 0;
        }

        @Override
        public Integer getCodeHooks() {
            // In prod the value comes from TalsecConstants; otherwise it is 1, which broadcasts.
            // The cast to Integer gives both ternary branches one boxed type.
            return prod
                    ? TalsecConstants.CODE_HOOKS
                    : (Integer) 1;
        }

        @Override
        public Integer getCodeEmulator() {
            return prod
                    ? 1
                    : 0;
        }

        @Override
        public Integer getCodeDeveloper() {
            return TalsecConstants.CODE_DEVELOPER;
        }

        @Override
        public Integer getCodeBootloader() {
            return prod
                    ? 1
                    : 0;
        }

        @Override
        public Integer getCodeRootManagement() {
            // Outside prod this is 0, so root-management messages are suppressed.
            return prod
                    ? TalsecConstants.CODE_ROOT_MANAGEMENT
                    : (Integer) 0;
        }

        @Override
        public Integer getCodeTamper() {
            return prod
                    ? TalsecConstants.CODE_TAMPER
                    : (Integer) 1;
        }

        @Override
        public Integer getCodeIntegrity() {
            return 1;
        }

        @Override
        public Integer getCodeMalware() {
            return prod
                    ? TalsecConstants.CODE_MALWARE
                    : (Integer) 0;
        }

        @Override
        public Integer getCodeRoot() {
            return prod
                    ? TalsecConstants.CODE_ROOT
                    : (Integer) 0;
        }

        @Override
        public Integer getCodeAccessibility() {
            // This returns 0 whether or not prod is set.
            return 0;
        }

        @Override
        public Integer getCodeOverlay() {
            return prod
                    ? TalsecConstants.CODE_OVERLAY
                    : (Integer) 0;
        }

        @Override
        public Integer getCodeScreenshot() {
            return 1;
        }

        @Override
        public Integer getCodeTimeout() {
            return TalsecConstants.CODE_TIMEOUT;
        }

        @Override
        public Integer getCodeDebugger() {
            return 1;
        }

        @Override
        public Integer getCodeVpn() {
            return prod
                    ? TalsecConstants.CODE_VPN
                    : (Integer) 0;
        }

        @Override
        public Integer getCodeSignature() {
            return TalsecConstants.CODE_SIGNATURE;
        }

    }

    /**
     * Each getter reads the config on every call instead of storing the values.
     */
    public class StoreVerifier implements RunnerConfig.StoreConfig {

        @Override
        public String[] getAlternativeStores() {
            return config.getSupportedAlternativeStores();
        }

        @Override
        public String[] getSigningHashes() {
            return config.getExpectedSigningCertificateHashes();
        }

        @Override
        public String[] getPackageNames() {
            // The result always has exactly one element, even when that element is null.
            return new String[]{ config.getExpectedPackageName() };
        }

    }

}
