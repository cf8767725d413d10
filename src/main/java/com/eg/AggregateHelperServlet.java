/*
 * Answers aggregate-data requests sent as a stream of Java-serialized objects in the request body,
 * gzip-compressed when the request's Content-Encoding header is gzip. Each object read is handled
 * by type: a Vector goes straight to the aggregate DAO, and a Hashtable picks one of three
 * operations through its "MethodName" entry. Every handled object overwrites one shared result
 * table, so only the last answer is written back. The reply is serialized onto the response: the
 * gzip path wraps the table in a one-element ArrayList, while the plain path writes the table
 * itself.
 */
package com.eg;

import com.zenrero.monitor.AggregateDAO;
import com.zenrero.monitor.MonitorDAOFactory;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 
 * This servlet acts as a helper to display Aggregate Info. It reads serialized
 * requests and writes back the aggregate data as a serialized object.
 *
 */
public class AggregateHelperServlet extends HttpServlet {
	
	/**
	 * Patterns are checked in order and the first match decides, so classes in java.lang and
	 * java.util are allowed and everything else is rejected by the final "!*".
	 */
	private static final ObjectInputFilter REQUEST_FILTER =
			ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");
	
	public void service ( HttpServletRequest request, HttpServletResponse response )
    	throws IOException, ServletException  
  {
		// Set to 1 when the request body is gzip; the same value later makes the response gzip
		// too.
		int flag = 0;
		AggregateDAO aggrDAO; 
		// The header must equal "gzip" exactly, since equals is case-sensitive.
		String acceptEnc = request.getHeader("Content-Encoding");
		if(acceptEnc != null && acceptEnc.equals("gzip")) { 
			flag = 1; 
		    response.setHeader("Content-Encoding", "gzip");
		} 
		aggrDAO = (AggregateDAO) MonitorDAOFactory.getInstance().getAggregateDAO(); 

		ObjectInputStream objStrmReader = null; 
		GZIPInputStream gzipInStrmReader = null; 
	
		// The ObjectInputStream constructor reads the stream header at once, so an empty or
		// non-serialized body throws here, outside the try, and the IOException leaves service.
		if(flag==1){
				gzipInStrmReader = new GZIPInputStream(request.getInputStream()); 
				objStrmReader = new ObjectInputStream(gzipInStrmReader); 
		}else{
				objStrmReader = new ObjectInputStream(request.getInputStream());
		}
		// The filter has to be set before the first readObject, or ObjectInputStream throws
		// IllegalStateException.
		objStrmReader.setObjectInputFilter(REQUEST_FILTER);

		LinkedList ilist = new LinkedList();
		try{
			if(objStrmReader != null) {
				Object obj = null;
	
				// Each handled request overwrites this table, and a request that yields nothing
				// (an empty Vector, for instance) leaves the previous value in place.
				Hashtable retDT = null;
				Vector inDataVector = null;
				
				// An exception from this first read reaches the outer catch, so nothing is written
				// to the response.
				obj = objStrmReader.readObject();
				
				while (obj != null) {
					if (obj instanceof Vector) {
						inDataVector = (Vector) obj;

						if(inDataVector != null && ! inDataVector.isEmpty()) {
							retDT = (Hashtable) aggrDAO.getAggregateData(inDataVector);
						}
					} else 	if (obj instanceof Hashtable) {
						Hashtable ht = (Hashtable) obj;
	
						if ((ht != null) && ht.containsKey("MethodName")) {
							String methodName = (String) ht.get("MethodName");
							
							if (methodName.equalsIgnoreCase("dataForMainTest")) {
								retDT = (Hashtable) aggrDAO.getDataForMainTest((Vector)ht.get("ParamValue"));	
							
							} else if (methodName.equalsIgnoreCase("databaseColumnsForMainTest")) {
								// This table replaces retDT even when it stays empty, so this
								// request clears any earlier result.
								Hashtable dataTable = new Hashtable();
								
								Vector dbCols = new Vector();
								Hashtable units = new Hashtable();
								
								String inpTA = (String) ht.get("TestName");
								EgTablesInfo egTablesInfo = null;
								EgDbInfo egDbInfo = null;
				
								String aggrFile = (String) null;
								aggrFile = EgInstallInfo.getInstallDir()
										+ "/manager/config/eg_aggregate_measure.ini";
								
								File fileObj = new File(aggrFile);
								if (fileObj.exists()) {
									IniFile iniFile = null;
									iniFile = new IniFile(aggrFile);
	
									if (iniFile != null) {
										String mappedTA = iniFile.getValue("TEST_MAPPING", inpTA);
										
										// The mapped value must contain '#' after its first
										// character, and the part before '#' names the entity
										// test; for "Foo#Bar" the entity is "Foo".
										if (mappedTA != null && 
												( mappedTA = mappedTA.trim()).length() > 0 && 
												mappedTA.indexOf("#") > 0) {
											String strEntity = mappedTA.substring(0, mappedTA.indexOf("#"));
											
											// These two vectors are paired by index: the
											// aggregation method for a measure sits at the same
											// position as the measure.
											Vector taMeasures = iniFile.getVariables(inpTA, true);
											Vector taAggrMethods = iniFile.getAllValues(inpTA);
											
											if (taMeasures != null && ! taMeasures.isEmpty() &&
													taAggrMethods != null && ! taAggrMethods.isEmpty()) {
												ArrayList list = new ArrayList();
												
												egTablesInfo = new EgTablesInfo("manager");
												egDbInfo = new EgDbInfo("manager");
												
												EgThresholdInfo egThresholdInfo = new EgThresholdInfo("manager");
												
												String[] entityList = egThresholdInfo.getMeasurementsForTest(strEntity);
												
												String[] parentMsrs = egThresholdInfo.getMeasurementsForTest("CtxXcXDUserExpTest");
												
												ArrayList parentList = new ArrayList();
												if (parentMsrs != null && parentMsrs.length > 0) {
													parentList.addAll(Arrays.asList(parentMsrs));
												}
												
												if (entityList != null) {
													// Only measures that the entity test shares with the
													// parent list are turned into columns.
													for (int q = 0; q < entityList.length; q++) {
														String egMsr = entityList[q];
														if (parentList.contains(egMsr)) {
		
															String nkName = strEntity + ":" + egMsr;
															String dbCol = egDbInfo.getColumnForMeasure(strEntity, egMsr);
		
															// If any matched measure has no database column,
															// every collected column and unit is dropped and the
															// loop stops, so the response carries no measure
															// keys.
															if (dbCol == null || (dbCol = dbCol.trim()).length() == 0 || dbCol.equalsIgnoreCase("null")) {
																dbCols.clear();
																units.clear();
																break;
															}
		
															// A measure missing from the ini section is
															// averaged.
															String aggrCond = "avg";
															int ix = taMeasures.indexOf(egMsr);
															if (ix > -1) {
																aggrCond = (String) taAggrMethods.get(ix);
															}
															
															// With column "cpu_util" and method "max", the entry
															// becomes "cpu_util:max:1#1".
															dbCols.add(dbCol + ":" + aggrCond + ":1#1");
															
															String msrUnit = egTablesInfo.getUnitForMeasure(strEntity, egMsr);
															if (msrUnit == null || (msrUnit = msrUnit.trim()).length() == 0 || msrUnit.equalsIgnoreCase("null")) {
																msrUnit = "";
															}
															// Units are keyed by column name, and a missing unit
															// is stored as an empty string.
															units.put(dbCol, msrUnit);
														}
													}
												}
											}
											// The three keys are added only when at least one
											// column survived.
											if (! dbCols.isEmpty()) {
												dataTable.put("AssociatedTest", strEntity);
												dataTable.put("MeasureList", dbCols);
												dataTable.put("MeasureUnit", units);
											}
										}
									}
								}
								retDT = dataTable;
							} else if (methodName.equalsIgnoreCase("componentsOfIpsOrHostnames")) {
								String strTest = (String) ht.get("entity");
								EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
								boolean isPortApplTest = egSpecsInfo.isPortRelevantForTest(strTest);
							
								String aggrFile = "";
								aggrFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_aggregate_measure.ini";
	
								File fileobj = new File(aggrFile);
								if (fileobj.exists()) {
									IniFile iniFile = new IniFile(aggrFile);
									
									String mappedTA = iniFile.getValue("TEST_MAPPING", strTest);	
										
									// The part after '#' is used as the server type; "Foo#Bar"
									// gives "Bar", and a value without a '#' past its first
									// character is used whole.
									if(mappedTA != null && mappedTA.indexOf("#") > 0){
										mappedTA = mappedTA.substring(mappedTA.indexOf("#") + 1).trim();
									}
									
									// The code reads this as a map from group name to a list of
									// lists of IP strings.
									Hashtable drGrpDetails = (Hashtable) ht.get("DeliveryGroupsInfo");
									
									if (mappedTA != null) {
										EgDiscInfo eginfo = new EgDiscInfo("manager");
										eginfo.getNickIpMap();
										Hashtable ipNickMapping = eginfo.getIpNickMap();
										String[] logicalComponents = eginfo.getAllServersOfType(mappedTA);
										
										if (logicalComponents != null && logicalComponents.length > 0) {
											Hashtable logicalDetails = new Hashtable();
											ArrayList logicalGrp = new ArrayList();
											Hashtable logicalMap = new Hashtable();
											// Each component string must hold at least two ':';
											// for "a:b:c" the details are "b:c" and the key is
											// "b".
											for (int d = 0; d < logicalComponents.length; d++) {
												String strNn = logicalComponents[d];
												
												String strNnDet = strNn.substring(strNn.indexOf(":") + 1);
												logicalDetails.put(strNnDet.substring(0, strNnDet.indexOf(":")), strNnDet);
											}
											
											Hashtable deliveryGroup = new Hashtable();
											Iterator itrDrGrp = drGrpDetails.keySet().iterator();
										
											// The scan of groups ends early once every component
											// has been claimed.
											while(itrDrGrp.hasNext() && ! logicalDetails.isEmpty()){
												String dgName = (String) itrDrGrp.next();
												
												ArrayList dgApps = new ArrayList();
												ArrayList dgDetails = (ArrayList) drGrpDetails.get(dgName);
												if(dgDetails != null){
													for(int cdg = 0; cdg < dgDetails.size(); cdg++){
														ArrayList dgips = (ArrayList) dgDetails.get(cdg);
														
														//checking whether the ip is defined in logical components.
														for(int k = 0; k < dgips.size(); k++){
															String ip = (String) dgips.get(k);
															if(ipNickMapping.containsKey(ip)){
																String nick = (String) ipNickMapping.get(ip);
																if(nick != null && nick.length() > 0){
																	// One nick entry can name several components,
																	// separated by ':'.
																	String[] sa = StringUtils.getTokens(nick, ":");
																	for(int k1 = 0; k1 < sa.length; k1++){
																		String s1 = sa[k1];
																		if(logicalDetails.containsKey(s1)){
																			// Removing the component means that only the first
																			// group that reaches it gets it, and logicalMap
																			// records that group as "+name".
																			dgApps.add(logicalDetails.remove(s1));
																			logicalMap.put(s1, "+"+dgName);
																		}
																	}
																}
															}
														}
													}
												}
												if(! dgApps.isEmpty()){
													deliveryGroup.put(dgName, dgApps);
													logicalGrp.addAll(dgApps);
												}
											}
											
											// retDT changes only when at least one group matched a
											// component; otherwise the earlier result stays.
											if(! deliveryGroup.isEmpty()){
												retDT = new Hashtable();
												retDT.put("CompsForDeliveryGroup", deliveryGroup);
												retDT.put("Components", logicalGrp);
												retDT.put("NickDgNameMap", logicalMap);
												retDT.put("IsPortRelevantTest", Boolean.valueOf(isPortApplTest));
											}	
										}
									}
								}
							}
						}
					}
					// read the next request object; stop on end of stream or error
					try {
						// Any failure here, including end of stream, ends the loop normally, and
						// the response is still written.
						obj = objStrmReader.readObject();
					} catch (Exception ie) {
						obj = null;
					}
				}
					// The reader is closed before writing, and the finally block closes it again;
					// a second close of these streams does nothing.
					try {
						if(objStrmReader != null){
							objStrmReader.close();
						}
					} catch (Exception ex1) {
							 }
					
					if(flag==1){
						GZIPOutputStream gzipOutStrmWriter = null;
						ObjectOutputStream objOutStrmWriter = null;
						
						try{
							gzipOutStrmWriter = new GZIPOutputStream(response.getOutputStream());
							objOutStrmWriter = new ObjectOutputStream(gzipOutStrmWriter);
							
							// A missing result is sent as an empty Hashtable, so the gzip reply is
							// always a one-element list holding a table.
							if(retDT == null){
								retDT = new Hashtable();
							}
							
							ArrayList outList = new ArrayList();
							outList.add(retDT);
							objOutStrmWriter.writeObject(outList);
							objOutStrmWriter.flush();
						}catch(Exception ex1){
							ex1.printStackTrace();
						}finally{
							if(objOutStrmWriter != null){
								// Closing the object stream also closes the gzip stream beneath
								// it, which writes the gzip trailer.
								objOutStrmWriter.close();
							}
							if(gzipOutStrmWriter != null){
								gzipOutStrmWriter.close();
							}
						}
					}else{
						// The plain path writes retDT as it stands, so the client receives null
						// when no request produced a result.
						ObjectOutputStream objStrmWriter =  new ObjectOutputStream(response.getOutputStream());	
						
							if( objStrmWriter != null) {
								objStrmWriter.writeObject(retDT);
								objStrmWriter.flush();
								objStrmWriter.close();
								
							}else if(retDT == null){
								objStrmWriter.writeObject(new Hashtable());
								objStrmWriter.flush();
								objStrmWriter.close();
							}
					}
			}
		}catch (Exception ex) {
			// Failures are only printed, so the client may get an empty or partial body.
			ex.printStackTrace();
		}finally{
			try{
				if(objStrmReader != null){
					objStrmReader.close();
				}
			}catch(Exception ex1){
				 }
			try{
				if(gzipInStrmReader != null){
					gzipInStrmReader.close();
				}
			}catch(Exception ex1){
				 }
			
		}
		
	} 
}
