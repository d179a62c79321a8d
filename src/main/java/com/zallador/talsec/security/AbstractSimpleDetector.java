package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerBase;

/**
 * Abstract base class for simple threat detectors.
 */
public abstract class AbstractSimpleDetector extends RunnerBase {

    public static final String TAG = StringDecoder.decode("");

    public final ResultReporter reporter;

    /**
     * Creates a detector wired with the given dependencies.
     *
     * @param cfg check configuration
     * @param rep reporter receiving the result codes
     */
    public AbstractSimpleDetector(CheckConfig cfg, ResultReporter rep) {
        super(cfg);
        this.reporter = rep;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isDetected() {
        return false;
    }

    public void runDetection(CheckResult checkResult) {
        reporter.onCode(reporter.getCodes().simpleDetectorCode());
        recordResult(StringDecoder.decode(""), checkResult);

        if (checkResult.isTriggered()) {
            reportCode(StringDecoder.decode(StringDecoder.encode("")),
                    reporter.getCodes().simpleDetectorCode());
        }

        if (checkResult.hasMessage()) {
            reporter.onCodeMessage(reporter.getCodes().simpleDetectorCode(), StringDecoder.decode(StringDecoder.encode("")));
        }
    }
}
