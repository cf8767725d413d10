package zenrero.reporter.uptime;

import zenrero.reporter.ErInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The uptime report of virtual machines (the VM, IGEL and WVD uptime tests): which guests the
 * uptime test of the chosen servers reports on.
 */
public class ErUptimeReportBean {

	/**
	 * The guests of the servers ("Type:host:port") that the uptime test reports (a descriptor per
	 * guest, metatest), each as "Type:host:port:guest", by server and then by guest name. The
	 * element type the list was chosen by does not change it.
	 */
	public List getGuestList(Vector servers, String elementType, String uptimeTest) {
		List result = new ArrayList();
		ErInfo info = new ErInfo(true);
		for (int i = 0; servers != null && i < servers.size(); i++) {
			String server = (String) servers.get(i);
			if (server == null || server.indexOf(":") < 0) {
				continue;
			}
			// metatest names the component "host:port" (or "host"): the part after the type
			Vector infos = info.getInfosForTest("NULL", uptimeTest, server.substring(server.indexOf(":") + 1) + ":" + server.substring(0, server.indexOf(":")));
			TreeSet guests = new TreeSet(String.CASE_INSENSITIVE_ORDER);
			for (int g = 0; infos != null && g < infos.size(); g++) {
				String guest = (String) infos.get(g);
				if (guest == null) {
					continue;
				}
				guest = guest.startsWith("+") ? guest.substring(1) : guest;
				if (guest.length() > 0) {
					guests.add(guest);
				}
			}
			for (Object guest : guests) {
				result.add(server + ":" + guest);
			}
		}
		return result;
	}
}
