/*
 * Contract for what a security run needs: its app token and version, build flags, store and
 * signing expectations, and the integer codes under which each check family reports.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;

/**
 * Configuration of a security run: the app's trusted values, the flags of the build and the
 * codes under which each check family reports.
 */
public interface RunnerConfig {

    void checkEnvironment(String appId, String useCase, Context context) throws Exception;

    String getAppToken();

    String getVersion();

    Checks getChecks();

    FlagSource getFlags();

    CodeSet getCodes();

    Callbacks getCallbacks();

    Detector getDetector();

    Reporter getReporter();

    StoreConfig getStoreConfig();

    interface StoreConfig {
        String[] getAlternativeStores();

        String[] getSigningHashes();

        String[] getPackageNames();
    }

    interface FlagSource {
        boolean isAllowed();

        boolean isHookingAllowed();

        boolean isTestBuild();

        String getSignature();

        String getBuildType();
    }

    interface CodeSet {
        /**
         * Each code is boxed so it can be null; when passed to RunnerCheck.isEventEnabled, null
         * leaves a report on and 0 turns it off.
         */
        Integer getCodeNone();

        Integer getCodeHooks();

        Integer getCodeEmulator();

        Integer getCodeDeveloper();

        Integer getCodeBootloader();

        Integer getCodeRootManagement();

        Integer getCodeTamper();

        Integer getCodeIntegrity();

        Integer getCodeMalware();

        Integer getCodeRoot();

        Integer getCodeAccessibility();

        Integer getCodeOverlay();

        Integer getCodeScreenshot();

        Integer getCodeTimeout();

        Integer getCodeDebugger();

        Integer getCodeVpn();

        Integer getCodeSignature();
    }

    /**
     * Checks, Callbacks, Detector and Reporter declare no members here, so they serve only as
     * types for the getters above.
     */
    interface Checks {
    }

    interface Callbacks {
    }

    interface Detector {
    }

    interface Reporter {
    }
}
