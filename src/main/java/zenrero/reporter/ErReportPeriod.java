package zenrero.reporter;

import com.eg.EgURLDecoder;
import com.zenrero.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The period and the components of a report request, as the report beans of the virtual and
 * physical server reports read them: the dates come in the request's format (inidate), else the
 * user's, else the manager's; the components as "host:port:Type", "all" (or none) being every
 * one of the user's of the type.
 */
final class ErReportPeriod {

	private static final String DD_MM_YYYY = "dd/MM/yyyy";

	final String dateFormat;
	final Date start;
	final Date end;

	ErReportPeriod(ErReqData erd) {
		User usr = erd.userId == null ? null : new ErUserData(erd.userId, false).getUser(erd.userId);
		String format = erd.s_inidate;
		if (format == null && usr != null) {
			format = usr.getUserDateFormat();
		}
		if (format == null) {
			format = ErReportUtil.getCurrentDateFormat();
		}
		dateFormat = format;
		start = parse(erd.s_stdate, erd.s_sthr, erd.s_startmin);
		end = parse(erd.s_enddate, erd.s_endhr, erd.s_endmin);
	}

	boolean isSet() {
		return start != null && end != null;
	}

	private Date parse(String date, String hour, String min) {
		if (date == null) {
			return null;
		}
		try {
			date = EgURLDecoder.decode(date, "UTF-8");
		} catch (Exception e) {
		}
		String day = com.zenrero.util.DateUtil.changeDateFormat(date, dateFormat, DD_MM_YYYY);
		try {
			return new SimpleDateFormat(DD_MM_YYYY + " HH:mm").parse(day + " " + (hour == null ? "00" : hour) + ":" + (min == null ? "00" : min));
		} catch (Exception e) {
			return null;
		}
	}

	/** Puts the request's period, as it came, in a report's selection details (what ErSummaryCsv reads back). */
	static void putInto(Map selection, ErReqData erd) {
		selection.put("startdate", erd.s_stdate);
		selection.put("enddate", erd.s_enddate);
		selection.put("starthr", erd.s_sthr);
		selection.put("endhr", erd.s_endhr);
		selection.put("startmin", erd.s_startmin);
		selection.put("endmin", erd.s_endmin);
	}

	/** The chosen components ("host:port:Type"); "all" or none is every one of the user's of the type. */
	static List components(String userId, String compType, String[] chosen) {
		List comps;
		if (chosen == null || chosen.length == 0 || Arrays.asList(chosen).contains("all")) {
			ArrayList types = new ArrayList();
			types.add(compType);
			comps = compType == null ? new ErComponentsUtils(userId).getAllUserComponents1() : new ErComponentsUtils(userId).getUserComponents(types);
		} else {
			comps = Arrays.asList(chosen);
		}
		List result = new ArrayList();
		for (int i = 0; comps != null && i < comps.size(); i++) {
			if (!result.contains(comps.get(i))) {
				result.add(comps.get(i));
			}
		}
		return result;
	}

	/** [host, port] of "host:port:Type" ("NULL" as the port of "host:Type"). */
	static String[] hostPort(String comp) {
		String[] parts = comp.split(":");
		return new String[] { parts[0], parts.length > 2 ? parts[1] : "NULL" };
	}
}
