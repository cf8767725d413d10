package zenrero.reporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The CSV rows (Vectors of text) of a report made of totals and a table, top down: the period of
 * the selection (startdate, starthr, startmin, enddate, endhr, endmin, as ErReportPeriod.putInto
 * keeps it; no line without a selection), the totals' headings and their values (no lines without
 * totals), the table's headings, then a line per row of the table (String arrays).
 */
final class ErSummaryCsv {

	private ErSummaryCsv() {
	}

	static List rows(Map selection, String[] totalsHeads, Map totals, String[] totalsKeys, String[] rowHeads, List rows) {
		List list = new ArrayList();
		if (selection != null) {
			list.add(new Vector(Arrays.asList("Period", selection.get("startdate") + " " + selection.get("starthr") + ":" + selection.get("startmin")
					+ " - " + selection.get("enddate") + " " + selection.get("endhr") + ":" + selection.get("endmin"))));
		}
		if (totals != null) {
			list.add(new Vector(Arrays.asList(totalsHeads)));
			Vector values = new Vector();
			for (int i = 0; i < totalsKeys.length; i++) {
				values.add(totals.get(totalsKeys[i]));
			}
			list.add(values);
		}
		list.add(new Vector(Arrays.asList(rowHeads)));
		for (int i = 0; rows != null && i < rows.size(); i++) {
			list.add(new Vector(Arrays.asList((String[]) rows.get(i))));
		}
		return list;
	}
}
