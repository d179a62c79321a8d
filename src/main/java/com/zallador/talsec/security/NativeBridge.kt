/*
 * Gives Java callers a static request function that passes its six arguments unchanged to
 * Natives.a and returns the resulting byte array; only data must be non-null.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

object NativeBridge {

    @JvmStatic
    fun request(
        data: String,
        endpointUrl: String?,
        authorizationHeader: String?,
        appiCryptHeader: String?,
        sslCaBundlePath: String?,
        sdkIdentifierHeader: String?
    ): ByteArray = Natives.a(
        data, endpointUrl,
        authorizationHeader, appiCryptHeader,
        sslCaBundlePath, sdkIdentifierHeader
    )
}
