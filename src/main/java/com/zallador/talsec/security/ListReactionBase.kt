package com.zallador.talsec.security

import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.runner.CheckRunner
import com.zallador.talsec_security.security.runner.ResultReporter

abstract class ListReactionBase(
    logger: CheckConfig,
    private val reaction: ResultReporter
) : CheckRunner(logger) {
    public override fun isActive(): Boolean {
        return false
    }

    public override fun isEnabled(): Boolean {
        return false
    }

    fun applyResult(
        result: CheckResult,
        partialResult: ArrayList<SuspiciousAppInfo>
    ) {
        logResult(StringCodec.decode(StringCodec.unwrap("")), result)
        if (result.shouldLog()) {
            logValue(StringCodec.decode(StringCodec.unwrap("")), 1)
        }
        if (result.isDetected()) {
            reaction.reportSuspicious(StringCodec.decode(StringCodec.unwrap("")), partialResult)
        }
    }

    companion object {
        val label = StringCodec.decode("")
    }
}
