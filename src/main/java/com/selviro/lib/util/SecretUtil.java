package com.selviro.lib.util;

import android.util.Base64;

import com.selviro.ai.util.ByteUtil;
import com.selviro.ai.util.ObjectDefaults;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    public static String genHmacSha1(String msg, String key){
        String res = null;
        try {
            // getBytes uses the platform default charset. HMAC pads a short key with zero bytes to the
            // block size (64), so an empty key is that block, which SecretKeySpec takes (it refuses "").
            SecretKey signingKey = new SecretKeySpec(key.isEmpty() ? new byte[64] : key.getBytes(), HMAC_SHA1_ALGORITHM);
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

    /**
     * Request signature: the parameters as "k=v" joined by "&", keys in ascending order, signed with
     * HMAC-SHA256 under the secret, as lowercase hex. An empty secret gives "".
     */
    public static String genSignature(Map<String, String> params, String secret) {
        return sign(params, secret, false);
    }

    /** As genSignature, with the keys in descending order. */
    public static String genReverseSignature(Map<String, String> params, String secret) {
        return sign(params, secret, true);
    }

    private static String sign(Map<String, String> params, String secret, boolean reverse) {
        if (secret == null || secret.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        if (reverse) {
            Collections.reverse(keys);
        }
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(k).append('=').append(params.get(k));
        }
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), HMAC_SHA256_ALGORITHM));
            return ByteUtil.bytesToClearHexString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * AES-CBC with PKCS5 padding under the given key; the random IV goes first. Returns the Base64
     * (no wrap) of IV + cipher text.
     */
    public static String encrypt(String plain, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
