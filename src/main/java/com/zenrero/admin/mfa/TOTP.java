package com.zenrero.admin.mfa;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238) with HMAC-SHA1, as GoogleAuthenticator asks for them:
 * the key and the time step in hexadecimal, the number of digits as text.
 */
public class TOTP
{
	private TOTP()
	{
	}

	/**
	 * The code for the time step: HMAC-SHA1 of the step (8 bytes, big-endian) under the key, cut
	 * dynamically to 31 bits (RFC 4226), the last returnDigits decimal digits, zero-padded.
	 */
	public static String generateTOTP(String key, String time, String returnDigits)
	{
		int digits = Integer.parseInt(returnDigits.trim());
		StringBuilder step = new StringBuilder(time);
		while (step.length() < 16)
			step.insert(0, '0');
		byte[] msg = hexToBytes(step.toString());
		byte[] k = hexToBytes(key);
		byte[] hash;
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(k, "RAW"));
			hash = mac.doFinal(msg);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("HmacSHA1 is not available", e);
		}
		int offset = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
			| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		long otp = binary % (long) Math.pow(10, digits);
		StringBuilder result = new StringBuilder(Long.toString(otp));
		while (result.length() < digits)
			result.insert(0, '0');
		return result.toString();
	}

	private static byte[] hexToBytes(String hex)
	{
		// a leading 1 keeps the leading zero bytes, and is dropped again
		byte[] withOne = new BigInteger("10" + hex, 16).toByteArray();
		byte[] bytes = new byte[withOne.length - 1];
		System.arraycopy(withOne, 1, bytes, 0, bytes.length);
		return bytes;
	}
}
