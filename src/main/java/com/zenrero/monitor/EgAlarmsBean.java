package com.zenrero.monitor;

import com.eg.LangInfo;
import com.zenrero.EgUserRole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zenrero.reporter.ErAlarmHistoryDAO;

/**
 * The rows of the event history and acknowledgement history downloads
 * (zenrero.reporter.SaveInXMLFormat). The history page keeps its last request in the session
 * as two maps: "eventdata", the filters as the user read them (each written as a line "name =
 * value" above the table), and "eventdatadb", the same filters as the query takes them:
 * "servers", "sites", "userComps", "compTypes", "compNames" (Lists), "compNameList",
 * "compTypeList", "hasVMs", "starttime", "endtime" (MM/dd/yyyy HH:mm), "duration" (seconds),
 * "state", "searchBy", "searchText", and for acknowledgements "ack_state", "ack_duration"
 * (seconds), "ack_glduration", "showAllRecord". Both maps also carry "arrangeAlarms" (start
 * time, duration, severity or component) and "orderby" ("asc" turns the arrangement round).
 * The alarms come from ErAlarmHistoryDAO.
 */
public class EgAlarmsBean {

    /** The headings of the event history, in the order of ErAlarmHistoryDAO's rows. */
    static final String[] EVENT_HEADINGS = {"Component Type", "Component", "Test", "Measure", "Descriptor", "Service", "Event Id",
            "End Time", "Severity", "Start Time", "Duration (secs)"};
    /** The acknowledgement history adds who acknowledged, when, and what was said. */
    static final String[] ACK_HEADINGS = {"Acknowledged By", "Acknowledged Time", "Acknowledgement Description"};

    public EgAlarmsBean() {
    }

    /** The event history download: title, filter lines, headings, then one row per alarm. */
    public List eventHistoryCsvData(HashMap eventdata, HashMap eventdatadb, LangInfo langInfo, EgUserRole role, String lang) {
        Map db = eventdatadb == null ? new HashMap() : eventdatadb;
        ErAlarmHistoryDAO dao = dao(db, langInfo, lang);
        List alarms = dao.getEventHistory(list(db, "servers"), str(db, "compNameList"), str(db, "compTypeList"), str(db, "starttime"),
                str(db, "endtime"), num(db, "duration"), str(db, "state"), str(db, "arrangeAlarms"), str(db, "searchBy"),
                str(db, "searchText"), allAccess(role), list(db, "sites"), list(db, "userComps"), hasVMs(db), list(db, "compTypes"),
                list(db, "compNames"), false, null);
        return rows("EVENT HISTORY", eventdata, EVENT_HEADINGS, alarms, db);
    }

    /** The acknowledgement history download: as the event history, with the acknowledgement columns. */
    public List ackHistoryCsvData(HashMap eventdata, HashMap eventdatadb, LangInfo langInfo, EgUserRole role, String lang) {
        Map db = eventdatadb == null ? new HashMap() : eventdatadb;
        ErAlarmHistoryDAO dao = dao(db, langInfo, lang);
        List alarms = dao.getHistoryAcknowledgement(list(db, "servers"), str(db, "compNameList"), str(db, "compTypeList"),
                str(db, "starttime"), str(db, "endtime"), num(db, "duration"), str(db, "state"), str(db, "arrangeAlarms"),
                str(db, "searchBy"), str(db, "searchText"), allAccess(role), list(db, "sites"), list(db, "userComps"), hasVMs(db),
                list(db, "compTypes"), list(db, "compNames"), str(db, "ack_state"), num(db, "ack_duration"), str(db, "ack_glduration"),
                str(db, "showAllRecord"));
        List headings = new ArrayList(Arrays.asList(EVENT_HEADINGS));
        headings.addAll(Arrays.asList(ACK_HEADINGS));
        return rows("ACKNOWLEDGEMENT HISTORY", eventdata, (String[]) headings.toArray(new String[0]), alarms, db);
    }

    private static ErAlarmHistoryDAO dao(Map db, LangInfo langInfo, String lang) {
        ErAlarmHistoryDAO dao = new ErAlarmHistoryDAO(langInfo == null ? null : langInfo.getUserName(), lang);
        dao.setGlduration(str(db, "glduration"));
        return dao;
    }

    /** Lines of the download: the title, the filters shown, the headings, the alarms. */
    static List rows(String title, Map shown, String[] headings, List alarms, Map db) {
        List lst = new ArrayList();
        lst.add(title);
        if (shown != null) {
            for (Iterator it = shown.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if ("arrangeAlarms".equals(key) || "orderby".equals(key)) {
                    continue;
                }
                lst.add(key + " = " + shown.get(key));
            }
        }
        lst.add(new ArrayList(Arrays.asList(headings)));
        List ordered = new ArrayList(alarms == null ? Collections.EMPTY_LIST : alarms);
        if ("asc".equalsIgnoreCase(str(db, "orderby"))) {
            Collections.reverse(ordered);
        }
        for (int i = 0; i < ordered.size(); i++) {
            lst.add(new ArrayList(Arrays.asList((String[]) ordered.get(i))));
        }
        return lst;
    }

    private static boolean allAccess(EgUserRole role) {
        return role != null && role.hasAllComponentAccess();
    }

    private static String hasVMs(Map db) {
        String v = str(db, "hasVMs");
        return v == null ? "false" : v;
    }

    private static String str(Map m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? null : v.toString();
    }

    private static List list(Map m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List) v : new ArrayList();
    }

    private static long num(Map m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
