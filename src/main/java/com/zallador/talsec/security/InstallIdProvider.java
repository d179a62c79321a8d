/*
 * Creates a random UUID string on the first call and returns that same string afterwards; the
 * second null check, made under the class lock, stops two racing threads from each creating one.
 */
package com.zallador.talsec.security;

import java.util.UUID;

public class InstallIdProvider {
    public static volatile String installId;

    public static String getInstallId() {
        if (installId == null) {
            synchronized (InstallIdProvider.class) {
                if (installId == null) {
                    installId = UUID.randomUUID().toString();
                }
            }
        }
        return installId;
    }
}
