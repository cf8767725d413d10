/*
 * Records auto-scaling changes to a component's managed state in the COMPONENT_INFO and
 * COMPONENT_HISTORY tables and reads those tables back. processAutoScalling takes a Hashtable of
 * string fields and does one of three things: it renames a component when OLD_UID is set, it
 * archives the component to history and rewrites its current row when it becomes unmanaged or
 * deleted, or it rewrites the current row when the component is managed. getOldComponentInfoData
 * supplies the earlier managed time and user for the history row. Each query method calls
 * getAdapter first and releases the adapter in finally, because they all work through the
 * inherited egDb connection.
 */
package zenrero.reporter;

import com.eg.EgAutoScaleInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.UpdateAndTransmitReporterInfo;

import zenrero.EgDbAdapterR;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class EgAutoScallingBean extends ErBasicBean {
  
  /**
   * Gates logToTempFile only; logToTempFileError writes regardless of this flag.
   */
  private boolean logEnabled = false;
  private EgAutoScaleInfo   logInfo = new EgAutoScaleInfo();
  
  public EgAutoScallingBean()
  {
    
  }
  
  // Doubles single quotes so the value can be embedded in a quoted SQL literal
  private static String escapeSqlLiteral(String value)
  {
	  if(value == null)
		  return value;
	  // For example a'b becomes a''b, so the quote cannot end the literal early in the delete and
	  // select statements built below.
	  return value.replace("'", "''");
  }
  
public boolean processAutoScalling(Hashtable dataMp)
{
	boolean retBoo = false;
	try
	{
		
		
		logInfo.log("[EgAutoScallingBean] dataMp _______________ "+dataMp);
		UpdateAndTransmitReporterInfo reporterObj = new UpdateAndTransmitReporterInfo();

      if((dataMp != null) && (dataMp.size() > 0))
      {
     	String eg_uid	 		= (String)dataMp.get("UID");
     	String old_eg_uid	 		= (String)dataMp.get("OLD_UID");
     	String comp_type	 	= (String)dataMp.get("COMP_TYPE");
     	String comp_name	 	= (String)dataMp.get("COMP_NAME");
     	String userid 			= (String)dataMp.get("USER_NAME");
     	String compstatus 		= (String)dataMp.get("COMP_STATUS");
     	String msmt_time	 	= (String)dataMp.get("MSMT_TIME");
     	String rem_agent	 	= (String)dataMp.get("REM_AGENT");
     	String ext_agent	 	= (String)dataMp.get("EXT_AGENT");
     	String managed_time	 	= (String)dataMp.get("MANAGED_TIME");
     	String unmanaged_time 	= (String)dataMp.get("UNMANAGED_TIME");
     	String managed_by	 	= (String)dataMp.get("MANAGED_BY");
     	String unmanaged_by	 	= (String)dataMp.get("UNMANAGED_BY");
     	String Zone_name	 	= (String)dataMp.get("ZONE_NAME");
     	String Segment_name	 	= (String)dataMp.get("SEGMENT_NAME");
     	String Service_name	 	= (String)dataMp.get("SERVICE_NAME");
     	String Group_name	 	= (String)dataMp.get("GROUP_NAME");
     	

     	// A non-empty OLD_UID means a rename: both tables are updated and the method returns the
     	// history update's result, skipping the status handling below.
     	if((old_eg_uid != null) && (old_eg_uid.length() > 0))
		   {
     		   reporterObj.updateUnmanagedNickName("COMPONENT_INFO", old_eg_uid, eg_uid, comp_name, "AutoScalling");
				retBoo = reporterObj.updateUnmanagedNickName("COMPONENT_HISTORY", old_eg_uid, eg_uid, comp_name, "AutoScalling");
				return retBoo;
		   }
     	
     	// The three status words are matched case-insensitively; any other status, or none, leaves
     	// retBoo false.
     	if(compstatus!=null && (compstatus.equalsIgnoreCase("UnManaged") || compstatus.equalsIgnoreCase("Delete") || compstatus.equalsIgnoreCase("Deleted")))
     	{
     		HashMap retMp = getOldComponentInfoData(eg_uid);
     		logInfo.log("[EgAutoScallingBean] retMp   "+retMp);
     		if((retMp!=null) && (retMp.size() >0))
     		{
     			// getOldComponentInfoData fills MANAGED_* keys only when the stored row was
     			// Managed; otherwise these reads give null, and the fallback below applies.
     			managed_time = (String)retMp.get("MANAGED_TIME");
     			managed_by = (String)retMp.get("MANAGED_BY");
     		}
     		else
     		{
     			managed_time = "1990-01-01 00:00:00";
     			managed_by = "-";
     		}
     		if(managed_time == null)
     		{
     			managed_time =  "1990-01-01 00:00:00";
     			managed_by = "-";
     		}
     		if(unmanaged_by == null || unmanaged_by.trim().equals(""))
     		{
     			unmanaged_by = "-";
     		}
     		SimpleDateFormat HstSdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
     		SimpleDateFormat orgSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     		Date curDate = new Date();
     		// Fills missing times from each other: if both are null, the current time is used; if
     		// one is null, it copies the other, so all three times can be parsed below.
     		if(unmanaged_time == null && msmt_time == null)
     			unmanaged_time = orgSdf.format(curDate.getTime());
     		if(unmanaged_time == null)
     			unmanaged_time = msmt_time;
     		if(msmt_time == null)
     			msmt_time = unmanaged_time;  
     		if(rem_agent == null)
     		    rem_agent = "-";
     		if(ext_agent == null)
     		    ext_agent = "-";
     		if(Zone_name == null)
     		    Zone_name = "-";
     		if(Segment_name == null)
     		    Segment_name = "-";
     		if(Service_name == null)
     		    Service_name = "-";
     		if(Group_name == null)
     		    Group_name = "-";
     		if(userid == null)
     		    userid ="-";
     		// Input times must be in yyyy-MM-dd HH:mm:ss form; for example 2000-03-04 05:06:07
     		// becomes 04-03-2000 05:06:07. A string that does not parse throws, the catch returns
     		// false, and no table has been changed yet.
     		managed_time =  HstSdf.format(orgSdf.parse(managed_time).getTime());
     		unmanaged_time =  HstSdf.format(orgSdf.parse(unmanaged_time).getTime());
     		msmt_time =  HstSdf.format(orgSdf.parse(msmt_time).getTime());
     		// The current row is removed before the history insert, and the new info row is
     		// written only if that insert succeeded, with the unmanaging user as its user name.
     		reporterObj.deleteIntoUnmanagedTable("delete from COMPONENT_INFO where EG_UID='"+escapeSqlLiteral(eg_uid)+"'", "AutoScalling");
     		retBoo = reporterObj.insertIntoComponentHistoryTable(eg_uid, comp_type, comp_name, rem_agent, ext_agent, managed_time, unmanaged_time, managed_by, unmanaged_by, userid, Zone_name, Segment_name, Service_name, Group_name, msmt_time,"AutoScalling");
     		if(retBoo)
     			retBoo = reporterObj.insertIntoComponentInfoTable(eg_uid, comp_type, comp_name, unmanaged_by, compstatus, msmt_time, "AutoScalling");
     		
     	}
     	else if(compstatus!=null && compstatus.equalsIgnoreCase("Managed"))
     	{
     		if(userid == null || userid.trim().equals(""))
     		{
     			userid = "-";
     		}
     		SimpleDateFormat HstSdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
     		SimpleDateFormat orgSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     		// There is no fallback here, so a missing or malformed MSMT_TIME throws before the
     		// delete and the method returns false.
     		msmt_time =  HstSdf.format(orgSdf.parse(msmt_time).getTime());
     		reporterObj.deleteIntoUnmanagedTable("delete from COMPONENT_INFO where EG_UID='"+escapeSqlLiteral(eg_uid)+"'", "AutoScalling");
     		retBoo = reporterObj.insertIntoComponentInfoTable(eg_uid, comp_type, comp_name, userid, compstatus, msmt_time, "AutoScalling");
     	}      	 	
     }
		
		
	}
	catch (Exception e) {
		e.printStackTrace();
		retBoo = false;
	}
	return retBoo;
}

/**
 * Reads only the first row for the UID. Its status decides whether the row's time and user go
 * under the MANAGED_* or the UNMANAGED_* keys. The returned map is empty when no row exists or on
 * any error, and the finally block always closes the result set and statement and releases the
 * adapter.
 */
private HashMap getOldComponentInfoData(String egUid)
{
	HashMap retMp = new HashMap();
	try {
		 getAdapter();
		 String queryStr = "select * from COMPONENT_INFO where EG_UID='"+escapeSqlLiteral(egUid)+"'";
		    logInfo.log("[EgAutoScallingBean] query   "+queryStr);
			egDb.dbsel(queryStr);
			
			if((((EgDbAdapterR) egDb).rs!=null) && ((EgDbAdapterR) egDb).rs.next())
			{
				String managed_by = ((EgDbAdapterR) egDb).rs.getString("USER_NAME");
				String managed_status = ((EgDbAdapterR) egDb).rs.getString("COMP_STATUS");
				String managed_time = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
				if(managed_status.equalsIgnoreCase("Managed"))
				{
					retMp.put("MANAGED_TIME",managed_time);
					retMp.put("MANAGED_BY",managed_by);
				}
				else
				{
					retMp.put("UNMANAGED_TIME",managed_time);
					retMp.put("UNMANAGED_BY",managed_by);
				}
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRsAndPs();
			 releaseAdapter();
		}
		return retMp;
}

/**
 * Lists every COMPONENT_INFO row as "type:name" for type 0 or "name:type" for type 1; any other
 * type adds an empty string for each row.
 */
public Vector getUnmanagedComp(int type)
{
	Vector retVec = new Vector();
	try {
	 getAdapter();
	 String queryStr = "select * from COMPONENT_INFO";
	egDb.dbsel(queryStr);
	if(((EgDbAdapterR) egDb).rs!=null)
	{
		Hashtable dataMp = new Hashtable();
		while(((EgDbAdapterR) egDb).rs.next())
		{
		 		String comType = ((EgDbAdapterR) egDb).rs.getString("COMP_TYPE");
		 		String compName = ((EgDbAdapterR) egDb).rs.getString("COMP_NAME");
		 		String appendName = "";
		 		if(type == 0)
		 		{
		 			appendName = comType+":"+compName;
		 		}
		 		else if(type == 1)
		 		{
		 			appendName = compName+":"+comType;
		 		}
		 		retVec.add(appendName);
		}		
	}
	
	// The result set is closed and nulled here rather than through closeRsAndPs, and the statement
	// is left open.
	if(((EgDbAdapterR) egDb).rs!=null)
	{
		try {
			((EgDbAdapterR) egDb).rs.close();
			((EgDbAdapterR) egDb).rs = null;
		} catch (Exception e) {
		}
	}
	 }
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		 releaseAdapter();
	}
	return retVec;
}

public Vector getUnmanagedHistoryComp()
{
	Vector retVec = new Vector();
	try {
		
		
		
	 getAdapter();
	 String queryStr = "select * from COMPONENT_HISTORY";
	egDb.dbsel(queryStr);
	if(((EgDbAdapterR) egDb).rs!=null)
	{
		Hashtable dataMp = new Hashtable();
		// Text columns are read as raw bytes and decoded with UTF-16LE when double-byte storage is
		// enabled, or with UTF-8 otherwise.
		String encodeType = "UTF-8";
		if (EgDbInfo.doubleByteEnabled) {
			encodeType = "UTF-16LE";
		}
		
		while(((EgDbAdapterR) egDb).rs.next())
		{
			Hashtable innerMp = new Hashtable();
			String eg_uid 		= ((EgDbAdapterR) egDb).rs.getString("EG_UID");
			String comp_type 	= ((EgDbAdapterR) egDb).rs.getString("COMP_TYPE");
			String comp_name 	= ((EgDbAdapterR) egDb).rs.getString("COMP_NAME");
			String rem_agent 	= ((EgDbAdapterR) egDb).rs.getString("REM_AGENT");
			String ext_agent 	= ((EgDbAdapterR) egDb).rs.getString("EXT_AGENT");
			// A null column here makes the decoding throw; the catch then stops the loop, and the
			// rows gathered so far are still returned.
			String user_name 	= new String(((EgDbAdapterR) egDb).rs.getBytes("USER_NAME"),encodeType);
			String zone_name 	= new String(((EgDbAdapterR) egDb).rs.getBytes("ZONE_NAME"),encodeType);
			String srv_name 	= new String(((EgDbAdapterR) egDb).rs.getBytes("SERVICE_NAME"),encodeType);
			String seg_name 	= new String(((EgDbAdapterR) egDb).rs.getBytes("SEGMENT_NAME"),encodeType);
			String grp_name 	= new String(((EgDbAdapterR) egDb).rs.getBytes("GROUP_NAME"),encodeType);
			String managed_by 	= ((EgDbAdapterR) egDb).rs.getString("MANAGED_BY");
			String unmanaged_by = ((EgDbAdapterR) egDb).rs.getString("UNMANAGED_BY");
			
			
			// The keys match those processAutoScalling reads, so a returned map has the same key
			// names as its input.
			innerMp.put("UID", eg_uid);
			innerMp.put("COMP_TYPE", comp_type);
			innerMp.put("COMP_NAME", comp_name);
			innerMp.put("REM_AGENT", rem_agent);
			innerMp.put("EXT_AGENT", ext_agent);
			innerMp.put("USER_NAME", user_name.trim());
			innerMp.put("ZONE_NAME", zone_name.trim());
			innerMp.put("SERVICE_NAME", srv_name.trim());
			innerMp.put("SEGMENT_NAME", seg_name.trim());
			innerMp.put("GROUP_NAME", grp_name.trim());
			innerMp.put("MANAGED_BY", managed_by);
			innerMp.put("UNMANAGED_BY", unmanaged_by);
			
			retVec.add(innerMp);
		}		
	}
	if(((EgDbAdapterR) egDb).rs!=null)
	{
		try {
			((EgDbAdapterR) egDb).rs.close();
			((EgDbAdapterR) egDb).rs = null;
		} catch (Exception e) {
		}
	}
	 }
	catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		 releaseAdapter();
	}
	return retVec;
}

/**
 * Each close is tried on its own so that a failure on the result set still lets the statement
 * close; rs is not reset to null.
 */
private void closeRsAndPs() {
	try {
		if(((EgDbAdapterR) egDb).rs != null)
		{
			try {
				((EgDbAdapterR) egDb).rs.close();
			} catch (Exception e) {
			}
		}
		if(egDb.ps != null){
			try {
				egDb.ps.close();
			} catch (Exception e) {
			}
		}
	} catch (Exception e) {}
}



private void logToTempFile(String message1 ,String message2 ,String message3 )
{
	// Appends one line per call to autoScallingLog under the install directory's manager/logs
	// folder, prefixed with the date text from EgDateInfo; the sdf formatter is not used.
	if(!logEnabled)
		return;
	String text = null;
	EgDateInfo dainfo = new EgDateInfo();
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    text = dainfo.egetDate(false);
	try
	{
		PrintWriter pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/manager/logs/"+"autoScallingLog", true));
		pw.println(new String(text+" "+message1+" "+message2+" "+message3));
		pw.close();
	}catch(Exception e){System.err.println("Cannot log into file autoScallingLog");}
}

/**
 * Same line format as logToTempFile but written to autoScalling_Error on every call, with no
 * logEnabled check.
 */
private void logToTempFileError(String message1 ,String message2 ,String message3 )
{
	String text = null;
	EgDateInfo dainfo = new EgDateInfo();
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    text = dainfo.egetDate(false);
	try
	{
		PrintWriter pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/manager/logs/"+"autoScalling_Error", true));
		pw.println(new String(text+" "+message1+" "+message2+" "+message3));
		pw.close();
	}catch(Exception e){System.err.println("Cannot log into file autoScallingLog_Error");}
}

public static void main(String args[])
{
	
}






}
