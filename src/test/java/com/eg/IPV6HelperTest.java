/*
 * Checks that IPV6Helper tells IPv4 and IPv6 addresses apart from host names and null. It also
 * checks that getValidIPAddress puts an IPv6 address in square brackets for use in a URL, and
 * leaves IPv4 addresses and host names unchanged.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IPV6HelperTest {

	@Test
	void tellsAddressesFromHostNames() {
		assertTrue(IPV6Helper.validateIPV4("192.168.10.5"));
		// 256 does not fit in one octet, whose range is 0 to 255.
		assertFalse(IPV6Helper.validateIPV4("192.168.10.256"));
		assertFalse(IPV6Helper.validateIPV4("host1.example.com"));
		assertFalse(IPV6Helper.validateIPV4(null));
		assertTrue(IPV6Helper.validateIPV6("fe80::1"));
		assertTrue(IPV6Helper.validateIPV6("2001:0db8:0000:0000:0000:ff00:0042:8329"));
		// The bracketed form used in URLs also counts as IPv6.
		assertTrue(IPV6Helper.validateIPV6("[::1]"));
		assertFalse(IPV6Helper.validateIPV6("192.168.10.5"));
		assertFalse(IPV6Helper.validateIPV6("host1.example.com"));
		assertFalse(IPV6Helper.validateIPV6(null));
	}

	@Test
	void bracketsOnlyIPv6ForUrls() {
		assertEquals("[fe80::1]", IPV6Helper.getValidIPAddress("fe80::1"));
		// An address already in brackets is not bracketed a second time.
		assertEquals("[fe80::1]", IPV6Helper.getValidIPAddress("[fe80::1]"));
		assertEquals("10.0.0.7", IPV6Helper.getValidIPAddress("10.0.0.7"));
		assertEquals("dbhost", IPV6Helper.getValidIPAddress("dbhost"));
	}
}
