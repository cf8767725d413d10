/*
 * Checks that an agent-not-running report leaves the manager as an SNMP trap to the receivers set
 * in eg_services.ini. An SNMP4J listener on a loopback UDP port queues whatever arrives. The test
 * first shows updateTrapInfo returning false with the shipped settings. It then appends an
 * SNMP_TRAP_SETTINGS section that names that port, a community and a trap OID, and builds a new
 * EgSnmpTrap over a fresh EgServicesInfo to read it. The finally block closes the listener and
 * writes the shipped file back.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** An agent that stops reporting, told to an SNMP manager on loopback. */
class EgSnmpTrapTest {

	@Test
	void anAgentNotRunningGoesOutAsATrapWithItsHostAndState() throws Exception {
		File services = new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		byte[] shipped = Files.readAllBytes(services.toPath());
		// Port 0 lets the OS choose the port; getListenAddress later gives the one that was bound.
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		Snmp receiver = new Snmp(transport);
		LinkedBlockingQueue<CommandResponderEvent> got = new LinkedBlockingQueue<>();
		// Each incoming PDU event is added to the queue, which the test thread polls.
		receiver.addCommandResponder(got::add);
		receiver.listen();
		try {
			assertFalse(new EgSnmpTrap(new EgServicesInfo("manager")).updateTrapInfo(), "no receivers set");

			String settings = "\n[SNMP_TRAP_SETTINGS]\nTrapManagers=127.0.0.1:" + transport.getListenAddress().getPort()
					+ "\nCommunity=monitors\nTrapOID=1.3.6.1.4.1.55555.1\n";
			Files.write(services.toPath(), settings.getBytes("UTF-8"), StandardOpenOption.APPEND);
			// Dated two seconds ahead, so the file is newer than any read made before the append.
			services.setLastModified(System.currentTimeMillis() + 2000);
			EgSnmpTrap trap = new EgSnmpTrap(new EgServicesInfo("manager"));
			assertTrue(trap.updateTrapInfo());
			trap.sendAgentNotRunningReport("web1");

			CommandResponderEvent e = got.poll(10, TimeUnit.SECONDS);
			assertNotNull(e);
			// For community-based SNMP, SNMP4J reports the community string as the security name.
			assertEquals("monitors", new String(e.getSecurityName()));
			PDU pdu = e.getPDU();
			assertEquals(PDU.TRAP, pdu.getType());
			// The variable bindings sit under the configured trap OID: .1 holds the host and .6
			// the state.
			assertEquals("web1", pdu.getVariable(new OID("1.3.6.1.4.1.55555.1.1")).toString());
			assertEquals("CRITICAL", pdu.getVariable(new OID("1.3.6.1.4.1.55555.1.6")).toString());
		} finally {
			receiver.close();
			Files.write(services.toPath(), shipped);
		}
	}
}
