/*
 * Wraps request parameters in a Hashtable so callers can read and write them by key, whether they
 * came from a servlet request or from a supplied table. The request form of initialize copies the
 * parameter map and adds the session id. It then resolves a user id from several parameters or the
 * session's user bean. When an id is found, it sorts the request into a report type and logs it
 * through ErBasicBean. Either initialize must run before any accessor, because htr starts null,
 * and the accessors catch that failure.
 */
package zenrero.reporter;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

public class ErBasic{

	/**
	 * Holds String[] values copied from the request and plain String values added by sessionID or
	 * setParam, so the readers handle both shapes.
	 */
	Hashtable htr;

	/**
	 * Stays true after the request form of initialize and is set false by the table form.
	 */
	boolean isReq =true;

	/**
	*  Initializes HttpServletRequest object
	*  @param req HttpServletRequest object
	*  @return void
	*/
	public void initialize(ServletRequest req)
	{
		// Copying into a new Hashtable lets setParam add keys without touching the request's own
		// map.
		htr = new Hashtable(req.getParameterMap());
		// getSession() creates a session if none exists, so session is never null here.
		HttpSession session = ((HttpServletRequest)req).getSession();	
		String sessionId  =session.getId();
		// sessionID is stored as a plain String, so getParams wraps it in a one-element array.
		if(sessionId != null)
			htr.put("sessionID",sessionId);

		String isSubmit = req.getParameter("isSubmit");
		String isSubmitData = req.getParameter("isSubmitData");
		String method = req.getParameter("method");
		String erOption=req.getParameter("er_option");
		String option=req.getParameter("option");
		String erView=req.getParameter("er_view");
		String bgReportID=req.getParameter("strbg_id");
		String eruserid=req.getParameter("userID");
		String uid=req.getParameter("uid");
		String Erid=req.getParameter("eruserid");
		String erReportGeneration=req.getParameter("er_reportgenration");
		String savePrint=req.getParameter("savePrint");
		String pdfPrint=req.getParameter("pdfPrint");
		String print=req.getParameter("print");
	   	String isPdf=req.getParameter("isPdf");
		String printGraph=req.getParameter("printGraph");
		String csvRequest=req.getParameter("csvRequest");
		String maxReportId = req.getParameter("maxReportID");
		String schedulType = req.getParameter("scheduleType");
		String er_excelRequest = req.getParameter("er_excelRequest");
		String fromTrends = (String)req.getAttribute("requestFrom");
		String thorughSchedule = req.getParameter("throughSchedule");
		String servletPath = ((HttpServletRequest)req).getRequestURI();
		
		
		// The user id is chosen in order userID, eruserid, uid, then the session's UBean; e.g.
		// with no userID, eruserid "a" and uid "b", the result is "a".
		if (eruserid == null && Erid != null)
			eruserid = Erid;
		else if (eruserid == null && uid != null)
			eruserid = uid;
		if(eruserid == null && session.getAttribute("UBean") != null)
		{
			ErUserData ubean = (ErUserData)session.getAttribute("UBean");
			eruserid = ubean.getUserId();
		}
		// Decodes a URL-encoded id, so "j%20doe" becomes "j doe".
		if(eruserid != null)
			eruserid = java.net.URLDecoder.decode(eruserid);
		
		// isSubmitData stands in for isSubmit only when isSubmit is absent.
		if (isSubmitData != null && isSubmit == null)
			isSubmit = isSubmitData;

		if (eruserid == null &&  !(csvRequest != null) && ((option != null && "Graph".equalsIgnoreCase(option)) ||
			(option != null && "print".equalsIgnoreCase(option)) || (erView != null && "print".equalsIgnoreCase(erView)) ||
			(savePrint != null && "yes".equalsIgnoreCase(savePrint)) || (print != null && "yes".equalsIgnoreCase(print)) ||
			(printGraph != null && "yes".equalsIgnoreCase(printGraph)) || 
			(erOption !=null && "print".equalsIgnoreCase(erOption)) ||
			(isPdf != null && "yes".equalsIgnoreCase(isPdf)) || (thorughSchedule!=null && thorughSchedule.equalsIgnoreCase("true"))))
		{
			String url = (String)session.getAttribute("MAIL_URL");
			Map urlVal= ErUtils.parseQueryString(url);
			String mailUserId= (String)urlVal.get("eruserid");
		}

		if(eruserid != null)
		{
			// The first matching branch wins, so order matters; e.g. strbg_id set with
			// er_reportgenration "background" and isPdf "yes" gives "Background PDF", not "PDF".
			String reportType =null;
			if(fromTrends != null)
				reportType = fromTrends;
			else if(thorughSchedule != null && thorughSchedule.equalsIgnoreCase("true") && (erReportGeneration!=null && "foreground".equalsIgnoreCase(erReportGeneration)))
				reportType = "Schedule";
			else if(bgReportID != null && (erReportGeneration!=null && "background".equalsIgnoreCase(erReportGeneration)))
				reportType = "Background PDF";
			else if(bgReportID != null && (erReportGeneration!=null && "background-csv".equalsIgnoreCase(erReportGeneration)))
				reportType = "Background CSV";
			else if(maxReportId != null)
				reportType = "Booklet";
			else if(servletPath.indexOf("com.eg.ErPdfDownloadC") > -1)
				reportType = "PDF";
			else if(csvRequest == null && ((option != null && "print".equalsIgnoreCase(option)) ||(erView != null && "print".equalsIgnoreCase(erView)) || (erView != null && "IMAGE".equalsIgnoreCase(erView)) || (savePrint != null && "yes".equalsIgnoreCase(savePrint)) ||(print != null && "yes".equalsIgnoreCase(print)) ||(printGraph != null && "yes".equalsIgnoreCase(printGraph)) || (erOption !=null && "print".equalsIgnoreCase(erOption)) || (isPdf != null && "yes".equalsIgnoreCase(isPdf))))
				reportType="PDF";
			else if(servletPath.indexOf("ErFavoriteService.jsp") > -1)
				reportType = "Favorite";
			else if(servletPath.indexOf("ErSendMail") > -1)
				reportType = "Mail";
			else if( servletPath.indexOf("SaveInCSVFormat") > -1 || (er_excelRequest != null && "yes".equalsIgnoreCase(er_excelRequest)) )
				reportType="CSV";
			else if(!(
				csvRequest != null &&  !("no".equalsIgnoreCase(csvRequest))) && (
				 isSubmit != null || (method != null && "submit".equalsIgnoreCase(method)) || (erOption !=null && "submit".equalsIgnoreCase(erOption)) || (erView !=null && "submit".equalsIgnoreCase(erView))
			))
				reportType="Submit";
			// A null type means no branch matched and nothing is logged; e.g. isSubmit with
			// csvRequest "yes" matches no branch, while csvRequest "no" still yields "Submit".
			if(reportType != null)
				new ErBasicBean().userInfoLogToStatsLog(eruserid,req,session,reportType);
		}
	}
	/**
	*  Initializes Hashtable object
	*  @param h Hashtable object
	*  @return void
	*/
	public void initialize(Hashtable h)
	{
		// The given table is used as-is, so later setParam calls write into the caller's table.
		htr=h;
		isReq=false;
	}
	/**
	*  Returns corresponding key object
	*  @param key String
	*  @return String
	*/
	public String getParam(String key)
	{
		try
		{
			Object obj = htr.get(key);
			if (obj == null)
				return null;
			// Request values arrive as arrays, and only the first element is returned; an empty
			// array throws and ends in the catch.
			if (obj instanceof String[])
				return ((String[]) (String[]) obj)[0];
			return (String) obj;
		}
		catch (Exception ex)
		{
			
			// Any failure, such as a null table or a value that is not a String, gives null.
			return null;
		}
	}
	/**
	*  Returns corresponding key object from HashTable
	*  @param key String
	*  @return String array
	*/
	public String[] getParams(String key)
	{
		try
		{
			Object obj = htr.get(key);
			if (obj == null)
				return null;
			if (obj instanceof String[])
				return ((String[]) (String[]) obj);
			// A single String is wrapped so callers always receive an array.
			String[] output = new String[1];
			output[0] = (String) obj;
			return output;
		}
		catch (Exception s)
		{
			s.printStackTrace();
		}
		return null;
	}
	/**
	*  Stores the key and String in HashTable
	*  @param key  key for the HashTable
	*  @param value  String object for the above key
	*/
	public void setParam(String key, String value)
	{
		try
		{
			// Hashtable rejects a null key or value with NullPointerException, which is printed
			// here and not rethrown.
			htr.put(key, value);
		}
		catch (Exception s)
		{
			s.printStackTrace();
		}
	}
	/**
	*  Stores the key and String array in HashTable
	*  @param key  Key for the HashTable
	*  @param value String object array
	*/
	public void setParams(String key, String value[])
	{
		try
		{
			// An array stored here is still readable through getParam, which returns its first
			// element.
			htr.put(key, value);
		}
		catch (Exception s)
		{
			s.printStackTrace();
		}
	}


}
