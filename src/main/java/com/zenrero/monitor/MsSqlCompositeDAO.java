/*
 * Runs queries against SQL Server for composite-measure data and narrows the returned rows using
 * include and exclude lists of info names. getData receives a query and a criteria table. It
 * removes the control keys from that table and gathers include and exclude entries from
 * EgCompositeInfo and from eg_dbase.ini. It then turns the remaining criteria into SQL Server
 * datetime literals inside the query, runs it through the inherited executeQuery, and filters the
 * rows. Both query methods call getConnection before executing and releaseConnection in a finally
 * block. The other methods build lookup tables from EgSpecsInfo and EgDbInfo rather than running a
 * query.
 */
package com.zenrero.monitor;

import com.eg.EgAggregateInfo;
import com.eg.EgCompositeInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.DateUtil;
import com.zenrero.util.EgUtilities;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MsSqlCompositeDAO extends CompositeDAO {
	
	/**
	 * Control keys that getData reads from the criteria table and removes before rebuildQuery
	 * runs; any key still in the table when rebuildQuery runs is treated as a date placeholder.
	 */
	private final String tableSpaceName = "$TABLENAME$";
	private final String managedComps = "$MANAGED_COMPONENTS$";
	private final String siteName = "$SITE_NAME$";
	private final String entityComptypeNick = "$ENTITY_COMPTYPE_NICK";
	
	static double minDouble = 0;
	static double maxDouble = 1.0;
	
	private EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
	private EgAggregateInfo agg = new EgAggregateInfo("manager");
	private AlarmPriorities ap = AlarmPriorities.getInstance();
	
	String sep = System.getProperty("file.separator");
	/**
	 * Resolved once per instance under the install directory; getData returns null unless the
	 * table name has a non-empty entry in its DYN_TABLES section.
	 */
	IniFile dbaseIni = new IniFile(EgInstallInfo.getInstallDir()+sep+"manager"+sep+"config"+sep+"eg_dbase.ini");
	
	public MsSqlCompositeDAO() {}
	
	/**
	 * Requires a space between the date part and the time part, because substring(0, -1) throws
	 * when indexOf finds none. The date part is reordered from dd/mm/yyyy to mm/dd/yyyy, the time
	 * (with its leading space) is re-appended, and single quotes are doubled so the text stays one
	 * SQL literal inside convert(datetime, '...').
	 */
	private final String convertToDbDateFormat(String dateval) {
		if(dateval == null || dateval.equals("")) return dateval;
		
		String date = dateval.substring(0, dateval.indexOf(" "));
		String time = dateval.substring(dateval.indexOf(" "));
		date = DateUtil.changeDateFormat(date, "dd/mm/yyyy", "mm/dd/yyyy");
		
		dateval = date+""+time;
		dateval = "convert( datetime,'"+StringUtils.replace(dateval, "'", "''")+"')";
		
		return dateval;
	}
	
	/**
	 * Every key left in datesCriteria is a placeholder replaced throughout the query by its value
	 * converted with convertToDbDateFormat, so all remaining values must be date strings; a
	 * non-String value would throw ClassCastException.
	 */
	private final String rebuildQuery(String query, Hashtable datesCriteria) {
		if(query == null || query.equals("") || datesCriteria == null) return query;
		
		Iterator keys = datesCriteria.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String) keys.next();
			String val = (String)datesCriteria.get(key);
			query = StringUtils.replace(query, key, convertToDbDateFormat(val));
		}
		
		return query;
	}
	
	/**
	 * Expects exactly two elements: the SQL text at index 0 and a criteria Hashtable (possibly
	 * null) at index 1. Any other size returns null. The caller's Hashtable is modified, because
	 * control keys are removed from it here.
	 */
	public Hashtable getData(Vector vEntityInfo) {
		if(vEntityInfo == null || vEntityInfo.size() != 2) return null;
		
		ArrayList clList = null;
		
		String sqlQuery = (String)vEntityInfo.get(0);
		String tableName = null;
		
		Hashtable datesCriteria = (Hashtable)vEntityInfo.get(1);
		if(datesCriteria != null && datesCriteria.containsKey(managedComps)){
			clList = (ArrayList)datesCriteria.get(managedComps);
			datesCriteria.remove(managedComps);
		}
		
		if(datesCriteria != null && datesCriteria.containsKey(tableSpaceName)) {
			tableName = (String) datesCriteria.get(tableSpaceName);	
			datesCriteria.remove(tableSpaceName);
		}
		
		if(datesCriteria != null && datesCriteria.containsKey(siteName)) {
			String sitename = (String)datesCriteria.get(siteName);
			datesCriteria.remove(siteName);
		}
		
		// Stays the literal text "null" when the key is absent; it is later matched against the
		// start of each ini exclusion line.
		String entityComptypeNick = "null";
		if(datesCriteria != null && datesCriteria.containsKey(this.entityComptypeNick)) {
			entityComptypeNick = (String)datesCriteria.get(this.entityComptypeNick);
			datesCriteria.remove(this.entityComptypeNick);
		}
		
		String oracleComponent = null;
		if(datesCriteria != null && datesCriteria.containsKey("$ORACLE_COMPONENT_SID")) {
			oracleComponent = (String)datesCriteria.get("$ORACLE_COMPONENT_SID");
			datesCriteria.remove("$ORACLE_COMPONENT_SID");
		}
		
		ArrayList inclList = new ArrayList();
		ArrayList wcList = new ArrayList();
		ArrayList endsWithList = new ArrayList();
		
		EgCompositeInfo egCompositeInfo = new EgCompositeInfo("manager");
		ArrayList equalsInfos = new ArrayList(); 
		ArrayList exclList = new ArrayList();
		ArrayList endsWithList_excl = new ArrayList();
		Hashtable excludeInfosForCompTest = null;
		Hashtable includeInfosForCompTest = null;
		
		if(datesCriteria != null && datesCriteria.containsKey("$COMPOSITE_MEASURE_NAME") 
				&& datesCriteria.containsKey("$COMPOSITE_TEST")){
			//Collect the include/exclude infos configured for this composite measure
			String moduleName = (String) datesCriteria.get("$COMPOSITE_MEASURE_NAME");
			datesCriteria.remove("$COMPOSITE_MEASURE_NAME");
			String compInfoName = (String)datesCriteria.get("$COMPOSITE_TEST");
			datesCriteria.remove("$COMPOSITE_TEST");
			
			// A test counts as shared when any of its comma-separated layers belongs to both the
			// Oracle_server and Host_system components; shared tests get no SID prefix on their
			// info names.
			boolean isShared = false;
			if(oracleComponent!=null) {
				EgTablesInfo tablesInfo = new EgTablesInfo("manager");
				ArrayList oratables = tablesInfo.getLayersForComponent("Oracle_server");
				ArrayList hosttables = tablesInfo.getLayersForComponent("Host_system");
				String logicalTables = tablesInfo.getLayerForTest(compInfoName);
				if(logicalTables!= null && !logicalTables.equalsIgnoreCase("null")) {
					String[] compTestLayers = StringUtils.getTokens(logicalTables, ",");
					for (int i = 0; i < compTestLayers.length; i++) {
						String element = compTestLayers[i];
						if(oratables.contains(element)&&hosttables.contains(element)) {
							isShared = true;
							break;
						}
					}
					
				}
				
			}
			
			
			// Lookup goes through the measure key "test:measure", then through the table name, to
			// reach a list of info names.
			excludeInfosForCompTest =  egCompositeInfo.getExcludeInfosPerMeasure(compInfoName);
			if(excludeInfosForCompTest != null) {
				
				String measureKey = compInfoName+":"+moduleName;
				if(excludeInfosForCompTest.containsKey(measureKey)) {
					Hashtable excHt = (Hashtable)excludeInfosForCompTest.get(measureKey);
					if(tableName != null && excHt.containsKey(tableName)){
						ArrayList exclList1 = (ArrayList)excHt.get(tableName);
						if(exclList1 != null) {
							for(int i=0; i<exclList1.size(); i++) {
								String value = (String)exclList1.get(i);
								// Normalises each entry: a leading "+" is added if missing, then
								// the Oracle SID is prefixed for non-shared tests. For example,
								// "disk1" becomes "+disk1", and with SID ORCL becomes
								// "ORCL+disk1".
								if(!value.startsWith("+")) {
									value = "+"+value;
								}
								if(oracleComponent != null&& !isShared) {
									value = oracleComponent+value;
								}
								// Entries marked "#endsWith" become suffixes: substring(1,
								// lastIndexOf("#")) drops the first character and the marker, so
								// "+log#endsWith" yields "log".
								if(value.endsWith("#endsWith") && !endsWithList_excl.contains(value)) {
									endsWithList_excl.add(value.substring(1, value.lastIndexOf("#")));
								}else {
									if(!exclList.contains(value))
										exclList.add(value);
								}
							}
						}
					}
				}
			}
			
			includeInfosForCompTest =  egCompositeInfo.getIncludeInfosPerMeasure(compInfoName);
			if(includeInfosForCompTest != null) {
				
				String measureKey = compInfoName+":"+moduleName;
				if(includeInfosForCompTest.containsKey(measureKey)) {
					Hashtable inclHt = (Hashtable)includeInfosForCompTest.get(measureKey);
					if(tableName != null && inclHt.containsKey(tableName)){
						ArrayList inclList1 = (ArrayList)inclHt.get(tableName);
						if(inclList1 != null) {
							for(int i=0; i<inclList1.size(); i++) {
								String value = (String)inclList1.get(i);
								if(!value.startsWith("+")) {
									value = "+"+value;
								}
								if(oracleComponent != null && !isShared) {
									value = oracleComponent+value;
								}
								// Include entries follow the same normalisation as exclusions.
								// Entries containing "*" go into both inclList and wcList, so they
								// match either exactly or as wildcard patterns.
								if(value.endsWith("#endsWith") && !endsWithList.contains(value)) {
									endsWithList.add(value.substring(1, value.lastIndexOf("#")));
								}else {
									if(!inclList.contains(value)) {
										if(value.indexOf("*")>-1)
											wcList.add(value);
										inclList.add(value);
									}
								}
							}
						}
					}
				}
			}
		} 
		
		if(StringUtils.isNull(dbaseIni.getValue("DYN_TABLES", tableName))){
			return null;
		}
		
		// A query identical to the table name is rejected, as is a missing query.
		if(sqlQuery == null || sqlQuery.equals(tableName)) return null;
		
		// Substitutes the managed-component placeholder with the first string returned by
		// getCommaSepStrings before the date placeholders are replaced.
		String newQuery = StringUtils.replace(sqlQuery, managedComps, (String)agg.getCommaSepStrings(clList).get(0));
		
		//Rebuild query depending upon dates
		newQuery = this.rebuildQuery(newQuery, datesCriteria);
		
		try {
			Hashtable htData = new Hashtable();
			//open the connection and fire the query and retrieve the data.
			
			getConnection();
			// Exclusions from the ini section only apply to lines that start with the entity
			// comptype nick and contain "#table:" after position 0.
			String site_name = entityComptypeNick;
			Vector instfile = egCompositeInfo.getVariables("COMPOSITE_TEST_INFOS_EXCLUDED", true);
			egCompositeInfo.getAllValues("COMPOSITE_TEST_INFOS_EXCLUDED");
			
			if(instfile != null) {
				String temp_ = "#"+tableName+":";
				for(int i=0; i<instfile.size(); i++) {
					String val = ((String)instfile.get(i));
					if(val.startsWith(site_name)&&(val.indexOf(temp_)>0)) {
						val = val.trim();
						
						// When a real SID is present, text from just after the last ":" of ":SID+"
						// onward is kept, so the SID prefix survives and matches the normalised
						// form. Otherwise only the text after the last ":" is kept. Results of one
						// character, such as a bare "+", are dropped.
						if(oracleComponent != null && oracleComponent.trim().length()!=0 && !oracleComponent.trim().equalsIgnoreCase("null")) {
							String occ = ":"+oracleComponent+"+";
							if(val.indexOf(occ)>-1) { //if name contain ":sid" string then trim it.
								int length = val.lastIndexOf(occ);
								val = val.substring(length+1);
							}
						} 
						else {
							int endIndex = val.lastIndexOf(":");
						
							val = val.substring(endIndex+1);
						}
						
						if(val.length()>1 && !equalsInfos.contains(val)) {
							equalsInfos.add(val);
						}
					}
					
				}
			}
			
			// Per-measure exclusions are used only when the ini section yielded none, so ini
			// exclusions take precedence.
			if(equalsInfos.isEmpty() && !exclList.isEmpty()) {
				equalsInfos.addAll(exclList);
			}
			
			List list = null;
			// The plain executeQuery overload is used only when there is nothing to exclude.
			// Otherwise the exact names and suffixes are passed in a filter table under the keys
			// equalsInfos and endsWithInfos.
			if(equalsInfos.isEmpty() && endsWithList_excl.isEmpty()) {
				list = this.executeQuery(newQuery, true);
			} else {
				Hashtable htFilter = new Hashtable();
				if(!equalsInfos.isEmpty()) {
					htFilter.put("equalsInfos", equalsInfos);
				}
				if(endsWithList_excl != null && !endsWithList_excl.isEmpty()) {
					htFilter.put("endsWithInfos", endsWithList_excl);
				}
				list = this.executeQuery(newQuery, true, htFilter);
			}
			
			// inclEndsWithList is true when there are no include suffixes, so the suffix loop
			// below is skipped in that case.
			boolean inclEndsWithList = endsWithList.isEmpty();
			int inclListSize = wcList.size();
			if((!inclList.isEmpty() || !inclEndsWithList)  && (list != null && !list.isEmpty())) {
				List list1 = null;
				boolean firstRow = true;
				for(Iterator itr=list.iterator();itr.hasNext();) {
					// The fourth column of each row holds the info name that the include rules are
					// checked against.
					String cpuInfo[] = (String[]) itr.next();
					String infoName = cpuInfo[3].trim();
					
					//Stop when the first row is the root info
					if(firstRow && infoName.equals("+")) {
						break;
					}
					
					firstRow = false;
					
					// A row is kept if its name is in inclList, ends with an include suffix, or
					// matches a wildcard pattern; a match sets toAdd to false, so the continue
					// below is not reached. Rows matching none of these are skipped.
					boolean toAdd = true;
					if(!inclList.contains(infoName)) {
						if(!inclEndsWithList) {
							for(int i = 0;i<endsWithList.size();i++) {
								if(infoName.endsWith((String)endsWithList.get(i))) {
									toAdd = false;
									break;
								}
							}
						}
						
						if(toAdd) {
							for (int i = 0; i<inclListSize; i++) {
								if(EgUtilities.isMatch(infoName, (String)wcList.get(i))) {
									toAdd = false;
									break;
								}
							}
						}
						
						if(toAdd){
							continue;
						}
					}
					
					if(list1 == null) {
						list1 = new LinkedList();
					}
					
					list1.add(cpuInfo);
				}
				
				// When no row passes the include rules, list1 stays null and the unfiltered query
				// result is kept instead of an empty list.
				if(list1 != null) {
					list = list1;
				}
			}
			
			if (list == null || list.isEmpty())
				return null;
			
			//Putting List into hashtable and returning.
			htData.put("resultList", list);
			return htData;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		finally {
			releaseConnection();	
		}
	}
	
	/**
	 * Return whether a port is eligible for being used in the port relevance test.
	 * @param portNos is the Vector values of which are PORT number for which
	 * relevance is to be tested.
	 * @return a Hashtable of flags indicating relevance of port numbers passed
	 */
	public Hashtable getPortRelevantStatus(Vector portNos) {
		// Null input returns null. Otherwise there is one Boolean per port, and a repeated port
		// number simply overwrites its earlier entry.
		Hashtable htILPortRelevance = null;
		
		if(portNos != null) {
			EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
			htILPortRelevance = new Hashtable();
			for(int i=0 ; i < portNos.size() ; i++) {
				String portNumber = (String)portNos.get(i);
				boolean isPortRelevantForTest = egSpecsInfo.isPortRelevantForTest(portNumber);
				htILPortRelevance.put(portNumber,new Boolean(isPortRelevantForTest));
			}
		}
		return htILPortRelevance;
	}
	
	/**
	 * Only relevant infos are stored, each mapped to TRUE, so a missing key means not relevant. A
	 * non-null partOfName selects the three-argument relevance check.
	 */
	public Hashtable getInfoRelevantStatus(Vector infos, String partOfName){
			Hashtable htInfoRelevantStatus = null;
			if(infos != null) {
				EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
				htInfoRelevantStatus = new Hashtable();

				for(int i=0 ; i < infos.size() ; i++) {
					boolean isInfoRel = false;
					String info = (String)infos.get(i);
					if(partOfName!=null)
						isInfoRel = egSpecsInfo.isInfoRelevantForTest(info,partOfName,true);
					else
						isInfoRel = egSpecsInfo.isInfoRelevantForTest(info);
					if(isInfoRel)
					htInfoRelevantStatus.put(info,new Boolean(isInfoRel));
				}
			}
			return htInfoRelevantStatus;
	}
	/**
	 * Each entry must look like "test:measure" and is split at the first colon. Entries with no
	 * colon or a leading colon are skipped, as are measures whose column is null or blank. The
	 * input Vector must not be null.
	 */
	public Hashtable getTestMeasureDBColumns( Vector testMeasureList)
	{
		Hashtable tableColumnMapping = new Hashtable();
		EgDbInfo egDbInfo = new EgDbInfo("manager");
		for(int i=0;i<testMeasureList.size();i++)
		{
			String tmName = (String)testMeasureList.get(i);
			int splitPos = tmName.indexOf(":");
			
			if(splitPos <=0) continue;
			
			String testName = tmName.substring(0,splitPos);
			String measureName = tmName.substring(splitPos+1);
			
			String colName = egDbInfo.getColumnForMeasure(testName,measureName,false);
			if( colName != null )
			{
				colName = colName.trim();
				if( colName.length() > 0 )
					tableColumnMapping.put(tmName, colName);
			}
			
		}
		return tableColumnMapping;
	}
	/**
	 * Runs the given query and returns its rows, or null when there are none.
	 */
	public List getDataForView(String query){
		try {
			getConnection();
			List list = executeQuery(query,true);
			if (list == null || list.isEmpty()) 
				return null;
			else 
				return list;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Released in finally, so the connection is returned whether executeQuery succeeds,
			// finds no rows, or throws.
			releaseConnection();    
		}
	}
}
