package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.LangInfo;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.EgAlarmsBean;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;

public class SaveInXMLFormat extends HttpServlet
{
	String swapped = "";
	String sortOrder = "-1";
	String swappedColumn = "-1";
	int sortedColumn = -1;
	String headingsForCSV = "";
	List lst = null;
	File installDir = new File(EgInstallInfo.getInstallDir()	+ "/manager/tomcat/webapps/final/tmp");

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		swapped = "";
		sortOrder = "-1";
		swappedColumn = "-1";
		sortedColumn = -1;
		headingsForCSV = "";
		
		headingsForCSV = request.getParameter("headingsForCSV");
		if (headingsForCSV != null) 
		{
        	headingsForCSV = StringUtils.replace( headingsForCSV, "|hash|", "#");
        	headingsForCSV = StringUtils.replace( headingsForCSV, "|amp|", "&");
        	headingsForCSV = StringUtils.replace( headingsForCSV, "|plus|", "+");
        	headingsForCSV = StringUtils.replace( headingsForCSV, "|pct|", "%");
		}

		String sortOrderParam = request.getParameter("sortOrder");
		String reportType = request.getParameter("reporttype");
		String userSearch = null;
		String csvFileName = request.getParameter("customizedCSVName");
		if (csvFileName == null || csvFileName.equalsIgnoreCase("")) 
			csvFileName = "savecsv";
		String isDrillDown = request.getParameter("isDrillDown");
		String fromDD = request.getParameter("fromDD");
		String fromEndUser = request.getParameter("fromEndUser");
		boolean isDescComparison = false;
		String isDescComparisonParam = request.getParameter("isDescComparison");
		if (isDescComparisonParam != null
				&& isDescComparisonParam.equalsIgnoreCase("true"))
			isDescComparison = true;
		if (sortOrderParam != null && !sortOrderParam.equalsIgnoreCase("null")
				&& sortOrderParam.trim().length() > 0) 
		{
			sortOrder = sortOrderParam;
		}// end of if
		String sortedColumnParam = request.getParameter("sortedColumn");
		if (sortedColumnParam != null
				&& !sortedColumnParam.equalsIgnoreCase("null")
				&& !sortedColumnParam.trim().equalsIgnoreCase("-1")
				&& sortedColumnParam.trim().length() > 0) 
		{
			try 
			{
				sortedColumn = Integer.parseInt(sortedColumnParam);
			} // end of try
			catch (NumberFormatException nfe) 
			{
				sortedColumn = -1;
			}// end of catch 
		}// end of if
		swapped = request.getParameter("swapped");
		swappedColumn = request.getParameter("swappedColumn");
		if (swapped == null || swapped.equalsIgnoreCase("null")
				|| swapped.trim().length() == 0)
		{
			swapped = "-1";
		}
		if (swappedColumn == null || swappedColumn.equalsIgnoreCase("null")
				|| swappedColumn.trim().length() == 0) 
		{
			swappedColumn = "-1";
		}

		HttpSession session = request.getSession(true);
		new EgDbInfo("manager");
		UserRegistry userRegistry = UserRegistry.getInstance();
		User user = null;
		String lang = "";
		String sessionId = request.getParameter("sessionId_SM");
		if (sessionId != null && !sessionId.trim().equalsIgnoreCase("null")
				&& sessionId.trim().length() > 0)
			user = userRegistry.getUser(sessionId.trim());
		else
			user = userRegistry.getUser(session.getId());
		EgUserRole egUserRole = EgUserRole.getRoleObject(user.getLoginType());
		String defaultLang = IniUI.getInstance().getDefaultLanguage();
		if (user != null) 
		{
			lang = user.getLanguage();
			if (lang != null && !lang.equalsIgnoreCase("NULL"))
				defaultLang = lang;
		}
		int pageFormatIndex = 0;
		int avgPageCount = 0;
		userSearch = request.getParameter("userSearch");
		String alarmHistory = request.getParameter("alarmhistory");
		String arrangeAlarms = "";
		String orderbyAlarms = "";
		String currentAlarms = request.getParameter("currentAlarms");
		String ackHsitory = request.getParameter("acknowledgementhistory");
		if (alarmHistory != null && alarmHistory.equals("Yes")) 
		{
			String user_name = user.getLoginID();
			LangInfo langInfo = new LangInfo(user_name);
			HashMap eventdata = (HashMap) session.getAttribute("eventdata");
			HashMap eventdatadb = (HashMap) session.getAttribute("eventdatadb");
			arrangeAlarms = request.getParameter("arrangeAlarms");
			orderbyAlarms = request.getParameter("orderby");
			if (arrangeAlarms != null && orderbyAlarms != null) 
			{
				(eventdata).put("arrangeAlarms", arrangeAlarms);
				(eventdatadb).put("arrangeAlarms", arrangeAlarms);
				(eventdata).put("orderby", orderbyAlarms);
				(eventdatadb).put("orderby", orderbyAlarms);
			}
			lst = new EgAlarmsBean().eventHistoryCsvData(eventdata, eventdatadb, langInfo, egUserRole, defaultLang);
		} 
		else if (ackHsitory != null && ackHsitory.equals("Yes")) 
		{
			String user_name = user.getLoginID();
			LangInfo langInfo = new LangInfo(user_name);
			HashMap eventdata = (HashMap) session.getAttribute("eventdata");
			HashMap eventdatadb = (HashMap) session.getAttribute("eventdatadb");
			lst = new EgAlarmsBean().ackHistoryCsvData(eventdata, eventdatadb, langInfo, egUserRole, defaultLang);
		} 
		else if (currentAlarms != null && currentAlarms.equals("Yes")) 
		{
			String searchValue1 = "";
			searchValue1 = request.getParameter("searchSorting");
			if (searchValue1 != null && searchValue1.trim().length() > 0 && searchValue1.equalsIgnoreCase("true")) 
				lst = (List) session.getAttribute("currentAlarmsSearchSortCSV");
			else 
				lst = (List) session.getAttribute("currentAlarmsCSV");
			String filterValue1 = request.getParameter("filterValue1");
			String filterValue2 = request.getParameter("filterValue2");
			String filterValue3 = request.getParameter("filterValue3");
			String searchValue = request.getParameter("searchValue");
			if (searchValue != null && searchValue.trim().length() > 0)
				lst.add(0,"Search By = " + StringUtils.decodeSecurityChar(searchValue));
			if (filterValue1 != null && filterValue1.trim().length() > 0)
				lst.add(0,StringUtils.decodeSecurityChar(filterValue1));
			if (filterValue2 != null && filterValue2.trim().length() > 0)
				lst.add(0,StringUtils.decodeSecurityChar(filterValue2));
			if (filterValue3 != null && filterValue3.trim().length() > 0)
				lst.add(0,StringUtils.decodeSecurityChar(filterValue3));
			lst.add(0,"CURRENT ALARMS/UNKNOWN");
		} 
		else if (userSearch != null && userSearch.trim().length() > 0 && userSearch.equalsIgnoreCase("Yes")) 
		{
			boolean isUserSearch = true;
			lst = (List) session.getAttribute("userSearchCsvData");
		} 
		else if (reportType != null && (reportType.equalsIgnoreCase("uptime") || reportType.equalsIgnoreCase("esx_uptime"))) 
			lst = (List) session.getAttribute("listData");
		else if (reportType != null && reportType.equalsIgnoreCase("UptimeReboot")) 
			lst = (List) session.getAttribute("listUptimeReboot");
		else if (reportType != null && reportType.equalsIgnoreCase("csvHead")) 
			lst = (List) session.getAttribute("list_csv");
		else if (fromEndUser != null && fromEndUser.equals("true")) 
		{
			boolean fromEndUserExp = true;
			lst = (List) session.getAttribute("endusercsvlist");
		} 
		else if (fromDD != null && fromDD.equals("true")) 
			lst = (List) session.getAttribute("list_dd");
		else if (isDrillDown != null && isDrillDown.equalsIgnoreCase("true")) 
			lst = (List) session.getAttribute("list_drilldown");
		else
			lst = (List) session.getAttribute("list");		

		File outDir = installDir;
		File outFile = File.createTempFile(csvFileName, ".xml", outDir);
		System.out.println("installDir     XML "+installDir);

		try 
		{
        		ErGenerateXMLfile generateXMLfileObj = new ErGenerateXMLfile(outFile,lst,swapped,sortOrder,swappedColumn,sortedColumn,headingsForCSV,isDescComparison) ;
			session.setAttribute("SaveReport", new Integer(1));
			sendImage(outFile.getAbsolutePath(),
					outFile.getName(), response);
			// retry deleting the temporary file a few times before giving up
			int trials = 0;
			while (outFile.exists()) 
			{
				outFile.delete();
				trials++;
				if (trials > 5)
					break;
				try 
				{
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			} // end of while
			return;
		} // try
		catch (Exception e) 
		{
			e.printStackTrace();
		} // catch
	}
	
	private void sendImage(String fileName, String fileDisplayName, HttpServletResponse response) 
	{
		int i = 0;
		FileInputStream inStream = null;
		PrintWriter out = null;

		try 
		{
			File f = new File(fileName);
			inStream = new FileInputStream(f);
			response.setContentType("text/xml");
			int length = (int) f.length();
			response.setContentLength(length);
			if ((fileDisplayName != null) && (fileDisplayName.equals(""))) 
			{
				fileDisplayName = f.getName();
			}
			response.addHeader("Content-Disposition", "attachment; filename=" + fileDisplayName);
			try 
			{
				out = response.getWriter();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			while ((i = inStream.read()) != -1) 
			{
				out.write(i);
			}
			out.flush();
			inStream.close();
		} // try
		catch (Exception e) // catch 
		{
			try 
			{
				inStream.close();
			} 
			catch (Exception ex) 
			{
			}

		}// end of outer catch
	}
}
