package com.melrelix.encrypt;

import android.util.Base64;

import com.jalvirex.adf.utils.ConfigStore;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs and encrypts the parameters of the account-opening requests: SHA-1 (hex) for the sign,
 * 3DES/ECB (Base64) with the platform key of the configuration ("security" / "DES_KEY", 24 bytes);
 * without a key nothing is encrypted and the result is "".
 */
public class PlatformCommonCrypt {

    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptThreeDESECB(String text) {
        String key = ConfigStore.getConfigValue("security", "DES_KEY");
        if (key.length() < 24) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 24).getBytes("UTF-8"), "DESede"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
