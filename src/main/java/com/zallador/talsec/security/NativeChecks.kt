/*
 * Exposes three Natives calls as JVM static methods that return the native Boolean unchanged.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

object NativeChecks {
    @JvmStatic
    fun isNativeSafe(): Boolean {
        return Natives.c()
    }

    @JvmStatic
    fun isNativeEmulated(): Boolean {
        return Natives.j()
    }

    @JvmStatic
    fun isNativeHooked(): Boolean {
        return Natives.k()
    }
}
