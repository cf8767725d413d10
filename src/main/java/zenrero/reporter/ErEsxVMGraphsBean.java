package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.zenrero.ini.IniUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The bar charts of the virtualization reports (ESX server, cluster and virtual center reports,
 * and the application launch report): a chart of the figures the report worked out.
 *
 * The graph map holds, under each "test/measure", a Vector of entries, each a Vector [name, value]
 * (a server or guest and its figure). The settings map names the choice of figures (er_showby,
 * "Top - 10", "Last - 5", "10" or "All"), the figure (computeMeasure: "test/measure" -&gt; "Avg",
 * "Max", ...), its unit (computeUnit), and whether the chart has a title (disabletitle).
 * <ul>
 * <li>collectChartDataImage(): the top (or last) entries as bars, a series per "test/measure", in
 * the parameters of ErChart's bar chart; an empty map when there is no figure.</li>
 * <li>distributionGraphData(): how many entries fall in each of ten equal ranges of the figures
 * (0 to the largest; 0-10 ... 90-100 for percentages), as bars; rangeServerPairs holds each
 * range's entries.</li>
 * </ul>
 */
public class ErEsxVMGraphsBean {

	private static final int RANGES = 10;
	private static final String COLORS = "#2f7ed8,#8bbc21,#910000,#1aadce,#492970,#f28f43,#77a1e5,#c42525";

	public Hashtable rangeServerPairs = new Hashtable();

	private String userId;
	private Map graphMap;
	private Map params;
	private EgMappingInfo mi;

	public ErEsxVMGraphsBean(String userId, Map graphMap, Map params) {
		this.userId = userId;
		this.graphMap = graphMap == null ? new HashMap() : graphMap;
		this.params = params == null ? new HashMap() : params;
		String lang = null;
		if (userId != null) {
			com.zenrero.User usr = new ErUserData(userId, false).getUser(userId);
			lang = usr == null ? null : usr.getLanguage();
		}
		if (lang == null || lang.equalsIgnoreCase("NULL")) {
			lang = IniUI.getInstance().getDefaultLanguage();
		}
		mi = new EgMappingInfo(lang);
	}

	/** The entries of a graph as [name, value], those without a number left out. */
	private List entries(String graph) {
		List list = new ArrayList();
		Object v = graphMap.get(graph);
		if (!(v instanceof List)) {
			return list;
		}
		for (Iterator it = ((List) v).iterator(); it.hasNext();) {
			Object e = it.next();
			if (!(e instanceof List) || ((List) e).size() < 2) {
				continue;
			}
			List entry = (List) e;
			Double value = ErUtils.toNumber(String.valueOf(entry.get(1)));
			if (value == null || value.doubleValue() < 0) {
				continue;
			}
			list.add(new Object[] { String.valueOf(entry.get(0)), value });
		}
		return list;
	}

	private List graphs() {
		List list = new ArrayList(new TreeMap(graphMap).keySet());
		return list;
	}

	/** "Top - n", "Last - n", "n" or "All": how many entries, -1 for all. */
	private int count() {
		String showBy = (String) params.get("er_showby");
		if (showBy == null || showBy.trim().length() == 0) {
			return 10;
		}
		if (showBy.equalsIgnoreCase("All")) {
			return -1;
		}
		String n = showBy.indexOf("-") > -1 ? showBy.substring(showBy.indexOf("-") + 1).trim() : showBy.trim();
		try {
			return Integer.parseInt(n);
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	private boolean isLast() {
		String showBy = (String) params.get("er_showby");
		return showBy != null && showBy.trim().toUpperCase().startsWith("LAST");
	}

	private String title(String graph) {
		String test = graph.indexOf("/") > 0 ? graph.substring(0, graph.indexOf("/")) : graph;
		String measure = graph.indexOf("/") > 0 ? graph.substring(graph.indexOf("/") + 1) : "";
		String title = mi.getMeasureDescription(test, measure);
		Object figure = params.get("computeMeasure") instanceof Map ? ((Map) params.get("computeMeasure")).get(graph) : null;
		if (figure != null && figure.toString().length() > 0) {
			title = title + " (" + figure + ")";
		}
		return title;
	}

	private String unit(String graph) {
		Object unit = params.get("computeUnit") instanceof Map ? ((Map) params.get("computeUnit")).get(graph) : null;
		return unit == null ? "" : unit.toString();
	}

	private static String label(String name) {
		name = name.replace(",", " ");
		return name.length() > 39 ? name.substring(0, 39) + "..." : name;
	}

	private HashMap chart(List labels, List series, List seriesNames, String title, String unit) {
		HashMap chart = new HashMap();
		chart.put("chart", "bar");
		chart.put("barAlignment", "horizontal");
		chart.put("seriesCount", String.valueOf(series.size()));
		for (int s = 0; s < series.size(); s++) {
			chart.put("sampleValues_" + s, join((List) series.get(s)));
		}
		chart.put("barLabels", join(labels));
		chart.put("barLabelsOn", "true");
		chart.put("valueLabelsOn", "true");
		chart.put("sampleColors", COLORS);
		chart.put("sampleDecimalCount", "2");
		chart.put("visibleSamples", "0," + labels.size());
		chart.put("legendLabels", join(seriesNames));
		chart.put("legendOn", series.size() > 1 ? "true" : "false");
		chart.put("rangeAxisLabel", unit);
		String disable = (String) params.get("disabletitle");
		if (!(disable != null && (disable.equalsIgnoreCase("yes") || disable.equalsIgnoreCase("true")))) {
			chart.put("title", title);
		}
		return chart;
	}

	private static String join(List values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			Object v = values.get(i);
			sb.append(v instanceof String ? label((String) v) : String.valueOf(v));
		}
		return sb.toString();
	}

	/** The top (Last: bottom) entries of each graph as bars; empty when no entry has a figure. */
	public HashMap collectChartDataImage() {
		List graphList = graphs();
		List labels = new ArrayList();
		List chosen = new ArrayList();
		final boolean last = isLast();
		int n = count();
		for (int g = 0; g < graphList.size(); g++) {
			List list = entries((String) graphList.get(g));
			Collections.sort(list, new Comparator() {
				public int compare(Object a, Object b) {
					int c = ((Double) ((Object[]) a)[1]).compareTo((Double) ((Object[]) b)[1]);
					return last ? c : -c;
				}
			});
			if (n > -1 && list.size() > n) {
				list = new ArrayList(list.subList(0, n));
			}
			chosen.add(list);
			for (int i = 0; i < list.size(); i++) {
				String name = (String) ((Object[]) list.get(i))[0];
				if (!labels.contains(name)) {
					labels.add(name);
				}
			}
		}
		if (labels.isEmpty()) {
			return new HashMap();
		}
		List series = new ArrayList();
		List names = new ArrayList();
		for (int g = 0; g < graphList.size(); g++) {
			HashMap byName = new HashMap();
			List list = (List) chosen.get(g);
			for (int i = 0; i < list.size(); i++) {
				byName.put(((Object[]) list.get(i))[0], ((Object[]) list.get(i))[1]);
			}
			List values = new ArrayList();
			for (int i = 0; i < labels.size(); i++) {
				Object v = byName.get(labels.get(i));
				values.add(v == null ? "0" : new ErUtils().round(((Double) v).doubleValue(), 2));
			}
			series.add(values);
			names.add(title((String) graphList.get(g)));
		}
		String first = (String) graphList.get(0);
		return chart(labels, series, names, graphList.size() == 1 ? title(first) : "", unit(first));
	}

	/** How many entries of each graph fall in each of ten ranges; rangeServerPairs: range -&gt; its entries. */
	public HashMap distributionGraphData() {
		rangeServerPairs = new Hashtable();
		List graphList = graphs();
		double max = 0;
		boolean any = false;
		boolean percent = true;
		for (int g = 0; g < graphList.size(); g++) {
			List list = entries((String) graphList.get(g));
			for (int i = 0; i < list.size(); i++) {
				double v = ((Double) ((Object[]) list.get(i))[1]).doubleValue();
				max = Math.max(max, v);
				any = true;
			}
			if (unit((String) graphList.get(g)).indexOf("%") < 0 && !unit((String) graphList.get(g)).equalsIgnoreCase("Percent")) {
				percent = false;
			}
		}
		if (!any) {
			return new HashMap();
		}
		double top = percent && max <= 100 ? 100 : (max <= 0 ? 1 : max);
		double width = top / RANGES;
		ErUtils utils = new ErUtils();
		List labels = new ArrayList();
		for (int r = 0; r < RANGES; r++) {
			labels.add(utils.round(r * width, 2) + "-" + utils.round((r + 1) * width, 2));
		}
		List series = new ArrayList();
		List names = new ArrayList();
		for (int g = 0; g < graphList.size(); g++) {
			String graph = (String) graphList.get(g);
			int[] counts = new int[RANGES];
			List list = entries(graph);
			for (int i = 0; i < list.size(); i++) {
				Object[] e = (Object[]) list.get(i);
				int r = (int) (((Double) e[1]).doubleValue() / width);
				if (r >= RANGES) {
					r = RANGES - 1;
				}
				counts[r]++;
				String key = (String) labels.get(r);
				Vector servers = (Vector) rangeServerPairs.get(key);
				if (servers == null) {
					servers = new Vector();
					rangeServerPairs.put(key, servers);
				}
				servers.add(graphList.size() > 1 ? e[0] + " (" + title(graph) + ")" : e[0]);
			}
			List values = new ArrayList();
			for (int r = 0; r < RANGES; r++) {
				values.add(String.valueOf(counts[r]));
			}
			series.add(values);
			names.add(title(graph));
		}
		String first = (String) graphList.get(0);
		HashMap chart = chart(labels, series, names, graphList.size() == 1 ? title(first) : "", "Count");
		chart.put("sampleDecimalCount", "0");
		return chart;
	}
}
