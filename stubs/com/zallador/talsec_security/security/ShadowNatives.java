package com.zallador.talsec_security.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec.security.AppInfoSource;
import com.zallador.talsec.security.TalsecLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the native security library behind {@link Natives}, whose binary cannot be had
 * here: a Robolectric shadow (registered in src/test/resources/robolectric.properties).
 * What Java can compute from the arguments it computes: the signing-certificate hash against the
 * given hashes, the package name against the allowed names, the installer against the allowed
 * stores, opening a file for its descriptor, and the HTTP POST of a report. The findings only
 * native code can make (hook codes, native flags, tainted apps, ...) are the plain static values
 * below; they say "nothing found" until a test or the example sets them, and {@link #reset()}
 * puts them back.
 */
@Implements(Natives.class)
public class ShadowNatives {

    /** {@code c()}: whether the native memory check found the process safe. */
    public static boolean nativeSafe = true;
    /** {@code d()}: the names native code lists for the root-app scan. */
    public static String[] nativeStrings = new String[0];
    /** {@code h()}: the hook codes native code found. */
    public static int[] hookCodes = new int[0];
    /** {@code i()}: first native root flag. */
    public static boolean flagA;
    /** {@code j()}: whether native code found an emulator. */
    public static boolean emulated;
    /** {@code k()}: whether native code found a hooking framework. */
    public static boolean hooked;
    /** {@code n()}: second native root flag. */
    public static boolean flagB;
    /** {@code a(String[])}: whether any of the apps handed in is tainted. */
    public static boolean appsTainted;

    /** Puts every native-only finding back to "nothing found". */
    public static void reset() {
        nativeSafe = true;
        nativeStrings = new String[0];
        hookCodes = new int[0];
        flagA = false;
        emulated = false;
        hooked = false;
        flagB = false;
        appsTainted = false;
    }

    /** POSTs the report to the endpoint (trusting the CA bundle when given); answers the body. */
    @Implementation
    protected static byte[] a(String data, String endpointUrl, String authorizationHeader,
                              String appiCryptHeader, String sslCaBundlePath, String sdkIdentifierHeader) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpointUrl).openConnection();
            if (sslCaBundlePath != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(
                        trustingBundle(sslCaBundlePath).getSocketFactory());
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (authorizationHeader != null) {
                connection.setRequestProperty("Authorization", authorizationHeader);
            }
            if (appiCryptHeader != null) {
                connection.setRequestProperty("AppiCrypt", appiCryptHeader);
            }
            if (sdkIdentifierHeader != null) {
                connection.setRequestProperty("X-Sdk-Identifier", sdkIdentifierHeader);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            InputStream body = connection.getResponseCode() < 400
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            if (body == null) {
                return new byte[0];
            }
            try (InputStream in = body) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toByteArray();
            }
        } catch (Exception e) {
            TalsecLog.logException(e);
            return new byte[0];
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** An SSL context trusting exactly the certificates of the PEM/DER bundle at the path. */
    private static SSLContext trustingBundle(String path) throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream in = new FileInputStream(path)) {
            int i = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                trusted.setCertificateEntry("ca" + i++, certificate);
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }

    /**
     * The app's signing-certificate hash (SHA-256, Base64 NO_WRAP) and certificate when the hash
     * is none of the given ones, else null; (null, null) when the app has no readable signer.
     */
    @Implementation
    protected static Pair<String, X509Certificate> a(Context context, String[] appHashes) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatures = info.signingInfo == null
                    ? info.signatures
                    : info.signingInfo.getApkContentsSigners();
            if (signatures == null || signatures.length == 0) {
                return new Pair<>(null, null);
            }
            byte[] encoded = signatures[0].toByteArray();
            String hash = Base64.encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(encoded), Base64.NO_WRAP);
            if (Arrays.asList(appHashes).contains(hash)) {
                return null;
            }
            X509Certificate certificate;
            try {
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(encoded));
            } catch (CertificateException notX509) {
                certificate = null;
            }
            return new Pair<>(hash, certificate);
        } catch (Exception e) {
            TalsecLog.logException(e);
            return new Pair<>(null, null);
        }
    }

    /** The app's package name when it is none of the allowed names, else null. */
    @Implementation
    protected static String b(Context context, String[] allowedPkgNames) {
        String packageName = context.getPackageName();
        return Arrays.asList(allowedPkgNames).contains(packageName) ? null : packageName;
    }

    /** The installer when it is none of the allowed stores ("null" when none is known), else null. */
    @Implementation
    protected static String c(Context context, String[] allowedStores) {
        String installer = AppInfoSource.loadBundleName(context);
        return installer != null && Arrays.asList(allowedStores).contains(installer)
                ? null
                : String.valueOf(installer);
    }

    /**
     * Opens the named file read-only; answers its descriptor, handed over to the caller (who adopts
     * it with ParcelFileDescriptor.adoptFd), or -1 when it cannot. The host JVM keeps the raw
     * descriptor in JDK internals, as Robolectric's FileDescriptor interceptor does: this and the
     * caller's adoptFd need the test JVM flags --add-exports java.base/jdk.internal.access=ALL-UNNAMED
     * and --add-opens java.base/java.io=ALL-UNNAMED.
     */
    @Implementation
    protected static int a(String packageResourceName) {
        try {
            FileDescriptor descriptor = new FileInputStream(packageResourceName).getFD();
            Object access = Class.forName("jdk.internal.access.SharedSecrets")
                    .getMethod("getJavaIOFileDescriptorAccess").invoke(null);
            Class<?> accessType = Class.forName("jdk.internal.access.JavaIOFileDescriptorAccess");
            // the caller closes it now: the stream's cleaner must not
            accessType.getMethod("unregisterCleanup", FileDescriptor.class).invoke(access, descriptor);
            return (Integer) accessType.getMethod("get", FileDescriptor.class).invoke(access, descriptor);
        } catch (Exception e) {
            TalsecLog.logException(e);
            return -1;
        }
    }

    @Implementation
    protected static boolean a(String[] apks) {
        return appsTainted;
    }

    @Implementation
    protected static boolean c() {
        return nativeSafe;
    }

    @Implementation
    protected static String[] d() {
        return nativeStrings;
    }

    @Implementation
    protected static int[] h() {
        return hookCodes;
    }

    @Implementation
    protected static boolean i() {
        return flagA;
    }

    @Implementation
    protected static boolean j() {
        return emulated;
    }

    @Implementation
    protected static boolean k() {
        return hooked;
    }

    @Implementation
    protected static boolean n() {
        return flagB;
    }
}
