/*
 * encryptDES and decryptDES are inverses that share getCipher, which builds a fresh Cipher on each
 * call. Any exception, including one caused by a null argument, is caught and returned as null, so
 * callers test for null instead of catching.
 */
package com.lorsabex.ifengxycredit.ui.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding加解密，密文为Base64
 */
public class DESUtil {

	public static String encryptDES(String text, String key, String iv) {
		try {
			byte[] data = getCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decryptDES(String text, String key, String iv) {
		try {
			byte[] data = getCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher getCipher(int mode, String key, String iv) throws Exception {
		// Key and IV bytes are cut or zero-padded to 8, so a 10-byte key uses its first 8 bytes
		// and a 5-byte key gets 3 zero bytes appended.
		SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES");
		IvParameterSpec ivSpec = new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 8));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, keySpec, ivSpec);
		return cipher;
	}
}
