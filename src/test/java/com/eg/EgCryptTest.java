/*
 * Checks EgCrypt's two schemes. encrypt gives the same text for the same input, and decrypt reads
 * both its own output and oldencrypt's. decrypt returns unchanged any value it cannot decrypt:
 * plain text, a malformed prefixed form or a tampered cipher text.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class EgCryptTest {

	@Test
	void encryptsReversiblyWithTheManagersKey() {
		// Includes '$', '=' and a non-ASCII letter, to cover escaping and character encoding.
		String secret = "db pa$$word=ü";
		String aes = EgCrypt.encrypt(secret);
		String old = EgCrypt.oldencrypt(secret);
		assertNotEquals(secret, aes);
		assertFalse(aes.contains(secret));
		assertEquals(aes, EgCrypt.encrypt(secret), "one value, one encrypted form: callers compare them");
		assertEquals(secret, EgCrypt.decrypt(aes));
		assertEquals(secret, EgCrypt.decrypt(old));
		assertEquals(secret, EgCrypt.olddecrypt(old));
		assertEquals(secret, EgCrypt.decrypt(EgCrypt.AESencrypt(secret)));
		// The key file is expected in manager/config once encryption has run.
		assertTrue(new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_crypt.key").isFile());
	}

	@Test
	void plainValuesDecryptToThemselves() {
		assertEquals("eguser", EgCrypt.decrypt("eguser"));
		assertEquals("", EgCrypt.decrypt(""));
		assertNull(EgCrypt.decrypt(null));
		assertEquals("eGAES:not-base64!", EgCrypt.decrypt("eGAES:not-base64!"));
		String aes = EgCrypt.encrypt("x");
		int p = aes.length() / 2;
		// Replaces the middle character with 'A', or with 'B' if it already is 'A', so the text
		// always differs.
		String tampered = aes.substring(0, p) + (aes.charAt(p) == 'A' ? 'B' : 'A') + aes.substring(p + 1);
		assertEquals(tampered, EgCrypt.decrypt(tampered));
		assertEquals("plain", EgCrypt.olddecrypt("plain"));
	}
}
