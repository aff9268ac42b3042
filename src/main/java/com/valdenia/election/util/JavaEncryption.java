/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding. The string methods convert
 * text to UTF-8 bytes, or Base64 input to bytes, and turn the key string into a 16-byte key
 * through getKeyBytes. They then hand off to the byte-array overloads, which build a fresh Cipher
 * on each call. No state is held between calls, so decrypt reverses encrypt only when given the
 * same key string.
 */
package com.valdenia.election.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JavaEncryption {
	/**
	 * The ciphertext is returned as Base64 with the DEFAULT flags, which break long output into
	 * lines; decrypt reads it back with the same flags.
	 */
	public String encrypt(String message, String encryptionKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        byte[] messageBytes = message.getBytes("UTF-8");
        byte[] keyBytes = getKeyBytes(encryptionKey);
        return Base64.encodeToString(encrypt(messageBytes, keyBytes, keyBytes), Base64.DEFAULT);
	}
	/**
	 * The key must be 16, 24 or 32 bytes and _iv exactly 16 bytes, or init throws; the string
	 * overload always supplies 16 bytes for each.
	 */
	public byte[] encrypt(byte[] plainTextBytes, byte[] key, byte[] _iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(key, "AES"),new IvParameterSpec(_iv));
        return cipher.doFinal(plainTextBytes);
	}
	public String decrypt(String encrypted,String encryptionKey) throws GeneralSecurityException, IOException{
        byte[] messageBytes = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] keyBytes = getKeyBytes(encryptionKey);
        return new String(decrypt(messageBytes, keyBytes, keyBytes), "UTF-8");
	}
	/**
	 * A key that differs from the one used to encrypt, or altered data, normally fails the PKCS5
	 * padding check in doFinal and raises BadPaddingException instead of returning garbage.
	 */
	public byte[] decrypt(byte[] encrypted,byte[] key,byte[] _iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(key, "AES"),new IvParameterSpec(_iv));
        return cipher.doFinal(encrypted);
	}
	/**
	 * Always returns 16 bytes, which gives AES-128. A key whose UTF-8 form is longer is cut to its
	 * first 16 bytes, and a shorter one is padded on the right with zero bytes. For example, "abc"
	 * yields 61 62 63 followed by 13 zeros, and two keys that share their first 16 bytes encrypt
	 * identically.
	 */
	private byte[] getKeyBytes(String key) throws UnsupportedEncodingException{
		byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= key.getBytes("UTF-8");
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
	}
}
