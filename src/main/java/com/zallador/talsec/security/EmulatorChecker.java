/*
 * Checks that the running app is the expected build by comparing several values with the trusted
 * package names and signing hashes held in a ScanResult: the package name, the signing signatures,
 * the installer and the certificates inside the installed APK. performCheck passes runCheck to
 * evaluate and hands the resulting CheckResult to applyResult. The check methods return true on a
 * problem and the verify methods return true when trusted. Findings are recorded through
 * storeDetail, storeWarning or the report methods. Signature hashes are the Base64 text of the
 * digest from sha256, and every trust lookup compares these strings for exact equality.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec_security.security.api.MemoryRewrite;
import com.zallador.talsec_security.security.runner.RunnerConfig;
import com.zallador.talsec_security.security.runner.ResultReporter;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class EmulatorChecker extends AbstractCheck {

    /**
     * Trusted package names and signing hashes that every comparison in this class reads.
     */
    public final ScanResult trustedValues;
    public final RunnerConfig runnerConfig;

    public EmulatorChecker(CheckConfig checkConfig, ConfigProvider configProvider, ResultReporter resultReporter, ScanResult trustedValues, RunnerConfig runnerConfig) {
        super(checkConfig, configProvider, resultReporter);
        this.trustedValues = trustedValues;
        this.runnerConfig = runnerConfig;
    }

    /**
     * Rebuilds the certificate from the raw signature bytes through a CertificateFactory; throws
     * CertificateException if the bytes do not parse.
     */
    public static X509Certificate toX509Certificate(Signature signature) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance(StringDecoder.decodeString("")).generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    }

    /**
     * Checks are combined with the non-short-circuit |, so each one runs and records its details
     * even after another has already failed. Example: trusted signatures but an unknown package
     * name give signatureMismatch true, so the first CheckResult flag is false. The certificate
     * pair is consulted only when matches accepts its inputs; otherwise it counts as no mismatch.
     */
    private CheckResult runCheck(Context context) {
        // The legacy global-setting result goes only to the secondary flag and does not enter the
        // returned CheckResult.
        setSecondaryFlag(checkAdbLegacy(context));
        boolean signaturesUntrusted = checkSigningSignatures(getSignaturesSafe(context));
        setPrimaryFlag(signaturesUntrusted);
        boolean signatureMismatch = signaturesUntrusted | isUnknownPackage(context, context.getPackageName());
        boolean installerMismatch = checkInstallerStore(context) | checkInstaller(context) | checkRunnerIssue();
        boolean certificateMismatch;
        if (StringComparator.matches("", StringDecoder.decodeString(""))) {
            boolean apkCertificateMatch = verifyApkCertificate(context);
            // A mismatch only when both verifications fail; either one succeeding clears it.
            certificateMismatch = !(verifySignerCertificates(context) | apkCertificateMatch);
        } else {
            certificateMismatch = false;
        }
        return new CheckResult(!signatureMismatch, !installerMismatch, !certificateMismatch);
    }

    public void performCheck(Context context) {
        startChecks(context);
    }

    public final int getGlobalSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decodeString(""), 0);
    }

    /**
     * Any non-null app token from the runner config is stored as a detail and counted as an issue.
     */
    public final boolean checkRunnerIssue() {
        String value = this.runnerConfig.getAppToken();
        if (value != null) {
            storeDetail(StringDecoder.decodeString(""), value);
            return true;
        }
        return false;
    }

    /**
     * Uses the legacy GET_SIGNATURES flag and throws when the package is not found, which
     * getSignaturesSafe absorbs.
     */
    public final Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
    }

    public final boolean checkAppSignatures(Context context) {
        return checkSigningSignatures(getSignaturesSafe(context));
    }

    /**
     * A non-null pair from AppIntegrityChecks counts as a mismatch; its first element is stored as
     * a detail only when present.
     */
    public final boolean checkInstaller(Context context) {
        Pair<String, X509Certificate> signingCertificate = AppIntegrityChecks.getSigningCertificate(context, this.trustedValues.getSigningHashes());
        if (signingCertificate != null) {
            if (signingCertificate.first != null) {
                storeDetail(StringDecoder.decodeString(""), signingCertificate.first);
            }
            return true;
        }
        return false;
    }

    public final boolean isGlobalSettingEnabled(Context context) {
        // Only exactly 1 counts as enabled; the default 0, used when the setting is absent, does
        // not.
        return getGlobalSetting(context) == 1;
    }

    public final boolean checkPackageName(Context context) {
        return isUnknownPackage(context, context.getPackageName());
    }

    /**
     * A non-null installer string from AppIntegrityChecks counts as a mismatch and is stored as a
     * detail.
     */
    public final boolean checkInstallerStore(Context context) {
        String allowedInstaller = AppIntegrityChecks.getAllowedInstaller(context, this.trustedValues.getPackageNames());
        if (allowedInstaller != null) {
            storeDetail(StringDecoder.decodeString(""), allowedInstaller);
            return true;
        }
        return false;
    }

    /**
     * Reads the setting only below API 26; on newer releases it returns false without touching it.
     */
    public final boolean checkAdbLegacy(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isGlobalSettingEnabled(context);
    }

    /**
     * Needs API 28, which verifySignerCertificates ensures. With multiple signers, every APK
     * contents signer must be trusted. Otherwise, one trusted certificate anywhere in the signing
     * history is enough.
     */
    public final boolean verifySigningInfo(Context context) throws PackageManager.NameNotFoundException {
        SigningInfo signingInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
        if (signingInfo.hasMultipleSigners()) {
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            // An empty or null signer list is rejected here because allTrusted would return true
            // for an empty list.
            if (apkContentsSigners == null || apkContentsSigners.length == 0) {
                storeWarning(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
                return false;
            }
            try {
                List<String> hashes = hashSignatures(apkContentsSigners);
                if (!allTrusted(hashes)) {
                    reportSignatureMismatch(StringDecoder.decodeString(""), apkContentsSigners, hashes);
                    return false;
                }
                return true;
            } catch (SignatureException signatureException) {
                storeWarning(StringDecoder.decodeString(""), signatureException.getMessage());
                return false;
            }
        }
        Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
        if (signingCertificateHistory == null || signingCertificateHistory.length == 0) {
            storeWarning(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return false;
        }
        try {
            List<String> hashes = hashSignatures(signingCertificateHistory);
            if (!anyTrusted(hashes)) {
                reportSignatureMismatch(StringDecoder.decodeString(""), signingCertificateHistory, hashes);
                return false;
            }
            return true;
        } catch (SignatureException signatureException) {
            storeWarning(StringDecoder.decodeString(""), signatureException.getMessage());
            return false;
        }
    }

    /**
     * Pre-API-28 path: every entry in the signatures array must hash to a trusted value.
     */
    public final boolean verifyLegacySignatures(Context context) throws PackageManager.NameNotFoundException {
        Signature[] signatures = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            storeWarning(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return false;
        }
        try {
            List<String> hashes = hashSignatures(signatures);
            if (!allTrusted(hashes)) {
                reportSignatureMismatch(StringDecoder.decodeString(""), signatures, hashes);
                return false;
            }
            return true;
        } catch (SignatureException signatureException) {
            storeWarning(StringDecoder.decodeString(""), signatureException.getMessage());
            return false;
        }
    }

    public void startChecks(final Context context) {
        // runCheck is wrapped in a lambda for evaluate, whose return value goes straight to
        // applyResult.
        applyResult(evaluate(() -> runCheck(context)));
    }

    /**
     * Exact, case-sensitive scan of the trusted names. When nothing matches, it stores the
     * context's package name as a detail and returns true.
     */
    public final boolean isUnknownPackage(Context context, String packageName) {
        for (String trustedPackageName : this.trustedValues.getPackageNames()) {
            if (trustedPackageName.equals(packageName)) {
                return false;
            }
        }
        storeDetail(StringDecoder.decodeString(""), context.getPackageName());
        return true;
    }

    /**
     * Reads the installed APK as a zip and hashes the certificate of each entry whose name matches
     * the decoded pattern. It returns true as soon as any such hash is trusted. Any open, read,
     * parse or digest error stores a warning and returns false.
     */
    public final boolean verifyApkCertificate(Context context) {
        // adoptFd takes ownership of the descriptor, and try-with-resources closes both it and the
        // zip stream on every exit, including the early return.
        try (ParcelFileDescriptor apkFd = ParcelFileDescriptor.adoptFd(AppIntegrityChecks.getResourceId(context.getPackageResourcePath()));
             ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(apkFd.getFileDescriptor()))) {
            StringDecoder.decodeString("");
            while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                } else if (entry.getName().matches(StringDecoder.decodeString(""))) {
                    // generateCertificate reads from the zip stream at the current entry's data.
                    // The certificate's DER encoding is digested and Base64-encoded without line
                    // breaks, the same text form used for the trusted hashes.
                    byte[] encoded = Base64.encode(sha256(((X509Certificate) CertificateFactory.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes(""))).generateCertificate(zipInputStream)).getEncoded()), Base64.NO_WRAP);
                    String certificateHash = new String(encoded, StandardCharsets.UTF_8);
                    for (String trustedHash : this.trustedValues.getSigningHashes()) {
                        if (trustedHash.equals(certificateHash)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            storeWarning(StringDecoder.decodeString(""), e.getMessage());
            return false;
        }
        // No entry of the package carried a trusted certificate
        storeWarning(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        return false;
    }

    /**
     * Hashes the signature once and looks for an exact string match among the trusted signing
     * hashes.
     */
    public final boolean isTrustedSignature(Signature signature) throws SignatureException {
        String signatureHash = hashSignature(signature);
        for (String trustedHash : this.trustedValues.getSigningHashes()) {
            if (trustedHash.equals(signatureHash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses SigningInfo on API 28 and above and the legacy signatures array below it; a package
     * that is not found is stored as a warning and treated as a failure.
     */
    public final Boolean verifySignerCertificates(Context context) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? verifySigningInfo(context) : verifyLegacySignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            storeWarning(StringDecoder.decodeString(""), e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * Falls back to an empty array, which checkSigningSignatures treats as untrusted.
     */
    public final Signature[] getSignaturesSafe(Context context) {
        try {
            return getSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    /**
     * Returns true on a problem: no signatures, one untrusted signature, or more than one
     * signature. Only a single trusted signature returns false.
     */
    public final boolean checkSigningSignatures(Signature[] signatures) {
        if (signatures.length == 0) {
            storeDetail(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        } else if (signatures.length == 1) {
            if (!isTrustedSignatureSafe(signatures[0])) {
                try {
                    // The hash and certificate are reported on a best-effort basis; if this fails,
                    // the message is stored and the result still stays true.
                    storeDetail(StringDecoder.decodeString(""), hashSignature(signatures[0]));
                    reportCertificate(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), toX509Certificate(signatures[0]));
                } catch (Exception e) {
                    storeDetail(StringDecoder.decodeString(""), e.getMessage());
                }
                return true;
            }
            return false;
        } else {
            storeDetail(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        }
    }

    /**
     * Every hash must appear among the trusted hashes; an empty list returns true, so callers
     * reject empty inputs before reaching here.
     */
    public final boolean allTrusted(List<String> hashes) {
        for (String hash : hashes) {
            boolean trusted = false;
            for (String trustedHash : this.trustedValues.getSigningHashes()) {
                if (hash.equals(trustedHash)) {
                    trusted = true;
                }
            }
            if (!trusted) {
                return false;
            }
        }
        return true;
    }

    /**
     * At least one hash must be trusted; an empty list returns false.
     */
    public final boolean anyTrusted(List<String> hashes) {
        for (String hash : hashes) {
            for (String trustedHash : this.trustedValues.getSigningHashes()) {
                if (hash.equals(trustedHash)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps input order; the first hash that fails aborts the whole list with SignatureException.
     */
    public final List<String> hashSignatures(Signature[] signatures) throws SignatureException {
        List<String> hashes = new ArrayList<>();
        for (Signature signature : signatures) {
            hashes.add(hashSignature(signature));
        }
        return hashes;
    }

    /**
     * Always queries the app's own package with the given flags.
     */
    public final PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    /**
     * The Base64 string, without wrapping, is built before the digest array goes to
     * MemoryRewrite.rewriteWithRandomness, so the returned hash does not depend on what that call
     * does to the array.
     */
    public final String hashSignature(Signature signature) throws SignatureException {
        byte[] digest = sha256(signature.toByteArray());
        String hash = Base64.encodeToString(digest, Base64.NO_WRAP);
        MemoryRewrite.rewriteWithRandomness(digest);
        return hash;
    }

    /**
     * A missing digest algorithm is rethrown as SignatureException with ERROR_CODE_4, so callers
     * handle a single exception type.
     */
    public static byte[] sha256(byte[] data) throws SignatureException {
        try {
            return MessageDigest.getInstance(StringDecoder.decodeString("")).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(SignatureException.ERROR_CODE_4, StringDecoder.decodeString(""), e);
        }
    }

    /**
     * Reports the hash list first, then the parsed certificates, each under the given source
     * suffix. If any certificate fails to parse, the certificate list is skipped and a warning is
     * stored.
     */
    public final void reportSignatureMismatch(String source, Signature[] signatures, List<String> hashes) {
        try {
            reportHashList(StringDecoder.decodeString("") + source, hashes);
            List<X509Certificate> certificates = new ArrayList<>();
            for (Signature signature : signatures) {
                certificates.add(toX509Certificate(signature));
            }
            reportCertificateList(StringDecoder.decodeString("") + source, certificates);
        } catch (Exception e) {
            storeWarning(StringDecoder.decodeString(""), e.getMessage());
        }
    }

    /**
     * A hashing failure counts as untrusted and is recorded as a detail.
     */
    public final boolean isTrustedSignatureSafe(Signature signature) {
        try {
            return isTrustedSignature(signature);
        } catch (SignatureException e) {
            storeDetail(StringDecoder.decodeString(""), e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
