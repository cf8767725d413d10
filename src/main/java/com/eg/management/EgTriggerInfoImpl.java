/*
 * Reports trigger health for JMX: every getter first calls populate, which reruns an Oracle query
 * only on the first call or after more than 5000 units of egetUTCDate time. The query lists each
 * table whose name ends in TEST, except METATEST, with its trigger status. Rows are tallied into
 * four counts, and the names of tables with disabled or missing triggers are kept in lists
 * returned by getDetailDiagnosis.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInit;
import com.eg.EgMgrInit;
import com.zenrero.DAOBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class implements the MBean Interface methods
 * MBean is the Object Instance Of MBeanServer.
 * All JMX compliant managed Objects are resources
 * instrumented using MBeans.
 */
public class EgTriggerInfoImpl extends DAOBase implements EgTriggerInfoImplMBean 
{
    public static final String NAME = new String("type=EgTriggerInfo");
	private boolean isOracle = EgDbInfo.isOraAdapter;
	private boolean isSql = EgDbInfo.isSqlAdapter;
	private boolean firstTime = true;

    ArrayList disabledTriggers = new ArrayList();
	ArrayList missingTriggers = new ArrayList();
    Hashtable ddInformation = new Hashtable();

    private long previousTime = 0;
    /**
     * -5 means never filled, and the counts stay so on the SQL adapter, before init is done, or
     * when neither adapter flag is set.
     */
    private int totalTriggerCount = -5;
    private int enabledTriggerCount = -5;
    private int disabledTriggerCount = -5;
    private int missingTriggerCount = -5;

    public void populate() 
    {
		if(!EgInit.done || !EgMgrInit.done)
			return;
		if(isSql)
			return;	
        EgDateInfo egdateinfo = new EgDateInfo();
		long currentTime = egdateinfo.egetUTCDate(false);
		long timeSinceLastTest = currentTime - previousTime;
        // With previousTime 1000, a call at 5500 reuses the cached counts, while one at 6001
        // reruns the query.
        if(firstTime || (timeSinceLastTest > 5000))
		{
			firstTime = false;
			int totalTrigger = 0;
			int enabledTrigger = 0;
			int disabledTrigger = 0;
			int missingTrigger = 0;
			// Cleared in place, so the same lists already held in ddInformation are refilled.
			missingTriggers.clear();
			disabledTriggers.clear();
			
			try
			{
				ResultSet rs = null;
				String triggername = null;
				getConnection();
				try
				{
					if(isOracle)
					{
						// The outer join gives one row per trigger, or one MISSING row for a table
						// with none, so a table with two triggers counts twice.
						rs = super.executeQuery("select a.table_name, nvl(b.trigger_name,'NOT AVAILABLE') TRIGGER_NAME,nvl(b.status,'MISSING') TRIGGER_STATUS  from user_tables a, user_triggers b where a.table_name=b.table_name(+) and a.table_name like '%TEST'  and a.table_name not in ('METATEST')");
						if(rs != null)
						{
							while(rs.next() == true) 
							{
								String triggerstatus = rs.getString(3);
								totalTrigger = totalTrigger + 1;
								if(triggerstatus.equalsIgnoreCase("ENABLED"))
									enabledTrigger = enabledTrigger + 1;

								if(triggerstatus.equalsIgnoreCase("MISSING"))
								{
									triggername = rs.getString(1);
									missingTriggers.add(triggername);
									missingTrigger = missingTrigger + 1;
								}						

								if(triggerstatus.equalsIgnoreCase("DISABLED"))
								{
									triggername = rs.getString(1);
									disabledTriggers.add(triggername);
									disabledTrigger = disabledTrigger + 1;
								}

							}
						}
						// Reached only after the whole result set is read, so an exception keeps
						// the old counts while the lists may be partly filled.
						totalTriggerCount = totalTrigger;
						enabledTriggerCount = enabledTrigger;
						disabledTriggerCount = disabledTrigger;
						missingTriggerCount = missingTrigger;				

						ddInformation.put( "Disabled_Trigger_Cnt", disabledTriggers );
						ddInformation.put( "Missing_Trigger_Cnt", missingTriggers );

					}
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
				finally
				{
					if(rs != null)
						rs.close();
					rs = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				releaseConnection();
			}
			// Also set after a failed query, so no retry happens until the interval passes.
			previousTime = currentTime;
		}
    }

    @Override
    public int getTotalTrigger()
    {
		populate();
        return totalTriggerCount;
    }
	
	@Override
	public int getEnabledTrigger()
	{
		populate();
		return enabledTriggerCount;
	}
	 
	@Override
	public int getDisabledTrigger()
	{
		populate();
		return disabledTriggerCount;
	}
	
	@Override
	public int getMissingTrigger() 
	{
		populate();
		return missingTriggerCount;
	}

	@Override
	public Hashtable getDetailDiagnosis()
	{
		populate();
		// The lists in this table change on each refresh.
		return ddInformation;
	}
}
