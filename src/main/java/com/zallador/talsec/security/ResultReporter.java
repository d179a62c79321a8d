package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Base class for checks that report their findings through a {@link com.zallador.talsec_security.security.runner.ResultReporter}.
 */
public abstract class ResultReporter extends RunnerCheck {

    public static final String TAG = StringDecoder.decodeString("");

    public final com.zallador.talsec_security.security.runner.ResultReporter reporter;

    /**
     * Constructs a new reporter instance wired to the given configuration and output callback.
     */
    public ResultReporter(CheckConfig config, com.zallador.talsec_security.security.runner.ResultReporter reporter) {
        super(config);
        this.reporter = reporter;
    }

    /**
     * Stores the outcome of an evaluation in the supplied callback.
     *
     * @param result evaluation result, cannot be {@code null}
     */
    public void reportResult(CheckResult result) {
        Integer code = reporter.getEvents().getCodeDeveloper();
        reporter.onCode(code);

        logResult(StringDecoder.decodeString(""), result);

        if (result.isCompromised()) {
            reportCode(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), reporter.getEvents().getCodeDeveloper(), true);
        }

        if (result.shouldBlock()) {
            reporter.onCodeMessage(reporter.getEvents().getCodeDeveloper(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public boolean isActive() {
        return false;
    }
}
