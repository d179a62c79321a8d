/*
 * Base for checks that end in a list of suspicious apps; isActive and isEnabled always return
 * false. applyResult turns a CheckResult into a log entry, a reported code of 1 when compromised,
 * and a reportSuspicious call carrying the apps when blocking is required.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.runner.RunnerCheck
import com.zallador.talsec_security.security.runner.ResultReporter

abstract class ListReactionBase(
    config: CheckConfig,
    private val reaction: ResultReporter
) : RunnerCheck(config) {
    public fun isActive(): Boolean {
        return false
    }

    public override fun isEnabled(): Boolean {
        return false
    }

    fun applyResult(
        result: CheckResult,
        suspiciousApps: ArrayList<SuspiciousAppInfo>
    ) {
        logResult(StringDecoder.decode(StringDecoder.unwrap("")), result)
        if (result.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.unwrap("")), 1, true)
        }
        // Checked independently of isCompromised, so a single result can trigger both reports.
        if (result.shouldBlock()) {
            reaction.reportSuspicious(StringDecoder.decode(StringDecoder.unwrap("")), suspiciousApps)
        }
    }

    companion object {
        val label = StringDecoder.decode("")
    }
}
