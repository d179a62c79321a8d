package com.zallador.talsec.security

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Identifiers of the device: the primary one (ANDROID_ID) changes only on another device, a
 * factory reset or another signing key; the others name the build and the model.
 */
class DeviceFingerprint private constructor(
    private val primary: String?,
    private val secondary: String?,
    private val tertiary: String?
) : ValueTriple {

    override fun getPrimary(): String? = primary

    override fun getSecondary(): String? = secondary

    override fun getTertiary(): String? = tertiary

    companion object {
        @Volatile
        private var instance: DeviceFingerprint? = null

        @SuppressLint("HardwareIds")
        fun getInstance(context: Context): DeviceFingerprint {
            // Double-checked locking: the volatile field lets later calls skip the lock. The
            // values are read once per process and never refreshed.
            return instance ?: synchronized(this) {
                instance ?: DeviceFingerprint(
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                    Build.FINGERPRINT,
                    Build.MODEL
                ).also { instance = it }
            }
        }
    }
}
