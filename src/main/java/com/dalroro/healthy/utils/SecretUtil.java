/*
 * Wraps javax.crypto AES with a raw key taken from a string's bytes: encrypt turns a seed and text
 * into cipher bytes, and the String decrypt turns cipher bytes back into text through the private
 * byte overload. Keys and text are converted with the platform default charset, so a round trip
 * needs the same charset on both sides.
 */
package com.dalroro.healthy.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具
 */
public class SecretUtil {

    public static final String SEED = "CHANGE_ME_SEED16";

    /**
     *
     * @param key
     * @param message
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(String key, byte[] message) throws InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
        byte[] bytes = decrypt(key.getBytes(), message);
        return new String(bytes);
    }

    /**
     * Decrypt the specified message.
     */
    private static byte[] decrypt(byte[] key, byte[] message) throws InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {

        // SecretKeySpec takes the bytes as they are; AES accepts only 16, 24 or 32 bytes, and any
        // other length makes init throw InvalidKeyException.
        SecretKeySpec k = new SecretKeySpec(key, "AES");

        // "AES" with no mode or padding leaves those to the provider default; encryption and
        // decryption must use the same default to match.
        Cipher inecipher = Cipher.getInstance("AES");
        inecipher.init(Cipher.DECRYPT_MODE, k);
        byte[] xmlbytes = inecipher.doFinal(message);
        return xmlbytes;
    }

    /**
     * encrypt the specified message.
     */
    public static byte[] encrypt(String seed, String xml) throws InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {

        // The seed serves as the key, e.g. SEED, and must meet the same length rule as in decrypt.
        byte[] bytes = seed.getBytes();
        byte[] xmlbytes = xml.getBytes();
        return encrypt(bytes, xmlbytes);
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] bytes, byte[] xmlbytes) throws InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {

        SecretKeySpec k = new SecretKeySpec(bytes, "AES");

        Cipher inecipher = Cipher.getInstance("AES");
        inecipher.init(Cipher.ENCRYPT_MODE, k);
        byte[] cipherxml = inecipher.doFinal(xmlbytes);
        return cipherxml;
    }

}
