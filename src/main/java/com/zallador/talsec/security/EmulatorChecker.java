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

    public final ScanResult trustedValues;
    public final RunnerConfig runnerConfig;

    public EmulatorChecker(CheckConfig checkConfig, ConfigProvider configProvider, ResultReporter resultReporter, ScanResult trustedValues, RunnerConfig deviceInfo) {
        super(checkConfig, configProvider, resultReporter);
        this.trustedValues = trustedValues;
        this.runnerConfig = deviceInfo;
    }

    public static X509Certificate toX509Certificate(Signature signature) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance(StringDecoder.decodeString("")).generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    }

    private CheckResult runCheck(Context context) {
        setSecondaryFlag(checkAdbLegacy(context));
        boolean signaturesUntrusted = checkSigningSignatures(getSignaturesSafe(context));
        setPrimaryFlag(signaturesUntrusted);
        boolean signatureMismatch = signaturesUntrusted | isUnknownPackage(context, context.getPackageName());
        boolean installerMismatch = checkInstallerStore(context) | checkInstaller(context) | checkRunnerIssue();
        boolean certificateMismatch;
        if (StringComparator.matches("", StringDecoder.decodeString(""))) {
            boolean apkCertificateMatch = verifyApkCertificate(context);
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

    public final boolean checkRunnerIssue() {
        String value = this.runnerConfig.getAppToken();
        if (value != null) {
            storeDetail(StringDecoder.decodeString(""), value);
            return true;
        }
        return false;
    }

    public final Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context, 64).signatures;
    }

    public final boolean checkAppSignatures(Context context) {
        return checkSigningSignatures(getSignaturesSafe(context));
    }

    public final boolean checkInstaller(Context context) {
        Pair signingCertificate = AppIntegrityChecks.getSigningCertificate(context, this.trustedValues.getWarnings());
        if (signingCertificate != null) {
            if (signingCertificate.first != null) {
                storeDetail(StringDecoder.decodeString(""), (String) signingCertificate.first);
            }
            return true;
        }
        return false;
    }

    public final boolean isGlobalSettingEnabled(Context context) {
        return getGlobalSetting(context) == 1;
    }

    public final boolean checkPackageName(Context context) {
        return isUnknownPackage(context, context.getPackageName());
    }

    public final boolean checkInstallerStore(Context context) {
        String allowedInstaller = AppIntegrityChecks.getAllowedInstaller(context, this.trustedValues.getDetails());
        if (allowedInstaller != null) {
            storeDetail(StringDecoder.decodeString(""), allowedInstaller);
            return true;
        }
        return false;
    }

    public final boolean checkAdbLegacy(Context context) {
        return Build.VERSION.SDK_INT < 26 && isGlobalSettingEnabled(context);
    }

    public final boolean verifySigningInfo(Context context) throws PackageManager.NameNotFoundException {
        SigningInfo signingInfo = getPackageInfo(context, 134217728).signingInfo;
        if (signingInfo.hasMultipleSigners()) {
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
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
            List<String> hashes2 = hashSignatures(signingCertificateHistory);
            if (!anyTrusted(hashes2)) {
                reportSignatureMismatch(StringDecoder.decodeString(""), signingCertificateHistory, hashes2);
                return false;
            }
            return true;
        } catch (SignatureException signatureException2) {
            storeWarning(StringDecoder.decodeString(""), signatureException2.getMessage());
            return false;
        }
    }

    public final boolean verifyLegacySignatures(Context context) throws PackageManager.NameNotFoundException {
        Signature[] signatures = getPackageInfo(context, 64).signatures;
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
        applyResult(evaluate(() -> runCheck(context)));
    }

    public final boolean isUnknownPackage(Context context, String str) {
        for (String str2 : this.trustedValues.getDetails()) {
            if (str2.equals(str)) {
                return false;
            }
        }
        storeDetail(StringDecoder.decodeString(""), context.getPackageName());
        return true;
    }

    public final boolean verifyApkCertificate(Context context) {
        try (ParcelFileDescriptor adoptFd = ParcelFileDescriptor.adoptFd(AppIntegrityChecks.getResourceId(context.getPackageResourcePath()));
             ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(adoptFd.getFileDescriptor()))) {
            StringDecoder.decodeString("");
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                } else if (nextEntry.getName().matches(StringDecoder.decodeString(""))) {
                    byte[] encode = Base64.encode(sha256(((X509Certificate) CertificateFactory.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes(""))).generateCertificate(zipInputStream)).getEncoded()), 2);
                    String str = new String(encode, StandardCharsets.UTF_8);
                    for (String str2 : this.trustedValues.getWarnings()) {
                        if (str2.equals(str)) {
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

    public final boolean isTrustedSignature(Signature signature) throws SignatureException {
        String hashSignature = hashSignature(signature);
        for (String str : this.trustedValues.getWarnings()) {
            if (str.equals(hashSignature)) {
                return true;
            }
        }
        return false;
    }

    public final Boolean verifySignerCertificates(Context context) {
        try {
            return Build.VERSION.SDK_INT >= 28 ? verifySigningInfo(context) : verifyLegacySignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            storeWarning(StringDecoder.decodeString(""), e.getMessage());
            return Boolean.FALSE;
        }
    }

    public final Signature[] getSignaturesSafe(Context context) {
        try {
            return getSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    public final boolean checkSigningSignatures(Signature[] signatureArr) {
        if (signatureArr.length == 0) {
            storeDetail(StringDecoder.decodeString(""), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        } else if (signatureArr.length == 1) {
            if (!isTrustedSignatureSafe(signatureArr[0])) {
                try {
                    storeDetail(StringDecoder.decodeString(""), hashSignature(signatureArr[0]));
                    reportCertificate(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), toX509Certificate(signatureArr[0]));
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

    public final boolean allTrusted(List<String> list) {
        for (String str : list) {
            boolean z = false;
            for (String str2 : this.trustedValues.getWarnings()) {
                if (str.equals(str2)) {
                    z = true;
                }
            }
            if (!z) {
                return false;
            }
        }
        return true;
    }

    public final boolean anyTrusted(List<String> list) {
        for (String hashSignature : list) {
            for (String str : this.trustedValues.getWarnings()) {
                if (hashSignature.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final List<String> hashSignatures(Signature[] signatureArr) throws SignatureException {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Signature signature : signatureArr) {
            arrayList.add(hashSignature(signature));
        }
        return arrayList;
    }

    public final PackageInfo getPackageInfo(Context context, int i) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        return context.getPackageManager().getPackageInfo(packageName, i);
    }

    public final String hashSignature(Signature signature) throws SignatureException {
        byte[] digest = sha256(signature.toByteArray());
        String encodeToString = Base64.encodeToString(digest, 2);
        MemoryRewrite.rewriteWithRandomness(digest);
        return encodeToString;
    }

    public static byte[] sha256(byte[] bArr) throws SignatureException {
        try {
            return MessageDigest.getInstance(StringDecoder.decodeString("")).digest(bArr);
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(-8884, StringDecoder.decodeString(""), e);
        }
    }

    public final void reportSignatureMismatch(String str, Signature[] reportSignatureMismatch, List<String> list) {
        try {
            reportHashList(StringDecoder.decodeString("") + str, list);
            ArrayList arrayList = new ArrayList();
            for (Signature signature : reportSignatureMismatch) {
                arrayList.add(toX509Certificate(signature));
            }
            reportCertificateList(StringDecoder.decodeString("") + str, arrayList);
        } catch (Exception e) {
            storeWarning(StringDecoder.decodeString(""), e.getMessage());
        }
    }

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
