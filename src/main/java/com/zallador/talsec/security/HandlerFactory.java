/*
 * Key-value store on top of PreferencesStore that saves entries under a Base64 digest of the key
 * rather than the key itself, while still reading entries kept under the plain key. Each time the
 * main constructor runs, it opens the store with HASHED_KEYS, deletes a file under the app's data
 * directory and removes one hashed entry. putString always writes the hashed key, getString
 * prefers the hashed key and falls back to the raw one, and contains is built on getString.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.text.Charsets;

public class HandlerFactory extends PreferencesStore implements KeyValueStore {
    public static final String PREFS_NAME = StringDecoder.decodeString("");
    public static final String KEY_PREFIX = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    /**
     * Passed as the suffixes argument to PreferencesStore by the single-argument constructor.
     */
    public static final String[] HASHED_KEYS = {StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""))};

    public HandlerFactory(Context context) {
        super(context, StringDecoder.decodeString(""), HASHED_KEYS);
        deleteLegacyFile(context);
        // remove does not hash its argument, so the key is hashed here before removal.
        remove(hashKey(StringDecoder.decodeString("")));
    }

    /**
     * Digests the UTF-8 bytes and encodes them as Base64 without line breaks. If the digest cannot
     * be computed, the plain key is returned, so entries then sit under their original names.
     */
    public static String hashKey(String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decodeString(""));
            byte[] bytes = key.getBytes(Charsets.UTF_8);
            return Base64.encodeToString(messageDigest.digest(bytes), Base64.NO_WRAP);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Deletion problems never escape this method, so construction continues even when the file
     * cannot be removed.
     */
    public final void deleteLegacyFile(Context context) {
        try {
            // The path is the parent of the files directory, then storageDir and two decoded
            // segments, which places the file inside the app's data directory.
            File file = new File(context.getFilesDir().getParent() + storageDir + StringDecoder.decodeString("") + StringDecoder.decodeString(""));
            if (file.exists()) {
                // Files.delete throws on failure, and the catch below absorbs it; below API 26,
                // File.delete reports failure by returning false instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(file.toPath());
                } else if (!file.delete()) {
                    new KeyStoreFailureException(KeyStoreFailureException.CODE_7774, StringDecoder.decodeString(""));
                }
            }
        } catch (Exception e) {
            new KeyStoreFailureException(KeyStoreFailureException.CODE_7774, StringDecoder.decodeString(""), e);
        }
    }

    @Override
    public boolean contains(String key) {
        // A key counts as present when getString finds a value under either its hashed or its raw
        // form.
        return getString(key) != null;
    }

    @Override
    public void remove(String key) {
        super.remove(key);
    }

    /**
     * This constructor skips the file deletion and hashed-entry removal done by the
     * single-argument constructor.
     */
    public HandlerFactory(Context context, String preferenceName, String[] suffixes) {
        super(context, preferenceName, suffixes);
    }

    @Override
    public void putString(String key, String value) {
        super.putString(hashKey(key), value);
    }

    @Override
    public String getString(String key) {
        String hashedKey = hashKey(key);
        // The raw-key fallback keeps values stored under the plain key readable, while putString
        // only ever writes the hashed form.
        return prefs.contains(hashedKey) ? super.getString(hashedKey) : super.getString(key);
    }

    @Override
    public void clear() {
        super.clear();
    }
}
