package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Abstract base class for threat detectors that also store their detection result.
 */
public abstract class AbstractDetector extends RunnerCheck {

    public static final int DETECTED_CODE = 2;
    public static final String TAG  = StringDecoder.decode("");

    public final ResultReporter reporter;
    public final ConfigProvider provider;

    /**
     * Creates a detector wired with the given dependencies.
     *
     * @param cfg check configuration
     * @param cp  provider storing the detection result
     * @param rep reporter receiving the result codes
     */
    public AbstractDetector(CheckConfig cfg, ConfigProvider cp, ResultReporter rep) {
        super(cfg);
        this.provider = cp;
        this.reporter = rep;
    }

    /**
     * Records the check result, stores the detection flag and dispatches the relevant codes.
     */
    public void runDetection(CheckResult checkResult) {
        updateFlagUsage(this.reporter.getSink(), DETECTED_CODE);
        reporter.onCode(reporter.getEvents().getCodeDebugger());

        storeResult(checkResult.isCompromised());

        logResult(StringDecoder.decode(""), checkResult);

        if (checkResult.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.encode("")),
                    reporter.getEvents().getCodeDebugger(), false);
        }

        if (checkResult.shouldBlock()) {
            reporter.onCodeMessage(reporter.getEvents().getCodeDebugger(), StringDecoder.decode(StringDecoder.encode("")));
        }
    }

    public void reportDetection(String tag) {
        super.storeDetail(tag, StringDecoder.decode(""));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isDetected() {
        return isEventEnabled(reporter.getEvents().getCodeDebugger());
    }

    public final void storeResult(boolean result) {
        this.provider.setFlag(Settings2.SettingKeys.DETECTION_RESULT, result);
    }
}
