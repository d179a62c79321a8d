package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultReporter;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Abstract base class for simple threat detectors.
 */
public abstract class AbstractSimpleDetector extends RunnerCheck {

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

    public boolean isDetected() {
        return false;
    }

    public void runDetection(CheckResult checkResult) {
        reporter.onCode(reporter.getEvents().getCodeAccessibility());
        logResult(StringDecoder.decode(""), checkResult);

        if (checkResult.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.encode("")),
                    reporter.getEvents().getCodeAccessibility(), true);
        }

        if (checkResult.shouldBlock()) {
            reporter.onCodeMessage(reporter.getEvents().getCodeAccessibility(), StringDecoder.decode(StringDecoder.encode("")));
        }
    }
}
