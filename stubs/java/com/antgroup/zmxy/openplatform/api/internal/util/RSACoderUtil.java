// Stand-in for the Zhima open platform SDK's RSA helper
// (com.antgroup.zmxy.openplatform.api.internal.util.RSACoderUtil), which no registry serves.
// Written from the app's calls, under the names they call: a encrypts with the platform's public
// key, b signs with the merchant's private key, c decrypts with the merchant's private key. Keys
// are Base64 DER (X.509 public, PKCS#8 private); RSA/ECB/PKCS1Padding in key-sized blocks,
// SHA256withRSA signatures, Base64 text out.
package com.antgroup.zmxy.openplatform.api.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSACoderUtil {

    // Encrypts content with the public key; returns Base64.
    public static String a(String content, String charset, String publicKey)
            throws GeneralSecurityException, UnsupportedEncodingException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
        return Base64.getEncoder().encodeToString(inBlocks(cipher, content.getBytes(charset), block));
    }

    // Signs content with the private key; returns Base64.
    public static String b(String content, String charset, String privateKey)
            throws GeneralSecurityException, UnsupportedEncodingException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey(privateKey));
        signature.update(content.getBytes(charset));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    // Decrypts Base64 text made by a with the matching private key.
    public static String c(String cipherText, String privateKey, String charset)
            throws GeneralSecurityException, UnsupportedEncodingException {
        PrivateKey key = privateKey(privateKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int block = ((RSAKey) key).getModulus().bitLength() / 8;
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(cipherText);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("cipher text is not Base64", e);
        }
        return new String(inBlocks(cipher, data, block), charset);
    }

    private static PrivateKey privateKey(String privateKey) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeKey(privateKey)));
    }

    private static byte[] decodeKey(String key) throws InvalidKeySpecException {
        try {
            return Base64.getMimeDecoder().decode(key);
        } catch (IllegalArgumentException e) {
            throw new InvalidKeySpecException("key is not Base64", e);
        }
    }

    private static byte[] inBlocks(Cipher cipher, byte[] data, int block) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            byte[] part = cipher.doFinal(data, i, Math.min(block, data.length - i));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
