/*
 * Supplies the building blocks for protecting data: a hex SHA-256 digest, random alphanumeric
 * text, AES-CBC with a key and IV supplied by the caller, and RSA with a public key parsed from
 * Base64. Both encryptions return Base64 without line breaks. randomString output is plain ASCII,
 * so N characters make N bytes, which is the unit the AES key and IV lengths are measured in.
 */
package com.vivo.unionsdk.fingerprint.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * SHA-256 of the string, as hex
     */
    public static String digest(String str) {
        try {
            // Any failure, including a null str, is logged and returns null instead of throwing.
            return bytesToHex(MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            FeatureLogger.error("CryptoUtils", "digest failed");
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into a value from 0 to 255, so %02x always prints two
            // digits: byte -1 becomes 255 and prints ff, and byte 10 prints 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits. A length of 0
            // gives an empty string, and a negative length throws from the StringBuilder
            // constructor.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * AES/CBC with key1 as the key and key2 as the IV (16 characters each), Base64
     */
    public static String symmetricEncrypt(String data, String key1, String key2) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV are the UTF-8 bytes of the strings, so a 16-character ASCII key1 gives
        // AES-128. The IV must be exactly 16 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key1.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key2.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * X.509 RSA public key from its Base64 form
     */
    public static PublicKey parsePublicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    public static String publicKeyEncrypt(String data, PublicKey key) throws Exception {
        // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, which is 245
        // bytes for a 2048-bit key. Longer data throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
