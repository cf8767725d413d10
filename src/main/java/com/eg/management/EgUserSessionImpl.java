package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgInstallInfo;
import com.eg.EgMgrInit;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AdminDAOFactory;
import com.zenrero.admin.AuditLogDAO;
import com.zenrero.util.DateUtil;
import com.zenrero.util.EgSorter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class is used to get the information of Online users, Unique Users, and Failed Sessions.
 *
 */
public class EgUserSessionImpl  extends EgManagementUtil  implements EgUserSessionImplMBean{

	public static final String NAME = new String("type=EgUserSession");

	private long previousTime = 0l;
	private boolean firstTime = true;
	private int activeSessionCount = 0;
	private int failedSessionCount = 0;
	private int uniqueUsersCount = 0;
	private String time[] = null;
	private Hashtable ddInformation = new Hashtable();
	IniFile uiIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ui.ini");

	/** The method populates the Online users, Failed Session for between hours, unique users  */
	public  void populate(){

		if(!EgInit.done || !EgMgrInit.done)
		{
			return;
		}


			long currentTime = new EgDateInfo().egetUTCDate(false);
			long diff = currentTime - previousTime;

			if (firstTime || (diff > 5000))
			{

				//reset values
				firstTime = false;
				activeSessionCount = 0;
				failedSessionCount = 0;
				uniqueUsersCount = 0;
				ddInformation = new Hashtable();
				ArrayList gs = new ArrayList();
				ArrayList blrArr = new ArrayList();
				AuditLogDAO logs = AdminDAOFactory.getAuditLogDAO();
				// Failed sessions are read only after getOperation has supplied both bounds. Until
				// then the count stays 0.
				if(!isNull(time) && time.length==2 && !isNull(logs)){
					try {
						Vector failedSessionList = logs.getFailedSessionDetails(time[0], time[1]);
						if(!isNullOrEmpty(failedSessionList)){
							failedSessionCount= failedSessionList.size();
							ArrayList arrayList = new ArrayList();
							for (int i = 0; i < failedSessionList.size(); i++) {
								Vector attrs = (Vector) failedSessionList.get(i);
								StringBuffer buffer = new StringBuffer();
								for (int j = 0; j < attrs.size(); j++) {
									buffer.append(attrs.get(j).toString());
									if (attrs.size() != j + 1) {
										buffer.append("#~#");
									}
								}
								arrayList.add(buffer.toString());
							}
							ddInformation.put("Failed_sessions", arrayList);
						}
					} catch (Exception e) {
					}
				}
				
				UserRegistry ur = UserRegistry.getInstance();
				if(!isNull(ur)){
					Map sessionMap = ur.getSessionMappings();
					if(!isNullOrEmpty(sessionMap)){
						activeSessionCount = sessionMap.size();
						// Unique users is the number of distinct user ids in the session values.
						// TreeSet needs them non-null and mutually comparable.
						uniqueUsersCount = new TreeSet(sessionMap.values()).size();
					}
					// Pairing session ids with user ids depends on keySet and values iterating the
					// map in the same order.
					Iterator it1 = sessionMap.keySet().iterator();
					Iterator it2 = sessionMap.values().iterator();

					while(it1.hasNext() && it2.hasNext() ){

						String SessionId = (String)it1.next(); 
						String userId  = (String) it2.next(); 

						// Sessions missing either timestamp are left out of the detail rows but
						// still counted.
						Long time = (Long)ur.sessionLoginTime.get(SessionId);
						Long ltime = (Long)ur.sessionLastTime.get(SessionId);

						if( !isNull(time) && !isNull(ltime)){
							Date date = new Date(time.longValue());
							Date ldate = new Date(ltime.longValue());
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							String hostIp = User.getUserIP(SessionId);
							gs.add(hostIp);
							gs.add(userId);
							gs.add(sdf.format(date));
							gs.add(sdf.format(ldate));
						}
					} 
					if(!isNullOrEmpty(gs)){
					// gs holds four consecutive entries per session: host IP, user id, login time
					// and last access time.
					gs = (ArrayList)new EgSorter(gs, 4).sort(4, "Date", "desc");
					if(!isNullOrEmpty(gs)){
						try {
							for(int i=0;i<gs.size();i+=4){

								StringBuffer sb = new StringBuffer();

								sb.append(gs.get(i).toString()+"#~#");
								sb.append(gs.get(i+1).toString()+"#~#");
								sb.append(getDisplayDate(gs.get(i+2).toString())+"#~#");
								sb.append(getDisplayDate(gs.get(i+3).toString())+"#~#");

								// Each row ends with a trailing "#~#".
								blrArr.add(sb.toString());
							}
						} catch (IndexOutOfBoundsException exe) {
							//do nothing
						}
						ddInformation.put("Active_sessions", blrArr);
					}
				}}

				previousTime = currentTime; 
			}
	}



	@Override
	public int getActiveSessionCount() {
		this.populate();
		return activeSessionCount;
	}
	@Override
	public int getUniqueUsersCount() {
		this.populate();
		return uniqueUsersCount ;
	}

	@Override
	public int getFailedSessionCount() {
		this.populate();
		return failedSessionCount ;
	}

	@Override
	public Hashtable getDetailDiagnosis() {
		this.populate();
		return this.ddInformation;
	}

	// Time interval
	@Override
	public void getOperation(String convertedDateTime, String currentTime) {	
		// If either bound is null or empty, the previous interval is kept.
		if(!isNullOrEmpty(convertedDateTime) && !isNullOrEmpty(currentTime))
		{
			time = new String[2];
			time [0]= convertedDateTime;
			time [1]= currentTime;
		}
	}
	
	/**
	 * Expects "MM/dd/yyyy HH:mm:ss" containing a space. A trailing ".0" is removed, and only the
	 * date part is converted to the configured format.
	 */
	public String getDisplayDate(String ss)
	{
		String dateType = uiIni.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		if (ss.indexOf(".0") == -1)
		{
			ss = ss + ".0";
		}
		if (ss.endsWith(".0"))
		{
			ss = ss.substring(0, ss.indexOf("."));
		}

		String time = ss.substring(ss.indexOf(" ") +1);
		ss = DateUtil.changeDateFormat(ss.substring(0, ss.indexOf(" ")),
				"MM/dd/yyyy", dateType);
		ss = ss + " " +time;

		return ss;
	}

}
