package com.zenrero.util;

import com.eg.EgConfigInfo;
import com.eg.EgServicesInfo;
import com.eg.IniFile;

import zenrero.EgDBConnectUI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
	Provides configuration and database utilities for a third party trouble ticketing system.
	It reads the mapping information from the eg_tt.ini file and keeps the
	alarm id to trouble ticket id mappings in a database table.

*/


/*
	how to use this program:
	EgTTUtils egttu = new EgTTUtils("Remedy");
	egttu.egInit();

*/
public class EgTTUtils
{
	private Properties saveIdMappings;
	private String systemName, s_dbTableName;
	private String ent= "EgTTUtils";
	private EgServicesInfo servInfo;
	private IniFile egTTFilePtr;
	private EgDBConnectUI dbconnect;

	private ArrayList propNames, propValues ,egFieldNames, ttFieldNames;

	private int i_cleanCount=0;

	public String[][] statusMapping;
	public String[][] egSystemNameProps;

	private String s_TTServerHost, s_TTServerPort, s_remoteObjectBindName;
	public Properties idMappings;
	public String[] alarm_pref;
	public boolean deleteInvalidAlarm;
	public EgConfigInfo confInfo;
	public ArrayList confPropNames, confPropValues;
	public String s_ttSystemStatusField;

	public EgTTUtils(String systemName)
	{
		this.systemName = systemName;

	}

	/**
	 * Every init starts with fresh lists and mappings, so a second egInit does not add to the
	 * first. The ini path is the directory string plus the file name, so egMgrConfigDir must end
	 * with a separator.
	 */
	private void egSetVariables()
	{
		saveIdMappings = new Properties();
		idMappings = new Properties();

		propNames = new ArrayList();
		propValues = new ArrayList();
		egFieldNames = new ArrayList();
		ttFieldNames = new ArrayList();
		confInfo = new EgConfigInfo("manager");
		servInfo = new EgServicesInfo("manager");
		dbconnect = new EgDBConnectUI();

		String s_iniFile = EgConfigInfo.egMgrConfigDir+"eg_tt.ini";
		egTTFilePtr = new IniFile(s_iniFile);
	}

	private boolean egSetTTSysConnectProps()
	{
		int i_containPassword = 0;

		String s_sectionName = systemName+"_SYS_PROPS";

		String [] sysProps = egTTFilePtr.getVariables(s_sectionName);
		if (  sysProps == null)
			return false;

		if ( sysProps.length <1)
		{
			return false;
		}

		for ( int i=0;i<sysProps.length;i++)
		{
			//if the props does not contain password then add empty password field
			//for connection purpose
			if (sysProps[i].equalsIgnoreCase("Password"))
				i_containPassword = 1;

			// propNames and propValues stay parallel: index i of one pairs with index i of the
			// other.
			propNames.add(sysProps[i]);
			propValues.add(egTTFilePtr.getValue(s_sectionName,sysProps[i]));
		}

		if(i_containPassword == 0)
		{
			propNames.add("Password");
			propValues.add("");
		}

		return true;
	}

	/**
	 * egFieldNames and ttFieldNames are filled in ini order and stay parallel, and names are
	 * matched without regard to case. Submitted By, Short Description and Description must all be
	 * mapped.
	 */
	private boolean egSetFieldMapping()
	{
		String s_sectionName = "EG_"+systemName+"_FIELD_MAPPING";
		int i_submittedBy = 0,i_shortDescription = 0,i_description = 0;

		String [] fieldMappings= egTTFilePtr.getVariables(s_sectionName);
		if (  fieldMappings == null)
			return false;

		if ( fieldMappings.length <1)
		{
			confInfo.logToErrorFile(ent,"No Field Mappings Defined");
			return false;
		}

		for ( int i=0;i<fieldMappings.length;i++)
		{
			if (fieldMappings[i].equalsIgnoreCase("Submitted By"))
				i_submittedBy = 1;
			if (fieldMappings[i].equalsIgnoreCase("Short Description"))
				i_shortDescription = 1;
			if (fieldMappings[i].equalsIgnoreCase("Description"))
				i_description = 1;

			egFieldNames.add(fieldMappings[i]);
			ttFieldNames.add(egTTFilePtr.getValue(s_sectionName,fieldMappings[i]));
		}

		if (!(i_submittedBy!=0 && i_description!=0 && i_shortDescription!=0))
		{
			confInfo.logToErrorFile(ent,"Field Mapping is not Defined for either Submitted By or Short Description or Description");
			return false;
		}

		return true;
	}

	private boolean egSetStatusMapping()
	{
		String s_sectionName = "EG_"+systemName+"_STATUS_MAPPING";
		int i_tmp1 = 0,i_tmp2 = 0,i_tmp3= 0,i_tmp4=0;

		String [] statusMappings= egTTFilePtr.getVariables(s_sectionName);
		if (  statusMappings == null)
			return false;

		if ( statusMappings.length <1)
		{
			confInfo.logToErrorFile(ent,"No EG_"+systemName+"_STATUS_MAPPING section Defined");
			return false;
		}

		// Each row holds the local status name in column 0 and the trouble ticket value in column
		// 1. New, Invalid, Fixed and Closed must all be present.
		statusMapping = new String[statusMappings.length][2];

		for ( int i=0;i<statusMappings.length;i++)
		{
			if (statusMappings[i].equalsIgnoreCase("New"))
				i_tmp1 = 1;
			if (statusMappings[i].equalsIgnoreCase("Invalid"))
				i_tmp2 = 1;
			if (statusMappings[i].equalsIgnoreCase("Fixed"))
				i_tmp3 = 1;
			if (statusMappings[i].equalsIgnoreCase("Closed"))
				i_tmp4 = 1;

			statusMapping[i][0] = statusMappings[i];
			statusMapping[i][1] = egTTFilePtr.getValue(s_sectionName,statusMappings[i]);
		}

		if (! ((i_tmp1 != 0) && (i_tmp2 !=0) &&(i_tmp3 != 0) && (i_tmp4 != 0) ))
		{
			confInfo.logToErrorFile(ent,"Status Mapping is not Defined for either New or Invalid or Fixed or Closed status");
			return false;
		}

		return true;
	}

	private boolean egSetTTSysMiscProps()
	{
		String s_sectionName = "EG_"+systemName+"_MISC_PROPS";
		String s_tmp;

		String [] miscProps= egTTFilePtr.getVariables(s_sectionName);
		if (  miscProps == null)
			return false;

		if ( miscProps.length <1)
		{
			confInfo.logToErrorFile(ent,"No EG_"+systemName+"_MISC_PROPS section defined");
			return false;
		}

		s_tmp = egTTFilePtr.getValue(s_sectionName,"Alarm_pref");
		// StringTokenizer skips empty tokens, so "a,,b" gives two entries.
		StringTokenizer st = new StringTokenizer(s_tmp,",");
		int i_count = st.countTokens();
		alarm_pref = new String[i_count];
		for ( int i=0;i<i_count;i++)
		{
			String tmp = st.nextToken();
			alarm_pref[i]=tmp;
		}

		s_tmp = egTTFilePtr.getValue(s_sectionName,"Delete_invalid_alarm");
		// Only Yes or No, in any case, change the flag. Any other value leaves the previous
		// setting, which is false for a new instance.
		if (s_tmp.equalsIgnoreCase("Yes"))
			deleteInvalidAlarm = true;
		else if (s_tmp.equalsIgnoreCase("No"))
			deleteInvalidAlarm = false;

		s_tmp = egTTFilePtr.getValue(s_sectionName,"DB_table_name");
		if (s_tmp == null || s_tmp.equals(""))
		{
			confInfo.logToErrorFile(ent,"No database table name defined");
			return false;
		}
		else
		{
			// The name goes into the SQL text as written, in every statement of this class.
			s_dbTableName = s_tmp;
		}

		s_tmp = egTTFilePtr.getValue(s_sectionName,"TTSysStatusField");
		if (s_tmp == null || s_tmp.equals(""))
		{
			confInfo.logToErrorFile(ent,"No status field mapping defined");
			return false;
		}
		else
		{
			s_ttSystemStatusField = s_tmp;
		}

		return true;
	}

	// commits pending work, then releases the connection or, after a failure, has it replaced
	private boolean egReleaseConnection(Connection ok_cn, boolean bl_change)
	{
		try
		{
			// A null connection does nothing and still returns true. Commit errors are ignored so
			// the connection is always released or replaced.
			if (ok_cn !=null && !bl_change)
			{
				try
				{
					if(ok_cn.getAutoCommit() ==false)
						ok_cn.commit();
				}
				catch(Exception excp){}
				dbconnect.releaseConnection();
			}
			else
				if (ok_cn !=null && bl_change)
				{
					try
					{
						if(ok_cn.getAutoCommit() ==false)
							ok_cn.commit();
					}
					catch(Exception excp){}
					dbconnect.changeConn();
				}
		}
		catch(Exception ex)
		{
			return false;
		}
		return true;
	}


	//////////////////////////////////////////////////////
	//	Public Methods
	/////////////////////////////////////////////////////

	public boolean egInit()
	{
		// egSetVariables must run first because every later step reads the ini file or logs
		// through confInfo.
		egSetVariables();

		boolean bl_result = egSetFieldMapping();
		if (!bl_result)
			return false;

		// Missing connection properties are only logged; the other sections are required.
		bl_result = egSetTTSysConnectProps();
		if(! bl_result)
			confInfo.logToErrorFile("INFO",ent,"No properties needed to connect to "+systemName+" trouble ticketing system.");

		bl_result = egSetStatusMapping();
		if (!bl_result)
			return false;

		bl_result = egSetTTSysMiscProps();
		if (!bl_result)
			return false;

		// This needs the table name set by the misc section, so it must come after that step.
		reloadIdMappings();


		// The public lists are the same objects as the private ones, not copies.
		confPropNames = propNames;
		confPropValues = propValues;


		return true;
	}

	public String getTTSystemName()
	{
		return this.systemName;
	}

	public void setTTServerHost(String host)
	{
		s_TTServerHost = host;
	}

	public void setTTServerPort(String portNo)
	{
		s_TTServerPort = portNo;
	}

	public void setRemoteObjectBindName(String longName)
	{
		s_remoteObjectBindName = longName;
	}

	public String getTTServerHost()
	{
		return s_TTServerHost;
	}

	public String getTTServerPort()
	{
		return s_TTServerPort;
	}

	public String getRemoteObjectBindName()
	{
		return s_remoteObjectBindName;
	}

	public String getRemedyServerHost()
	{
		if (confPropNames == null || confPropNames.size() == 0)
		{
			return null;
		}

		for (int i=0;i<confPropNames.size();i++)
		{
			// Matches "Server" with case, unlike the other name checks.
			if (  ((String)confPropNames.get(i)).equals("Server") )
				return (String)confPropValues.get(i);
		}
		//the array does not containes Server field
		return null;
	}

	public void cleanMappingTable()
	{
		Statement dummy_stmt = null;
		Connection dummy_cn = null;

		try
		{
			dummy_cn = dbconnect.getConnection();
			if (dummy_cn == null)
			{
				confInfo.logToErrorFile(ent,"cleanMappingTable:Failed to connect to the database");
				return;
			}

			dummy_stmt = dummy_cn.createStatement();

			// Only the table is emptied; idMappings keeps its entries until the next reload.
			dummy_stmt.executeUpdate("DELETE FROM "+s_dbTableName);

			if (dummy_stmt != null)
			{
				dummy_stmt.close();
				dummy_stmt = null;
			}
			egReleaseConnection(dummy_cn,false);
		}
		catch (Exception ex)
		{
			if (dummy_stmt != null)
			{
				try{dummy_stmt.close();}catch(Exception ex1){}
				dummy_stmt=null;
			}
			egReleaseConnection(dummy_cn,true);

			ex.printStackTrace();

		}
	}

	public void egUpdateIdMappings(String s_smartsId,String s_ttId)
	{
		// Properties rejects null keys and values, hence the check.
		if (s_smartsId != null && s_ttId != null)
			saveIdMappings.put(s_smartsId,s_ttId);
		else
			confInfo.logToErrorFile(ent,"UpdateIdMappings : Got empty Ids");
		return;
	}

	/**
	 * Each result row follows the order of the configured field mapping, not of egAlarmFields, and
	 * egAlarmFields[k] names alarms[i].get(k). Example: mapping [Description, Submitted By],
	 * fields [Submitted By, X, Description] and alarm [u, x, d] give [d, u]. A mapped field absent
	 * from egAlarmFields is left out, so rows can be shorter.
	 */
	public ArrayList[] egGetValuesToSend(String[] egAlarmFields,ArrayList[] alarms)
	{
		ArrayList a_tmp = egGetEgFieldNames();

		ArrayList []results = new ArrayList[alarms.length];

		for ( int i=0;i<alarms.length;i++)
			results[i] = new ArrayList();

		for ( int i=0;i<alarms.length;i++)
		{
			for (int j=0;j< a_tmp.size();j++)
			{
				String s1 = (String) a_tmp.get(j);
				for (int k=0;k< egAlarmFields.length;k++)
				{
					if (s1.equalsIgnoreCase(egAlarmFields[k]))
					{
						results[i].add(alarms[i].get(k));
					}
				}
			}
		}

		return results;
	}

	public ArrayList[] egGetValuesToSendForUpdate(String[] egAlarmFields,ArrayList[] alarms)
	{
		// Reloads first so that ids saved since the last load are found.
		reloadIdMappings();
		ArrayList a_tmp = egGetEgFieldNames();

		ArrayList []results = new ArrayList[alarms.length];

		for ( int i=0;i<alarms.length;i++)
			results[i] = new ArrayList();

		for ( int i=0;i<alarms.length;i++)
		{
			// Element 0 of each alarm is its alarm id. The ticket id, null when unmapped, goes
			// first to match the "TTId" header from egGetTTFieldNamesForUpdate.
			results[i].add(idMappings.getProperty((String)alarms[i].get(0)));
			for (int j=0;j< a_tmp.size();j++)
			{
				String s1 = (String) a_tmp.get(j);
				for (int k=0;k< egAlarmFields.length;k++)
				{
					if (s1.equalsIgnoreCase(egAlarmFields[k]))
					{
						results[i].add(alarms[i].get(k));
					}
				}
			}
		}

		return results;
	}

	public String egGetTroubleTicketId(String s_smartsId)
	{
		if (s_smartsId != null)
		{
			return idMappings.getProperty(s_smartsId);
		}
		return null;
	}

	public String egGetSystemStatusValue(String s_egStatus)
	{
		if ( statusMapping != null)
		{
			for ( int i=0;i<statusMapping.length;i++)
			{
				// A null status matches nothing and gives null.
				if (statusMapping[i][0].equalsIgnoreCase(s_egStatus))
					return statusMapping[i][1];
			}
		}
		return null;
	}

	public ArrayList egGetEgFieldNames()
	{
		// The internal list itself is returned, so a caller's changes alter the mapping.
		return egFieldNames;
	}

	public ArrayList egGetTTFieldNames()
	{
		return ttFieldNames;
	}

	public ArrayList egGetTTFieldNamesForUpdate()
	{
		ArrayList a_tmp = new ArrayList();

		// With no field mapping the list is empty, without the TTId header.
		if (ttFieldNames.size() > 0)
		{
			a_tmp.add("TTId");
			for ( int i=0;i<ttFieldNames.size();i++)
				a_tmp.add((String)ttFieldNames.get(i));
		}
		return a_tmp;
	}

	public void reloadIdMappings()
	{
		ResultSet rs_alarms = null;
		Statement dummy_stmt = null;
		Connection dummy_cn = null;

		dummy_cn = dbconnect.getConnection();
		if (dummy_cn == null)
		{
			confInfo.logToErrorFile(ent,"egGetAllAlarms:Failed to connect to the database");
			return;
		}

		try
		{
			dummy_stmt = dummy_cn.createStatement();

			// The map is cleared only once a statement exists. A failure while reading leaves only
			// the rows read so far.
			idMappings.clear();

			rs_alarms = dummy_stmt.executeQuery("SELECT alarm_id,tt_id FROM " + s_dbTableName);

			while (rs_alarms.next())
			{

				String s_smartsId = rs_alarms.getString("alarm_id");
				String s_ttId = rs_alarms.getString("tt_id");
				idMappings.put(s_smartsId,s_ttId);
			}

			if (dummy_stmt != null)
			{
				dummy_stmt.close();
				dummy_stmt = null;
			}
			if (rs_alarms != null)
			{
				rs_alarms.close();
				rs_alarms = null;
			}

			egReleaseConnection(dummy_cn,false);
		}
		catch (Exception ex)
		{
			if (dummy_stmt != null)
			{
				try{dummy_stmt.close();}catch(Exception ex1){}
				dummy_stmt=null;
			}

			if (rs_alarms != null)
			{
				try{rs_alarms.close();}catch(Exception ex1){}
				rs_alarms=null;
			}
			egReleaseConnection(dummy_cn,true);

			ex.printStackTrace();
		}
	}

	public void egSaveIdMapps(String [] seId,String [] ttId)
	{
		// Empty, null or unequal-length arrays save nothing and log nothing.
		if (seId == null || seId.length ==0)
			return ;
		if (ttId == null || ttId.length ==0)
			return ;
		if ( ttId.length != seId.length)
			return;

		PreparedStatement ps_tmp = null;
		Connection dummy_cn = null;

		dummy_cn = dbconnect.getConnection();

		if (dummy_cn == null)
		{
			confInfo.logToErrorFile(ent,"egGetAllAlarms:Failed to connect to the database");
			return;
		}
		try
		{
			// Values bind by position, so the table's first two columns must take the alarm id and
			// the ticket id in that order.
			ps_tmp = dummy_cn.prepareStatement("INSERT INTO "+s_dbTableName+" VALUES(?,?)");

			saveIdMappings.propertyNames();

			for(int i=0;i<seId.length;i++)
			{
				// Entries whose ticket id is "-1" are not stored. A null ticket id throws and ends
				// the loop.
				if (! ttId[i].equals("-1"))
				{
					ps_tmp.setString(1,seId[i]);
					ps_tmp.setString(2,ttId[i]);
					ps_tmp.executeUpdate();
				}
			}
			if (ps_tmp != null)
			{
				ps_tmp.close();
				ps_tmp = null;
			}
			egReleaseConnection(dummy_cn,false);
		}
		catch (Exception ex)
		{
			if (ps_tmp != null)
			{
				try{ps_tmp.close();}catch(Exception ex1){}
				ps_tmp=null;
			}

			// If auto-commit is off, rows inserted before a failure are still committed when the
			// connection is replaced.
			egReleaseConnection(dummy_cn,true);

			ex.printStackTrace();
		}
	}

	public void egRemoveAlarms(String [] smAlarmIds)
	{
		PreparedStatement ps_tmp = null;
		Connection dummy_cn = null;

		dummy_cn = dbconnect.getConnection();
		if (dummy_cn == null)
		{
			confInfo.logToErrorFile(ent,"egRemoveAlarms:Failed to connect to the database");
			return;
		}

		if (smAlarmIds == null)
		{
			System.out.println("No alarms to remove");
			return;
		}

		int i_tmp[] = new int[smAlarmIds.length];
		try
		{
			// Parsing only checks that every id is a whole number in int range. One id such as
			// "a7" or "99999999999" cancels the whole removal.
			for (int i=0;i<smAlarmIds.length;i++)
				i_tmp[i] = Integer.parseInt(smAlarmIds[i]);
		}
		catch(NumberFormatException ex)
		{
			System.out.println("Alarm ids contain non-numeric characters. No alarms removed.");
			return ;
		}


		try
		{
			ps_tmp = dummy_cn.prepareStatement("DELETE FROM "+s_dbTableName+" WHERE alarm_id = ?");

			saveIdMappings.propertyNames();

			for(int i=0;i<i_tmp.length;i++)
			{
				// The original strings are bound, not the parsed numbers.
				ps_tmp.setString(1,smAlarmIds[i]);
				ps_tmp.executeUpdate();

			}
			if (ps_tmp != null)
			{
				ps_tmp.close();
				ps_tmp = null;
			}
			egReleaseConnection(dummy_cn,false);
		}
		catch (Exception ex)
		{
			if (ps_tmp != null)
			{
				try{ps_tmp.close();}catch(Exception ex1){}
				ps_tmp=null;
			}

			egReleaseConnection(dummy_cn,true);

			ex.printStackTrace();
		}
	}

}
