package com.eg;

import java.net.InetAddress;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Tells IPv4 and IPv6 address texts from host names, and writes an address in the form that a
 * URL or a JDBC URL takes (an IPv6 address in brackets).
 */
public class IPV6Helper {

	/** True for a dotted IPv4 address such as 192.168.10.5; false for a host name or null. */
	public static boolean validateIPV4(String address) {
		if (address == null) {
			return false;
		}
		return InetAddressUtils.isIPv4Address(address.trim());
	}

	/**
	 * True for an IPv6 address, in full or compressed form (fe80::1), with or without the
	 * brackets of a URL; false for a host name, an IPv4 address or null.
	 */
	public static boolean validateIPV6(String address) {
		if (address == null) {
			return false;
		}
		String addr = address.trim();
		if (addr.startsWith("[") && addr.endsWith("]")) {
			addr = addr.substring(1, addr.length() - 1);
		}
		return InetAddressUtils.isIPv6Address(addr);
	}

	/**
	 * The host part of a URL for this address: an IPv6 address in brackets, any other address
	 * or host name as it is.
	 */
	public static String getValidIPAddress(String address) {
		if (address != null && !address.trim().startsWith("[") && validateIPV6(address)) {
			return "[" + address.trim() + "]";
		}
		return address;
	}

	/**
	 * The host name of an IPv6 address by a reverse look-up; the address itself when no name is
	 * found.
	 */
	public static String getHostnameForIPV6(String address) {
		String addr = address.trim();
		if (addr.startsWith("[") && addr.endsWith("]")) {
			addr = addr.substring(1, addr.length() - 1);
		}
		try {
			return InetAddress.getByName(addr).getHostName();
		} catch (Exception e) {
			return addr;
		}
	}
}
