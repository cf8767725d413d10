/*
 * Reads browser monitoring data from the database and reshapes it into tables. Both query methods
 * take an adapter from EgDbAdapterTypeUI, select only when it reports CONNECTED, and release the
 * connection and return the adapter in finally. getRumResourceDetails turns rows holding a JSON
 * resource list, stored as text or as a serialized String, into fixed-order row lists keyed
 * resource0, resource1 and so on. getRumMeasures copies column name and value pairs into a table.
 * Two lazily built static maps hold names for numeric resource and initiator codes.
 */
package com.zenrero;

import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import zenrero.EgDbAdapterUI;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class RUMHelper {
	/**
	 * Built on first use by getResourceTypeMap; keys are decimal strings such as "3", so an int
	 * code must be turned into a String before lookup.
	 */
	private static HashMap resourceDetMap = null;
	private static HashMap initiatorDetMap = null;

    private static HashMap getResourceTypeMap() {
		// A null or emptied map is rebuilt; otherwise the same instance is returned on every call.
		if(resourceDetMap == null || resourceDetMap.size() == 0) {
			resourceDetMap = new HashMap();
			resourceDetMap.put("0", "other");
			resourceDetMap.put("1", "css");
			resourceDetMap.put("2", "script");
			resourceDetMap.put("3", "img");
			resourceDetMap.put("4", "svg");
			resourceDetMap.put("5", "html");
			resourceDetMap.put("6", "font");
			resourceDetMap.put("7", "document");

		}
		return resourceDetMap;
	}
	
	private static HashMap getInitiatorTypeMap() {
		// Codes 10 and 11 have no entry, so looking them up gives null.
		if(initiatorDetMap == null || initiatorDetMap.size() == 0) {
			initiatorDetMap = new HashMap();
			initiatorDetMap.put("0", "other");
			initiatorDetMap.put("1", "link");
			initiatorDetMap.put("2", "css");
			initiatorDetMap.put("3", "script");
			initiatorDetMap.put("4", "img");
			initiatorDetMap.put("5", "object");
			initiatorDetMap.put("6", "frame");
			initiatorDetMap.put("7", "iframe");
			initiatorDetMap.put("8", "xmlhttprequest");
			initiatorDetMap.put("9", "embed");
			initiatorDetMap.put("12", "svg");
			initiatorDetMap.put("13", "navigation");
			initiatorDetMap.put("14", "input");
			initiatorDetMap.put("15", "beacon");
			initiatorDetMap.put("16", "fetch");
			
		}
		return initiatorDetMap;
	}
	/**
	 * Maps "1" to SUPPORTED and "0" to NOT_SUPPORTED; any other string gives UNKNOWN, and a null
	 * argument throws NullPointerException.
	 */
	public static String getIsNavigationAPISupported(String apiSupported){
    	String isNavigationAPISupported = "UNKNOWN";
    	if (apiSupported.equals("1")){
    		isNavigationAPISupported = "SUPPORTED";
    	} else if (apiSupported.equals("0")){
    		isNavigationAPISupported = "NOT_SUPPORTED";
    	}
    	
    	return isNavigationAPISupported;
    }
    
    /**
     * Same mapping as getIsNavigationAPISupported: "1", "0", and UNKNOWN for anything else.
     */
    public static String getIsResourceAPISupported(String apiSupported){
    	String isResourceAPISupported = "UNKNOWN";
    	if (apiSupported.equals("1")){
    		isResourceAPISupported = "SUPPORTED";
    	} else if (apiSupported.equals("0")){
    		isResourceAPISupported = "NOT_SUPPORTED";
    	}
    	
    	return isResourceAPISupported;
    }
    
    /**
     * Returns a Hashtable from keys "resource0", "resource1" and so on to 18-element ArrayLists;
     * skipped or failed entries get no key, and exceptions are printed rather than thrown, so the
     * result can be empty.
     */
    public static Hashtable getRumResourceDetails(String query){
    	ResultSet rs = null;
    	
    	Hashtable rsrcDet = new Hashtable();
    	
    	EgDbAdapterUI egDbAdapter = EgDbAdapterTypeUI.getObject();
    	try
        {
          if(egDbAdapter.setConnection().equals("CONNECTED")){
             rs = egDbAdapter.dbselect(query);
          }
            while (rs.next())
            {
                ArrayList oRow = null;
                ArrayNode rsrcDetArrNd = null;	
            	int rsrcObjCount = 0;
            	String guid = rs.getString("GUID");
            	String resourceDetails = null;
            	byte[] rsrcDetBytes = null;
            	 
            	// When EgInstallInfo.isSuperManager is set the column is read as text; otherwise
            	// its bytes hold a Java-serialized object.
            	if(EgInstallInfo.isSuperManager){
            		resourceDetails = rs.getString("RESOURCE_DETAILS"); 
            	} else {
            		rsrcDetBytes = (byte[])rs.getBytes("RESOURCE_DETAILS");
            	
            		ByteArrayInputStream bais =  new ByteArrayInputStream(rsrcDetBytes);
            		ObjectInputStream oin = new ObjectInputStream(bais);
            		// The filter admits java.lang.String and rejects every other class, so any
            		// other stored type makes readObject throw; the outer catch prints it and no
            		// further rows are read.
            		oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
            		resourceDetails = (String) oin.readObject();
                }
            	
            	// Empty text or an empty JSON object means no resources for this row, so
            	// processing moves to the next row.
            	if(resourceDetails == null || resourceDetails.length() <= 0 || resourceDetails.equals("{}")) {
            		continue;
            	}
            	HashMap rsrcDetTyp = getResourceTypeMap();
            	HashMap initiType = getInitiatorTypeMap();

            	try {
            		ObjectMapper objectMapper = new ObjectMapper();
            		// Binding the parser to an ObjectMapper lets readValueAsTree build a JsonNode
            		// tree.
            		JsonParser parser = new JsonFactory().createParser(resourceDetails);
        			parser.setCodec(objectMapper);
            		JsonNode node = parser.readValueAsTree();
            		if (node == null) {
            			return rsrcDet;
            		}
            		// Only the "rsrc" array is read; if it is absent the method returns at once
            		// with whatever earlier rows added.
            		if (node.has("rsrc"))
            			rsrcDetArrNd = (ArrayNode) node.get("rsrc");
            		if (rsrcDetArrNd == null) {
            			return rsrcDet;
            		}
					for (int i = 0; i < rsrcDetArrNd.size(); i++) {
						oRow = new ArrayList();
						JsonNode jsrcObjct = rsrcDetArrNd.get(i);
						// Entries without a tm timing array are skipped and get no key.
						if(!(jsrcObjct.has("tm")))
							continue;
						String rsrcUrl = jsrcObjct.get("url").asText();
						URL url = null;
						// A URL that java.net.URL cannot parse is logged to stderr and only that
						// entry is skipped.
						try {
							 url = new URL(rsrcUrl);
						} catch(Exception e) {
							System.err.println(new Date()
									+ " WARN - Exception occurred while proccessing resource data in RUMHelper, Resource URL: "
									+ rsrcUrl + ", Exception :"
									+ e.getMessage());
							continue;
						}
						String urlHost = url.getHost();
						String urlPath = url.getPath();
						String urlQuery = null;
						if(urlPath.indexOf("?") > -1) {
							urlQuery = urlPath.substring(0, urlPath.lastIndexOf("?"));
							urlPath = urlQuery;
						}
						// rsrctyp is an int code turned into its decimal string for lookup, so 2
						// becomes "2" and maps to script; codes outside 0 to 7 give null.
						String rsrcTyp = (String) rsrcDetTyp
								.get(String.valueOf(jsrcObjct.get("rsrctyp").asInt()));
						ArrayNode arrrsrtiming = (ArrayNode) jsrcObjct.get("tm");
						// The last element of the tm array becomes the reported timing; for
						// example [0, 40, 125] gives "125".
						String rsrcTiming = String
						        .valueOf(arrrsrtiming.get(arrrsrtiming.size() - 1).asInt());
						// Element order is fixed: path, host, type, timing, init, ofst, frmt, the
						// tm array, the optional fields, then the full URL.
						oRow.add(urlPath);
						
						oRow.add(urlHost);
						oRow.add(rsrcTyp);
						oRow.add(rsrcTiming);
						// init, ofst and frmt are required; if one is missing, get returns null,
						// asText throws, and the catch below drops the rest of this row's entries.
						String init = jsrcObjct.get("init").asText();
						oRow.add(init);
						String ofst = jsrcObjct.get("ofst").asText();
						oRow.add(ofst);
						String frmt = jsrcObjct.get("frmt").asText();
						oRow.add(frmt);						
						oRow.add((ArrayNode) jsrcObjct.get("tm"));
						// Absent optional numeric fields default to "-1" and absent text fields to
						// "-", so every row list has the same length.
						String ssl = "-1";
						if (jsrcObjct.has("ssl"))
							ssl = jsrcObjct.get("ssl").asText();
						oRow.add(ssl);
						String enbdsize = "-1";
						if (jsrcObjct.has("enbdsize"))
							enbdsize = jsrcObjct.get("enbdsize").asText();
						oRow.add(enbdsize);
						String debdsize = "-1";
						if (jsrcObjct.has("debdsize"))
							debdsize = jsrcObjct.get("debdsize").asText();
						oRow.add(debdsize);
						String trnssize = "-1";
						if (jsrcObjct.has("trnssize"))
							trnssize = jsrcObjct.get("trnssize").asText();
						oRow.add(trnssize);
						String nexthop = "-";
						if (jsrcObjct.has("nexthop"))
							nexthop = jsrcObjct.get("nexthop").asText();
						oRow.add(nexthop);
						String rdirtcnt = "-1";
						if (jsrcObjct.has("rdirtcnt"))
							rdirtcnt = jsrcObjct.get("rdirtcnt").asText();
						oRow.add(rdirtcnt);
						String workerstart = "-1";
						if (jsrcObjct.has("workerstart"))
			                workerstart = jsrcObjct.get("workerstart").asText();
			            oRow.add(workerstart);
			            String navType = "-";
			            if (jsrcObjct.has("navtype"))
			   	           navType = jsrcObjct.get("navtype").asText();
			            oRow.add(navType);
			            String entryType = "-";
			            if (jsrcObjct.has("entrytype"))
				        entryType = jsrcObjct.get("entrytype").asText();
			            oRow.add(entryType);
				        oRow.add(rsrcUrl);
						// Keys count only entries that passed every check, so skipped entries
						// leave no gap in the numbering.
						rsrcDet.put("resource"+rsrcObjCount, oRow);
						rsrcObjCount++;
					}
			      } catch(Exception e) {
				    e.printStackTrace();
			      }
            }
           
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        finally
        {
            // Runs on every path, including exceptions, so the adapter always goes back to the
            // pool.
            if (egDbAdapter != null)
            {
                egDbAdapter.releaseConnection(false);
                EgDbAdapterTypeUI.releaseObject(egDbAdapter);
                egDbAdapter = null;
            }
          } 
        
       return rsrcDet;
    	
    }
    
    /**
     * Puts each column's name and string value into a Hashtable; with several rows a later row
     * replaces earlier values, so the table ends up holding the last row. Hashtable rejects null
     * values, so a SQL NULL column throws, the copy stops and the table keeps what was already
     * added.
     */
    public static Hashtable getRumMeasures(String query){
    	ResultSet rs = null;
    	
    	Hashtable measures = new Hashtable();
    	
    	EgDbAdapterUI egDbAdapter = EgDbAdapterTypeUI.getObject();
    	try
        {
          if(egDbAdapter.setConnection().equals("CONNECTED")){
             rs = egDbAdapter.dbselect(query);
          }
          // Metadata is read once before the loop because every row has the same columns.
          ResultSetMetaData rsMetaData = rs.getMetaData();
          int numberOfColumns = rsMetaData.getColumnCount();
          
            while (rs.next())
            {
			    for (int i = 1; i <=numberOfColumns; i++){
			    	measures.put(rsMetaData.getColumnName(i), rs.getString(i));
			    }
            }
           
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        finally
        {
            // Same release as in getRumResourceDetails, done whether or not the query succeeded.
            if (egDbAdapter != null)
            {
                egDbAdapter.releaseConnection(false);
                EgDbAdapterTypeUI.releaseObject(egDbAdapter);
                egDbAdapter = null;
            }
          } 
        
       return measures;
    	
    }
}
