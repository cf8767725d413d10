/*
 * Declares an uptime report source. It takes input either from an HTTP request or from a
 * Hashtable, builds data through populate, and exposes the results through getReportData and
 * getResultMap. It also offers per-component uptime details, duration formatting and component
 * filtering by user.
 */
package zenrero.reporter.uptime;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface UpTimeInterface 
{
	/**
	 * Two input forms are declared: a live servlet request, or a Hashtable of report inputs.
	 */
	public void initRequest(HttpServletRequest req);
	public void initRequest(Hashtable htReportInput);
	public void populate();
	public Map getReportData();
	public ErUptimeDowntimeBean getUptimeDownDetails(String costName,String status,String user,String startDate,String startTime,String endDate,String endTime,String timeZone);
	public  HashMap getResultMap();
	/**
	 * Turns a length of time given in milliseconds into display text.
	 */
	public String getDateDifferenceString(long millis);
	public List getGuestList(Vector e,String timeZone); 
    public Vector getUptimeTestRelaventComponent(Vector e,String user);
}
