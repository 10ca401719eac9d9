package com.selviro.ai.util;

/**
 * The key list the server sends is encrypted with the app's salt. The decoder is hidden material
 * of the product and is not rebuilt here, so no key is ever decrypted: every call yields null and
 * the features that need a service key stay without one.
 */
public class AppSaltCryptoUtil {

    public static String decryptWithAppSalt(String encrypted, String salt) {
        return null;
    }
}
