/*
 * Builds and drives the security-check machinery. The constructor wires one RunnerContext,
 * CheckConfig, BroadcastReporter and ComponentRegistry, then registers a monitoring receiver. It
 * then starts work in a fixed order: the status reporter, the blocking checks on the calling
 * thread, an init thread for the app cache and blacklist scan, a repeating check task, and a
 * thread for the non-blocking checks. shutdown cancels the schedule and releases the receiver and
 * status reporter. pauseMonitors and resumeMonitors each trigger one registry checker.
 */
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

  public final CheckConfig checkConfig;
  public final ComponentRegistry checkRegistry;
  public final TalsecMonitoringReceiver monitoringReceiver;
  public final PeriodicStatusReporter statusReporter;
  public final Context context;
  public static ScheduledFuture<?> scheduledTask;
  public ScheduledExecutorService scheduler;
  /**
   * With scheduleWithFixedDelay, the first run starts 180 s after scheduling. Each later run
   * starts 180 s after the previous one ends, so a slow run pushes the next one back.
   */
  public static final int PERIOD_SECONDS = 180;
  public static final int DELAY_SECONDS = 180;

  static {
    // The native library loads when the class initialises, before any constructor runs.
    System.loadLibrary(StringDecoder.decode(""));
  }

  @Override
  public String decode(String binary) {
    return null;
  }

  public SecurityRunner(
          Context context,
          ConfigProvider configProvider,
          String key,
          AppInfoSource appInfoSource,
          RunnerConfig runnerConfig,
          TalsecConfig talsecConfig) {
    this.context = context;
    this.statusReporter = new PeriodicStatusReporter(context);
    // The same statusReporter serves as this context's sink and as the BroadcastReporter's sink
    // below, so both report into one object.
    final RunnerContext runnerContext = new RunnerContext(new DeviceInfoCollector(context), statusReporter);

    this.checkConfig = new CheckConfig(appInfoSource, runnerContext, key, runnerConfig, this);
    ResultReporter reporter = new BroadcastReporter(context, runnerConfig.getCodes(), statusReporter);
    this.checkRegistry =
            new ComponentRegistry(
                    context, configProvider, this.checkConfig, appInfoSource, runnerConfig, reporter);
    PeriodicCheckRunner periodicCheckRunner =
            new PeriodicCheckRunner(this.checkConfig, reporter);

    monitoringReceiver = new TalsecMonitoringReceiver(context, periodicCheckRunner, statusReporter);
    // The receiver is registered before any check is started further down in the constructor.
    monitoringReceiver.register(context);

    statusReporter.start();
    // The constructor does not return until every blocking check has finished.
    startMonitors(context);
    startInitThread(context, talsecConfig);
    scheduleChecks(context);
    runBackgroundChecks(context);
  }

  private void initializeChecks(Context context, TalsecConfig config) {
    // The cache is initialised before the blacklist scan. The scan runs only if
    // initBlacklistScanner left a non-null scanner in the registry.
    AppCacheStore.INSTANCE.initialize(context);
    ConfigPolicy policy = ConfigPolicy.create(config);
    checkRegistry.initBlacklistScanner(policy, null);
    BlacklistScanner blacklistScanner = checkRegistry.blacklistScanner;
    if (blacklistScanner != null) {
      blacklistScanner.scan(context);
    }
  }

  public final void startInitThread(Context context, TalsecConfig config) {
    // This runs on its own thread so the constructor does not wait for it. Nothing orders it
    // against the background-check thread.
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
    // A single worker thread means scheduled runs never overlap.
    scheduler = Executors.newScheduledThreadPool(1);
    scheduledTask = scheduler.scheduleWithFixedDelay(
            runner,
            DELAY_SECONDS,
            PERIOD_SECONDS,
            TimeUnit.SECONDS);
  }

  public void shutdown() {
    if (scheduledTask != null) {
      // cancel(true) interrupts a run in progress. The null checks let shutdown proceed even if
      // scheduling never happened.
      scheduledTask.cancel(true);
    }
    if (scheduler != null) {
      scheduler.shutdown();
    }
    monitoringReceiver.unregister(context);
    monitoringReceiver.dispose();
    statusReporter.stop();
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
              checkConfig.reportAccessibility(context);
            }).start();
  }

  public void pauseMonitors() {
    // Pausing runs the app-state checker once; resuming runs the time checker once.
    checkRegistry.appStateChecker.runCheck();
  }

  public void resumeMonitors() {
    checkRegistry.timeChecker.runCheck();
  }

}
