/*
 * Checks the host addresses of a CIDR range: network and broadcast are left out of /30 and /24, a
 * /32 yields its one address, and an octet over 255 is refused.
 */
package com.zenrero.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SubnetUtilsTest {

	@Test
	void listsTheHostAddressesOfARange() {
		assertArrayEquals(new String[] {"10.1.2.1", "10.1.2.2"}, new SubnetUtils("10.1.2.3/30").getInfo().getAllAddresses());
		assertArrayEquals(new String[] {"192.168.0.9"}, new SubnetUtils("192.168.0.9/32").getInfo().getAllAddresses());
		assertEquals(254, new SubnetUtils("172.16.5.0/24").getInfo().getAllAddresses().length);
		assertThrows(IllegalArgumentException.class, () -> new SubnetUtils("10.1.2.300/24"));
	}
}
