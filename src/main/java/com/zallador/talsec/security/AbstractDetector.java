package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerBase;

/**
 * Abstract base class for threat detectors that also store their detection result.
 */
public abstract class AbstractDetector extends RunnerBase {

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
        updateStatus(this.reporter.getStatus(), DETECTED_CODE);
        reporter.onCode(reporter.getCodes().detectorCode());

        storeResult(checkResult.isTriggered());

        recordResult(StringDecoder.decode(""), checkResult);

        if (checkResult.isTriggered()) {
            reportCodeWithFlag(StringDecoder.decode(StringDecoder.encode("")),
                    reporter.getCodes().detectorCode(), false);
        }

        if (checkResult.hasMessage()) {
            reporter.onCodeMessage(reporter.getCodes().detectorCode(), StringDecoder.decode(StringDecoder.encode("")));
        }
    }

    public void reportDetection(String tag) {
        super.reportInfo(tag, StringDecoder.decode(""));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDetected() {
        return isDetectedCode(reporter.getCodes().detectorCode());
    }

    public final void storeResult(boolean result) {
        this.provider.putBoolean(Settings2.SettingKeys.DETECTION_RESULT, result);
    }
}
