package com.jalvirex.mobile.account.certificate;

import android.content.Context;

/**
 * Stand-in for the licensed certificate library of the account-opening SDK (key pairs, P10
 * requests, certificate import and signing), which can't be had here. It never accepts a licence,
 * so every operation is refused: requests and signatures are null and no certificate is held.
 */
public class CertificateManager {

    private final String license;

    private CertificateManager(String license) {
        this.license = license;
    }

    public static CertificateManager getInstance(Context context, String license) {
        return new CertificateManager(license);
    }

    private boolean licensed() {
        return false;
    }

    public String createP10(Context context, String userId, String algorithm, int keyLength) {
        return licensed() ? "" : null;
    }

    public String getCertificateInfo(Context context, String userId, String password) {
        return null;
    }

    public void importCert(Context context, String userId, String certificate, String password) {
        if (!licensed()) {
            throw new IllegalStateException("certificate library not licensed");
        }
    }

    public String attachedSign(Context context, String userId, byte[] content, String password) {
        return null;
    }
}
