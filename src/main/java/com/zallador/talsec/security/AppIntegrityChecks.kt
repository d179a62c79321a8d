/*
 * Gives Java callers four static entry points through @JvmStatic, each passing its arguments
 * unchanged to a Natives method and returning that result as is, with no checks or handling added
 * here.
 */
package com.zallador.talsec.security

import android.content.Context
import android.util.Pair

import com.zallador.talsec_security.security.Natives

import java.security.cert.X509Certificate

object AppIntegrityChecks {
    @JvmStatic
    fun getSigningCertificate(
        context: Context,
        appHashes: Array<String>
    ): Pair<String, X509Certificate>? {
        return Natives.a(context, appHashes)
    }

    @JvmStatic
    fun getAllowedInstaller(context: Context, allowedPkgNames: Array<String>): String? {
        return Natives.b(context, allowedPkgNames)
    }

    @JvmStatic
    fun getAllowedStore(context: Context, allowedStores: Array<String>): String? {
        return Natives.c(context, allowedStores)
    }

    /**
     * Unlike the other three, this takes no Context, only the name.
     */
    @JvmStatic
    fun getResourceId(packageResourceName: String): Int {
        return Natives.a(packageResourceName)
    }
}
