/*
 * Turns the app identity reported by an AppInfoSource into a flat JSONObject holding the package
 * name, the signing hashes, the installer and a single signing hash. Every value is read from
 * source.getAppInfo() at call time. Each key is decoded inline at its put rather than taken from
 * the static constants.
 */
package com.zallador.talsec.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoJsonBuilder {
    public static final String appNameKey = StringDecoder.decode("");
    public static final String versionKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String permissionsKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String packageKey = StringDecoder.decode(StringDecoder.unpack(""));
    public static final String signatureKey = StringDecoder.decode(StringDecoder.unpack(""));

    public JSONObject toJson(AppInfoSource source) throws JSONException {
        JSONObject json = new JSONObject();

        json.put(StringDecoder.decode(""), source.getAppInfo().getPackageName());

        String[] signingHashes = source.getAppInfo().getSigningHashes();

        // A null or empty array adds neither hash key. The first hash gets its own key and any
        // others go into one array, so ["a","b","c"] yields "a" plus the array ["b","c"].
        if (signingHashes != null && signingHashes.length >= 1) {
            json.put(StringDecoder.decode(StringDecoder.unpack("")), signingHashes[0]);

            if (signingHashes.length > 1) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < signingHashes.length; i++)
                    jsonArray.put(signingHashes[i]);

                json.put(StringDecoder.decode(StringDecoder.unpack("")), jsonArray);
            }
        }

        String installer = source.getAppInfo().getInstaller();
        // A null installer is replaced by a decoded default so its key is always written; the
        // signing hash below is handled the same way.
        installer = installer != null ? installer
                : StringDecoder.decode(StringDecoder.unpack(""));
        json.put(StringDecoder.decode(StringDecoder.unpack("")), installer);

        String signature = source.getAppInfo().getSigningHash();
        signature = signature != null ? signature
                : StringDecoder.decode(StringDecoder.unpack(""));
        json.put(StringDecoder.decode(StringDecoder.unpack("")), signature);

        return json;
    }
}
