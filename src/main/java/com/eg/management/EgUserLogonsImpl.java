/*
 * Serves as a management bean reporting successful and failed user logons from the audit log over
 * a trailing time window. Each getter first calls populate, which rebuilds every cached field on
 * the first call, or when the EgDateInfo clock has moved more than 5000 past the last rebuild.
 * Otherwise it leaves the cached fields as they are. A rebuild queries the audit-log DAO for the
 * window, counts the returned user ID lists, and flattens each detail record into one "#~#"-joined
 * display string. The rows are stored in ddInformation under "logons" and "failedLogons".
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgDnsManager;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.admin.AdminDAOFactory;
import com.zenrero.admin.AuditLogDAO;
import com.zenrero.admin.AuditLogDatabag;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;

public   class  EgUserLogonsImpl extends EgManagementUtil  implements EgUserLogonsImplMBean {

	public static final String NAME = new String("type=EgUserLogonsInfo");

	/**
	 * Together with firstTime, gates rebuilds so that calls to several getters close together
	 * share one set of queries.
	 */
	private long previousTime = 0l;
	private boolean firstTime = true;

	private int logonsCount = 0;
	private int failedLogonsCount = 0;
	private Hashtable ddInformation = new Hashtable();
	/**
	 * Window length in milliseconds, since it is subtracted from Date.getTime(); the default of
	 * 300000 is five minutes.
	 */
	private long measurePeriod = 300000l;

	public void populate(){

		long currentTime = new EgDateInfo().egetUTCDate(false);
		long diff = currentTime - previousTime;

		if(firstTime || (diff > 5000))
		{
			//reset values
			logonsCount = 0;
			failedLogonsCount = 0;
			// A fresh table is built instead of clearing the old one, so a table returned by an
			// earlier getDetailDiagnosis call keeps its earlier rows.
			ddInformation = new Hashtable();

			ArrayList userLogonsDetails = new ArrayList();
			ArrayList failedUserLogonsDetails = new ArrayList(); 

			// The display date pattern, used below to convert the MM/dd/yyyy part of each time
			// field.
			String dateType = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ui.ini").getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

			
			EgDnsManager dnsObj = null;
			
			boolean dnsLookUP = false;
			IniFile rdIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ui.ini");
			String dnsSetting = rdIni.getValue( "AUDIT_LOG_SETTINGS", "DisplayHostname");
			// Host lookup is enabled only for "true" or "yes" after trimming, ignoring case;
			// dnsObj stays null otherwise, and the host lookups below run only when dnsLookUP is
			// true.
			if( dnsSetting != null && ( dnsSetting.trim().equalsIgnoreCase("true") || dnsSetting.trim().equalsIgnoreCase("yes")))
			{
				dnsLookUP = true;
				dnsObj = EgDnsManager.getInstance();
			}

			String endDate = null;
			String startDate = null;

			// report window: from measurePeriod ago until now
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); 
			Date date = new Date();
			endDate = sdf.format(date);
			// For example, an end of 10:05:00 with the default 300000 gives a start of 10:00:00.
			date.setTime(date.getTime() - this.measurePeriod);
			startDate = sdf.format(date);



			AuditLogDAO auAdminObj = AdminDAOFactory.getAuditLogDAO();
			auAdminObj.setStartDate(startDate);
			auAdminObj.setEndDate(endDate);
			auAdminObj.setSortByField("login_time");
			List userLogonsRS = auAdminObj.getAllUserIDS(false);
			
			
			
			if(userLogonsRS != null)
			{
				// The logon count is the size of the user ID list, not the number of detail rows
				// built below.
				logonsCount = userLogonsRS.size();

				AuditLogDatabag auAdminDatabagObj = null; 
				auAdminDatabagObj = auAdminObj.getUserloginDetails("ALL", startDate,  endDate);
				if(auAdminDatabagObj != null)
				{
					List datalist = auAdminDatabagObj.getResult();
					DynaBean db = null;
					if(datalist != null)
					{
						String[] fieldNames = {"USER_ID", "HOST_IP",  "IDENTITY_TYPE", "LOGIN_TIME"};
						for(Iterator  it = datalist.iterator(); it.hasNext(); )
						{
							String ss = "";
							db = (DynaBean)it.next();
							for( int i = 0; i < fieldNames.length; i++) 
							{
								boolean isNull = true;
								String fieldName = fieldNames[i].toLowerCase();
								Object fieldValue = db.get(fieldName);
								String ssTmpStr = "-";
								if ( fieldValue != null )
									ssTmpStr = fieldValue.toString();
								// The name reads inverted: isNull stays true only when a real
								// value is present, and only then is a time field reformatted.
								if ( (ssTmpStr.equals("-")) || ssTmpStr.length() == 0 )
									isNull = false;
								// For example, "samlsso/user1" becomes "user1 (SAML)".
								if(fieldName.equalsIgnoreCase("user_id") && (ssTmpStr != null) && (ssTmpStr.startsWith("samlsso/")) )
									ssTmpStr = ssTmpStr.substring(ssTmpStr.indexOf("/")+1)+" (SAML)";

								if( fieldName.equalsIgnoreCase("Host_ip") && ( dnsLookUP == true) )
									ssTmpStr = dnsObj.getAuditLogHostName(ssTmpStr);
								
								if( fieldName.equalsIgnoreCase("Identity_type"))
								{
									// "abc~#~xyz" gives "xyz", "abc#xyz" gives "xyz", and a value
									// with neither marker, including "-", is shown as "Web".
									if( ssTmpStr.indexOf("~#~") > -1 || ssTmpStr.indexOf("#") > -1 )
									{
										if( ssTmpStr.indexOf("~#~") > -1 )		
											ssTmpStr = ssTmpStr.substring( ssTmpStr.indexOf("~#~") +
													"~#~".length());
										else
											ssTmpStr = ssTmpStr.substring( ssTmpStr.indexOf("#") +
													"#".length());
									}
									else
										ssTmpStr = "Web";
								}
								if( (isNull == true) && ( (fieldName.equals("login_time")) || 
										(fieldName.equals("logout_time")) ) )
								{
									// Splits at the last space, so the time keeps its leading
									// space. For "<date> 10:02:11" only the date part is converted
									// to dateType before " 10:02:11" is appended again.
									String time = ssTmpStr.substring(ssTmpStr.lastIndexOf(" "));
									String datePart = ssTmpStr.substring(0, ssTmpStr.lastIndexOf(" "));
									datePart = DateUtil.changeDateFormat(datePart, "MM/dd/yyyy", dateType);
									ssTmpStr = datePart + time;
								}
								if( (fieldName.equalsIgnoreCase("user_id") ) )
								{
									// Runs after the SAML rewrite, so the mapping key is the
									// rewritten name; a missing or empty entry leaves the name
									// unchanged.
									String ssVal = rdIni.getValue(
											"DBUSER_USER_MAP",
											ssTmpStr
									);
									if( (ssVal!=null) && (ssVal.length()>0) )
										ssTmpStr = ssVal;
								}
								// Angle brackets are escaped so that each field can be shown as
								// HTML text.
								String finalStr = StringUtils.replace(StringUtils.replace( ssTmpStr, "<", "&lt;"), ">", "&gt;");
								ss = ss + "#~#" + finalStr;
							}
							// Drops the leading separator: fields a and b build "#~#a#~#b" and
							// leave "a#~#b".
							if(ss.length() > 0)
								ss = ss.substring( "#~#".length());
							userLogonsDetails.add(ss);
						}
					}
				}
			}


			auAdminObj.setStartDate(startDate);
			auAdminObj.setEndDate(endDate);
			auAdminObj.setSortByField("logout_time");
			// Reuses the same DAO and window as the successful-logon query, this time sorted by
			// logout_time.
			List failedUserLogonsRS = auAdminObj.getFailedUserIDS(false);
			
			if(failedUserLogonsRS != null)
			{
				failedLogonsCount = failedUserLogonsRS.size();

				AuditLogDatabag auAdminDatabagObj = null; 
				auAdminDatabagObj = auAdminObj.getFailedUserloginDetails("ALL", startDate,  endDate);

				if(auAdminDatabagObj != null)
				{
					List datalist = auAdminDatabagObj.getResult();
					DynaBean db = null;
					if(datalist != null)
					{
						// LOGOUT_TIME takes the place of LOGIN_TIME here, and the logout_time
						// branch of the date conversion is the one that applies.
						String[] fieldNames = {"USER_ID", "HOST_IP",  "IDENTITY_TYPE",  "LOGOUT_TIME", "DESCRIPTION"};
						for(Iterator  it = datalist.iterator(); it.hasNext(); )
						{

							String ss = "";
							db = (DynaBean)it.next();
							for( int i = 0; i < fieldNames.length; i++) 
							{
								boolean isNull = true;
								String fieldName = fieldNames[i].toLowerCase();
								Object fieldValue = db.get(fieldName);
								String ssTmpStr = "-";
								if ( fieldValue != null )
									ssTmpStr = fieldValue.toString();
								
								// Any description that begins with this phrase, after trimming and
								// ignoring case, is cut down to the phrase alone.
								if(fieldName.equalsIgnoreCase("Description") && ssTmpStr != null &&  ssTmpStr.trim().toLowerCase().indexOf("the user account is locked")== 0)
									ssTmpStr = "The user account is locked";
								
								
								if ( (ssTmpStr.equals("-")) || ssTmpStr.length() == 0 )
									isNull = false;

								if( fieldName.equalsIgnoreCase("user_id") && (ssTmpStr != null) )
								{
									 if(ssTmpStr.startsWith("samlsso/"))
										ssTmpStr = ssTmpStr.substring(ssTmpStr.indexOf("/")+1)+" (SAML)";
								}	

								if( fieldName.equalsIgnoreCase("Host_ip") && ( dnsLookUP == true) )
									ssTmpStr = dnsObj.getAuditLogHostName(ssTmpStr);

								if( fieldName.equalsIgnoreCase("Identity_type"))
								{
									if( ssTmpStr.indexOf("~#~") > -1 || ssTmpStr.indexOf("#") > -1 )
									{
										if( ssTmpStr.indexOf("~#~") > -1 )		
											ssTmpStr = ssTmpStr.substring( ssTmpStr.indexOf("~#~") +
													"~#~".length());
										else
											ssTmpStr = ssTmpStr.substring( ssTmpStr.indexOf("#") +
													"#".length());
									}
									else
										ssTmpStr = "Web";
								}
								if( (isNull == true) && ( (fieldName.equals("login_time")) || 
										(fieldName.equals("logout_time")) ) )
								{
									String time = ssTmpStr.substring(ssTmpStr.lastIndexOf(" "));
									String datePart = ssTmpStr.substring(0, ssTmpStr.lastIndexOf(" "));
									datePart = DateUtil.changeDateFormat(datePart, "MM/dd/yyyy", dateType);
									ssTmpStr = datePart + time;
								}
								if( (fieldName.equalsIgnoreCase("user_id") ) )
								{
									String ssVal = rdIni.getValue(
											"DBUSER_USER_MAP",
											ssTmpStr
									);
									if( (ssVal!=null) && (ssVal.length()>0) )
										ssTmpStr = ssVal;
								}

								String finalStr = StringUtils.replace(StringUtils.replace( ssTmpStr, "<", "&lt;"), ">", "&gt;");
								ss = ss + "#~#" + finalStr;
							}
							if(ss.length() > 0)
								ss = ss.substring( "#~#".length());
							failedUserLogonsDetails.add(ss);
						}
					}
				}
			}

			ddInformation.put("logons", userLogonsDetails);
			ddInformation.put("failedLogons", failedUserLogonsDetails);
			// The gate is updated only after both queries finish, so if an exception is thrown
			// earlier, the next call retries the rebuild.
			firstTime = false;   
			previousTime = currentTime ;
		}
	}

	@Override
	public void getOperation(long measurePeriod){

		// The new window length applies at the next rebuild; calls within the 5000 gate still
		// return the cached figures.
		this.measurePeriod = measurePeriod;
	}



	@Override
	public int getLogons()
	{
		// The count returned is whatever populate last cached, which may be from an earlier call.
		this.populate();
		return logonsCount;
	}

	@Override
	public int getFailedLogons()
	{
		this.populate();
		return failedLogonsCount ;
	}

	@Override
	public Hashtable getDetailDiagnosis(){

		this.populate();
		// The live table is returned, so any caller that changes it also changes the cache.
		return ddInformation;

	}

}
