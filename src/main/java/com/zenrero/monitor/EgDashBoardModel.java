package com.zenrero.monitor;

import com.eg.EgFormatInfo;
import com.zenrero.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the detailed-diagnosis overview and the mobile end-user dashboard: the detailed
 * diagnosis of a period, the top values' order, the window of a timeline and the text of an
 * uptime.
 */
public class EgDashBoardModel {

    static final String DATE_TIME = "MM/dd/yyyy HH:mm:ss";

    public EgDashBoardModel() {
    }

    /**
     * Orders the keys of unsorted by their numeric value, largest first. Only the text after the
     * last "^" is parsed, so "x^5" counts as 5. Keys of equal value keep the table's order among
     * themselves. A value that is not a number makes this throw.
     */
    public Vector getSortedKeys(Hashtable unsorted) {
        Hashtable temphash = new Hashtable();
        Vector values = new Vector();
        Vector keys = new Vector();
        for (Iterator itr = unsorted.keySet().iterator(); itr.hasNext();) {
            String keystr = (String) itr.next();
            String str = (String) unsorted.get(keystr);
            if (str != null && str.trim().length() > 0 && str.indexOf("^") > -1) {
                str = str.substring(str.lastIndexOf("^") + 1);
            }
            // Keys sharing a value are joined with commas, so commas inside a key are hidden as
            // "|seper|" until the joined keys are split again.
            if (keystr != null && keystr.indexOf(",") != -1) {
                keystr = StringUtils.replace(keystr, ",", "|seper|");
            }
            Double tempnum = Double.valueOf(str.trim());
            if (temphash.containsKey(tempnum)) {
                keystr = temphash.get(tempnum) + "," + keystr;
            }
            temphash.put(tempnum, keystr);
            if (!values.contains(tempnum)) {
                values.add(tempnum);
            }
        }
        Collections.sort(values, Collections.reverseOrder());
        for (Enumeration e = values.elements(); e.hasMoreElements();) {
            String tempstr = (String) temphash.get(e.nextElement());
            StringTokenizer st = new StringTokenizer(tempstr, ",");
            while (st.hasMoreTokens()) {
                keys.add(StringUtils.replace(st.nextToken(), "|seper|", ","));
            }
        }
        return keys;
    }

    /**
     * "start|end" ("MM/dd/yyyy HH:mm:ss" each) of a timeline ("1 hour", "2 days", "30 mins"...)
     * that ends at endDateTime (in that form), or now when it is empty; "" when the timeline names
     * no span or the end can't be read.
     */
    public String getStartEndDatesForTimelines(String timeline, String endDateTime) {
        long span = EgServerDashboardModel.getMilliSecondsForTimeline(timeline);
        if (span <= 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
        Date end = new Date();
        if (endDateTime != null && endDateTime.trim().length() > 0) {
            try {
                end = format.parse(endDateTime.trim());
            } catch (ParseException e) {
                return "";
            }
        }
        return format.format(new Date(end.getTime() - span)) + "|" + format.format(end);
    }

    /**
     * An uptime of the given seconds as "d Days h Hrs m Mins s Secs", leaving out the parts that
     * are 0 ("0 Secs" for none): 93784 gives "1 Days 2 Hrs 3 Mins 4 Secs".
     */
    public String getDateDifferenceStringforUptime(long seconds) {
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        long mins = (seconds % 3600) / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append(" Days ");
        }
        if (hours > 0) {
            sb.append(hours).append(" Hrs ");
        }
        if (mins > 0) {
            sb.append(mins).append(" Mins ");
        }
        if (secs > 0 || sb.length() == 0) {
            sb.append(secs).append(" Secs");
        }
        return sb.toString().trim();
    }

    /** As the twelve-argument form, for the test's first descriptor. */
    public ArrayList getDiagnosisData(String category, String server, String compType, String test, String measure,
            String startDate, String startHour, String startMin, String endDate, String endHour, String endMin) {
        return getDiagnosisData(category, server, compType, test, measure, startDate, startHour, startMin, endDate,
                endHour, endMin, null);
    }

    /**
     * The detailed diagnosis of the measure of the test on server ("host:port" or "host") from
     * startDate startHour:startMin to endDate endHour:endMin (dates "MM/dd/yyyy"), newest first:
     * each measurement time ("MM/dd/yyyy HH:mm:ss") followed by the list of its rows, each row
     * "time~!~column~!~column..." in the columns of eg_format.ini [DDD_TESTS]. The rows are those of
     * descriptor ("+name"), or when none is given of the first descriptor the test reports for the
     * component type (category does not narrow them). Empty when the test keeps no diagnosis or
     * the period can't be read.
     */
    public ArrayList getDiagnosisData(String category, String server, String compType, String test, String measure,
            String startDate, String startHour, String startMin, String endDate, String endHour, String endMin,
            String descriptor) {
        ArrayList result = new ArrayList();
        EgFormatInfo format = new EgFormatInfo("manager");
        String[] columns = format.getFieldsForDDDTest(test, measure);
        if (test == null || columns == null || columns.length == 0) {
            return result;
        }
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date from;
        Date to;
        try {
            from = in.parse(startDate + " " + startHour + ":" + startMin);
            to = in.parse(endDate + " " + endHour + ":" + endMin);
        } catch (Exception e) {
            return result;
        }
        EgServerDashBoardDAO dao = MonitorDAOFactory.getInstance().getServerDashBoardDAO();
        String info = descriptor;
        if (info == null || info.trim().length() == 0) {
            Vector infos = dao.getDescriptorsForTest(server, compType, test, category);
            info = infos.isEmpty() ? null : (String) infos.get(0);
        }
        String host = server;
        String port = "NULL";
        if (server != null && server.indexOf(":") > 0) {
            host = server.substring(0, server.indexOf(":"));
            port = server.substring(server.indexOf(":") + 1);
        }
        String table = format.getExternalDDTableName(test, measure);
        if (table == null) {
            table = test + "_DDD";
        }
        List rows = dao.getDiagnosisRows(table, columns, !format.isIgnoreSeqNo(table), host, port, info, measure, from, to);
        SimpleDateFormat out = new SimpleDateFormat(DATE_TIME);
        String label = null;
        ArrayList group = null;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            String time = out.format((Date) row[0]);
            if (!time.equals(label)) {
                label = time;
                group = new ArrayList();
                result.add(label);
                result.add(group);
            }
            StringBuilder line = new StringBuilder(time);
            for (int c = 1; c < row.length; c++) {
                line.append("~!~").append(row[c] == null ? "" : row[c]);
            }
            group.add(line.toString());
        }
        return result;
    }
}
