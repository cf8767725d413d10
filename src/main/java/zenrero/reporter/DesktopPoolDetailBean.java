package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The work of ErPoolDetailsExecutionThread for one span (from and to in ms): which desktops make up
 * each pool (delivery group) of the Citrix sites, kept in pool_desktop_details for the active/idle
 * user report. The site types are eg_userSession.ini [MISC] DesktopPoolComponentTypes
 * (Citrix_XcXenDesktop_Site,Citrix_XcXenDesktop_Director when not set); their machine test
 * (DesktopPoolTest, CtxXcXDSBrMachTest) has a descriptor "pool:machine" per machine. A machine is
 * a desktop when a managed component (metatest) of another type is named after it ("machine:port";
 * a "DOMAIN\machine" is taken by its machine name). A site seen in the span has its rows replaced.
 */
public class DesktopPoolDetailBean {

	public DesktopPoolDetailBean(long from, long to) {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_userSession.ini");
		String types = setting(ini, "DesktopPoolComponentTypes", "Citrix_XcXenDesktop_Site,Citrix_XcXenDesktop_Director");
		String test = setting(ini, "DesktopPoolTest", "CtxXcXDSBrMachTest");
		String[] siteTypes = types.split(",");
		for (int t = 0; t < siteTypes.length; t++) {
			String siteType = siteTypes[t].trim();
			List sites = ErDbRows.column("select distinct comp_name from metatest where comp_type = ? and test_name = ?", siteType, test);
			for (int s = 0; s < sites.size(); s++) {
				String site = (String) sites.get(s);
				String host = site.indexOf(":") > 0 ? site.substring(0, site.indexOf(":")) : site;
				String port = site.indexOf(":") > 0 ? site.substring(site.indexOf(":") + 1) : "NULL";
				// pool -> machines
				Map rows = new LinkedHashMap();
				for (Object[] row : ErDbRows.rows("select distinct info from " + test + " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ?",
						host, port, new Timestamp(from), new Timestamp(to))) {
					String info = row[0] == null ? "" : row[0].toString();
					info = info.startsWith("+") ? info.substring(1) : info;
					if (info.indexOf(":") < 1) {
						continue;
					}
					String machine = info.substring(info.indexOf(":") + 1);
					machine = machine.indexOf("\\") > -1 ? machine.substring(machine.lastIndexOf("\\") + 1) : machine;
					List desktops = ErDbRows.rows("select distinct comp_name, comp_type from metatest where upper(comp_name) like ? and comp_type <> ?",
							machine.toUpperCase() + ":%", siteType);
					for (int d = 0; d < desktops.size(); d++) {
						Object[] desk = (Object[]) desktops.get(d);
						String name = (String) desk[0];
						rows.put(name + ":" + desk[1], new Object[] { name.substring(0, name.indexOf(":")), name.substring(name.indexOf(":") + 1), desk[1],
								info.substring(0, info.indexOf(":")) });
					}
				}
				if (rows.isEmpty()) {
					continue;
				}
				ErDbRows.update("delete from pool_desktop_details where comptype = ? and trgt_host = ? and port_no = ?", siteType, host, port);
				for (Object r : rows.values()) {
					Object[] d = (Object[]) r;
					ErDbRows.update("insert into pool_desktop_details (comptype, trgt_host, port_no, desktop_comptype, desktop_trgt_host, desktop_port_no, pool_id)"
							+ " values (?, ?, ?, ?, ?, ?, ?)", siteType, host, port, d[2], d[0], d[1], d[3]);
				}
			}
		}
	}

	private static String setting(IniFile ini, String key, String def) {
		String value = ini.getValue("MISC", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}
}
