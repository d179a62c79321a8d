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
            return KeyProviderFactory.createKeyManager();
        } catch (KeyStoreFailureException e) {
            return null;
        }
    }

    @Override
    public void run() {
        modules.appScanner.scan(context);
        modules.deviceScanner.scan(context);
        modules.environmentScanner.start(context);

        if (modules.integrityMonitor != null) {
            modules.integrityMonitor.reset();
        }

        if (snapshot != null) {
            modules.keyStoreValidator.refresh();

            if (modules.integrityMonitor != null) {
                modules.integrityMonitor.bindKey(snapshot);
                modules.integrityMonitor.verify(snapshot);
            }
        }

        modules.debugWatcher.register(context);

        modules.hookWatcher.register(context);

        modules.screenWatcher.register(context);
    }
}
