package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInit;
import com.eg.EgInstallInfo;
import com.eg.EgMgrInit;
import com.eg.IniFile;
import com.zenrero.DAOBase;
import com.zenrero.util.StringUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * MBean reporting whether the backend database is partitioned and which expected tables lack a
 * partition function. Every getter calls populate first, so each value reflects the latest allowed
 * refresh.
 */
public class DBPartitionImpl extends DAOBase implements DBPartitionImplMBean {
	public static final String NAME = new String("type=DbPartition");
	private boolean firstTime = true;
	private long prevTime = 0l;
	
	
	/**
	 * -5 marks a value that has not been computed. Status is the only field set on the Oracle and
	 * "no"/"false" paths.
	 */
	private int status = -5;
	private int partitionedTablesCount = -5;
	private int nonPartitionedTests = -5;
	private int partitionMissedTests = -5;
	private Hashtable ddInformation = new Hashtable();
	
	EgDbInfo dbInfo = new EgDbInfo("manager");

		
	public int getStatus() {
		  populate();
		  return status;
	}
	
	public int getPartitionedTables() {
	  populate();
	  return partitionedTablesCount;
	}

	public int getNonPartitionedTests() {
	  populate();
	  return nonPartitionedTests;
	}
	
	
	public int getPartitionMissedTests() {
		  populate();
		  return partitionMissedTests;
	}
	
	public Hashtable getDetailDiagnosis() {
		 populate();
		 return ddInformation;
	}
	
	
	/**
	 * Synchronized so that concurrent getter calls cannot interleave the field resets and the
	 * query. Nothing happens until both init flags are set. After the first run, a refresh only
	 * happens when more than 50000 has passed since prevTime.
	 */
	public synchronized void populate() {
		if (!EgInit.done || !EgMgrInit.done)
		return;
		
		EgDateInfo dates = new EgDateInfo();
		long curTime = dates.egetUTCDate(false);
		long diff = curTime - prevTime;
		
		
		if(!firstTime && diff <= 50000) {
			return;
		}
		else {
		  firstTime = false;
		}
		
        // Reset before any early return, so a path that exits early reports -5 rather than stale
        // counts from an earlier run.
        status = -5;
	    partitionedTablesCount = -5;
		nonPartitionedTests = -5;
		partitionMissedTests = -5;
		ddInformation = new Hashtable();

		
		IniFile dbini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");
		String backendDBPartitioned = dbini.getValue("DB_PROPERTIES", "BackendDBPartitioned");

		String dbServerType = dbini.getValue("DB_PROPERTIES", "DB_Server_Type");
		
       /** Oracle backends are reported as not partitioned */
		if(dbServerType != null && dbServerType.equalsIgnoreCase("EgOracleAdapter")) {
			status = 0;
			return;
		}
		
		// A missing, blank or literal "null" setting returns without touching prevTime, so the
		// next getter call checks again at once. The Oracle and "no"/"false" returns also leave
		// prevTime unchanged.
		if(backendDBPartitioned == null ||

		(backendDBPartitioned = backendDBPartitioned.trim()).length() == 0 || backendDBPartitioned.equalsIgnoreCase("null")) {
			System.out.println("i have come here for val... " + backendDBPartitioned);
			return;
		}


		else if(backendDBPartitioned.equalsIgnoreCase("no") ||
		backendDBPartitioned.equalsIgnoreCase("false")) {
            status = 0;
			return;
		}

		else if(backendDBPartitioned.equalsIgnoreCase("yes") ||
		backendDBPartitioned.equalsIgnoreCase("true")) {
            status = 1;
		}

		else {
			// An unrecognised value sets prevTime, so it is rechecked only after the throttle
			// interval.
			prevTime = curTime;
			return;
		}


		IniFile m_DBaseIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		Vector dynTables = m_DBaseIni.getVariables("DYN_TABLES", true);
		Vector tablesList = new Vector();
		int size = 0;

		if(dynTables != null) {
            size = dynTables.size();
			for(int i = 0; i < size; i++) {
				String tableToken = (String)dynTables.get(i);
				// Tables ending in _cf are never expected to be partitioned. The query loop skips
				// their partition functions too.
				if(!tableToken.endsWith("_cf")) {
					tablesList.add(tableToken);
				}
			}
		}

		// Tables listed under SKIP_RECREATION_INDEX are added to the expected list, as a
		// comma-separated list.
		String skipIndexTables = dbini.getValue("SKIP_RECREATION_INDEX", "Table");
		if(skipIndexTables != null && (skipIndexTables = skipIndexTables.trim()).length() > 0) {			
			tablesList.addAll(Arrays.asList(StringUtils.getTokens(skipIndexTables, ",")));
		}		
		
		IniFile partitionedTablesConfig = null;
		Vector partitioned_dyn_tables = m_DBaseIni.getVariables("PARTITIONED_TABLES", true);
		
		
		getConnection();
		
		ResultSet rs = null;
		String query = null;
		
		if (dbServerType.equalsIgnoreCase("EgMsSqlAdapter")) {
		  query = "select pf.name,min(prv.boundary_id) min_boundari_id ,max(prv.boundary_id) max_boundary_id, min(prv.value) min_range_value, MAX(prv.value) max_range_value from sys.partition_functions pf left join sys.partition_range_values prv on pf.function_id=prv.function_id group by pf.name";
		}
		else if(dbServerType.equalsIgnoreCase("EgOracleAdapter")) {
	
			
		}
		
        try {
		    rs = executeQuery(query);
			if(rs != null) {

			ArrayList functionRangeList = new ArrayList();
            ArrayList partitionedTablesList = new ArrayList();
			ArrayList NonPartitionedTests = new ArrayList();
			ArrayList partitionedDifferenceTests = new ArrayList();
			
			while(rs.next()) {

				String partitionFunction = rs.getString(1);
				String maxrange = rs.getString(5);
				// Only the part before the first space is kept, e.g. "123 456" becomes "123".
				int spaceIndex = maxrange.indexOf(" ");

				if(spaceIndex > 0) {
					maxrange = maxrange.substring(0, spaceIndex);
				}

				if(partitionFunction.endsWith("_thresh_pf") || partitionFunction.endsWith("_cf")) {
                  continue;//to avoid partition function checking for _cf tables.
				}


				// The suffix after the last underscore is dropped so the name matches a table,
				// e.g. "foo_pf" becomes "foo".
				if(partitionFunction.endsWith("_pf") ||
				partitionFunction.endsWith("_PF")) {
					partitionFunction = partitionFunction.substring(0, partitionFunction.lastIndexOf("_"));
				}

				if(tablesList != null && !tablesList.contains(partitionFunction)) {
					continue;
				}

                // Each entry has the form "table#~#maxrange".
                StringBuffer strBuffer = new StringBuffer();
				strBuffer.append(partitionFunction);
                strBuffer.append("#~#");
				strBuffer.append(maxrange);

				partitionedTablesList.add(strBuffer.toString());
				functionRangeList.add(partitionFunction);

			}

            		   // Expected tables with no matching partition function are reported as
            		   // non-partitioned.
            		   if(tablesList != null && !tablesList.isEmpty()){
  			    	   for(Iterator itr = tablesList.iterator(); itr.hasNext();) {
					 String table = (String)itr.next();
				       if(!functionRangeList.contains(table)) {
					 NonPartitionedTests.add(table);
				     }
			       }

		         }

            /* Reporting partitioned tables. */
			/* 1. Partitioned tables should be in eg_dbase.ini
			 * 2. Every table in eg_dbase.ini need not be partitioned table.
			 **/

			if(!functionRangeList.isEmpty()){

               // Partitioned tables not listed under PARTITIONED_TABLES. If that section is
               // absent, nothing is reported here.
               for(Iterator itr = functionRangeList.iterator(); itr.hasNext();) {
					   String partionedTest = (String)itr.next();
					   if(partitioned_dyn_tables != null && !partitioned_dyn_tables.contains(partionedTest)) {
						 partitionedDifferenceTests.add(partionedTest);
					   }
			   } 
		    }   

			/** Sorting the arraylists in case insensitive order */
		    if(!partitionedTablesList.isEmpty())  Collections.sort(partitionedTablesList, String.CASE_INSENSITIVE_ORDER);
		    if(!NonPartitionedTests.isEmpty())    Collections.sort(NonPartitionedTests, String.CASE_INSENSITIVE_ORDER);
			if(!partitionedDifferenceTests.isEmpty())    Collections.sort(partitionedDifferenceTests, String.CASE_INSENSITIVE_ORDER);

			/** inserting the arraylists into hashtable */
		    ddInformation.put("PartitionedTables", partitionedTablesList);
			ddInformation.put("NonPartitionedTests", NonPartitionedTests);
			ddInformation.put("PartitionMissedTests", partitionedDifferenceTests);
			

			partitionedTablesCount = partitionedTablesList.size();
			nonPartitionedTests = NonPartitionedTests.size();
			partitionMissedTests = partitionedDifferenceTests.size();
            // Both lists gain one entry in the same loop step, so this equals the size assigned
            // above.
            partitionedTablesCount = functionRangeList.size();

		   }
		}
		
		catch(Exception sqe) {
			// On failure the counts stay at -5 while status stays 1. prevTime is still set below,
			// so the throttle applies.
			sqe.printStackTrace();
		} finally {
            if(rs != null) {
				try {
					rs.close();
				} catch(Exception er) {
				}
			}
			
			releaseConnection();
		}
       prevTime =	curTime;
	}
}
