package com.eg;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErReqData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * The measure data behind one chart of a report (the Application Performance report of a WVD
 * server links it as dataUrl and csvUrl): every value of one measure (er_test, its column
 * er_measure, shown as er_disp_meas) of one component (er_component, "host:port[:type]") at each
 * measurement time of the period, one series per descriptor (info), not rolled up by hour or day.
 * option=data shows them on the measure data page (/reporter/ErMeasureData.jsp); option=csv leaves
 * them in the session as "list" for SaveInCSVFormat, or, for an Excel request (isXlsRequest=true,
 * ErXlsController), for the caller to gather.
 */
public class ErMicroTimeC extends HttpServlet {

	private static final String NO_DATA = "No measures available for the current selection";

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		HttpSession session = req.getSession();
		ErReqData erd = new ErReqData(req);
		String inidate = erd.s_inidate == null ? "MM/dd/yyyy" : erd.s_inidate;
		String test = req.getParameter("er_test");
		String measure = req.getParameter("er_measure");
		String dispMeasure = req.getParameter("er_disp_meas");
		if (dispMeasure == null)
			dispMeasure = measure;
		String component = req.getParameter("er_component");

		Hashtable reportData = new Hashtable();
		Vector infos = new Vector();
		Hashtable xdates = new Hashtable();
		Date start = time(erd.s_stdate, erd.s_sthr, erd.s_startmin, inidate);
		Date end = time(erd.s_enddate, erd.s_endhr, erd.s_endmin, inidate);
		if (test != null && measure != null && component != null && start != null && end != null
				&& new EgDbaseInfo("manager").isTableExistInDB(test) && measure.matches("\\w+")) {
			String[] parts = component.split(":");
			String host = parts[0];
			String port = parts.length > 1 ? parts[1] : "NULL";
			String sql = "select INFO, MSMT_TIME, " + measure + " from " + test
					+ " where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? order by MSMT_TIME";
			SimpleDateFormat out = new SimpleDateFormat(inidate + " HH:mm:ss");
			EgDbAdapterR db = ErDbServer.getObject();
			try {
				db.set_Connection();
				try (PreparedStatement ps = db.conn.prepareStatement(sql)) {
					ps.setString(1, host);
					ps.setString(2, port);
					ps.setTimestamp(3, new Timestamp(start.getTime()));
					ps.setTimestamp(4, new Timestamp(end.getTime()));
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							String info = rs.getString(1);
							Timestamp when = rs.getTimestamp(2);
							String value = rs.getString(3);
							if (when == null || value == null)
								continue;
							if (info == null)
								info = "NULL";
							if (!infos.contains(info)) {
								infos.add(info);
								reportData.put(info, new Hashtable());
								xdates.put(info, new Vector());
							}
							String t = out.format(when);
							((Hashtable) reportData.get(info)).put(t, EgDbInfo.formatValue(value));
							if (!((Vector) xdates.get(info)).contains(t))
								((Vector) xdates.get(info)).add(t);
						}
					}
				}
			} catch (Exception e) {
				System.out.println("[ErMicroTimeC] " + test + "/" + measure + " of " + component + ": " + e);
			} finally {
				db.release_Connection(false);
				ErDbServer.releaseObject(db);
			}
		}

		String option = req.getParameter("option");
		if (option != null && option.equalsIgnoreCase("csv")) {
			session.setAttribute("list", csvList(component, test, dispMeasure, infos, reportData, xdates));
			String isXlsRequest = req.getParameter("isXlsRequest");
			if (isXlsRequest == null || !isXlsRequest.equalsIgnoreCase("TRUE"))
				getServletContext().getRequestDispatcher("/servlet/zenrero.reporter.SaveInCSVFormat").forward(req, res);
		} else {
			req.setAttribute("reportData", reportData);
			req.setAttribute("infos", infos);
			req.setAttribute("xdates", xdates);
			getServletContext().getRequestDispatcher("/reporter/ErMeasureData.jsp").forward(req, res);
		}
	}

	/** The start or end of the period: a date in the user's format, its hour and minute. */
	private static Date time(String date, String hour, String min, String inidate) {
		if (date == null)
			return null;
		try {
			return new SimpleDateFormat(inidate + " HH:mm").parse(date + " " + (hour == null ? "00" : hour) + ":" + (min == null ? "00" : min));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The rows for the CSV and Excel writers, as the compare report leaves them: per series a
	 * Hashtable of its title to (heading -> the cells, a time and its value per row).
	 */
	private static List csvList(String component, String test, String dispMeasure, Vector infos, Hashtable reportData, Hashtable xdates) {
		List list = new LinkedList();
		if (infos.isEmpty()) {
			list.add(NO_DATA);
			return list;
		}
		for (int i = 0; i < infos.size(); i++) {
			String info = (String) infos.get(i);
			String title = component + " " + test + "/" + dispMeasure + (info.equals("NULL") ? "" : " (" + info + ")");
			Vector header = new Vector();
			header.add("Measurement Time");
			header.add(info.equals("NULL") ? dispMeasure : info);
			LinkedList cells = new LinkedList();
			Hashtable values = (Hashtable) reportData.get(info);
			for (Object t : (Vector) xdates.get(info)) {
				cells.add("\"" + t + " Hrs\"");
				cells.add("\"" + values.get(t) + "\"");
			}
			Hashtable byHeader = new Hashtable();
			byHeader.put(header, cells);
			Hashtable byTitle = new Hashtable();
			byTitle.put(title, byHeader);
			list.add(byTitle);
		}
		return list;
	}
}
