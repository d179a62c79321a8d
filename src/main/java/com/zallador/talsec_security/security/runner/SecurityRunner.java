package com.zallador.talsec_security.security.runner;

import android.content.Context;

import com.zallador.talsec.security.CheckConfig;
import com.zallador.talsec.security.Checker;
import com.zallador.talsec.security.ComponentRegistry;
import com.zallador.talsec.security.ConfigPolicy;
import com.zallador.talsec.security.ConfigProvider;
import com.zallador.talsec.security.AppCacheStore;
import com.zallador.talsec.security.AppInfoSource;
import com.zallador.talsec.security.BlacklistScanner;
import com.zallador.talsec.security.DeviceInfoCollector;
import com.zallador.talsec.security.PeriodicCheckRunner;
import com.zallador.talsec.security.PeriodicStatusReporter;
import com.zallador.talsec.security.SecurityCheckTask;
import com.zallador.talsec.security.StringDecoder;
import com.zallador.talsec.security.StringDecoder2;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SecurityRunner implements StringDecoder2 {

  public final CheckConfig threatDetector;
  public final ComponentRegistry checkRegistry;
  public final TalsecMonitoringReceiver monitoringReceiver;
  public final PeriodicStatusReporter deviceState;
  public final Context context;
  public static ScheduledFuture<?> scheduledTask;
  public ScheduledExecutorService scheduler;
  public static final int PERIOD_SECONDS = 180;
  public static final int DELAY_SECONDS = 180;

  static {
    System.loadLibrary(StringDecoder.decode(""));
  }

  @Override
  public String decode(String binary) {
    return null;
  }

  public SecurityRunner(
          Context context,
          ConfigProvider config,
          String biometricStatus,
          AppInfoSource appInfoSource,
          RunnerConfig cfg,
          TalsecConfig config2) {
    this.context = context;
    this.deviceState = new PeriodicStatusReporter(context);
    final RunnerContext ctx = new RunnerContext(new DeviceInfoCollector(context), deviceState);

    this.threatDetector = new CheckConfig(appInfoSource, ctx, biometricStatus, cfg, this);
    ResultReporter reporter = new BroadcastReporter(context, cfg.getCodes(), deviceState);
    this.checkRegistry =
            new ComponentRegistry(
                    context, config, this.threatDetector, appInfoSource, cfg, reporter);
    PeriodicCheckRunner periodicCheckRunner =
            new PeriodicCheckRunner(this.threatDetector, reporter);

    monitoringReceiver = new TalsecMonitoringReceiver(context, periodicCheckRunner, deviceState);
    monitoringReceiver.register(context);

    deviceState.start();
    startMonitors(context);
    startInitThread(context, config2);
    scheduleChecks(context);
    runBackgroundChecks(context);
  }

  private void initializeChecks(Context context, TalsecConfig config) {
    AppCacheStore.INSTANCE.initialize(context);
    ConfigPolicy policy = ConfigPolicy.create(config);
    checkRegistry.initBlacklistScanner(policy, null);
    BlacklistScanner blacklistScanner = checkRegistry.blacklistScanner;
    if (blacklistScanner != null) {
      blacklistScanner.scan(context);
    }
  }

  public final void startInitThread(Context context, TalsecConfig config) {
    new Thread(
            () ->
                initializeChecks(context, config))
        .start();
  }

  public final Runnable createRunnable(Context context) {
    return new SecurityCheckTask(checkRegistry, context);
  }

  public final void scheduleChecks(Context context) {
    final Runnable runner = createRunnable(context);
    scheduler = Executors.newScheduledThreadPool(1);
    scheduledTask = scheduler.scheduleWithFixedDelay(
            runner,
            DELAY_SECONDS,
            PERIOD_SECONDS,
            TimeUnit.SECONDS);
  }

  public void shutdown() {
    if (scheduledTask != null) {
      scheduledTask.cancel(true);
    }
    if (scheduler != null) {
      scheduler.shutdown();
    }
    monitoringReceiver.unregister(context);
    monitoringReceiver.dispose();
    deviceState.stop();
  }

  // Blocking checks run right away on the calling thread
  public final void startMonitors(Context context) {
    for (Checker r : checkRegistry.getAllChecks()) {
      if (r != null && r.isBlocking()) {
        r.performCheck(context);
      }
    }
  }

  public final void runBackgroundChecks(Context context) {
    new Thread(
            () -> {
              for (Checker r : checkRegistry.getAllChecks())
                if (r != null && !r.isBlocking()) {
                  r.performCheck(context);
                }
              threatDetector.reportAccessibility(context);
            }).start();
  }

  public void pauseMonitors() {
    checkRegistry.appStateChecker.runCheck();
  }

  public void resumeMonitors() {
    checkRegistry.timeChecker.runCheck();
  }

}
