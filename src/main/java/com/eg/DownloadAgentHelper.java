package com.eg;

import com.zenrero.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class will determine whether download limit for a particular OU has been exceeded
 *
 */
public class DownloadAgentHelper {
	
	/**
	 * Check whether the agent download limit of an Organization has been reached
	 *  
	 * @param loginID - Organization login id
	 * @return true - Limit reached, or no limit could be applied
	 * 		   false - Download has been counted against the limits
	 */
	public synchronized boolean isDownloadLimitExceeded(String loginID) {
		// Stored details per login are three strings: count per day, count per hour and last
		// allowed download time in milliseconds. True means the download is refused. That happens
		// when the shared map is null, a limit is missing or 0, or stored details cannot be read.
		int timesDownloadedPerDay = 0;
		int timesDownloadedPerHour = 0;
		int dayLimit = 0;
		int hourLimit = 0;
		String lastDownloadedTime = "";

		ConcurrentHashMap<String, Vector> concurrentAgentDownloadMap = DownloadAgentHelperThread.globalDwdAgentMap;
		if(concurrentAgentDownloadMap == null)
		{
			return true;
		}
		IniFile objIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_downloadagent.ini");
		String hrStr = objIni.getValue(loginID, "LimitPerHour"); //This might be null or will always be 1 row per user id.
		String dayStr = objIni.getValue(loginID, "LimitPerDay"); //This might be null or will always be 1 row per user id.

		if((StringUtils.isNull(dayStr)) || (StringUtils.isNull(hrStr))) 
		{
			return true;
		}
		try
		{
			hourLimit = Integer.parseInt(hrStr);
			dayLimit = Integer.parseInt(dayStr);
		}
		catch(Exception e){}


		// A limit that fails to parse stays 0 and is treated like a missing limit, so the download
		// is refused.
		if (hourLimit == 0 || dayLimit == 0){
			return true;
		}

		// Taken once and stored only for allowed downloads. It is the LastDownloadedTime the saver
		// thread writes to the ini.
		String nextTimeStr = Long.toString(System.currentTimeMillis());
		Vector agentDownloadDetails = (Vector) concurrentAgentDownloadMap.get(loginID);
		if (agentDownloadDetails != null){
			//Immediately remove it from the map. It is put back with the old or the new details before returning.
			concurrentAgentDownloadMap.remove(loginID);
			try{
				timesDownloadedPerDay  = Integer.parseInt((String) agentDownloadDetails.get(0));
				timesDownloadedPerHour = Integer.parseInt((String) agentDownloadDetails.get(1));
				lastDownloadedTime = (String) agentDownloadDetails.get(2);
			}catch(Exception e){}
			// The entry was removed above and is not put back here, so this login's counters are
			// dropped. The next call then takes the first-download path.
			if (timesDownloadedPerDay == 0 || timesDownloadedPerHour == 0 || StringUtils.isNull(lastDownloadedTime)){
				return true;
			}
		}else{

			// The first download seen for a login is always allowed and counts as 1 for both day
			// and hour, whatever the limits.
			timesDownloadedPerDay = 1; //A counter when no download details is available in map
			timesDownloadedPerHour = 1; //A counter when no download details is available in map
			//Add this to the download agent data structure and count this download
			agentDownloadDetails = new Vector();
			agentDownloadDetails.add(String.valueOf(timesDownloadedPerDay));
			agentDownloadDetails.add(String.valueOf(timesDownloadedPerHour));
			agentDownloadDetails.add(nextTimeStr);
			concurrentAgentDownloadMap.put(loginID, agentDownloadDetails);
			return false;

		}
		//By this time, existing download details would exist
		long lastDownloadedTimeLong = Long.parseLong(lastDownloadedTime);
		String todayDateStr = "";
		String lastDownloadedDateStr = "";
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date currentDate = new Date();
		Date lastDownloaded = new Date(lastDownloadedTimeLong);

		boolean limitExceeded = false;
		try{
			todayDateStr = formatter.format(currentDate);
			lastDownloadedDateStr = formatter.format(lastDownloaded);        
		}catch(Exception e){}

		// Dates are compared as MM/dd/yyyy strings in the default time zone. A download at 23:59
		// followed by one at 00:01 starts fresh, with both counts at 1.
		if (!(todayDateStr.equals(lastDownloadedDateStr))){
			//fresh download
			limitExceeded = false;
			timesDownloadedPerDay = 1;
			timesDownloadedPerHour = 1;

			//Reset the last downloaded time for both per day and per hour.
		}else if (todayDateStr.equals(lastDownloadedDateStr)){
			// On refusal the old details are put back unchanged, so refused requests never move
			// the last download time.
			if (dayLimit == timesDownloadedPerDay){
				//Download not allowed as limit per day and downloads done so far are equal
				limitExceeded = true;
				concurrentAgentDownloadMap.put(loginID, agentDownloadDetails);
				return limitExceeded;
			}else{
				//Check if download can be allowed per hour.
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				Calendar lastDownloadedHr = Calendar.getInstance();
				lastDownloadedHr.setTime(lastDownloaded);

				// Only the hour of day is compared, on the same date. For example, 10:59 and 11:00
				// are different hours, so the hour count restarts at 1 while the day count goes up
				// by one.
				if(cal.get(Calendar.HOUR_OF_DAY) != (lastDownloadedHr.get(Calendar.HOUR_OF_DAY))) {
					//fresh download for the hour
					limitExceeded = false;
					timesDownloadedPerHour = 1;
					//increment the per day download counter
					timesDownloadedPerDay++;
				}else if (hourLimit == timesDownloadedPerHour){
					//Download not allowed as limit per hour and downloads done so far are equal
					limitExceeded = true;
					concurrentAgentDownloadMap.put(loginID, agentDownloadDetails);
					return limitExceeded;
				}
				else{
					limitExceeded = false;
					timesDownloadedPerDay++;
					timesDownloadedPerHour++;                    
				}                
			}

		}
		// A new Vector replaces the entry rather than editing the old one that was read above.
		agentDownloadDetails = new Vector();
		agentDownloadDetails.add(String.valueOf(timesDownloadedPerDay));
		agentDownloadDetails.add(String.valueOf(timesDownloadedPerHour));
		agentDownloadDetails.add(nextTimeStr);
		concurrentAgentDownloadMap.put(loginID, agentDownloadDetails);

		return limitExceeded;
	}
	

}
