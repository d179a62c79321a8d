/*
 * Bundles a device-info collector with an optional report sink, and declares the listener and sink
 * interfaces that runner components implement.
 */
package com.zallador.talsec_security.security.runner;

import com.zallador.talsec.security.DeviceInfoCollector;

public class RunnerContext {
    public final DeviceInfoCollector context;
    public final ReportSink settings;

    public RunnerContext(DeviceInfoCollector context) {
        // This form leaves the sink null, so callers of getSettings must handle null.
        this(context, null);
    }

    public RunnerContext(DeviceInfoCollector context, ReportSink settings) {
        this.context = context;
        this.settings = settings;
    }

    public interface EventListener {
      void onStart();
      void onEvent(String event);
    }

    public interface UpdateListener {
      void onComplete();
    }

    public interface ReportSink {
        String getMessage();
        String getTag();
        void reportCode(int reason);
    }

    public DeviceInfoCollector getContext() {
        return context;
    }

    public ReportSink getSettings() {
        return settings;
    }

}
