package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.ResultSink;
import com.zallador.talsec_security.security.runner.RunnerCheck;

/**
 * Base class for checks that report their findings through a {@link ResultSink}.
 */
public abstract class ResultReporter extends RunnerCheck {

    public static final String TAG = StringDecoder.decodeString("");

    public final ResultSink reporter;

    /**
     * Constructs a new reporter instance wired to the given configuration and output callback.
     */
    public ResultReporter(CheckConfig p, ResultSink output) {
        super(p);
        this.reporter = output;
    }

    /**
     * Stores the outcome of an evaluation in the supplied callback.
     *
     * @param result evaluation result, cannot be {@code null}
     */
    public void reportResult(CheckResult result) {
        int code = reporter.getEvents().getCode();
        reporter.onCode(code);

        record(StringDecoder.decodeString(""), result);

        if (result.isCompromised()) {
            recordCode(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), reporter.getEvents().getCode());
        }

        if (result.shouldBlock()) {
            reporter.onCodeMessage(reporter.getEvents().getCode(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
