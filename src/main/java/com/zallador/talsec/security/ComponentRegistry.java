/*
 * Builds and holds one instance of each security check, all sharing the same CheckConfig and
 * ResultReporter, so every check reports into one sink. The constructor wires each checker from
 * the Context, config provider and app info, and getAllChecks hands them out as a fresh list for
 * callers to run. Two members are conditional: lifecycleChecker exists only when a KeyguardChecker
 * could be created, and blacklistScanner stays null until initBlacklistScanner is called with a
 * blacklist.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ComponentRegistry {
    public final CheckConfig config;
    public final ResultReporter reporter;
    public final ThreatDetector threatDetector;
    public final FileChecker fileChecker;
    public final RootChecker rootChecker;
    public final HookChecker hookChecker;
    public final EmulatorChecker emulatorChecker;
    public final DebugChecker debugChecker;
    public final TouchEventMonitor touchEventMonitor;
    public final KeyStoreVerifier keyStoreVerifier;
    public final ReflectiveCheckRunner reflectiveCheckRunner;
    public final SecureSettingCheck secureSettingCheck;
    public final MemoryChecker memoryChecker;
    public final VpnCheck vpnCheck;
    public final TimeChecker timeChecker;
    public final AppStateChecker appStateChecker;
    /**
     * These three are not final because lifecycleChecker is set only conditionally and
     * blacklistScanner only after construction; stateCheck is always assigned in the constructor.
     */
    public StateCheck stateCheck = null;
    public LifecycleChecker lifecycleChecker = null;
    public BlacklistScanner blacklistScanner = null;

    public ComponentRegistry(Context context,
                             ConfigProvider configProvider,
                             CheckConfig config,
                             AppInfoSource appInfoSource,
                             RunnerConfig runnerConfig,
                             ResultReporter resultReporter) {

        this.config = config;
        this.reporter = resultReporter;


        // The result may be null; it is used only to decide below whether a LifecycleChecker is
        // created.
        KeyguardChecker keyguardChecker = KeyguardChecker.create(context);

        threatDetector = new ThreatDetector(config, configProvider, resultReporter, new PreferenceStore(context));
        fileChecker = new FileChecker(config, configProvider, resultReporter);
        rootChecker = new RootChecker(config, configProvider, resultReporter);
        hookChecker = new HookChecker(config, configProvider, resultReporter);
        emulatorChecker = new EmulatorChecker(config, configProvider, resultReporter,
                appInfoSource.getAppInfo(), runnerConfig);
        debugChecker = new DebugChecker(config, configProvider, resultReporter,
                appInfoSource.getAppInfo());
        touchEventMonitor = new TouchEventMonitor(config, context);
        keyStoreVerifier = new KeyStoreVerifier(config, resultReporter,
                context, appInfoSource.getSecureStorage());

        stateCheck = new StateCheck(context, configProvider, resultReporter);
        reflectiveCheckRunner = new ReflectiveCheckRunner(config, resultReporter);

        if (keyguardChecker != null) {
            lifecycleChecker = new LifecycleChecker(keyguardChecker, configProvider, resultReporter);
        }

        this.secureSettingCheck = new SecureSettingCheck(config, resultReporter);
        this.memoryChecker = new MemoryChecker(config, resultReporter);
        this.vpnCheck = new VpnCheck(config, resultReporter);

        // appStateChecker and timeChecker each get a wrapper from CheckWrapper.getInstance with a
        // new HandlerFactory; whether they share one instance is decided by getInstance.
        this.appStateChecker = new AppStateChecker(config, resultReporter, CheckWrapper.getInstance(new HandlerFactory(context)));
        this.timeChecker = new TimeChecker(config, resultReporter, CheckWrapper.getInstance(new HandlerFactory(context)));
    }

    public MemoryChecker getMemoryChecker() {
        return memoryChecker;
    }

    public FileChecker getFileChecker() {
        return fileChecker;
    }

    /**
     * Returns a new mutable list on each call, so callers may change it without touching the
     * registry. It holds sixteen entries in fixed order; the lifecycleChecker slot is null when no
     * KeyguardChecker was available, and blacklistScanner is never included, so code iterating the
     * list must handle a null element.
     */
    public List<Checker> getAllChecks() {
        return new ArrayList<>(Arrays.asList(
                emulatorChecker, fileChecker, debugChecker,
                rootChecker, threatDetector, hookChecker,
                reflectiveCheckRunner, stateCheck, lifecycleChecker,
                keyStoreVerifier, touchEventMonitor, secureSettingCheck,
                memoryChecker, vpnCheck, appStateChecker,
                timeChecker));
    }

    public SecureSettingCheck getSecureSettingCheck() {
        return secureSettingCheck;
    }

    public HookChecker getHookChecker() {
        return hookChecker;
    }

    public StateCheck getStateCheck() {
        return stateCheck;
    }

    public LifecycleChecker getLifecycleChecker() {
        return lifecycleChecker;
    }

    public BlacklistScanner getBlacklistScanner() {
        return blacklistScanner;
    }

    public TouchEventMonitor getTouchEventMonitor() {
        return touchEventMonitor;
    }

    public ThreatDetector getThreatDetector() {
        return threatDetector;
    }

    public TimeChecker getTimeChecker() {
        return timeChecker;
    }

    public AppStateChecker getAppStateChecker() {
        return appStateChecker;
    }

    public VpnCheck getVpnCheck() {
        return vpnCheck;
    }

    /**
     * The scanner reuses the registry's config and reporter; once created it is not replaced, so a
     * later call with another blacklist or updater has no effect.
     */
    public void initBlacklistScanner(MalwareBlacklist malwareBlacklist, BlacklistUpdater updater) {
        if (blacklistScanner != null || malwareBlacklist == null) {
            // created only once, and only when a blacklist is given
            return;
        }
        blacklistScanner = new BlacklistScanner(config, reporter, malwareBlacklist, updater);
    }
}
