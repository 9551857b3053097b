/*
 * Encrypts and decrypts short strings with an RSA key pair created once per install and kept
 * Base64-encoded in private SharedPreferences; both directions load the pair through keyPair.
 * Ciphertext is single-line Base64. Decrypt turns every failure into "", while encrypt throws.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the names and passwords the app remembers. The RSA key pair is made on first use and
 * kept in the app's private preferences; values are stored as Base64 text.
 */
public class RSAUtil {
    private static final String PREFERENCES = "rsa_util";
    private static final String PUBLIC_KEY = "public_key";
    private static final String PRIVATE_KEY = "private_key";
    /**
     * PKCS#1 v1.5 padding with the 2048-bit key caps one plaintext at 256 - 11 = 245 UTF-8 bytes;
     * longer text fails in doFinal.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Returns "" for empty input.
     */
    public static String encrypt(Context context, String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyPair(context).getPublic());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Failures, including too long an input, surface as an unchecked exception instead of
            // an empty value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" for empty input and for a value this install did not encrypt, so nothing is
     * filled in.
     */
    public static String decrypt(Context context, String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyPair(context).getPrivate());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different pair.
     */
    private static synchronized KeyPair keyPair(Context context) throws GeneralSecurityException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String publicKey = preferences.getString(PUBLIC_KEY, null);
        String privateKey = preferences.getString(PRIVATE_KEY, null);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // Both keys must be present; if either is missing, a new pair replaces both and values
        // encrypted earlier can no longer be read.
        if (publicKey != null && privateKey != null) {
            // Stored keys are read back with the X.509 and PKCS#8 specs that getEncoded produced.
            PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            PrivateKey priv = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            return new KeyPair(pub, priv);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // commit writes before returning, so the pair is stored before any value encrypted with it
        // leaves this class.
        preferences.edit()
                .putString(PUBLIC_KEY, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                .putString(PRIVATE_KEY, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                .commit();
        return pair;
    }
}
