package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

public class ErGeoDetailsBean{
	
	private String s_iniFileDir=null;
	public String strFormat = null; 
	private HashMap htUserList = new HashMap();
	private HashMap htUserListForAdminGraph = new HashMap();
	public String spliter=null;
	
	private String compType=null;
	
	public ErGeoDetailsBean(String compType){
		this.compType = compType;
		init();
	}
	
	public ErGeoDetailsBean(){
		init();
	}
	
	/**
	 * Each section of ADUserDetails.ini is a domain and each variable in it is a user. The user's
	 * value is a separator-joined list whose positions match the field names in strFormat.
	 */
	private void init()
	{
		s_iniFileDir = EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile iniFile = new IniFile(s_iniFileDir + "ADUserDetails.ini");
		
		// Format and separator come from GEO_LOCATION_SETTINGS keys "<compType>:Format" and
		// "<compType>:Separator". When they are missing or blank, the defaults below apply.
		if(this.compType !=null)
		{
			IniFile iniFile1 = new IniFile(s_iniFileDir + "eg_endUserDetails.ini");
			// Citrix XenApp servers read the XenApp7 settings
			if(compType.equalsIgnoreCase("Citrix_XcXenApp_server"))
				compType="XenApp7";
			strFormat = iniFile1.getValue("GEO_LOCATION_SETTINGS",compType+":Format");
			spliter = iniFile1.getValue("GEO_LOCATION_SETTINGS",compType+":Separator");
		}
		if(strFormat==null || strFormat.trim().length()==0)
			strFormat="department~!~manager~!~company~!~street~!~city~!~country~!~Mail~!~Extensionattribute7~!~extensionattribute14";
		if(spliter==null || spliter.trim().length()==0)
						spliter="~!~";
		String[] temp = iniFile.getSubjects();
	
		if(temp!=null && temp.length>0 )
		{
			ArrayList list = new ArrayList(Arrays.asList(temp));
			for(int i=0;i<list.size();i++)
			{
				String domain=(String)(list.get(i));
				String[] strArrValue = iniFile.getVariables(domain);
				Vector vValues = iniFile.getAllValues(domain);
				if(strArrValue!=null && strArrValue.length>0)
				{
					ArrayList formatList = StringUtils.egTokenizer(strFormat,spliter);
					for(int j=0,length=strArrValue.length;j<length;j++)
					{
						String userName = strArrValue[j];
						
						// Pairs values with names by index, which relies on getAllValues listing
						// values in the same order as getVariables.
						ArrayList values = StringUtils.egTokenizer((String)(vValues.get(j)),spliter);
						HashMap tempMap = new HashMap();
						// Example: format "department~!~city" with value "Sales" gives
						// {department=Sales, city=-}. Blank values also become "-", and values
						// past the last format field are ignored.
						for(int k=0;k<formatList.size();k++)
						{
							String key = (String)formatList.get(k);
							if(values.size()>k)
							{
								String value = (String)(values.get(k));
								if(value!=null && value.trim().length()>0)
									tempMap.put(key,value.trim());
								else
									tempMap.put(key,"-");
							}
							else
								tempMap.put(key,"-");
						}
						String fullName = domain +"\\"+userName;
						htUserList.put(fullName.toLowerCase(),tempMap);
						htUserListForAdminGraph.put(userName.toLowerCase(),tempMap);
					}
				}
			}
		}
	}
	
	//User name will be of format domainname\\username
	public String getValueFor(String userName,String fieldName)
	{
		// Returns "-" for a null argument, an unknown user or an unknown field.
		String value = "-";
		if(htUserList!=null && htUserList.size()>0 && userName!=null && fieldName!=null)
		{
			HashMap tempMap = (HashMap)htUserList.get(userName.toLowerCase());
			if(tempMap!=null && tempMap.size()>0)
			{
				value = (String)tempMap.get(fieldName);
			}
		}
		if(value==null || value.length()==0)
			value="-";
		return value;
	}
	
	public HashMap getValuesForAllUsersForAdminGraph()
	{
		return htUserListForAdminGraph;
	}
	
	//User name will be of format domainname\\username
	public HashMap getValueFor(String userName)
	{
		HashMap temp = new HashMap();
		if(htUserList!=null && htUserList.size()>0 && userName!=null)
		{
			temp =  (HashMap)htUserList.get(userName.toLowerCase());
		}
		return temp;
	}
	
	public ArrayList getCountryList()
	{
		return getList("country");
	}
	
	/**
	 * Gives distinct values sorted in natural String order, leaving out blank and "-".
	 */
	public ArrayList getList(String fieldName)
	{
		TreeSet ts = new TreeSet();
		ArrayList list = new ArrayList();
		if(htUserList!=null )
		{
			Iterator iter = htUserList.keySet().iterator();
			
			while(iter.hasNext())
			{
				String key=(String)(iter.next());
				//not insterested in empty values
				HashMap tempMap = (HashMap)htUserList.get(key.toLowerCase());
				if(tempMap!=null && tempMap.size()>0)
				{
					String value = (String)tempMap.get(fieldName);
					if(value!=null && !(value.trim().equals("")) && !(value.trim().equals("-")))
						ts.add(value);
				}
			}
			if(ts.size()>0)
			{
				list = new ArrayList(ts);
			}
		}
		return list;
	}
	
	//User name will be of format domainname\\username
	public ArrayList getUserListForSelectedList(String fieldName,List selectedList)
	{
		TreeSet ts = new TreeSet();
		ArrayList list = new ArrayList();
		if(htUserList!=null )
		{
			Iterator iter = htUserList.keySet().iterator();
			
			while(iter.hasNext())
			{
				String key=(String)(iter.next());
				//not insterested in empty values
				HashMap tempMap = (HashMap)htUserList.get(key.toLowerCase());
				if(tempMap!=null && tempMap.size()>0)
				{
					String value = (String)tempMap.get(fieldName);
					if(value!=null && !(value.trim().equals("")) && !(value.trim().equals("-")))
					{
						if(selectedList.contains(value))
							ts.add(key.toLowerCase());
					}		
				}
			}
			if(ts.size()>0)
			{
				list = new ArrayList(ts);
			}
		}
		return list;
	}
	
	public static void main(String s[])
	{
		ErGeoDetailsBean erGeoDetailsBean = new ErGeoDetailsBean();
		String user="CORP\\USER01";

	}
}
