package com.zallador.talsec.security

import com.zallador.talsec_security.security.runner.CheckRunner
import com.zallador.talsec_security.security.runner.ResultReporter

abstract class SecurityCheckBase(
    logger: CheckConfig,
    val editor: ConfigProvider,
    reaction: ResultReporter
) : CheckRunner(logger) {
    private val reaction: ResultReporter
    public override fun isActive(): Boolean {
        return false
    }

    fun applyResult(result: CheckResult) {
        attachSink(reaction.sink, REACTION_LEVEL)
        reaction.onCode(reaction.events.code)
        storeFlag(result.isDetected())
        this.logResult(StringCodec.decode(StringCodec.unwrap("")), result)
        if (result.shouldLog()) {
            logCode(StringCodec.decode(StringCodec.unwrap("")), reaction.events.code)
        }
        if (result.isDetected()) {
            reaction.onCodeMessage(reaction.events.code, StringCodec.decode(StringCodec.unwrap("")))
        }
    }

    public override fun isEnabled(): Boolean {
        return isCodeEnabled(reaction.events.code)
    }

    fun storeFlag(flag: Boolean) {
        editor.putBoolean(StorageKeys.Key.DETECTED, flag)
    }

    init {
        this.reaction = reaction
    }

    companion object {
        @Deprecated("") const val REACTION_LEVEL = 4

        @Deprecated("") val label = StringCodec.decode("")

        @Deprecated("") val tag = StringCodec.decode(StringCodec.unwrap(""))
    }
}
