package zenrero.reporter;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user application report (ErUserApplicationReportC): the applications that the sessions of
 * the chosen servers ran in the period, as ErUserApplicationExecutionBean stored them
 * (user_application_details). getResultList gives a node per application, the er_top (all when not
 * set) first by er_detailsBasedOn ("cpu", "memory", "launch"; the session count otherwise). A node
 * is a HashMap: "data" (application, launch duration, CPU %, memory %, virtual memory average and
 * highest in MB, and for an application its session count), "addtionalData" and "additionaInfo"
 * (a session's: server, user), and "child" (name to node): under an application its child
 * applications, under a child application its sessions, whose "data" is server, start, end and
 * the figures.
 */
public class ErUserApplicationReportBean extends ErBasicBean {

	private ErUtils erUtils = new ErUtils();
	private ErReqData erd;
	private ErReportPeriod period;
	private ArrayList resultList = new ArrayList();

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		period = new ErReportPeriod(erd);
	}

	public void initRequest(Hashtable table) {
		initialize(table);
		erd = new ErReqData(table);
		period = new ErReportPeriod(erd);
	}

	public ArrayList getResultList() {
		return resultList;
	}

	public void processData() {
		resultList = new ArrayList();
		if (period == null || !period.isSet()) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "select application, child_application, user_id, start_time, end_time, launch_duration, cpu_util, memory_util, virtual_memory_avg,"
				+ " virtual_memory_max from user_application_details where trgt_host = ? and port_no = ? and start_time <= ? and end_time >= ?"
				+ " order by application, child_application, start_time";
		// application -> {child -> list of session rows}
		Map apps = new LinkedHashMap();
		List comps = ErReportPeriod.components(erd.userId, getParam("er_comptype"), getParams("er_component"));
		for (int i = 0; i < comps.size(); i++) {
			String[] hp = ErReportPeriod.hostPort((String) comps.get(i));
			for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.end.getTime()), new Timestamp(period.start.getTime()))) {
				Map children = (Map) apps.get(row[0]);
				if (children == null) {
					children = new LinkedHashMap();
					apps.put(row[0], children);
				}
				List sessions = (List) children.get(row[1]);
				if (sessions == null) {
					sessions = new ArrayList();
					children.put(row[1], sessions);
				}
				double[] figures = new double[5];
				for (int f = 0; f < 5; f++) {
					figures[f] = row[5 + f] == null ? 0 : ((Number) row[5 + f]).doubleValue();
				}
				sessions.add(new Object[] { hp[0] + ":" + hp[1], row[2], format.format((Date) row[3]), format.format((Date) row[4]), figures });
			}
		}
		String basedOn = getParam("er_detailsBasedOn");
		int sortIndex = "cpu".equalsIgnoreCase(basedOn) ? 2 : "memory".equalsIgnoreCase(basedOn) ? 3 : "launch".equalsIgnoreCase(basedOn) ? 1 : 6;
		List ranked = new ArrayList();
		for (Object e : apps.entrySet()) {
			String app = (String) ((Map.Entry) e).getKey();
			Map children = (Map) ((Map.Entry) e).getValue();
			List all = new ArrayList();
			HashMap childNodes = new HashMap();
			for (Object c : children.entrySet()) {
				String child = (String) ((Map.Entry) c).getKey();
				List sessions = (List) ((Map.Entry) c).getValue();
				all.addAll(sessions);
				HashMap leaves = new HashMap();
				for (int s = 0; s < sessions.size(); s++) {
					Object[] session = (Object[]) sessions.get(s);
					ArrayList data = new ArrayList(Arrays.asList(session[0], session[2], session[3]));
					data.addAll(figures(Collections.singletonList(session), false));
					leaves.put(session[0] + ":" + session[1] + ":" + session[2], node(data, new ArrayList(Arrays.asList(session[0], session[1])), null));
				}
				ArrayList data = new ArrayList();
				data.add(child);
				data.addAll(figures(sessions, false));
				childNodes.put(child, node(data, new ArrayList(), leaves));
			}
			ArrayList data = new ArrayList();
			data.add(app);
			data.addAll(figures(all, true));
			ranked.add(node(data, new ArrayList(), childNodes));
		}
		final int key = sortIndex;
		Collections.sort(ranked, (a, b) -> Double.compare(Double.parseDouble((String) ((List) ((Map) b).get("data")).get(key)),
				Double.parseDouble((String) ((List) ((Map) a).get("data")).get(key))));
		int top = ranked.size();
		try {
			top = Math.min(top, Integer.parseInt(getParam("er_top")));
		} catch (Exception e) {
		}
		resultList.addAll(ranked.subList(0, top));
	}

	private static HashMap node(ArrayList data, ArrayList info, HashMap child) {
		HashMap node = new HashMap();
		node.put("data", data);
		node.put("addtionalData", new ArrayList());
		node.put("additionaInfo", info);
		if (child != null) {
			node.put("child", child);
		}
		return node;
	}

	/** Launch, CPU, memory and virtual memory averages over the sessions, the highest virtual memory, and with count the sessions. */
	private ArrayList figures(List sessions, boolean count) {
		double[] sum = new double[4];
		double max = 0;
		for (int i = 0; i < sessions.size(); i++) {
			double[] f = (double[]) ((Object[]) sessions.get(i))[4];
			for (int k = 0; k < 4; k++) {
				sum[k] += f[k];
			}
			max = Math.max(max, f[4]);
		}
		ArrayList figures = new ArrayList();
		for (int k = 0; k < 4; k++) {
			figures.add(erUtils.round(sessions.isEmpty() ? 0 : sum[k] / sessions.size(), 2));
		}
		figures.add(erUtils.round(max, 2));
		if (count) {
			figures.add(String.valueOf(sessions.size()));
		}
		return figures;
	}
}
