package com.fenneza.fw3.utility;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import lombok.SneakyThrows;

/**
 * Digest of the password stored in a user profile file ("password:" line), shared by the game and
 * the launcher: a random salt followed by the PBKDF2 (HMAC-SHA256) hash of the password with that
 * salt, as one Base64 text. The login checks an entered password against it with matches.
 */
public class DesEncrypter2 {
	private static final int SALT_LENGTH = 16;

	public static String encrypt(String text) {
		byte[] salt = new byte[SALT_LENGTH];
		new SecureRandom().nextBytes(salt);
		return Base64.getEncoder().encodeToString(digest(text, salt));
	}

	/** A profile without a password line matches no password. */
	public static boolean matches(String text, String stored) {
		if (stored == null) {
			return false;
		}
		byte[] saved = Base64.getDecoder().decode(stored);
		return MessageDigest.isEqual(saved, digest(text, Arrays.copyOf(saved, SALT_LENGTH)));
	}

	@SneakyThrows
	private static byte[] digest(String text, byte[] salt) {
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(text.toCharArray(), salt, 65536, 256)).getEncoded();
		byte[] result = Arrays.copyOf(salt, SALT_LENGTH + hash.length);
		System.arraycopy(hash, 0, result, SALT_LENGTH, hash.length);
		return result;
	}
}
