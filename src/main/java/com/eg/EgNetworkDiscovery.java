package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The discovery of network nodes that an EgDiscovery run starts when [DISCOVERY_SERVERS] selects
 * Network_node: each address of the run's ranges that answers a reachability probe (ICMP echo,
 * or TCP echo where ICMP is not allowed) is a Network_node with no port, written to the discovery
 * file as the run writes its components. status is -1 while it runs, 1 when it finished and 0
 * when it failed; EgDiscoveryManager waits on it before it updates the network.
 */
public class EgNetworkDiscovery extends Thread {

	public static int status = 0;

	private final ArrayList addresses;
	private final int timeOut;
	private final EgDiscovery owner;

	EgNetworkDiscovery(ArrayList addresses, int timeOut, EgDiscovery owner) {
		this.addresses = addresses;
		this.timeOut = timeOut;
		this.owner = owner;
		status = -1;
		setName("EgNetworkDiscovery");
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			ArrayList found = new ArrayList();
			for (int i = 0; i < addresses.size(); i++) {
				if (EgConfigInfo.stopDiscovery) {
					status = 0;
					return;
				}
				String ip = (String) addresses.get(i);
				if (InetAddress.getByName(ip).isReachable(timeOut))
					found.add(new String[] { EgDiscovery.NETWORK_NODE, owner.nickOf(ip), "NULL", ip });
			}
			ArrayList types = new ArrayList();
			types.add(EgDiscovery.NETWORK_NODE);
			owner.write(found, types);
			status = 1;
		} catch (Exception e) {
			e.printStackTrace();
			status = 0;
		}
	}
}
