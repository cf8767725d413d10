package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The settings and lookups the server dashboards (IIS, topology, my dashboard, Power BI feeds)
 * share: the cut-off factor tests, a test's measurement host, the tests a component runs, the
 * time window of a timeline, and the events of components grouped by day.
 */
public class EgServerDashboardModel {

    /** 1000 * 60 * 60 = 3,600,000 milliseconds. */
    static final long MSECS_PER_HOUR = 1000L * 60 * 60;

    private IniFile servicesIni = null;

    public EgServerDashboardModel() {
        servicesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
    }

    /** The same model; the flag marks callers that feed Power BI. */
    public EgServerDashboardModel(boolean bmodel) {
        this();
    }

    /**
     * Whether the test has its own cut-off factor: an entry under eg_services.ini [CUT_OFF_FACTOR]
     * (the "Default" entry there is the factor of the others, not a test).
     */
    public boolean isTestHasCutOffFactor(String test) {
        if (StringUtils.isNull(test) || test.equalsIgnoreCase("Default")) {
            return false;
        }
        String factor = servicesIni.getValue("CUT_OFF_FACTOR", test);
        return factor != null && factor.trim().length() > 0;
    }

    /**
     * The host that measures the test for the component "host:port" of the type (METATEST); the
     * host itself when no row says (the component's own agent measures it).
     */
    public String getMsmtHostForTest(String compType, String host, String test, String port) {
        String compName = host + ":" + port;
        try {
            List rows = new EgQueryRunner().select("select msmt_host from metatest where comp_name = ? and comp_type = ? "
                    + "and test_name = ?", false, new Object[] { compName, compType, test });
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object msmtHost = ((Object[]) rows.get(i))[0];
                if (msmtHost != null && String.valueOf(msmtHost).trim().length() > 0) {
                    return String.valueOf(msmtHost).trim();
                }
            }
        } catch (Exception e) {
            System.out.println("EgServerDashboardModel: no measurement host for " + compName + " " + test + ": " + e.getMessage());
        }
        return host;
    }

    /**
     * The tests the component ("host:port") of the type reports (METATEST), each once, in name
     * order. The module names the dashboard asking.
     */
    public Vector getRunningTest(String compName, String compType, String module) {
        Vector tests = new Vector();
        try {
            List rows = new EgQueryRunner().select("select distinct test_name from metatest where comp_name = ? and comp_type = ? "
                    + "order by test_name", false, new Object[] { compName, compType });
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object test = ((Object[]) rows.get(i))[0];
                if (test != null) {
                    tests.add(String.valueOf(test));
                }
            }
        } catch (Exception e) {
            System.out.println("EgServerDashboardModel: tests of " + compName + " not read: " + e.getMessage());
        }
        return tests;
    }

    /** The layers of the component type (eg_tables.ini), top layer first. */
    public Vector getLayersForModule(String compType, String module) {
        return new Vector(new EgTablesInfo("manager").getLayersForComponent(compType));
    }

    /**
     * The window of a timeline ("1 hour", "24 hours", "7 days", "2 weeks", "1 month", "30 mins")
     * that ends now: {start date, end date (MM/dd/yyyy), start hour, end hour (0-23), start am/pm,
     * end am/pm, start minute, end minute}. A trend graph ("trendgraph") shows hourly rows, so its
     * window ends at the start of the current hour. A timeline that can't be read is one hour.
     */
    public Vector getStartEndDateTime(String timeline, String graphType) {
        return getStartEndDateTime(timeline, graphType, new Date());
    }

    Vector getStartEndDateTime(String timeline, String graphType, Date now) {
        Calendar end = Calendar.getInstance();
        end.setTime(now);
        if (graphType != null && graphType.equalsIgnoreCase("trendgraph")) {
            end.set(Calendar.MINUTE, 0);
        }
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        long span = getMilliSecondsForTimeline(timeline);
        if (span <= 0) {
            span = MSECS_PER_HOUR;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(end.getTimeInMillis() - span);

        Vector v = new Vector();
        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
        v.add(date.format(start.getTime()));
        v.add(date.format(end.getTime()));
        v.add(String.valueOf(start.get(Calendar.HOUR_OF_DAY)));
        v.add(String.valueOf(end.get(Calendar.HOUR_OF_DAY)));
        v.add(start.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        v.add(end.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        v.add(two(start.get(Calendar.MINUTE)));
        v.add(two(end.get(Calendar.MINUTE)));
        return v;
    }

    /** The window of a timeline for a measure graph: getStartEndDateTime(timeline, "measure"). */
    public Vector getStartEndDateTimeForMeasure(String timeline) {
        return getStartEndDateTime(timeline, "measure");
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * The length of a timeline "<n> <unit>" in milliseconds: units minutes ("mi"), hours, days,
     * weeks, months (30 days) and years (365 days), by their first letters; 0 when it can't be
     * read ("recent", "Any", "").
     */
    static long getMilliSecondsForTimeline(String timeline) {
        if (timeline == null) {
            return 0;
        }
        String t = timeline.trim().toLowerCase();
        int ix = 0;
        while (ix < t.length() && Character.isDigit(t.charAt(ix))) {
            ix++;
        }
        if (ix == 0) {
            return 0;
        }
        long n = Long.parseLong(t.substring(0, ix));
        String unit = t.substring(ix).trim();
        long minute = 60L * 1000;
        if (unit.startsWith("mi")) {
            return n * minute;
        } else if (unit.startsWith("h")) {
            return n * 60 * minute;
        } else if (unit.startsWith("d")) {
            return n * 24 * 60 * minute;
        } else if (unit.startsWith("w")) {
            return n * 7 * 24 * 60 * minute;
        } else if (unit.startsWith("mo")) {
            return n * 30 * 24 * 60 * minute;
        } else if (unit.startsWith("y")) {
            return n * 365 * 24 * 60 * minute;
        }
        return 0;
    }

    /**
     * Returns an empty Vector for null or blank input. del is a set of delimiter characters,
     * and empty tokens between adjacent delimiters are dropped.
     */
    public Vector getTokensAsVector(String val, String del) {
        Vector tokens = new Vector();
        if (val == null || val.trim().equals("")) {
            return tokens;
        }
        StringTokenizer tokenizer = new StringTokenizer(val, del);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    /**
     * The events (ALARM_HISTORY_SUMMARY) of the components that began within the timeline, by the
     * day they began ("dd/MM/yyyy", in date order), for the Power BI feeds. The tests narrow the
     * events when given; a component may be named "host:port" or "host". Per day:
     * "getEventCount" gives EVENT_COUNT; "getProblemDuration" MIN_DURATION, MAX_DURATION and
     * AVG_DURATION in minutes; "getProblemDistribution" the minutes spent in each severity
     * (HIGH, INTERMEDIATE, LOW); "getTestProblemDistribution" the same by test instead of day. An
     * event still open lasts until now. Other kinds (the proactive percentages) give none.
     */
    public Hashtable getEventsForPowerBI(List compNames, User user, List testNames, String layer, Vector layers,
            String timeline, String eventType) {
        return getEventsForPowerBI(compNames, testNames, timeline, eventType, new Date());
    }

    Hashtable getEventsForPowerBI(List compNames, List testNames, String timeline, String eventType, Date now) {
        Hashtable byDay = new Hashtable();
        if (compNames == null || compNames.isEmpty() || eventType == null) {
            return byDay;
        }
        long span = getMilliSecondsForTimeline(timeline);
        if (span <= 0) {
            span = 24 * MSECS_PER_HOUR;
        }
        StringBuilder sql = new StringBuilder("select comp_name, test_name, event_severity, start_time, end_time "
                + "from alarm_history_summary where start_time >= ? and start_time <= ?");
        List params = new ArrayList();
        params.add(new Timestamp(now.getTime() - span));
        params.add(new Timestamp(now.getTime()));
        if (testNames != null && !testNames.isEmpty()) {
            sql.append(" and test_name in (");
            for (int i = 0; i < testNames.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
                params.add(testNames.get(i));
            }
            sql.append(")");
        }
        sql.append(" order by start_time");
        List rows;
        try {
            rows = new EgQueryRunner().select(sql.toString(), false, params.toArray());
        } catch (Exception e) {
            System.out.println("EgServerDashboardModel: events not read: " + e.getMessage());
            return byDay;
        }
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        boolean byTest = eventType.equalsIgnoreCase("getTestProblemDistribution");
        TreeMap perDay = new TreeMap();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            String comp = row[0] == null ? "" : String.valueOf(row[0]);
            String host = comp.indexOf(':') > 0 ? comp.substring(0, comp.indexOf(':')) : comp;
            if (!compNames.contains(comp) && !compNames.contains(host)) {
                continue;
            }
            Date start = (Date) row[3];
            Date end = (Date) row[4];
            long endMs = (end == null || end.before(start)) ? now.getTime() : end.getTime();
            long minutes = Math.max(0, (endMs - start.getTime()) / 60000L);
            Object key;
            if (byTest) {
                key = row[1] == null ? "" : String.valueOf(row[1]);
            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(start);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                key = c.getTime();
            }
            List durations = (List) perDay.get(key);
            if (durations == null) {
                durations = new ArrayList();
                perDay.put(key, durations);
            }
            durations.add(new Object[] { row[2] == null ? "" : String.valueOf(row[2]).toUpperCase(), Long.valueOf(minutes) });
        }
        for (Object o : perDay.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            List durations = (List) e.getValue();
            Map data = new HashMap();
            if (eventType.equalsIgnoreCase("getEventCount")) {
                data.put("EVENT_COUNT", String.valueOf(durations.size()));
            } else if (eventType.equalsIgnoreCase("getProblemDuration")) {
                long min = Long.MAX_VALUE, max = 0, sum = 0;
                for (int i = 0; i < durations.size(); i++) {
                    long d = ((Long) ((Object[]) durations.get(i))[1]).longValue();
                    min = Math.min(min, d);
                    max = Math.max(max, d);
                    sum += d;
                }
                data.put("MIN_DURATION", String.valueOf(min));
                data.put("MAX_DURATION", String.valueOf(max));
                data.put("AVG_DURATION", String.valueOf(sum / durations.size()));
            } else if (eventType.equalsIgnoreCase("getProblemDistribution") || byTest) {
                for (int i = 0; i < durations.size(); i++) {
                    Object[] d = (Object[]) durations.get(i);
                    Long sofar = (Long) data.get(d[0]);
                    data.put(d[0], Long.valueOf((sofar == null ? 0 : sofar.longValue()) + ((Long) d[1]).longValue()));
                }
            } else {
                continue;
            }
            byDay.put(byTest ? e.getKey() : day.format((Date) e.getKey()), data);
        }
        return byDay;
    }
}
