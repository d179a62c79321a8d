/*
 * Runs the registered checks once, in a fixed order, when executed as a Runnable. The key provider
 * is obtained once in the constructor. If that fails, the key store verification and key-based
 * lifecycle steps are skipped, while every other check still runs.
 */
package com.zallador.talsec.security;

import android.content.Context;

public final class SecurityCheckTask implements Runnable {

    public final ComponentRegistry modules;
    public final Context context;
    public final KeyProvider snapshot;

    public SecurityCheckTask(ComponentRegistry modules, Context context) {
        this.modules = modules;
        this.context = context;
        this.snapshot = loadSnapshot();
    }

    public final KeyProvider loadSnapshot() {
        try {
            return KeyManagerFactory.createKeyManager();
        } catch (KeyStoreFailureException e) {
            return null;
        }
    }

    @Override
    public void run() {
        modules.threatDetector.runCheck(context);
        modules.rootChecker.runCheck(context);
        modules.emulatorChecker.startChecks(context);

        // lifecycleChecker is optional. Its key steps run only when both it and the snapshot
        // exist, and ensureKey must precede runCheck.
        if (modules.lifecycleChecker != null) {
            modules.lifecycleChecker.runDefaultCheck();
        }

        if (snapshot != null) {
            modules.keyStoreVerifier.runVerification(context);

            if (modules.lifecycleChecker != null) {
                modules.lifecycleChecker.ensureKey(snapshot);
                modules.lifecycleChecker.runCheck(snapshot);
            }
        }

        modules.debugChecker.performCheck(context);

        modules.hookChecker.performCheck(context);

        modules.touchEventMonitor.performCheck(context);
    }
}
