package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ComponentRegistry {
    public final CheckConfig config;
    public final ResultReporter executor;
    public final ThreatDetector networkChecker;
    public final FileChecker fileChecker;
    public final RootChecker rootChecker;
    public final HookChecker hookChecker;
    public final EmulatorChecker emulatorChecker;
    public final DebugChecker debugChecker;
    public final TouchEventMonitor packageChecker;
    public final KeyStoreVerifier signatureChecker;
    public final ReflectiveCheckRunner installChecker;
    public final SecureSettingCheck storageChecker;
    public final MemoryChecker memoryChecker;
    public final VpnCheck systemChecker;
    public final TimeChecker timeChecker;
    public final AppStateChecker appStateChecker;
    public StateCheck statusChecker = null;
    public LifecycleChecker lifecycleChecker = null;
    public BlacklistScanner reportGenerator = null;

    public ComponentRegistry(Context context,
                             ConfigProvider configProvider,
                             CheckConfig config,
                             AppInfoSource deviceInfo,
                             RunnerConfig runnerInfo,
                             ResultReporter resultReporter) {

        this.config = config;
        this.executor = resultReporter;


        KeyguardChecker keyguardChecker = KeyguardChecker.create(context);

        networkChecker = new ThreatDetector(config, configProvider, resultReporter, new PreferenceStore(context));
        fileChecker = new FileChecker(config, configProvider, resultReporter);
        rootChecker = new RootChecker(config, configProvider, resultReporter);
        hookChecker = new HookChecker(config, configProvider, resultReporter);
        emulatorChecker = new EmulatorChecker(config, configProvider, resultReporter,
                deviceInfo.getAppInfo(), runnerInfo);
        debugChecker = new DebugChecker(config, configProvider, resultReporter,
                deviceInfo.getAppInfo());
        packageChecker = new TouchEventMonitor(config, context);
        signatureChecker = new KeyStoreVerifier(config, resultReporter,
                context, deviceInfo.getSecureStorage());

        statusChecker = new StateCheck(context, configProvider, resultReporter);
        installChecker = new ReflectiveCheckRunner(config, resultReporter);

        if (keyguardChecker != null) {
            lifecycleChecker = new LifecycleChecker(keyguardChecker, configProvider, resultReporter);
        }

        this.storageChecker = new SecureSettingCheck(config, resultReporter);
        this.memoryChecker = new MemoryChecker(config, resultReporter);
        this.systemChecker = new VpnCheck(config, resultReporter);

        this.appStateChecker = new AppStateChecker(config, resultReporter, CheckWrapper.getInstance(new HandlerFactory(context)));
        this.timeChecker = new TimeChecker(config, resultReporter, CheckWrapper.getInstance(new HandlerFactory(context)));
    }

    public MemoryChecker getMemoryChecker() {
        return memoryChecker;
    }

    public FileChecker getFileChecker() {
        return fileChecker;
    }

    public List<Checker> getAllChecks() {
        return new ArrayList<>(Arrays.asList(
                emulatorChecker, fileChecker, debugChecker,
                rootChecker, networkChecker, hookChecker,
                installChecker, statusChecker, lifecycleChecker,
                signatureChecker, packageChecker, storageChecker,
                memoryChecker, systemChecker, appStateChecker,
                timeChecker));
    }

    public SecureSettingCheck getStorageChecker() {
        return storageChecker;
    }

    public HookChecker getHookChecker() {
        return hookChecker;
    }

    public StateCheck getStatusChecker() {
        return statusChecker;
    }

    public LifecycleChecker getLifecycleChecker() {
        return lifecycleChecker;
    }

    public BlacklistScanner getReportGenerator() {
        return reportGenerator;
    }

    public TouchEventMonitor getPackageChecker() {
        return packageChecker;
    }

    public ThreatDetector getNetworkChecker() {
        return networkChecker;
    }

    public TimeChecker getTimeChecker() {
        return timeChecker;
    }

    public AppStateChecker getAppStateChecker() {
        return appStateChecker;
    }

    public VpnCheck getSystemChecker() {
        return systemChecker;
    }

    public void initReportGenerator(MalwareBlacklist malwareBlacklist, BlacklistUpdater updateChecker) {
        if (reportGenerator != null || malwareBlacklist == null) {
            // created only once, and only when a blacklist is given
            return;
        }
        reportGenerator = new BlacklistScanner(config, executor, malwareBlacklist, updateChecker);
    }
}
