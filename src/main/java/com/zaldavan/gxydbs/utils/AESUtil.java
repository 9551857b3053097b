/*
 * AES-encrypts a UTF-8 string, using the key string's UTF-8 bytes directly as the key, and returns
 * single-line Base64.
 */
package com.zaldavan.gxydbs.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录口令加密：AES/ECB/PKCS5Padding，密钥为系统参数 AES_KEY 的 UTF-8 字节（16、24 或 32 字节），
 * 结果为 Base64 文本（不换行）。
 */
public class AESUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A key whose UTF-8 length is not 16, 24 or 32 bytes makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
