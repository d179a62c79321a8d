/*
 * Exposes five Natives calls as JVM static methods, each forwarding its argument, if any, and
 * returning the native result unchanged with no checks or caching.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

object NativeBridge2 {
    @JvmStatic
    fun getNativeStrings(): Array<String> {
        return Natives.d()
    }

    @JvmStatic
    fun getNativeIntArray(): IntArray {
        return Natives.h()
    }

    @JvmStatic
    fun isNativeFlagA(): Boolean {
        return Natives.i()
    }

    @JvmStatic
    fun isNativeFlagB(): Boolean {
        return Natives.n()
    }

    @JvmStatic
    fun checkNativeApps(apks: Array<String>): Boolean {
        return Natives.a(apks)
    }
}
