package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The virtual center report's page side (ErVirtualCenterDispacher): the lists its filters offer,
 * and the report that ErVirtiualCenterBean worked out, laid out for the page, the CSV and the
 * print page.
 *
 * The report comes in through the setters: the hosts of each server type (setReportForVCEsx: type
 * -&gt; rows) with their averages and maximums (setHashAvg, setHashMax: type -&gt; "test:measure" -&gt;
 * figure), the clusters of each measure group (setMappedVCcluser: "group:kind" -&gt; rows, each a
 * Vector of the component and its figures) with their summaries (setMappedSummary,
 * setMappedSummaryMax), and for the graph form the charts (setTopGraph, setDistributionGraph,
 * setRangeServerPair). resultData() lays them out: gridData, a section per group or type with its
 * rows and average; lst, the same as CSV rows; json, the charts; selectionDetails, what was asked.
 */
public class ErVirtualCenterHelperBean {

	public static final String[] SECTIONS = { "Virtual_Center_Host", "Virtual_Center_Cluster", "Virtual_Center" };
	public static final String[] STATS = { "Min", "Avg", "Max" };

	public Object gridData = new JSONArray();
	public Object json = new JSONObject();
	public Object lst = new LinkedList();
	public Object selectionDetails = new JSONObject();
	public Object selectionDetailstitle = "";

	private HttpServletRequest request;
	private String userId, selectGroup, selectedCompType;
	private HashMap reportForVCEsx = new HashMap(), hashAvg = new HashMap(), hashMax = new HashMap();
	private HashMap mappedVCcluser = new HashMap(), mappedSummary = new HashMap(), mappedSummaryMax = new HashMap();
	private HashMap measureDataMap = new HashMap(), topGraph = new HashMap(), distributionGraph = new HashMap();
	private Hashtable rangeServerPair = new Hashtable();
	private JSONObject bgreportObject = new JSONObject();

	public ErVirtualCenterHelperBean(HttpServletRequest request) {
		this.request = request;
		userId = request.getParameter("userID");
		if (userId == null) {
			userId = request.getParameter("eruserid");
		}
		selectGroup = request.getParameter("select_group");
		selectedCompType = request.getParameter("er_comptype");
	}

	/** The first load of the page: the virtual center types, the components of the chosen one, the choices kept. */
	public Object getDefaultLoadData() {
		ErVCViewHelperBean view = new ErVCViewHelperBean(request);
		view.parseRequest(request);
		return view.getDefaultJSON();
	}

	public void prepareBackgroundURL(String bgStr, String status) {
		bgreportObject = ErBackgroundLink.of("Virtual Center", bgStr, status, userId);
	}

	public Object getBgreportObject() {
		return bgreportObject;
	}

	public String getQueryString() {
		return ErUtils.prepareQueryString(request.getParameterMap());
	}

	public Object getMailURL() {
		return "/final/reporter/ErVirtualCenterReport.jsp?" + getQueryString();
	}

	// ------------------------------------------------------------ filter lists

	public void setSelect_group(String selectGroup) {
		this.selectGroup = selectGroup;
	}

	public void setSelectedCompType(String compType) {
		this.selectedCompType = compType;
	}

	private static JSONArray combo(Collection values) {
		JSONArray arr = new JSONArray();
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object v = it.next();
			JSONObject o = new JSONObject();
			o.put("id", String.valueOf(v));
			o.put("name", String.valueOf(v));
			arr.add(o);
		}
		return arr;
	}

	public JSONArray getZoneComboArray() {
		return combo(new TreeSet(new ErComponentsUtils(userId).getUserZones(false)));
	}

	/** The zones below the user's zones. */
	public JSONArray getSubZoneComboArray() {
		ErComponentsUtils cu = new ErComponentsUtils(userId);
		TreeSet all = new TreeSet(cu.getUserZones(true));
		all.removeAll(cu.getUserZones(false));
		return combo(all);
	}

	public JSONArray getServiceComboArray() {
		return combo(new TreeSet(new ErComponentsUtils(userId).getUserServices(false)));
	}

	/** The measures of the chosen type's report (eg_report.ini [VIRTUAL_CENTER] &lt;type&gt;, "test:measure"). */
	public JSONArray getMeasureComboArray() {
		ArrayList measures = selectedCompType == null ? new ArrayList() : new EgReportInfo("manager").getTestForComponent(selectedCompType, "VIRTUAL_CENTER");
		return combo(measures);
	}

	/** The sections the report can show (select_sort). */
	public JSONArray getShowStatesComboArray() {
		return combo(java.util.Arrays.asList(SECTIONS));
	}

	/** The figures the report can include. */
	public JSONArray getIncludeStatsCheckboxData() {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < STATS.length; i++) {
			JSONObject o = new JSONObject();
			o.put("boxLabel", STATS[i]);
			o.put("inputValue", STATS[i]);
			o.put("checked", Boolean.valueOf(STATS[i].equals("Avg")));
			arr.add(o);
		}
		return arr;
	}

	/** The user's components of the chosen type (of every virtual center type when none is chosen). */
	public JSONArray getComponentsComboArray() {
		ArrayList types = new ArrayList();
		if (selectedCompType != null && selectedCompType.length() > 0) {
			types.add(selectedCompType);
		} else {
			types.addAll(new ErVCViewHelperBean(request).vcTypes());
		}
		return combo(new ErComponentsUtils(userId).getUserComponents(types));
	}

	// ------------------------------------------------------------ the report

	public void setReportForVCEsx(HashMap map) {
		reportForVCEsx = map == null ? new HashMap() : map;
	}

	public void setHashAvg(HashMap map) {
		hashAvg = map == null ? new HashMap() : map;
	}

	public void setHashMax(HashMap map) {
		hashMax = map == null ? new HashMap() : map;
	}

	public void setMappedVCcluser(HashMap map) {
		mappedVCcluser = map == null ? new HashMap() : map;
	}

	public void setMappedSummary(HashMap map) {
		mappedSummary = map == null ? new HashMap() : map;
	}

	public void setMappedSummaryMax(HashMap map) {
		mappedSummaryMax = map == null ? new HashMap() : map;
	}

	public void setMeasureDataMap(HashMap map) {
		measureDataMap = map == null ? new HashMap() : map;
	}

	public void setRangeServerPair(Hashtable table) {
		rangeServerPair = table == null ? new Hashtable() : table;
	}

	public void setTopGraph(HashMap map) {
		topGraph = map == null ? new HashMap() : map;
	}

	public void setDistributionGraph(HashMap map) {
		distributionGraph = map == null ? new HashMap() : map;
	}

	public Object getEsxDataMap() {
		return reportForVCEsx;
	}

	public Object getEsxhashAvg() {
		return hashAvg;
	}

	public Object getEsxhashMax() {
		return hashMax;
	}

	public Object getMappedVCData() {
		return mappedVCcluser;
	}

	public Object getMappedSummary() {
		return mappedSummary;
	}

	public Object getMappedSummaryMax() {
		return mappedSummaryMax;
	}

	public Object getMeasureDataMap() {
		return measureDataMap;
	}

	/** The sections asked (select_sort). */
	public Object getRegselectsort() {
		String[] sorts = request.getParameterValues("select_sort");
		return sorts == null ? new ArrayList() : new ArrayList(java.util.Arrays.asList(sorts));
	}

	/** The width the page gives the grid: 150 for the name and 100 per figure of the widest row. */
	public Object getPageWidth() {
		int widest = 0;
		JSONArray sections = (JSONArray) gridData;
		for (int s = 0; s < sections.size(); s++) {
			JSONArray rows = sections.getJSONObject(s).getJSONArray("rows");
			for (int r = 0; r < rows.size(); r++) {
				widest = Math.max(widest, rows.getJSONArray(r).size() - 1);
			}
		}
		return String.valueOf(150 + 100 * widest);
	}

	public void removeGridData() {
		gridData = new JSONArray();
		lst = new LinkedList();
		json = new JSONObject();
	}

	/** A row of the report as text: a Vector or List as is, a map as its figures by key. */
	private static JSONArray row(Object o) {
		JSONArray r = new JSONArray();
		if (o instanceof List) {
			for (Object v : (List) o) {
				r.add(v == null ? "-" : String.valueOf(v));
			}
		} else {
			r.add(String.valueOf(o));
		}
		return r;
	}

	/** The rows of a section: a list of rows, or a map of component to its figures or rows. */
	private static JSONArray rows(Object data) {
		JSONArray rows = new JSONArray();
		if (data instanceof List) {
			for (Object o : (List) data) {
				rows.add(row(o));
			}
		} else if (data instanceof Map) {
			Map m = new TreeMap((Map) data);
			for (Object k : m.keySet()) {
				Object v = m.get(k);
				if (v instanceof List && !((List) v).isEmpty() && ((List) v).get(0) instanceof List) {
					for (Object o : (List) v) {
						JSONArray r = row(o);
						r.add(0, String.valueOf(k));
						rows.add(r);
					}
				} else {
					JSONArray r = row(v instanceof List ? v : String.valueOf(v));
					r.add(0, String.valueOf(k));
					rows.add(r);
				}
			}
		}
		return rows;
	}

	private static JSONObject section(String title, Object data, Object avg, Object max) {
		JSONObject s = new JSONObject();
		s.put("title", title);
		s.put("rows", rows(data));
		s.put("average", avg instanceof Map ? JSONObject.fromObject(new TreeMap((Map) avg)) : new JSONObject());
		s.put("maximum", max instanceof Map ? JSONObject.fromObject(new TreeMap((Map) max)) : new JSONObject());
		return s;
	}

	/** Lays out the report set in: gridData, lst (CSV), json (charts), selectionDetails. */
	public void resultData() {
		JSONArray sections = new JSONArray();
		for (Object k : new TreeMap(reportForVCEsx).keySet()) {
			sections.add(section(String.valueOf(k), reportForVCEsx.get(k), hashAvg.get(k), hashMax.get(k)));
		}
		for (Object k : new TreeMap(mappedVCcluser).keySet()) {
			sections.add(section(String.valueOf(k), mappedVCcluser.get(k), mappedSummary.get(k), mappedSummaryMax.get(k)));
		}
		gridData = sections;

		LinkedList csv = new LinkedList();
		csv.add("Virtual Center Report");
		if (sections.isEmpty()) {
			csv.add("No measures available for the current selection");
		}
		for (int s = 0; s < sections.size(); s++) {
			JSONObject section = sections.getJSONObject(s);
			csv.add(section.getString("title"));
			JSONArray rows = section.getJSONArray("rows");
			for (int r = 0; r < rows.size(); r++) {
				csv.add(new Vector(rows.getJSONArray(r)));
			}
			JSONObject avg = section.getJSONObject("average");
			if (!avg.isEmpty()) {
				Vector heading = new Vector();
				Vector values = new Vector();
				heading.add("Average");
				values.add("");
				for (Iterator it = avg.keys(); it.hasNext();) {
					String key = (String) it.next();
					heading.add(key);
					values.add(avg.getString(key));
				}
				csv.add(heading);
				csv.add(values);
			}
		}
		lst = csv;

		JSONObject charts = new JSONObject();
		charts.put("topGraph", JSONObject.fromObject(topGraph));
		charts.put("distributionGraph", JSONObject.fromObject(distributionGraph));
		charts.put("rangeServerPair", JSONObject.fromObject(rangeServerPair));
		json = charts;

		JSONObject details = new JSONObject();
		details.put("componentType", selectedCompType == null ? "" : selectedCompType);
		details.put("group", selectGroup == null ? "" : selectGroup);
		String[] kept = { "select_groupName", "er_component", "startdate", "enddate", "starthr", "endhr", "er_timeline" };
		for (int i = 0; i < kept.length; i++) {
			if (request.getParameter(kept[i]) != null) {
				details.put(kept[i], request.getParameter(kept[i]));
			}
		}
		selectionDetails = details;
		selectionDetailstitle = "Virtual Center Report" + (selectedCompType == null ? "" : " - " + selectedCompType);
	}
}
