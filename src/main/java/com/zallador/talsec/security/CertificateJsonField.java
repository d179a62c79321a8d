package com.zallador.talsec.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateJsonField extends CertificateJsonMapper {

    public final String name;
    public final X509Certificate certificate;

    public CertificateJsonField(String name, X509Certificate bkpCertificate) {
        this.name = name;
        this.certificate = bkpCertificate;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        X509Certificate x509Certificate = this.certificate;
        if (x509Certificate != null) {
            json.put(this.name, certificateToJson(x509Certificate));
        }
    }
}
