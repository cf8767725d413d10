/*
 * Round-trips a details map through EcUtils.prepareQueryString and parseQueryString: a String[]
 * value comes back as an array and a plain string as a string. Also checks EcUtils'
 * byte-order-mark handling and how new-descriptor keys are shown.
 */
package zenrero.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** A report's settings survive the trip through a query string; values with a byte-order mark lose it. */
class EcUtilsTest {

	@Test
	void settingsSurviveTheQueryStringWithRepeatedKeysAndEncodedValues() {
		HashMap details = new HashMap();
		details.put("ec_rtype", "Change");
		details.put("ec_component", new String[] { "srv1:NULL:Linux", "db 1:1521:Oracle" });
		HashMap back = EcUtils.parseQueryString(EcUtils.prepareQueryString(details));
		assertEquals("Change", back.get("ec_rtype"));
		// The spaces and colons in the values come back intact after encoding and decoding.
		assertArrayEquals(new String[] { "srv1:NULL:Linux", "db 1:1521:Oracle" }, (String[]) back.get("ec_component"));
		assertEquals(2, back.size());
	}

	@Test
	void aByteOrderMarkIsFoundAndSkipped() {
		// EF BB BF is the UTF-8 byte-order mark. isUTF8 reports it, and printSkippedBomString
		// returns the text that follows it.
		byte[] marked = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'v', '1' };
		assertTrue(EcUtils.isUTF8(marked));
		assertEquals("v1", EcUtils.printSkippedBomString(marked));
		assertFalse(EcUtils.isUTF8("v1".getBytes(StandardCharsets.UTF_8)));
		// getInfoForDisplay removes the ~NEW-INFO~ prefix that change reports put on new
		// descriptors.
		assertEquals("python", new EcUtils().getInfoForDisplay("~NEW-INFO~python"));
	}
}
