package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Application and device values that go into every report.
 */
public interface AppInfoSource {

    String getSigningHash();

    String getSessionId();

    ScanResult getAppInfo();

    ValueTriple getSecureStorage();

    String getDeviceId();

    CheckResultStore getStateHolder();

    String getWatcherMail();

    /**
     * SHA-256 of the app's signing certificate, Base64 without line breaks; null when unreadable.
     */
    static String loadSigningHash(Context context) {
        try {
            // Any failure, including a missing package, yields null instead of an exception.
            return signingHash(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES));
        } catch (Exception e) {
            TalsecLog.logException(e);
            return null;
        }
    }

    /**
     * SHA-256, Base64 NO_WRAP, of a package's first signing certificate; null when it has none.
     */
    static String signingHash(PackageInfo info) throws Exception {
        // signingInfo is null when it was not filled in, and then the older signatures array is
        // used.
        Signature[] signatures = info.signingInfo == null
                ? info.signatures
                : info.signingInfo.getApkContentsSigners();
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        // Only the first signer is hashed, so a package with several signers is known by its first
        // one alone.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * The package name of the store that installed the app; null when unknown.
     */
    static String loadBundleName(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            TalsecLog.logException(e);
            return null;
        }
    }
}
