/*
 * Symmetric AES helpers: encrypt turns a string's UTF-8 bytes into ciphertext bytes, and decrypt
 * turns ciphertext back into plaintext bytes. Each call builds a new Cipher from the raw bytes of
 * the key string.
 */
package com.vivo.unionsdk.deviceid;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static byte[] encrypt(String strkey, String strIn) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException,javax.crypto.NoSuchPaddingException {
        // The key string's bytes in the platform default charset become the raw AES key, so the
        // key must encode to 16, 24 or 32 bytes or init throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(strkey.getBytes(), "AES/CBC/PKCS5PADDING");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init( Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(strIn.getBytes("UTF-8"));
    }
    public static byte[] decrypt(String strKey, byte[] bIn) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(strKey.getBytes(), "AES/CBC/PKCS5PADDING");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init( Cipher.DECRYPT_MODE, skeySpec);
        // Returns plaintext bytes; callers decode them as UTF-8 to match the encoding used by
        // encrypt.
        return cipher.doFinal(bIn);
    }
}
