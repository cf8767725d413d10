package zenrero.reporter;

import com.eg.EgReportInfo;
import com.zenrero.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The servers of a data center of a virtual center, for the cluster and virtual center reports
 * asked for a data center (ErClusterReportBean, ErVirtiualCenterBean).
 *
 * The virtual center's data center test (eg_report.ini [VIRTUAL_CENTER] DataCenterTest,
 * VcDataCenterTest when not set) reports a descriptor "datacenter:server" for each server of each
 * data center (metatest). The servers are the user's components of the virtual center's server
 * types (eg_report.ini [VIRTUAL_CENTER] &lt;type&gt;_ServerTypes) on those hosts.
 */
public class ErDataCenterBean {

	private EgReportInfo reportInfo = new EgReportInfo("manager");

	/**
	 * The servers of the data center ("--All--" or none: of every data center), by server type:
	 * each type to an ArrayList of "Type:host:port".
	 */
	public HashMap getDataCenterEsxServers(String vcType, String vcComponent, String dataCenter, User user) {
		HashMap result = new HashMap();
		if (vcComponent == null || user == null) {
			return result;
		}
		String vcName = vcComponent;
		if (vcName.startsWith("+")) {
			vcName = vcName.substring(1);
		}
		if (vcName.indexOf(":") > -1) {
			vcName = vcName.substring(0, vcName.indexOf(":"));
		}
		boolean all = dataCenter == null || dataCenter.length() == 0 || dataCenter.indexOf("--All--") > -1;
		String dc = dataCenter != null && dataCenter.startsWith("+") ? dataCenter.substring(1) : dataCenter;
		String test = reportInfo.getValue("VIRTUAL_CENTER", "DataCenterTest");
		if (test == null || test.trim().length() == 0) {
			test = "VcDataCenterTest";
		}
		Set hosts = new HashSet();
		List infos = ErDbRows.column("select distinct info from metatest where (comp_name = ? or comp_name like ?) and test_name = ?", vcName, vcName + ":%", test.trim());
		for (int i = 0; i < infos.size(); i++) {
			String info = (String) infos.get(i);
			if (info == null) {
				continue;
			}
			if (info.startsWith("+")) {
				info = info.substring(1);
			}
			int sep = info.indexOf(":");
			if (sep < 0) {
				continue;
			}
			if (all || info.substring(0, sep).equals(dc)) {
				hosts.add(info.substring(sep + 1));
			}
		}
		String[] types = new ErEsxVMutils().getVCEsxComponentType(vcType);
		for (int t = 0; t < types.length; t++) {
			ArrayList servers = new ArrayList();
			List names = user.getServersForType(types[t]);
			for (int n = 0; names != null && n < names.size(); n++) {
				String name = (String) names.get(n);
				String host = name.indexOf(":") > -1 ? name.substring(0, name.indexOf(":")) : name;
				if (hosts.contains(host)) {
					servers.add(types[t] + ":" + name);
				}
			}
			if (!servers.isEmpty()) {
				result.put(types[t], servers);
			}
		}
		return result;
	}
}
