/*
 * Base for a check tied to the reporter's reaction.events.codeEmulator code; isEnabled follows
 * isEventEnabled for that code, while isActive always returns false. applyResult first records
 * flag usage and the code with the reporter, persists shouldBlock under
 * Settings2.SettingKeys.DETECTED through the ConfigProvider, and logs the result. It then reports
 * the code if the result is compromised and sends a message if blocking is required.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.runner.RunnerCheck
import com.zallador.talsec_security.security.runner.ResultReporter

abstract class SecurityCheckBase(
    config: CheckConfig,
    val editor: ConfigProvider,
    reaction: ResultReporter
) : RunnerCheck(config) {
    /**
     * Assigned from the constructor parameter in the init block and read only inside methods.
     */
    private val reaction: ResultReporter
    public fun isActive(): Boolean {
        return false
    }

    fun applyResult(result: CheckResult) {
        updateFlagUsage(reaction.sink, REACTION_LEVEL)
        reaction.onCode(reaction.events.codeEmulator)
        // Written on every call, so a result that does not require blocking resets DETECTED to
        // false.
        storeFlag(result.shouldBlock())
        this.logResult(StringDecoder.decode(StringDecoder.unwrap("")), result)
        if (result.isCompromised()) {
            reportCode(StringDecoder.decode(StringDecoder.unwrap("")), reaction.events.codeEmulator, true)
        }
        if (result.shouldBlock()) {
            reaction.onCodeMessage(reaction.events.codeEmulator, StringDecoder.decode(StringDecoder.unwrap("")))
        }
    }

    public override fun isEnabled(): Boolean {
        return isEventEnabled(reaction.events.codeEmulator)
    }

    fun storeFlag(flag: Boolean) {
        editor.setFlag(Settings2.SettingKeys.DETECTED, flag)
    }

    init {
        this.reaction = reaction
    }

    companion object {
        @Deprecated("") const val REACTION_LEVEL = 4

        @Deprecated("") val label = StringDecoder.decode("")

        @Deprecated("") val tag = StringDecoder.decode(StringDecoder.unwrap(""))
    }
}
