package com.zenrero.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An IPv4 subnet in CIDR notation ("10.1.2.0/24"), for the AD discovery of a server range.
 */
public class SubnetUtils {

	private final int address;
	private final int prefix;

	/**
	 * Reads "a.b.c.d/n" with n from 0 to 32; other text throws IllegalArgumentException.
	 */
	public SubnetUtils(String cidrNotation) {
		if (cidrNotation == null || cidrNotation.indexOf('/') < 0)
			throw new IllegalArgumentException("Not a CIDR notation: " + cidrNotation);
		String ip = cidrNotation.substring(0, cidrNotation.indexOf('/')).trim();
		String bits = cidrNotation.substring(cidrNotation.indexOf('/') + 1).trim();
		String[] octets = ip.split("\\.", -1);
		if (octets.length != 4)
			throw new IllegalArgumentException("Not a CIDR notation: " + cidrNotation);
		int a = 0;
		try {
			for (int i = 0; i < 4; i++) {
				int o = Integer.parseInt(octets[i]);
				if (o < 0 || o > 255)
					throw new IllegalArgumentException("Not a CIDR notation: " + cidrNotation);
				a = (a << 8) | o;
			}
			prefix = Integer.parseInt(bits);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a CIDR notation: " + cidrNotation);
		}
		if (prefix < 0 || prefix > 32)
			throw new IllegalArgumentException("Not a CIDR notation: " + cidrNotation);
		address = a;
	}

	public SubnetInfo getInfo() {
		return new SubnetInfo();
	}

	/**
	 * The addresses of the subnet.
	 */
	public final class SubnetInfo {

		/**
		 * The usable host addresses of the subnet, in order: without the network and broadcast
		 * addresses, except for /31 and /32, whose addresses are all hosts. "10.0.0.0/30" gives
		 * 10.0.0.1 and 10.0.0.2.
		 */
		public String[] getAllAddresses() {
			long mask = prefix == 0 ? 0L : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
			long network = (address & 0xFFFFFFFFL) & mask;
			long broadcast = network | (~mask & 0xFFFFFFFFL);
			long low = prefix >= 31 ? network : network + 1;
			long high = prefix >= 31 ? broadcast : broadcast - 1;
			List list = new ArrayList();
			for (long a = low; a <= high; a++)
				list.add(((a >> 24) & 255) + "." + ((a >> 16) & 255) + "." + ((a >> 8) & 255) + "." + (a & 255));
			return (String[]) list.toArray(new String[list.size()]);
		}
	}
}
