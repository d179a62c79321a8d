/*
 * Turns an X509Certificate into a flat JSONObject of issuer fields, serial number and subject
 * fields. Alternative names go through listsToJsonArray, and any exception raised while the
 * certificate parses that extension becomes an empty array, so one bad extension does not abort
 * the whole object. The unique IDs, which are bit arrays, become strings with one appended piece
 * per bit through booleanArrayToString.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * X509Certificate mapping to a JSON object
 */
public abstract class CertificateJsonMapper implements JsonWritable {
    public static final String KEY_A = StringDecoder.decode("");
    public static final String KEY_B = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_C = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_D = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_E = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_F = StringDecoder.decode(StringDecoder.encode(""));
    public static final String KEY_G = StringDecoder.decode(StringDecoder.encode(""));

    /**
     * Serialise a parsed certificate into a JSON object.
     */
    public JSONObject certificateToJson(X509Certificate cert) throws JSONException {
        JSONObject json = new JSONObject();

        json.put(StringDecoder.decode(""), cert.getIssuerDN().getName());
        json.put(StringDecoder.decode(StringDecoder.encode("")), issuerAlternativeNamesToJson(cert));
        json.put(StringDecoder.decode(StringDecoder.encode("")), booleanArrayToString(cert.getIssuerUniqueID()));

        // getSerialNumber returns a BigInteger, which put stores as that object.
        json.put(StringDecoder.decode(StringDecoder.encode("")), cert.getSerialNumber());

        json.put(StringDecoder.decode(StringDecoder.encode("")), cert.getSubjectDN().getName());
        json.put(StringDecoder.decode(StringDecoder.encode("")), subjectAlternativeNamesToJson(cert));
        json.put(StringDecoder.decode(StringDecoder.encode("")), booleanArrayToString(cert.getSubjectUniqueID()));

        return json;
    }

    public final JSONArray issuerAlternativeNamesToJson(X509Certificate cert) {
        try {
            // getIssuerAlternativeNames returns null when the extension is absent;
            // listsToJsonArray then gives an empty array, the same result as a parsing failure.
            return listsToJsonArray(cert.getIssuerAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public final JSONArray subjectAlternativeNamesToJson(X509Certificate cert) {
        try {
            return listsToJsonArray(cert.getSubjectAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public final String booleanArrayToString(boolean[] values) {
        // Certificates without a unique ID give null here, and put with a null value leaves that
        // key out of the JSON.
        if (values == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Bits are appended in array order, one piece each; an empty array gives an empty string.
        for (boolean value : values) {
            if (value)
                builder.append(StringDecoder.decode(""));
            else
                builder.append(StringDecoder.decode(""));
        }

        return builder.toString();
    }

    public final JSONArray listsToJsonArray(Collection<List<?>> values) {
        JSONArray array = new JSONArray();

        if (values == null) {
            return array;
        }

        for (List<?> item : values) {
            // Each entry is a two-item list of a name type number and its value, so toString gives
            // text such as "[2, host.example]" for a DNS name.
            array.put(item.toString());
        }

        return array;
    }
}
