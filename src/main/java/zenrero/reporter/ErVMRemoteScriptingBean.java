package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.zenrero.User;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The entries of a select box of the virtualization report pages, asked by the page as it changes
 * (ErVirtualRemoteScriptControllerC): er_requesttype names the box.
 * <ul>
 * <li>"component" (or none): the user's components of the type er_comptype;</li>
 * <li>"datacenter": the data centers of the virtual center er_compname (the descriptors
 * "datacenter:server" of its data center test, see ErDataCenterBean), with "--All--" first;</li>
 * <li>"zone": the user's zones.</li>
 * </ul>
 * Each entry is {id, name}; a box of another kind, or a request without a user, is not answered.
 */
public class ErVMRemoteScriptingBean {

	private User user;
	private String requestType, compType, compName;
	private EgMappingInfo mi;
	private boolean ready = false;

	public void setUser(User user) {
		this.user = user;
	}

	public void initRequest(HttpServletRequest request, String language) {
		requestType = request.getParameter("er_requesttype");
		if (requestType == null || requestType.length() == 0) {
			requestType = "component";
		}
		compType = request.getParameter("er_comptype");
		compName = request.getParameter("er_compname");
		mi = new EgMappingInfo(language);
		ready = user != null && (requestType.equalsIgnoreCase("component") || requestType.equalsIgnoreCase("datacenter") || requestType.equalsIgnoreCase("zone"));
	}

	private static JSONObject entry(String id, String name) {
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("name", name);
		return o;
	}

	public JSONArray getselectBoxEntries() {
		JSONArray arr = new JSONArray();
		if (!ready) {
			return arr;
		}
		ErComponentsUtils cu = new ErComponentsUtils(user.getLoginID());
		if (requestType.equalsIgnoreCase("component")) {
			ArrayList types = new ArrayList();
			types.add(compType);
			List comps = cu.getUserComponents(types);
			for (int i = 0; i < comps.size(); i++) {
				String c = (String) comps.get(i);
				String name = c.indexOf(":") > -1 ? c.substring(0, c.lastIndexOf(":")) : c;
				arr.add(entry(c, name.endsWith(":NULL") ? name.substring(0, name.length() - 5) : name));
			}
		} else if (requestType.equalsIgnoreCase("datacenter")) {
			arr.add(entry("--All--", mi.getTextDescription("reporter.common.All")));
			String vcName = compName == null ? "" : (compName.indexOf(":") > -1 ? compName.substring(0, compName.indexOf(":")) : compName);
			String test = new EgReportInfo("manager").getValue("VIRTUAL_CENTER", "DataCenterTest");
			if (test == null || test.trim().length() == 0) {
				test = "VcDataCenterTest";
			}
			TreeSet centers = new TreeSet();
			List infos = ErDbRows.column("select distinct info from metatest where (comp_name = ? or comp_name like ?) and test_name = ?", vcName, vcName + ":%", test.trim());
			for (int i = 0; i < infos.size(); i++) {
				String info = (String) infos.get(i);
				if (info != null && info.startsWith("+")) {
					info = info.substring(1);
				}
				if (info != null && info.indexOf(":") > 0) {
					centers.add(info.substring(0, info.indexOf(":")));
				}
			}
			for (Object dc : centers) {
				arr.add(entry((String) dc, (String) dc));
			}
		} else {
			List zones = cu.getUserZones();
			for (int i = 0; i < zones.size(); i++) {
				arr.add(entry(String.valueOf(zones.get(i)), String.valueOf(zones.get(i))));
			}
		}
		return arr;
	}

	/** The box is one this bean fills and a user asked for it. */
	public boolean isreadyTosend() {
		return ready;
	}
}
