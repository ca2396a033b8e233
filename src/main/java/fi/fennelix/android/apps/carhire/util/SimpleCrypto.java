/*
 * Encrypts and decrypts strings with AES-GCM under a 128-bit key derived from a per-install random
 * seed kept in private shared preferences. init must run before encrypt or decrypt; it loads or
 * creates the seed and holds it in a static field shared by both. Ciphertext travels as one
 * upper-case hex string: the 12-byte nonce followed by the sealed bytes, including the 16-byte
 * tag.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.content.SharedPreferences;

import fi.fennelix.android.apps.carhire.typedef.A;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {
	private static String seed;

	public static void init(Context context) {
		String seedKey = "s";
		SharedPreferences prefs = context.getSharedPreferences("c",
				Context.MODE_PRIVATE);
		String s = prefs.getString(seedKey, null);
		if (s == null) {
			StringBuilder builder = new StringBuilder();
			// Five random UUID strings of 36 characters each give a 180-character seed, generated
			// once and reused on later launches.
			for (int i = 0; i < 5; i++) {
				builder.append(UUID.randomUUID().toString());
			}
			prefs.edit().putString(seedKey, builder.toString()).commit();
			seed = builder.toString();
		} else {
			seed = s;
		}
		// The fixed suffix is appended in memory only and never stored, so a repeat init rebuilds
		// the same seed rather than stacking suffixes.
		seed += "SEED_SALT_PLACEHOLDER";
	}

	public static String encrypt(String cleartext) {
		try {
			checkInitialized();
			byte[] rawKey = deriveKey(seed.getBytes());
			byte[] result = cleartext.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			// A fresh nonce each time, written ahead of the sealed text; GCM also detects tampering.
			byte[] iv = new byte[12];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv));
			// For example, "abc" is 3 bytes and seals to 3 + 16 = 19 bytes, so the output is 24
			// hex digits of nonce plus 38 of ciphertext, 62 in all.
			return toHex(iv) + toHex(cipher.doFinal(result));
		} catch (Exception e) {
			throw new SimpleCrypto.CryptoException(e);
		}
	}

	public static String decrypt(String encrypted) {
		try {
			checkInitialized();
			byte[] rawKey = deriveKey(seed.getBytes());
			// Each pair of hex digits becomes one byte; a trailing odd digit is dropped by the
			// integer division.
			byte[] enc = new byte[encrypted.length() / 2];
			int i = 0;
			while (i < enc.length) {
				String ds = encrypted.substring(i * 2, i * 2 + 2);
				// Parsing "A5" gives 165, and byteValue turns it into the byte -91 that toHex
				// wrote.
				enc[i] = Integer.valueOf(ds, 16).byteValue();
				i++;
			}
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, enc, 0, 12));
			// The tag check in doFinal throws if the key or data differ, and that surfaces as
			// CryptoException.
			byte[] result = cipher.doFinal(enc, 12, enc.length - 12);
			return new String(result);
		} catch (Exception e) {
			throw new SimpleCrypto.CryptoException(e);
		}
	}

	private static void checkInitialized() {
		A.notNull(SimpleCrypto.seed, "SimpleCrypto not initialized properly");
	}

	private static byte[] deriveKey(byte[] seed)
			throws NoSuchAlgorithmException {
		// A seeded SHA1PRNG gives a new key on each call where the provider ignores the seed, so
		// the key is the seed's digest: the same seed always gives the same 128-bit key.
		return java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
	}

	private static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		final String HEX = "0123456789ABCDEF";
		StringBuffer result = new StringBuffer(2 * buf.length);
		int i = 0;
		while (i < buf.length) {
			// Masking with 0x0f discards sign extension: byte -91 shifted right gives -6, which
			// masks to 10 and prints "A", then the low nibble 5 follows, giving "A5".
			result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).append(
					HEX.charAt(buf[i] & 0x0f));
			i++;
		}
		return result.toString();
	}

	/**
	 * Unchecked, so callers of encrypt and decrypt need not declare it; the cause holds the
	 * underlying failure.
	 */
	public static class CryptoException extends RuntimeException {

		public CryptoException(Exception exception) {
			super(exception);
		}
	}
}
