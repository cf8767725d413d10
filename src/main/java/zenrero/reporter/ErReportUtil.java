package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
*Report Util class
*/
public class ErReportUtil
{
	/**
	* Line separator Character
	*/
	private static final String NEW_LINE_STRING="\\n";
	/**
	* This method retrievs the language of the user.
	* If the user sesion is not valid or 
	* if the user language attribute value is "null" or ""
	* the method returns "" Empty String.
	* 
	* @param request - HttpServletRequest object
	* @param userParam - User Parameter .
	* @return String - The user laaguage. If no language return "" Empty String.
	*/
	public static String getUserLanguage(HttpServletRequest request, String userParam)
	{
		String userLang = "";
		//Get the language from session
		HttpSession session = request.getSession(false);
		if(session != null )
		{
			String sessionId = session.getId();
			UserRegistry registry = UserRegistry.getInstance();
			User user = registry.getUser( sessionId );
			if ( user != null )
			{
				userLang = user.getLanguage();
				if ( userLang == null || userLang.equalsIgnoreCase("NULL")) 
					userLang = "";
			}
        }
        
        //If language is still empty, get the userDetails from the map.
        if (userParam != null && userLang.equals(""))
		{
           String user_param = request.getParameter(userParam);
           if ( user_param != null )
			{
				ErUserData erud = new ErUserData( user_param, false );
				User user = erud.getUser( user_param );
				userLang = user.getLanguage();
            }
        }
        
        return userLang;
	}

   /**
    * This method retrieves the current date format.
    */
	public static String getCurrentDateFormat()
	{
		//Get the properties Information from propert file
        String fileName = "eg_ui.ini";
        String propFileName = EgInstallInfo.getInstallDir() + "/manager/config/";
        //reading the value from the property file manager/config/eg_ui.ini -- CURRENT_DATE_FORMAT section
        IniFile iniFile = new IniFile(propFileName+fileName);
        return iniFile.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
	}

	/** 
	 * This method retrieves the current date format.
	 */
	public static String getCurrentDateFormat(HttpServletRequest request, String userParam)
	{
	//Get the default Date Format from the properties file.
		String fileName = "eg_ui.ini";
		String propFileName = EgInstallInfo.getInstallDir() + "/manager/config/";
	//reading the value from the property file manager/config/eg_ui.ini -- CURRENT_DATE_FORMAT section
		IniFile iniFile = new IniFile(propFileName+fileName);
		String defaultDateFormat = iniFile.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
		String dateFormat = "";

		//Get the date format from session
		HttpSession session = request.getSession(false);
		if(session != null)
		{
			String sessionId = session.getId();
			UserRegistry registry = UserRegistry.getInstance();
			User user = registry.getUser( sessionId );
			if ( user != null )
			{
				dateFormat = user.getUserDateFormat();
			}
		}
		
		//If date format is still empty, get the date format from the userDetails map.
		if(userParam != null && (dateFormat == null || dateFormat.equals("")))
		{
			String user_param = request.getParameter(userParam);
			if (user_param != null)
			{
				ErUserData erud = new ErUserData( user_param, false );
				User user = erud.getUser( user_param );
				dateFormat  = user.getUserDateFormat();
			}
		}
		if(dateFormat != null && dateFormat.length()>0)
		{
			defaultDateFormat = dateFormat;
		}
		return defaultDateFormat;
	}

	/** 
    * This method retrieves the current date format.
    */
	public static String getCurrentDateFormat(Hashtable cmd, String userParam)
	{
		//Get the default Date Format from the properties file.
		String fileName = "eg_ui.ini";
		String propFileName = EgInstallInfo.getInstallDir() + "/manager/config/";
		//reading the value from the property file manager/config/eg_ui.ini -- CURRENT_DATE_FORMAT section
		IniFile iniFile = new IniFile(propFileName+fileName);
		String defaultDateFormat = iniFile.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
		String dateFormat = "";

		if(userParam != null && dateFormat.equals(""))
		{
			String user_param = (String)cmd.get(userParam);
			if (user_param != null)
			{
				ErUserData erud = new ErUserData( user_param, false );
				User user = erud.getUser( user_param );
				dateFormat  = user.getUserDateFormat();
			}
		}
		if(dateFormat != null && dateFormat.length()>0)
		{
			defaultDateFormat = dateFormat;
		}
		return defaultDateFormat;
	}

	/**
	 * This method returns true if the passed day is in the exclude day list.
	 */
	public static boolean checkExcludeDay(List excludeDayList,int dayOfWeek)
	{
		boolean validDay = false;

		switch(dayOfWeek)
		{
			case Calendar.SUNDAY:
				if(excludeDayList.contains("Sunday")||excludeDayList.contains("SUNDAY" ))
				{
					validDay=true;
				}
			break;
			case Calendar.MONDAY:
				if(excludeDayList.contains("Monday")||excludeDayList.contains("MONDAY"))
				{
					validDay=true;
				}
			break;
			case Calendar.TUESDAY:
				if(excludeDayList.contains("Tuesday")||excludeDayList.contains("TUESDAY"))
				{
					validDay=true;
				}
			break;  
			case Calendar.WEDNESDAY:
				if(excludeDayList.contains("Wednesday")||excludeDayList.contains("WEDNESDAY"))
				{
					validDay=true;
				}
			break;
					 
			case Calendar.THURSDAY:
				if(excludeDayList.contains("Thursday")||excludeDayList.contains("THURSDAY"))
				{
					validDay=true;
				}
			break;
			case Calendar.FRIDAY:
				if(excludeDayList.contains("Friday")||excludeDayList.contains("FRIDAY"))
				{
					validDay=true;
				}
			break;
			case Calendar.SATURDAY:
				if(excludeDayList.contains("Saturday")||excludeDayList.contains("SATURDAY"))
				{
					validDay=true;
				}
			break;  
		}			
		return validDay;
	}

	/**
	*@return true if the passed calendar and dateTab are in the same date.
	*/
	public static boolean isSameDay(Calendar cal , Calendar dateTab){

		return cal.get(Calendar.YEAR) == dateTab.get(Calendar.YEAR) &&
	      cal.get(Calendar.MONTH) == dateTab.get(Calendar.MONTH) &&
		  cal.get(Calendar.DAY_OF_MONTH) == dateTab.get(Calendar.DAY_OF_MONTH);
	}

	/**
	*@return true if the passed calendar and dateTab are in the same date and hour.
	*/
	public static boolean isSameDayHour(Calendar cal , Calendar dateTab)
	{
		return isSameDay(cal,dateTab) && cal.get(Calendar.HOUR_OF_DAY) == dateTab.get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * Get Token Values as List
	*/
	public static List getAsList(String tokenString,String delim)
	{
		StringTokenizer st =new StringTokenizer(tokenString,delim);
		List list=new ArrayList();

		if(st.countTokens() > 0)
		{
			while(st.hasMoreTokens())
			{
				list.add(st.nextToken());
			}
		}
		return list;
	}
	/**
	 * @return String
	 * if the label more than 20 characters then 
	 * it returns String with Characters "\\n" at length of 20.
	 */
	public static String getDisplayLabel(String label)
	{
		int len = 20;
		if(label!=null && label.length()>len)
		{
			//after every 20 Characters insert a line break.
			StringBuffer sb = new StringBuffer(label);
			for(int i=len; i< label.length();i+=len)
			{
				sb.insert(i,NEW_LINE_STRING);                    
			}
			label = sb.toString();
		}
		return label;
	}
}
