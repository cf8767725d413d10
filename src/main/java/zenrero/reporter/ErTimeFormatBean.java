package zenrero.reporter;

import com.eg.EgURLDecoder;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The start and end dates of a report request as the user wrote them (in the request's date
 * format, inidate): er_stdate and er_enddate, or startdate and enddate, URL-decoded.
 */
public class ErTimeFormatBean {

	private String startDate;
	private String endDate;

	public void parseRequest(HttpServletRequest request) {
		startDate = first(request, "er_stdate", "startdate");
		endDate = first(request, "er_enddate", "enddate");
	}

	private static String first(HttpServletRequest request, String name, String other) {
		String v = request.getParameter(name);
		if (v == null)
			v = request.getParameter(other);
		if (v == null)
			return null;
		try {
			return EgURLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	public String getStartDateValue() {
		return startDate;
	}

	public String getEndDateValue() {
		return endDate;
	}
}
