package com.eg;

import java.util.ArrayList;
import java.util.Map;

/**
 * What a discovery run's port probes cannot tell by themselves, settled afterwards in the
 * discovery file (the caller holds the file and saves it): a port alone does not say whose server
 * answers, the other servers found on the same host do.
 * <pre>
 * getMsFtpServers     an Ftp_server on a host that runs an IIS_web_server is IIS's FTP service: MS_ftp_server
 * getIisSslServers    an Ssl_web_server on a host that runs an IIS_web_server is IIS's: IIS_ssl_server
 * removeXchangeFromMail  a Mail_server on a host that runs an Exchange_server is that Exchange server: dropped
 * </pre>
 * The first two change only the hosts of the run's map (keyed by address for a DNS discovery,
 * by nick otherwise); an entry keeps its "#New|"/"#Unmanage|" mark, nick, port and address.
 */
public class EgPostDiscovery {

	static final String IIS_WEB = "IIS_web_server";
	static final String FTP = "Ftp_server", MS_FTP = "MS_ftp_server";
	static final String SSL_WEB = "Ssl_web_server", IIS_SSL = "IIS_ssl_server";
	static final String MAIL = "Mail_server", EXCHANGE = "Exchange_server";

	private IniFile disc;

	public EgPostDiscovery(IniFile disc) {
		this.disc = disc;
	}

	public void getMsFtpServers(Map hosts) {
		retype(FTP, MS_FTP, hosts);
	}

	public void getIisSslServers(Map hosts) {
		retype(SSL_WEB, IIS_SSL, hosts);
	}

	public void removeXchangeFromMail() {
		ArrayList exchangeHosts = addresses(EXCHANGE);
		String[] vars = disc.getVariables(MAIL);
		for (int i = 0; vars != null && i < vars.length; i++) {
			String[] e = entry(MAIL, vars[i]);
			if (e != null && exchangeHosts.contains(e[2]))
				disc.deleteValue(MAIL, vars[i]);
		}
	}

	/** Moves the entries of type from on an IIS host of hosts to type to. */
	private void retype(String from, String to, Map hosts) {
		if (hosts == null)
			return;
		ArrayList iisHosts = addresses(IIS_WEB);
		String[] vars = disc.getVariables(from);
		for (int i = 0; vars != null && i < vars.length; i++) {
			String[] e = entry(from, vars[i]);
			if (e == null || !iisHosts.contains(e[2]))
				continue;
			if (!hosts.containsKey(e[2]) && !hosts.containsKey(e[1]))
				continue;
			String value = disc.getValue(from, vars[i]);
			disc.deleteValue(from, vars[i]);
			disc.setValue(to, e[0] + to + vars[i].substring(e[0].length() + from.length()), to + value.substring(value.indexOf(',')));
		}
	}

	/** The addresses of the hosts that have an entry of type. */
	private ArrayList addresses(String type) {
		ArrayList list = new ArrayList();
		String[] vars = disc.getVariables(type);
		for (int i = 0; vars != null && i < vars.length; i++) {
			String[] e = entry(type, vars[i]);
			if (e != null && !list.contains(e[2]))
				list.add(e[2]);
		}
		return list;
	}

	/** {mark ("#New|", "#Unmanage|" or ""), nick, address} of an entry; null when it is none. */
	private String[] entry(String type, String key) {
		String mark = "";
		String k = key;
		if (k.startsWith("#")) {
			int bar = k.indexOf('|');
			if (bar < 0)
				return null;
			mark = k.substring(0, bar + 1);
			k = k.substring(bar + 1);
		}
		String[] parts = k.split(":", 3);
		String value = disc.getValue(type, key);
		if (parts.length < 2 || !parts[0].equals(type) || value == null)
			return null;
		String[] fields = value.split(",");
		if (fields.length < 2)
			return null;
		return new String[] { mark, parts[1], fields[1].trim() };
	}
}
