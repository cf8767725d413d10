package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * Finds the IBM pSeries servers an HMC manages: over SSH to the HMC it runs
 * "lssyscfg -r sys -F name,ipaddr", one managed system a line, and gives each as "address:name".
 * null when the HMC cannot be had.
 */
public class pSeriesDiscovery {

	static final String COMMAND = "lssyscfg -r sys -F name,ipaddr";
	static final int TIMEOUT = 30000;

	public ArrayList getpSeriesServers(String hmc, int port, String user, String password) {
		Session session = null;
		ChannelExec channel = null;
		try {
			session = new JSch().getSession(user, hmc, port);
			session.setPassword(password);
			// the HMC's host key is not known to the manager beforehand
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(TIMEOUT);
			channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(COMMAND);
			BufferedReader in = new BufferedReader(new InputStreamReader(channel.getInputStream(), StandardCharsets.UTF_8));
			channel.connect(TIMEOUT);
			ArrayList servers = new ArrayList();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int comma = line.lastIndexOf(',');
				if (comma <= 0)
					continue;
				String name = line.substring(0, comma).trim();
				String ip = line.substring(comma + 1).trim();
				if (name.length() > 0 && ip.length() > 0)
					servers.add(ip + ":" + name);
			}
			return servers;
		} catch (Exception e) {
			System.out.println("[pSeriesDiscovery] " + hmc + ":" + port + ": " + e);
			return null;
		} finally {
			if (channel != null)
				channel.disconnect();
			if (session != null)
				session.disconnect();
		}
	}
}
