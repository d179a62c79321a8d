/*
 * Process-wide entry point that builds the dependencies once: device-id store, event buffer,
 * settings and app-info runtime. It then creates the SecurityRunner and forwards pause, resume,
 * stop and input events to it. The event buffer is shared, since it supplies both the config
 * provider handed to the runner and the ByteBuffer returned to callers.
 */
package com.zallador.talsec_security.security.runner;

import android.content.Context;
import android.view.InputEvent;

import com.zallador.talsec.security.AppInfoSource;
import com.zallador.talsec.security.Dependencies;
import com.zallador.talsec.security.SecurityRuntime;
import com.zallador.talsec.security.Settings2;
import com.zallador.talsec_security.security.api.TalsecConfig;

import java.nio.ByteBuffer;

public final class TalsecRunner {

    public final Settings2 eventBuffer;
    public final SecurityRunner runner;
    public static volatile TalsecRunner instance;

    /**
     * Double-checked locking on a volatile field. The context and config are used only on the
     * first call.
     */
    public static TalsecRunner getInstance(Context context, TalsecConfig config) {
        if (instance == null) {
            synchronized (TalsecRunner.class) {
                if (instance == null) {
                    instance = new TalsecRunner(context, config);
                }
            }
        }
        return instance;
    }

    public TalsecRunner(Context context, TalsecConfig config) {
        final Dependencies dependencies = new Dependencies(context);
        // The event buffer is built on the device-id store, and the same store provides the system
        // id passed to the runner as its key.
        this.eventBuffer = new Settings2(dependencies.getDeviceIdStore());
        // Runner settings
        RunnerConfig runnerConfig = SecuritySettings.getInstance(config);
        // The runtime receives the store settings from the singleton SecuritySettings, so its
        // expectations follow the first config ever supplied.
        AppInfoSource appInfoSource = SecurityRuntime.getInstance(dependencies, config, context, runnerConfig.getStoreConfig());

        // Start runner with all dependencies
        this.runner = new SecurityRunner(
                context,
                eventBuffer.getConfigProvider(),
                dependencies.getDeviceIdStore().getSystemId(),
                appInfoSource, runnerConfig, config);
    }

    public void resume() {
        if (this.runner != null) {
            this.runner.resumeMonitors();
        }
    }

    public ByteBuffer getEventBuffer() {
        return eventBuffer.getByteBuffer();
    }

    public boolean dispatchInputEvent(InputEvent event) {
        // Returns the touch monitor's result unchanged.
        return runner.checkRegistry.touchEventMonitor.handleInputEvent(event);
    }

    public void pause() {
        if (this.runner != null) {
            this.runner.pauseMonitors();
        }
    }

    /**
     * stop does not clear the singleton, so a later getInstance returns this same stopped runner.
     */
    public void stop() {
        if (this.runner != null) {
            this.runner.shutdown();
        }
    }

}
