/*
 * Turns the state read by a ProcessInfoReader into one boolean and hands it to reportResult each
 * time performCheck runs.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ResultReporter;

public class StateCheck extends BaseRunnableCheck {

    public final ProcessInfoReader probe;

    public StateCheck(Context context, ConfigProvider configProvider, ResultReporter resultReporter) {
        super(configProvider, resultReporter);
        this.probe = new ProcessInfoReader(context);
    }

    @Override
    public void performCheck(Context context) {
        runCheck();
    }

    public void runCheck() {
        ProcessInfoReader.ProbeState probeState = probe.readState();
        // Starts true and keeps that value only for PASSED and PASSED_OTHER.
        boolean supervised = true;

        switch (probeState) {
            case PASSED:
            case PASSED_OTHER:
                break;
            // Any state not listed falls through into the FAILED cases, so every other value
            // reports false, just like an explicit failure.
            default:
                StringDecoder.decode("");
                StringDecoder.decode(StringDecoder.unwrap(""));
                probeState.toString();
                // falls through
            case FAILED:
            case FAILED_OTHER:
                supervised = false;
                break;
        }

        super.reportResult(supervised);
    }
}
