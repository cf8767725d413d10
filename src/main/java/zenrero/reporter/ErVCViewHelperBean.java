package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The virtual cluster view (ErVirtualClusterViewResolver): what its page loads first, and the
 * answer to a report put in the background.
 *
 * The virtual center types are those the virtual center reports cover (eg_report.ini [VIRTUAL_CENTER]
 * Components); the page offers those the user has components of, the components of the chosen type
 * (er_comptype, else the first), and keeps the choices of the request.
 */
public class ErVCViewHelperBean {

	private static final String[] KEPT = { "er_comptype", "er_component", "er_cluster", "er_timeline", "startdate", "enddate", "starthr", "endhr",
			"startmin", "endmin", "inidate" };

	private String userId;
	private String compType;
	private JSONObject selection = new JSONObject();
	private JSONObject bgreportObject = new JSONObject();

	public ErVCViewHelperBean(HttpServletRequest request) {
		userId = request.getParameter("userID");
		if (userId == null) {
			userId = request.getParameter("eruserid");
		}
	}

	public void parseRequest(HttpServletRequest request) {
		selection = new JSONObject();
		for (int i = 0; i < KEPT.length; i++) {
			String value = request.getParameter(KEPT[i]);
			if (value != null) {
				selection.put(KEPT[i], value);
			}
		}
		compType = request.getParameter("er_comptype");
	}

	/** The virtual center types the user has components of. */
	List vcTypes() {
		String[] types = (String[]) new EgReportInfo("manager").getComponent("VIRTUAL_CENTER", false).toArray(new String[0]);
		List result = new ArrayList();
		ErComponentsUtils cu = new ErComponentsUtils(userId);
		for (int i = 0; types != null && i < types.length; i++) {
			ArrayList one = new ArrayList();
			one.add(types[i]);
			if (!cu.getUserComponents(one).isEmpty()) {
				result.add(types[i]);
			}
		}
		return result;
	}

	/** The page's first load: the types, the components of the chosen one, and the request's choices. */
	public JSONObject getDefaultJSON() {
		JSONObject obj = new JSONObject();
		List types = vcTypes();
		String type = compType != null && compType.length() > 0 ? compType : (types.isEmpty() ? null : (String) types.get(0));
		JSONArray comps = new JSONArray();
		if (type != null) {
			ArrayList one = new ArrayList();
			one.add(type);
			Vector list = new ErComponentsUtils(userId).getUserComponents(one);
			for (int i = 0; i < list.size(); i++) {
				comps.add(list.get(i));
			}
		}
		obj.put("componentTypes", JSONArray.fromObject(types));
		obj.put("selectedType", type == null ? "" : type);
		obj.put("components", comps);
		obj.put("selection", selection);
		return obj;
	}

	public void prepareBackgroundURL(String bgStr, String status) {
		bgreportObject = ErBackgroundLink.of("Virtual Cluster", bgStr, status, userId);
	}

	public Object getBgreportObject() {
		return bgreportObject;
	}
}
