package com.eg;

import com.zenrero.User;
import com.zenrero.monitor.EsxTreeModel;
import com.zenrero.monitor.LayerModel;
import com.zenrero.monitor.Test;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import solmeRo.PoolManager;

/**
 * The dashboard of one component (host "host:port", comptype) that the topology, the IIS dashboard
 * and the virtual machine views link to. tab=LayerModel answers the component's layers and the
 * tests of one layer (layer; else the layer showing the test "test-info" that the links name; else
 * the top layer) with their descriptors and states, as LayerModel orders them;
 * setActiveTab=virtual answers the virtual tab, the tree of the virtual center (EsxTreeModel), its
 * node selectedNode and openNode open.
 */
public class EgDashboardController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		JSONObject returnObj = new JSONObject();
		String compName = request.getParameter("host");
		String compType = request.getParameter("comptype");
		try {
			if ("virtual".equalsIgnoreCase(request.getParameter("setActiveTab"))) {
				EsxTreeModel tree = new EsxTreeModel();
				tree.setUserObject(user);
				tree.setSelectedNode(request.getParameter("selectedNode"));
				tree.setOpenNode(request.getParameter("openNode"));
				returnObj.put("tree", tree.getTreeJson(compType, compType, compName));
			} else if ("LayerModel".equalsIgnoreCase(request.getParameter("tab"))) {
				returnObj.putAll(layerModel(request, compName, compType));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		writeJson(response, returnObj);
	}

	/**
	 * The layers of the component's type, the chosen layer and its tests: for each test of the
	 * layer the descriptors the component reports (metatest) with the measurement host, in the
	 * order and with the states LayerModel gives.
	 */
	private JSONObject layerModel(HttpServletRequest request, String compName, String compType) throws Exception {
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		ArrayList layers = tablesInfo.getLayersForComponent(compType);
		String layer = request.getParameter("layer");
		String linkedTest = request.getParameter("test");
		if (StringUtils.isNull(layer) && !StringUtils.isNull(linkedTest)) {
			layer = tablesInfo.getRelevantLayer(compType, linkedTest.split("-")[0], null);
		}
		if (StringUtils.isNull(layer) && !layers.isEmpty()) {
			layer = (String) layers.get(0);
		}
		ArrayList layerTests = tablesInfo.getTestsForLayer(layer, compType);
		List<String> infosAndState = new ArrayList<String>();
		AlarmPriorities ap = AlarmPriorities.getInstance();
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		try {
			try (PreparedStatement ps = con.prepareStatement(
					"SELECT test_name, info, msmt_host FROM metatest WHERE comp_name = ? AND comp_type = ? ORDER BY test_name, info")) {
				ps.setString(1, compName);
				ps.setString(2, compType);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						if (!layerTests.contains(rs.getString(1)))
							continue;
						String testInfo = rs.getString(1) + "-" + rs.getString(2);
						String msmtHost = rs.getString(3);
						infosAndState.add(testInfo);
						infosAndState.add(ap.getTestPriority(compName, compType, layer, testInfo));
						infosAndState.add(msmtHost == null || msmtHost.equals(compName.split(":")[0]) ? "" : msmtHost);
					}
				}
			}
		} finally {
			pool.freeConnection(EgDbInfo.dbType, con);
		}
		JSONArray tests = new JSONArray();
		if (!infosAndState.isEmpty()) {
			Test[] rows = new LayerModel(infosAndState, request).getTests();
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] == null)
					continue;
				JSONObject test = new JSONObject();
				test.put("test", rows[i].getTestName());
				test.put("testDisplayName", rows[i].getTestDisplayName());
				test.put("info", rows[i].getTestLabel(true));
				test.put("state", rows[i].getTestState());
				tests.add(test);
			}
		}
		JSONObject model = new JSONObject();
		model.put("host", compName);
		model.put("comptype", compType);
		model.put("layers", JSONArray.fromObject(layers));
		model.put("layer", layer);
		model.put("tests", tests);
		return model;
	}
}
