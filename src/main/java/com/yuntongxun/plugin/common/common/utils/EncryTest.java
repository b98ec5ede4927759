package com.yuntongxun.plugin.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding, 128-bit key) of the login password.
 */
public class EncryTest {

    /** Key of the password AES when none is given (placeholder, as the server's). */
    private static final String DEFAULT_KEY = "YOUR_AES_KEY";

    /** The password AES-encrypted with the default key, as hex. */
    public static String aesToEncrypt(String text) {
        byte[] data = aes(text, DEFAULT_KEY);
        return data == null ? "" : MD5Util.byte2hex(data);
    }

    /** The text AES-encrypted with the key (its UTF-8 bytes, cut or zero-padded to 16), as Base64. */
    public static String encryptAES(String text, String key) {
        byte[] data = aes(text, key);
        return data == null ? "" : Base64.encode(data);
    }

    private static byte[] aes(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("RongXin.EncryTest", "aes " + e.getMessage());
            return null;
        }
    }
}
