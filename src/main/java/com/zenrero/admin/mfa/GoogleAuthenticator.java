package com.zenrero.admin.mfa;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Hex;

public class GoogleAuthenticator {
	/**
	 * Get Random Secret key
	 * 
	 */
	public static String getRandomSecretKey() {
		// 20 random bytes encode to exactly 32 Base32 characters with no padding.
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		Base32 base32 = new Base32();
		// The key is lowercased and grouped by four for display, for example "abcd efgh ijkl ...".
		// That gives 8 groups and 39 characters in all.
		String secretKey = base32.encodeToString(bytes).toLowerCase().replaceAll("(.{4})(?=.{4})", "$1 ");
		return secretKey;
	}

	/**
	 * Calculate Date Time based on time zone value Because time represented in
	 * specific time zone
	 * 
	 */
	private static Date calcDateTime(String timezone) {
		Calendar cal = Calendar.getInstance();
		TimeZone curTimeZone = cal.getTimeZone();
		TimeZone tz = TimeZone.getTimeZone(timezone);

		// current time zone date time
		cal.setTimeZone(curTimeZone);
		cal.add(Calendar.MILLISECOND, curTimeZone.getRawOffset() * -1);

		if (curTimeZone.inDaylightTime(cal.getTime())) {
			cal.add(Calendar.MILLISECOND, cal.getTimeZone().getDSTSavings() * -1);
		}

		// calculate date by time zone
		cal.add(Calendar.MILLISECOND, tz.getRawOffset());
		if (tz.inDaylightTime(cal.getTime())) {
			cal.add(Calendar.MILLISECOND, tz.getDSTSavings());
		}
		return cal.getTime();
	}

	/**
	 * @param secretKey
	 * @param timestamp date
	 * 
	 */
	public static String getTOTPCode(String secretKey, String timestamp) {
		Date calendar = new Date();
		// please send time in format
		// "MM/dd/yyyy HH:mm:ss Z", ex:
		// "10/31/2015 02:14:15 -0700"
		if (timestamp != null && timestamp.trim().length() > 0) {
			try {
				// The text after the last space is the zone offset, so "-0700" becomes time zone
				// "GMT-0700". The parse ignores that trailing offset text.
				int index = timestamp.lastIndexOf(" ");
				String timezone = timestamp.substring(index + 1);
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
				// If parsing fails, the current time is kept.
				calendar = dateFormat.parse(timestamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Undoes the display grouping from getRandomSecretKey before Base32 decoding.
		String normalizedBase32Key = secretKey.replace(" ", "").toUpperCase();
		Base32 base32 = new Base32();
		byte[] bytes = base32.decode(normalizedBase32Key);
		String hexKey = Hex.encodeHexString(bytes);
		// 30-second time steps. Example: 1446282855 s / 30 = step 48209428.
		long time = (calendar.getTime() / 1000) / 30;
		String hexTime = Long.toHexString(time);
		return TOTP.generateTOTP(hexKey, hexTime, "6");
	}

	/**
	 * @param secretKey
	 * @param verificationCode mfa code
	 * @return true if user type is valid code
	 * 
	 */
	public static boolean authorize(String secretKey, String verificationCode, String dateTime) {
		// Only the step holding dateTime (or now) is checked. Codes from neighbouring steps do not
		// match.
		String code = getTOTPCode(secretKey, dateTime);
		if (code.equals(verificationCode)) {
			return true;
		}
		return false;
	}
}
