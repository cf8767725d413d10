package com.eg;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Tells SNMP managers about state changes as SNMPv2c traps. The receivers and the OIDs come from
 * eg_services.ini:
 * <pre>
 * [SNMP_TRAP_SETTINGS]
 * TrapManagers=host[:port],...   the receivers (port 162 when not given)
 * Community=public               their community (public when not set)
 * TrapOID=1.3.6...               the trap's OID; the values are sent under it as TrapOID.1 component,
 *                                .2 component type, .3 layer, .4 test, .5 measure, .6 state, .7 time
 * </pre>
 * Without receivers or TrapOID no trap is sent (updateTrapInfo says so).
 */
public class EgSnmpTrap {

	static final String SECTION = "SNMP_TRAP_SETTINGS";

	private EgServicesInfo servicesInfo;
	private ArrayList managers = new ArrayList();
	private String community = "public";
	private String trapOID = null;

	public EgSnmpTrap(EgServicesInfo servicesInfo) {
		this.servicesInfo = servicesInfo;
		updateTrapInfo();
	}

	/** Reads the settings again; true when traps can be sent. */
	public boolean updateTrapInfo() {
		servicesInfo.checkForUpdate();
		ArrayList list = new ArrayList();
		String receivers = servicesInfo.getValue(SECTION, "TrapManagers");
		if (receivers != null) {
			StringTokenizer st = new StringTokenizer(receivers, ", ");
			while (st.hasMoreTokens()) {
				String r = st.nextToken();
				list.add(r.indexOf(':') < 0 ? r + "/162" : r.replace(':', '/'));
			}
		}
		managers = list;
		String c = servicesInfo.getValue(SECTION, "Community");
		community = c == null || c.trim().length() == 0 ? "public" : c.trim();
		String oid = servicesInfo.getValue(SECTION, "TrapOID");
		trapOID = oid == null || oid.trim().length() == 0 ? null : oid.trim();
		return managers.size() > 0 && trapOID != null;
	}

	/** An agent stopped reporting: its host is the component, its state CRITICAL. */
	public void sendAgentNotRunningReport(String host) {
		trap(host, "Agent", "-", "-", "-", "CRITICAL", new EgDateInfo().egetDate(false));
	}

	/** An agent reports again: its host is the component, its state NORMAL. */
	public void sendAgentNormalReport(String host) {
		trap(host, "Agent", "-", "-", "-", "NORMAL", new EgDateInfo().egetDate(false));
	}

	/**
	 * The state of a component's measure; its type is looked up in component_info on con (left
	 * open), "-" when not found.
	 */
	public void send(String component, String layer, String test, String measure, String state, Connection con, EgDbInfo dbInfo,
			String time) {
		String type = "-";
		if (con != null) {
			try {
				PreparedStatement ps = con.prepareStatement("SELECT comp_type FROM component_info WHERE comp_name = ?");
				ps.setString(1, component);
				ResultSet rs = ps.executeQuery();
				if (rs.next() && rs.getString(1) != null)
					type = rs.getString(1);
				rs.close();
				ps.close();
			} catch (Exception e) {
				System.err.println("EgSnmpTrap: type of " + component + ": " + e);
			}
		}
		trap(component, type, layer, test, measure, state, time);
	}

	private void trap(String component, String type, String layer, String test, String measure, String state, String time) {
		if (managers.size() == 0 || trapOID == null)
			return;
		PDU pdu = new PDU();
		pdu.setType(PDU.TRAP);
		pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / 10)));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOID)));
		String[] values = { component, type, layer, test, measure, state, time };
		for (int i = 0; i < values.length; i++)
			pdu.add(new VariableBinding(new OID(trapOID + "." + (i + 1)), new OctetString(values[i] == null ? "-" : values[i])));
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			for (int m = 0; m < managers.size(); m++) {
				CommunityTarget target = new CommunityTarget();
				target.setCommunity(new OctetString(community));
				target.setVersion(SnmpConstants.version2c);
				target.setAddress(new UdpAddress((String) managers.get(m)));
				snmp.send(pdu, target);
			}
		} catch (Exception e) {
			System.err.println("EgSnmpTrap: trap for " + component + ": " + e);
		} finally {
			try {
				if (snmp != null)
					snmp.close();
			} catch (Exception e) {
			}
		}
	}
}
