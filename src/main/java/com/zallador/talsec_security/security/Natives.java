package com.zallador.talsec_security.security;

import android.content.Context;
import android.util.Pair;

import java.security.cert.X509Certificate;

/**
 * Entry points of the native security library.
 */
public final class Natives {

    /**
     * Only static entry points, never instantiated. Every call throws UnsatisfiedLinkError until
     * the native library is loaded. The JNI names of overloads encode their parameter types, so
     * changing a signature needs the native side changed too.
     */
    private Natives() {
    }

    /** Sends a report; answers the server's response body. */
    public static native byte[] a(String data, String endpointUrl, String authorizationHeader,
                                  String appiCryptHeader, String sslCaBundlePath, String sdkIdentifierHeader);

    /** Signing certificate check: the hash and certificate when they match none of the given hashes, else null. */
    public static native Pair<String, X509Certificate> a(Context context, String[] appHashes);

    /** The app's package name when it is none of the allowed names, else null. */
    public static native String b(Context context, String[] allowedPkgNames);

    /** The installer when it is none of the allowed stores, else null. */
    public static native String c(Context context, String[] allowedStores);

    /** Opens the named file and answers its descriptor. */
    public static native int a(String packageResourceName);

    /** Whether any of the given apps is tainted. */
    public static native boolean a(String[] apks);

    public static native boolean c();

    public static native String[] d();

    public static native int[] h();

    public static native boolean i();

    public static native boolean j();

    public static native boolean k();

    public static native boolean n();
}
