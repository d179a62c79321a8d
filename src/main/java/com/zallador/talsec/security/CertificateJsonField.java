/*
 * Writes one named X509 certificate into a JSON object, using the inherited mapper to convert the
 * certificate.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateJsonField extends CertificateJsonMapper {

    public final String name;
    public final X509Certificate certificate;

    public CertificateJsonField(String name, X509Certificate certificate) {
        this.name = name;
        this.certificate = certificate;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        // A null certificate adds no key, so the JSON object is left unchanged.
        if (certificate != null) {
            json.put(this.name, certificateToJson(certificate));
        }
    }
}
