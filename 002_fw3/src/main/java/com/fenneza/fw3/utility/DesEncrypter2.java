package com.fenneza.fw3.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import lombok.SneakyThrows;

/**
 * DES encoding of the password stored in a user profile file ("password:" line), shared by the
 * game and the launcher. The key is fixed, so a password always gives the same one-line text,
 * which is what the login compares.
 */
public class DesEncrypter2 {
	private static final byte[] KEY = "fw3pilot".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Checked crypto exceptions leave this method unchecked.
	 */
	@SneakyThrows
	public static String encrypt(String text) {
		// ECB with a fixed key gives the same output for the same input, as the login comparison
		// needs. Padding rounds up to 8-byte blocks: 5 bytes become 8, giving 12 Base64
		// characters.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
