package zenrero.reporter;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgURLDecoder;
import com.eg.ErDbServer;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Holds at most one pooled adapter in egDb. Each getAdapter should be paired with releaseAdapter.
 */
public class  ErBasicBean extends ErBasic {
	public EgDbAdapterR egDb ;


    protected void getAdapter()
    {
		// A second getAdapter without a release logs the caller chain at INFO, then overwrites the
		// field.
		if( egDb != null)
			logToErrorFile("INFO", "ErBasicBean","Without called releaseAdapter(), calling getAdapter() method in "+getStackTrace());
        egDb = (EgDbAdapterR)ErDbServer.getObject();
		// The pool may hand back null, in which case no connection is set.
		if(egDb != null)
        	((EgDbAdapterR)egDb).set_Connection();
    }

    protected void releaseAdapter()
    {
		if(egDb != null)
		{
			if (((EgDbAdapterR)egDb).conn != null)
	        {
				try{
					// Each close has its own try, so a failed ResultSet close still lets the
					// statement close.
					if(((EgDbAdapterR)egDb).rs !=null)
					{
						try{
							((EgDbAdapterR)egDb).rs.close();
							}catch(Exception e){}
					}
					if(egDb.ps !=null)
					{
						try{
							egDb.ps.close();
							}catch(Exception e){}
					}
				}catch(Exception e){}
	        		try{
						// Auto-commit is restored before the connection goes back, so the next
						// borrower starts in auto-commit mode. If that check throws, the adapter
						// is changed instead.
						if(!((EgDbAdapterR)egDb).conn.getAutoCommit())
							((EgDbAdapterR)egDb).conn.setAutoCommit(true);
					}catch(Exception e)
						{
							changeAdapter();
						}
				egDb.release_Connection(false);
				
			}
			ErDbServer.releaseObject(egDb);
			// Cleared so a later getAdapter does not log a missing release.
			egDb = null;
		}
		else
		{
			ErDbServer.changeObject(egDb);
		}
    }

	/**
	 * Returns false after swapping in a fresh adapter; the caller should not continue the
	 * transaction.
	 */
	protected boolean beginTransaction()
    {
		try {
			((EgDbAdapterR)egDb).conn.setAutoCommit(false);
			 return true;
		}catch (Exception e) {
			releaseAdapter();
			getAdapter();
			 return false;
		}
    }

	/**
	 * Commits and restores auto-commit only when it was off. If reading or resetting it fails, the
	 * adapter is replaced and false is returned.
	 */
	protected boolean commitTrans()
	{
		try{
			boolean autocommit = ((EgDbAdapterR)egDb).conn.getAutoCommit();
			try {
				if(!autocommit)
					((EgDbAdapterR)egDb).conn.commit();
			}catch (Exception e) { }
			if(!autocommit)
				((EgDbAdapterR)egDb).conn.setAutoCommit(true);
			return true;
		}catch(Exception e){
			releaseAdapter();
			getAdapter();
			return false;
		}

	}

	/**
	 * Rolls back, then puts the connection back into auto-commit. On failure the adapter is
	 * replaced.
	 */
	protected boolean rollBackTrans()
    {
		try {
			((EgDbAdapterR)egDb).conn.rollback();
			if(!((EgDbAdapterR)egDb).conn.getAutoCommit())
				((EgDbAdapterR)egDb).conn.setAutoCommit(true);
				return true;
		}catch (Exception e)
        {
			releaseAdapter();
	    	getAdapter();
			return  false;
        }
    }

	protected void changeAdapter()
    {
        ErDbServer.changeObject(egDb);
    }

    /**
     * CR and LF become spaces so one value cannot split a log entry: "a\r\nb" becomes "a  b".
     */
    private static String toSingleLine(String value)
	{
		if (value == null)
			return null;
		return value.replace('\r', ' ').replace('\n', ' ');
	}

    /**
     * Element 0 is this method's own frame; the rest are joined with "; ".
     */
    private String getStackTrace()
	{
		StackTraceElement[] stackElements = new Throwable().getStackTrace();
		String stackTrace = "";
		for (int i=0;i<stackElements.length;i++) {
			if ( i != 0 ) {
				stackTrace=stackTrace+"; "+stackElements[i].toString();
			}
			else {
				stackTrace=stackElements[i].toString();
			}
		}

		return stackTrace;
	}

	/**
	 * Synchronized per instance; opens the file in append mode and writes one line per call.
	 */
	public synchronized void logToErrorFile(String level, String erManagerAlert, String reason)
        {
                PrintWriter o;
                EgDateInfo dateInfo = new EgDateInfo();
                EgConfigInfo egConfigInfo = new EgConfigInfo("manager");

                String date = dateInfo.egetDate(false);
                try {
                        o = new PrintWriter(new FileWriter(egConfigInfo.egMgrErrorFile,true));
                } catch (Exception e2) {
                        System.err.println("Cannot open log file ");
                        return;
                }
                String msg = new String(date + " " + level + " " + erManagerAlert + " " + reason);
                o.println(msg);
                o.close();
        }

 	public void userInfoLogToStatsLog(String userName, ServletRequest sreq, HttpSession session, String type)
	{
		String statsLog = null;
		FileWriter out  = null;
		String temp = null;
		EgDateInfo dateInfo = new EgDateInfo();
		String date  = dateInfo.egetDate(false);
		File f = null;
		String fileName = null;
		// The file name uses the date part before the first space, with '/' replaced by '-'.
		// Without a space, f stays null.
		if(date != null && date.indexOf(" ") > -1)
		{
			String[] str = date.split(" ");
			
			    String fileDate =  StringUtils.replace(str[0], "/", "-");
			    fileName = EgInstallInfo.getInstallDir()+"/manager/logs/statsLog_log-"+fileDate;
			    f = new File(fileName);
		}


		String servletName = sreq.getParameter("servletName");
		String viewName = sreq.getParameter("er_ViewName");
		String throughSchedule = sreq.getParameter("throughSchedule");
		String reportFor = sreq.getParameter("reportFor");

		String accessLog = ErUtils.prepareQueryString(sreq.getParameterMap());

		String finalURL = null;
		// For download, mail, favorite and schedule requests that carry no servlet or view name,
		// the page URL saved in the session as MAIL_URL is logged instead.
		if(servletName == null && viewName == null && ( "PDF".equalsIgnoreCase(type) || "Booklet".equalsIgnoreCase(type) || "Mail".equalsIgnoreCase(type) || "CSV".equalsIgnoreCase(type)  ||  "Favorite".equalsIgnoreCase(type) || ( "Schedule".equalsIgnoreCase(type) && throughSchedule != null && throughSchedule.equalsIgnoreCase("true"))) )
		{
			String url = (String)session.getAttribute("MAIL_URL");
			if(url != null)
			{
				Map urlVal= ErUtils.parseQueryString(url);
				accessLog = ErUtils.prepareQueryString(urlVal);
				servletName = (String)urlVal.get("servletName");
				viewName = (String)urlVal.get("er_ViewName");

				// The name runs from "/servlet/" or "/reporter/" up to the first ';' in the query
				// string.
				if(servletName == null && accessLog.indexOf("/servlet/") > -1)
					servletName = accessLog.substring(accessLog.indexOf("/servlet/"), accessLog.indexOf(";")) ;
				else if(viewName == null && accessLog.indexOf("/reporter/") > -1)
					viewName = accessLog.substring(accessLog.indexOf("/reporter/"), accessLog.indexOf(";")) ;
				
				// The report name is the first non-null of this chain, in order.
				reportFor = (urlVal.get("er_RmDispName") != null) ? (String)urlVal.get("er_RmDispName") : ( (urlVal.get("er_RmDispNameCustom") != null) ? (String)urlVal.get("er_RmDispNameCustom") :(urlVal.get("er_trgttype")!=null)?(String)urlVal.get("er_trgttype"):(urlVal.get("er_reportFor")!=null)?(String)urlVal.get("er_reportFor") : (urlVal.get("er_bgreportfrom")!=null)?(String)urlVal.get("er_bgreportfrom") : (urlVal.get("reportFor")!=null)?(String)urlVal.get("reportFor") :((urlVal.get("er_gtype")!=null)?(String)urlVal.get("er_gtype"):(String)urlVal.get("er_rtype")));

				if(reportFor != null && ( "Builder".equalsIgnoreCase(reportFor) ||  "ReportBuilder".equalsIgnoreCase(reportFor)))
				{
					reportFor = (String)urlVal.get("user_dispName");
				}

				if(reportFor == null && urlVal.get("titleDisp") != null)
					reportFor = (String)urlVal.get("titleDisp");

				if(reportFor != null && "TemplateReport".equalsIgnoreCase(reportFor))
				{
					reportFor = (String)urlVal.get("er_bgreportfrom");
				}
				// More than two parts means "http:" occurs at least twice.
				String[] params = accessLog.split("http:");

				if(!"CSV".equalsIgnoreCase(type) && (params != null && params.length > 2 ) && accessLog.indexOf("http:") > -1 )
				{
					String url1 = null;
					// Rebuilt as the text from the first "http:" through the first '?', followed
					// by everything before that "http:".
					url1 = accessLog.substring( accessLog.indexOf("http:"), accessLog.indexOf("?") + 1);
					url1 = url1 + accessLog.substring(0 , accessLog.indexOf("http:"));
					finalURL = url1;
				}
			}
		}

		// Only logged when a user and a servlet or view name are known.
		if(userName != null && ( (servletName != null && servletName.length() > 0 ) || (viewName != null && viewName.length() > 0)) )
		{

			String user = URLDecoder.decode(userName);
			if(reportFor == null)
			{
				reportFor = (sreq.getParameter("er_RmDispName")!=null)? (String)sreq.getParameter("er_RmDispName"):((sreq.getParameter("er_trgttype")!=null)?(String)sreq.getParameter("er_trgttype"):(sreq.getParameter("er_reportFor")!=null)?(String)sreq.getParameter("er_reportFor"):(sreq.getParameter("er_bgreportfrom")!=null)?(String)sreq.getParameter("er_bgreportfrom"):(sreq.getParameter("reportFor")!=null)?(String)sreq.getParameter("reportFor"):((sreq.getParameter("er_gtype")!=null)?(String)sreq.getParameter("er_gtype"):(String)sreq.getParameter("er_rtype")));

				if(reportFor != null && ( "Builder".equalsIgnoreCase(reportFor) ||  "ReportBuilder".equalsIgnoreCase(reportFor)))
				{
					reportFor = (String)sreq.getParameter("user_dispName");
				}

				if(reportFor == null && sreq.getParameter("titleDisp") != null)
					reportFor = (String)sreq.getParameter("titleDisp");

				if(reportFor != null && "TemplateReport".equalsIgnoreCase(reportFor))
				{
					reportFor = (String)sreq.getParameter("er_bgreportfrom");
				}
			}

			if((accessLog != null && !accessLog.startsWith("http:")) && accessLog.indexOf("http:") > -1)
				accessLog = accessLog.substring( accessLog.indexOf("http:")) + "&" + accessLog.substring(0 , accessLog.indexOf("http:") );

			String serverURL = new IniFile(new EgConfigInfo("manager").getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl");

			if(("Submit".equalsIgnoreCase(type) && "Background PDF".equalsIgnoreCase(type) && "CSV".equalsIgnoreCase(type)) || finalURL ==  null)
			{
				if(finalURL ==  null && accessLog.indexOf("http:") > -1)
				{
					String[] params = accessLog.split("http:");

					if(params != null && params.length > 2)
						finalURL = accessLog.substring( accessLog.lastIndexOf("?"));
					else
					      finalURL = accessLog;
				}

				if( (finalURL != null && !(finalURL.indexOf("http:") >-1)) || (finalURL == null && accessLog != null) )
				{
					// Builds ManagerUrl + "/final/servlet/" or "/final/reporter/" + name + "?" +
					// query.
					String newURL = serverURL+"/final/";
					if(servletName != null && servletName.length() > 0 )
						newURL = newURL +"servlet/"+ servletName;
					else if(viewName != null && viewName.length() > 0 )
						newURL = newURL +"reporter/"+ viewName;

					// For CSV, text from the last "http:" onward is dropped from the query.
					if("CSV".equalsIgnoreCase(type) && ( accessLog.indexOf("http:") > -1 ))
						accessLog = accessLog.substring(0 , accessLog.lastIndexOf("http:") );
					finalURL =  newURL + "?"+accessLog;
				}

			}
			
			if(finalURL != null)
			{
				String logString = null;
				try
				{
					// The report name is URL-decoded as UTF-8, then the whole entry is flattened
					// to one line.
					if(reportFor != null)
						reportFor = EgURLDecoder.decode(reportFor,"UTF-8");

					 logString = "INFO : User name -->"+user +", Activity  --> "+type+", Report name -->"+reportFor+", Access URL -->"+finalURL;
					 logString = toSingleLine(logString);

					// Created on the day's first entry; later entries are appended with the
					// platform line separator.
					if (!f.exists())
						f.createNewFile();
					out = new FileWriter(f,true);

					temp =  new String(date+" "+logString);
					out.write(date+" "+logString);
					out.write(System.getProperty("line.separator"));
					out.flush();
					out.close();
				}
				catch(Exception ex)
				{
					System.err.println("Cannot open log file ----file path ----"+f);
					ex.printStackTrace();
					return;
				}
			}		
		}
	}
}
