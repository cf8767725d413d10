package zenrero.reporter;

import com.eg.EgReportInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The load index capacity of the Citrix sites, day by day, for the capacity prediction report
 * (CitrixCapacityPredictionDAO). The site types are eg_report.ini [CITRIX_CAPACITY_PREDICTION]
 * LoadIndexComponents (Citrix_XcXenDesktop_Site when not set); their server test
 * (LoadIndexTest, CtxXcXDServersTest) has a descriptor "delivery group:machine" per machine with
 * its load evaluator index (LOAD_EVALUATOR_INDEX) and sessions (LoadIndexSessionMeasure,
 * SESSIONS); the users are the descriptors of the user test (LoadIndexUserTest, CtxXcXDSUserTest).
 * A row per site, delivery group and day: comp type, host, port, day ("yyyy-MM-dd 00:00:00"),
 * delivery group, load index per session (the average of load index over sessions of the
 * measurements with sessions), the most sessions at one time, the unique users of the site that
 * day, the machines and the machines that had sessions. With IsDbInsert(true) the rows are also
 * stored in LOAD_EVALUATOR_INDEX, in place of the same days'.
 */
public class CtxCapacityPlanBean {

	private static final String SECTION = "CITRIX_CAPACITY_PREDICTION";

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private boolean dbInsert = true;
	private ArrayList loadIndexCapacityLst = new ArrayList();

	public void IsDbInsert(boolean insert) {
		this.dbInsert = insert;
	}

	public ArrayList getLoadIndexCapacityLst() {
		return loadIndexCapacityLst;
	}

	/** The rows of the days from and to (MM/dd/yyyy), both whole. */
	public void startLoadEvalvatorIndex(String from, String to) {
		loadIndexCapacityLst = new ArrayList();
		Date start, end;
		try {
			SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
			start = f.parse(from);
			end = new Date(f.parse(to).getTime() + 24L * 3600 * 1000);
		} catch (Exception e) {
			return;
		}
		String test = setting("LoadIndexTest", "CtxXcXDServersTest");
		String sessions = setting("LoadIndexSessionMeasure", "SESSIONS");
		String userTest = setting("LoadIndexUserTest", "CtxXcXDSUserTest");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String[] types = setting("LoadIndexComponents", "Citrix_XcXenDesktop_Site").split(",");
		for (int t = 0; t < types.length; t++) {
			String type = types[t].trim();
			List sites = ErDbRows.column("select distinct comp_name from metatest where comp_type = ? and test_name = ?", type, test);
			for (int s = 0; s < sites.size(); s++) {
				String site = (String) sites.get(s);
				String host = site.indexOf(":") > 0 ? site.substring(0, site.indexOf(":")) : site;
				String port = site.indexOf(":") > 0 ? site.substring(site.indexOf(":") + 1) : "NULL";
				// day -> unique users
				Map users = new HashMap();
				for (Object[] row : ErDbRows.rows("select info, msmt_time from " + userTest + " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time < ?",
						host, port, new Timestamp(start.getTime()), new Timestamp(end.getTime()))) {
					String d = day.format((Date) row[1]);
					Set u = (Set) users.get(d);
					if (u == null) {
						u = new HashSet();
						users.put(d, u);
					}
					u.add(String.valueOf(row[0]).toUpperCase());
				}
				// day + group -> {time -> sessions}, machines, machines with sessions, load/session values
				Map groups = new TreeMap();
				for (Object[] row : ErDbRows.rows("select info, msmt_time, LOAD_EVALUATOR_INDEX, " + sessions + " from " + test
						+ " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time < ?", host, port, new Timestamp(start.getTime()),
						new Timestamp(end.getTime()))) {
					String info = row[0] == null ? "" : row[0].toString();
					info = info.startsWith("+") ? info.substring(1) : info;
					if (info.indexOf(":") < 1) {
						continue;
					}
					String key = day.format((Date) row[1]) + "\t" + info.substring(0, info.indexOf(":"));
					Object[] g = (Object[]) groups.get(key);
					if (g == null) {
						g = new Object[] { new HashMap(), new HashSet(), new HashSet(), new ArrayList() };
						groups.put(key, g);
					}
					String machine = info.substring(info.indexOf(":") + 1);
					double load = row[2] == null ? -1 : ((Number) row[2]).doubleValue();
					double sess = row[3] == null ? -1 : ((Number) row[3]).doubleValue();
					((Set) g[1]).add(machine);
					if (sess > 0) {
						((Set) g[2]).add(machine);
						Map times = (Map) g[0];
						Double total = (Double) times.get(row[1]);
						times.put(row[1], Double.valueOf((total == null ? 0 : total.doubleValue()) + sess));
						if (load >= 0) {
							((List) g[3]).add(Double.valueOf(load / sess));
						}
					}
				}
				for (Object e : groups.entrySet()) {
					String[] key = ((String) ((Map.Entry) e).getKey()).split("\t");
					Object[] g = (Object[]) ((Map.Entry) e).getValue();
					double most = 0;
					for (Object v : ((Map) g[0]).values()) {
						most = Math.max(most, ((Double) v).doubleValue());
					}
					double perSession = 0;
					List values = (List) g[3];
					for (int i = 0; i < values.size(); i++) {
						perSession += ((Double) values.get(i)).doubleValue();
					}
					perSession = values.isEmpty() ? 0 : Math.round(100 * perSession / values.size()) / 100.0;
					Set u = (Set) users.get(key[0]);
					ArrayList row = new ArrayList();
					row.add(type);
					row.add(host);
					row.add(port);
					row.add(key[0] + " 00:00:00");
					row.add(key[1]);
					row.add(Double.valueOf(perSession));
					row.add(Double.valueOf(most));
					row.add(Integer.valueOf(u == null ? 0 : u.size()));
					row.add(Integer.valueOf(((Set) g[1]).size()));
					row.add(Integer.valueOf(((Set) g[2]).size()));
					loadIndexCapacityLst.add(row);
				}
			}
		}
		if (dbInsert) {
			store();
		}
	}

	private void store() {
		for (int i = 0; i < loadIndexCapacityLst.size(); i++) {
			List r = (List) loadIndexCapacityLst.get(i);
			Timestamp time = Timestamp.valueOf((String) r.get(3));
			ErDbRows.update("delete from LOAD_EVALUATOR_INDEX where COMP_TYPE = ? and TRGT_HOST = ? and PORT_NO = ? and DELIVERY_CONTROLLER = ? and MSMT_TIME = ?",
					r.get(0), r.get(1), r.get(2), r.get(4), time);
			ErDbRows.update("insert into LOAD_EVALUATOR_INDEX (COMP_TYPE, TRGT_HOST, PORT_NO, MSMT_TIME, DELIVERY_CONTROLLER, LOAD_EVALUATOR_PER_SESSION,"
					+ " TOTAL_SESSIONS_MAX, UNIQUE_USER, TOTAL_MACHINES, TOTAL_MACHINE_ACTIVE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.get(0), r.get(1), r.get(2),
					time, r.get(4), r.get(5), r.get(6), r.get(7), r.get(8), r.get(9));
		}
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue(SECTION, key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}
}
