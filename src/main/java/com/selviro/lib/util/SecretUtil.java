package com.selviro.lib.util;

import com.selviro.ai.util.ObjectDefaults;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static String genHmacSha1(String msg, String key){
        String res = null;
        try {
            // getBytes uses the platform default charset.
            SecretKey signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(msg.getBytes());
            // SHA-1 gives 20 bytes, so this is 40 lowercase hex characters.
            res = ByteUtil.bytesToClearHexString(rawHmac).toLowerCase();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        // Failures return an empty string, never null.
        return (String) ObjectDefaults.firstNonNull(res, "");
    }
}
