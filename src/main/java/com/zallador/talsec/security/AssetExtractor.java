package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Extracts, validates and caches an asset file from the app assets.
 */
public class AssetExtractor {
    public static final String KEY_B = StringDecoder.decode("");
    public static final String KEY_C = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_D = StringDecoder.decode(StringDecoder.encode(""));
    public final String extractedPath;

    /**
     * Constructor takes the context and triggers extraction process.
     * @param context - the application context
     */
    public AssetExtractor(Context context) {
        String path;

        try {
            path = extractAsset(context);
        } catch (Exception e) {
            path = null;
        }

        extractedPath = path;
    }

    /**
     * Get the path of the extracted asset.
     *
     * @return extractedPath.
     */
    public String getExtractedPath() {
        return extractedPath;
    }

    /**
     * Extract the asset from the Android APK.
     * @param context - the application context
     */
    public final String extractAsset(Context context) {
        File file = new File(context.getFilesDir(), StringDecoder.decode(""));

        if(file.exists() && !file.delete()) {
            return null;
        }

        try (InputStream inputStream = context.getAssets().open(StringDecoder.decode(StringDecoder.encode(""))); FileOutputStream outputStream = new FileOutputStream(file)) {
            String hash = Base64.encodeToString(copyAndHash(inputStream, outputStream), Base64.NO_WRAP);

            // the copy is only used if its digest matches the expected value
            if (StringDecoder.decode(StringDecoder.encode("")).equals(hash)) {
                outputStream.flush();
                return file.getAbsolutePath();
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copy the input stream into the output stream and compute its digest.
     * @param inputStream - the extracted input stream
     * @param outputStream - the output stream where the contents of inputStream will be copied into.
     */
    public final byte[] copyAndHash(InputStream inputStream, OutputStream outputStream)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
        byte[] buffer = new byte[8192];
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
            digest.update(buffer, 0, bytesRead);
        }

        return digest.digest();
    }
}
