package com.zenrero.monitor;

import com.zenrero.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the detailed-diagnosis overview and the mobile end-user dashboard: the top values'
 * order, the window of a timeline and the text of an uptime.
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
}
