package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the secrets that the settings hold (passwords in the ini files).
 *
 * The key is the manager's own: 128 random bits made on first use and kept in
 * manager/config/eg_crypt.key of the install directory (so managers that share the config files
 * share it). Two forms are written, each with its own mark in front of the Base64 text:
 * <ul>
 * <li>AES form ("eGAES:"), AES/GCM, the manager's current form;</li>
 * <li>old form ("eGOLD:"), AES/CBC, the older form still handed to the agent
 * installer and to proxy settings.</li>
 * </ul>
 * The nonce or IV is taken from an HMAC of the value under the key, so that one value always
 * encrypts to the same text: callers compare passwords in their encrypted form.
 * decrypt reads both forms and returns any other value unchanged, so a setting written in plain
 * text reads as itself (EgDbServlet tells encrypted values from plain ones that way). A value that
 * carries a mark but does not decrypt with the key is also returned unchanged. Null stays null and
 * an empty value stays empty.
 */
public class EgCrypt {

	private static final String AES_MARK = "eGAES:";
	private static final String OLD_MARK = "eGOLD:";
	private static final String KEY_FILE = "/manager/config/eg_crypt.key";
	private static final int GCM_NONCE_BYTES = 12;
	private static final int GCM_TAG_BITS = 128;
	private static final int CBC_IV_BYTES = 16;

	/** The form encrypt writes: 1 the AES form, 0 the old form. */
	private static int cryptMode = 1;

	private static SecretKey key;
	private static final SecureRandom random = new SecureRandom();

	public EgCrypt() {
	}

	/**
	 * Chooses the form encrypt(String) writes: 1 the AES form, 0 the old form.
	 */
	public static void setCryptMode(int mode) {
		cryptMode = mode;
	}

	/**
	 * Encrypts in the form the crypt mode names.
	 */
	public static String encrypt(String value) {
		return encrypt(value, false);
	}

	/**
	 * Encrypts in the AES form when aes is set, else in the form the crypt mode names.
	 */
	public static String encrypt(String value, boolean aes) {
		if (aes || cryptMode == 1)
			return AESencrypt(value);
		return oldencrypt(value);
	}

	/**
	 * Encrypts in the AES form.
	 */
	public static String AESencrypt(String value) {
		if (value == null || value.length() == 0)
			return value;
		try {
			byte[] nonce = nonceFor(value, GCM_NONCE_BYTES);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(GCM_TAG_BITS, nonce));
			return AES_MARK + Base64.getEncoder().encodeToString(join(nonce, cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES encryption failed", e);
		}
	}

	/**
	 * Encrypts in the old form.
	 */
	public static String oldencrypt(String value) {
		if (value == null || value.length() == 0)
			return value;
		try {
			byte[] iv = nonceFor(value, CBC_IV_BYTES);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			return OLD_MARK + Base64.getEncoder().encodeToString(join(iv, cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("encryption failed", e);
		}
	}

	/**
	 * The plain text of a value in either form; any other value comes back unchanged.
	 */
	public static String decrypt(String value) {
		if (value == null)
			return null;
		if (value.startsWith(AES_MARK)) {
			byte[] data = base64(value.substring(AES_MARK.length()));
			if (data == null || data.length <= GCM_NONCE_BYTES)
				return value;
			try {
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_NONCE_BYTES));
				return new String(cipher.doFinal(data, GCM_NONCE_BYTES, data.length - GCM_NONCE_BYTES), StandardCharsets.UTF_8);
			} catch (GeneralSecurityException e) {
				return value;
			}
		}
		if (value.startsWith(OLD_MARK))
			return olddecrypt(value);
		return value;
	}

	/**
	 * The plain text of a value in the old form; any other value comes back unchanged.
	 */
	public static String olddecrypt(String value) {
		if (value == null || !value.startsWith(OLD_MARK))
			return value;
		byte[] data = base64(value.substring(OLD_MARK.length()));
		if (data == null || data.length <= CBC_IV_BYTES || (data.length - CBC_IV_BYTES) % 16 != 0)
			return value;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, CBC_IV_BYTES));
			return new String(cipher.doFinal(data, CBC_IV_BYTES, data.length - CBC_IV_BYTES), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return value;
		}
	}

	private static byte[] nonceFor(String value, int length) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key().getEncoded(), "HmacSHA256"));
		return Arrays.copyOf(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)), length);
	}

	private static byte[] base64(String text) {
		try {
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * The manager's key, read from the key file, which is made on first use.
	 */
	private static synchronized SecretKey key() throws GeneralSecurityException {
		if (key != null)
			return key;
		File file = new File(EgInstallInfo.getInstallDir() + KEY_FILE);
		try {
			if (file.isFile()) {
				byte[] text = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					int n = 0;
					while (n < text.length) {
						int r = in.read(text, n, text.length - n);
						if (r < 0)
							break;
						n += r;
					}
				} finally {
					in.close();
				}
				key = new SecretKeySpec(Base64.getDecoder().decode(new String(text, StandardCharsets.US_ASCII).trim()), "AES");
			} else {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128, random);
				SecretKey made = generator.generateKey();
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(Base64.getEncoder().encode(made.getEncoded()));
				} finally {
					out.close();
				}
				file.setReadable(false, false);
				file.setReadable(true, true);
				key = made;
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read or write the key file " + file, e);
		}
		return key;
	}
}
