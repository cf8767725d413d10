/*
 * Writes three components into eg_discover.ini once before the tests, one under the #Unmanage| key
 * prefix. It then checks that EgDiscInfo's lookups by type, nick, port and address see the managed
 * components, and see the unmanaged one only through the methods that include it. The entries are
 * not removed afterwards.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A component's type, nick, port and address from eg_discover.ini, managed or not. */
class EgDiscInfoTest {

	@BeforeAll
	static void writeComponents() {
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		// Keys take the form type:nick:port, values type,ip,nick,port,flag; a host system has NULL
		// as its port.
		disc.setValue("Web_server", "Web_server:web1:80", "Web_server,10.0.0.5,web1,80,true");
		disc.setValue("Web_server", "#Unmanage|Web_server:web2:8080", "Web_server,10.0.0.6,web2,8080,true");
		disc.setValue("Host_system", "Host_system:web1:NULL", "Host_system,10.0.0.5,web1,NULL,true");
		disc.saveFile();
	}

	@Test
	void managedComponentsByTypeNickAndPort() {
		EgDiscInfo info = new EgDiscInfo("manager");
		assertTrue(Arrays.asList(info.getServerTypes()).containsAll(Arrays.asList("Web_server", "Host_system")));
		assertEquals(Arrays.asList("web1"), Arrays.asList(info.getAllServersOfType("Web_server")));
		// Nick lookup ignores case: WEB1 finds the port of web1.
		assertEquals("80", info.getPortForHost("WEB1", "Web_server"));
		assertNull(info.getPortForHost("web2", "Web_server"), "an unmanaged component has no port here");
		assertEquals(new HashSet<>(Arrays.asList("Web_server", "Host_system")), new HashSet<>(info.getServerTypesForNick("web1")));
		assertEquals("Web_server", info.getServerTypesForComponentNamePort("web1:80"));
		assertEquals("10.0.0.5", info.getNickIpMap().get("web1"));
		// getValidNick turns a nick given in any case into the spelling stored in the file.
		assertEquals("web1", info.getValidNick("WEB1"));
		assertTrue(info.isServerTypeAvailable("Host_system"));
		assertFalse(info.isServerTypeAvailable("Oracle_server"));
	}

	@Test
	void unmanagedComponentsCountOnlyWhenAskedFor() {
		EgDiscInfo info = new EgDiscInfo("manager");
		// With the last argument false, the unmanaged web2 does not count as existing; with true
		// it does, and the nick is matched regardless of case.
		assertFalse(info.isCompAlreadyExist("Web_server", "web2:8080", false));
		assertTrue(info.isCompAlreadyExist("Web_server", "WEB2:8080", true));
		assertEquals(Arrays.asList("10.0.0.6"), info.getAllUnmanagedIPsOfType("Web_server"));
		assertFalse(info.getNickIpMap().containsKey("web2"));
		// getNickIpMap holds managed nicks only, while getAllNicksIpMap also takes in the
		// unmanaged ones.
		assertTrue(info.getAllNicksIpMap().containsKey("web2"));
		assertTrue(info.getAllNicks().contains("web2"));
		// With false, only the line for web1 comes back under Web_server; the #Unmanage| line for
		// web2 is left out.
		assertEquals(1, info.getLinesUnderSubject("Web_server", false).length);
	}
}
