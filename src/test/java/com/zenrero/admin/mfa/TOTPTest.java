package com.zenrero.admin.mfa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TOTPTest
{
	/** RFC 6238, appendix B (HMAC-SHA1, 30 s steps): the steps of 59 s and 1111111109 s. */
	@Test
	void theRfcTestVectors()
	{
		String key = "3132333435363738393031323334353637383930";
		assertEquals("94287082", TOTP.generateTOTP(key, Long.toHexString(59 / 30), "8"));
		assertEquals("07081804", TOTP.generateTOTP(key, Long.toHexString(1111111109L / 30), "8"));
		assertEquals("081804", TOTP.generateTOTP(key, Long.toHexString(1111111109L / 30), "6"));
	}
}
