/*
 * Builds the data behind a server dashboard's diagnosis view: it reads settings from a format ini
 * file, works out the descriptor and column list for a test, and asks ErDiagnosisBean for the
 * rows. It also ranks a Hashtable of numeric text values and copies the leading entries into the
 * public ddKeys and ddValues vectors. getSortedKeys produces the ordered key list that
 * displayTopTenMeasures or displayTopNMeasures consume. Each display call replaces ddKeys and
 * ddValues, so callers read them after the call. Both constructors load the ini file and the
 * dashboard DAO before any other method runs.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTestInfo;
import com.eg.IniFile;
import com.zenrero.Server;
import com.zenrero.User;
import com.zenrero.monitor.EgServerDashBoardDAO;
import com.zenrero.monitor.MonitorDAOFactory;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ErServerDashboardModel {
	/**
	 * Read-only source of lookups such as DDD_TESTS, DDD_EmptyColumns_List and
	 * COMMON_DDTEST_MAPPING, used throughout getDiagnosisData.
	 */
	private IniFile formatIni = null;
	private MonitorDAOFactory daoFactory = null;
    private EgServerDashBoardDAO dashboardDAO = null;
    private User user = null;
    /**
     * Evaluates to 3,600,000; the product is computed as an int, and that value fits in an int.
     */
    long msecsPerHour = 1000 * 60 * 60;
    
    /**
     * Parallel vectors: the value at index i of ddValues belongs to the key at index i of ddKeys.
     * Both stay null until a display method runs.
     */
    public Vector ddKeys = null;
    public Vector ddValues = null;

    private String tabname = null;
    private static final String BLANK_SPACE = " ";
    private String subject = "System_Dashboard_Metrics";
    private String layer_name = null; 
    private boolean isPerformanceIndicatorsAvailable = true;
    public boolean isCompareView = false;

    /**
     * Builds the ini path from the install directory and takes the dashboard DAO from the factory
     * returned by getInstance.
     */
    public ErServerDashboardModel() {
    	formatIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini");
        daoFactory = MonitorDAOFactory.getInstance();
        dashboardDAO = daoFactory.getServerDashBoardDAO();
    }
    
    /**
     * Sets up the same state as the no-argument constructor.
     */
    public ErServerDashboardModel(boolean bmodel) {
    	formatIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini");
        daoFactory = MonitorDAOFactory.getInstance();
        dashboardDAO = daoFactory.getServerDashBoardDAO();
    }
    
    public void setUser(User user){
    	this.user = user;
    }
    
    public User getUser(){
    	return this.user;
    }
    
    public void setSubject(String subject){
    	this.subject = subject;
    }
    
    public void setLayer(String layer_name) {
        this.layer_name = layer_name;
    }
    
    public String getLayer() {
        return this.layer_name;
    }
          
    public String getDDCount(String category, String servername, String os, String testname, String testvariant, String fromdate, String fromtime, String fromampm, String todate, String totime){
    	ErDiagnosisBean bean = new ErDiagnosisBean();
    	String srvname = "";
		String portnum = "";
		String ampm = "";
		String aggreation = "1";
			
		// Requires the colon after the first character, so a value with no colon or a leading
		// colon leaves both host and port as "".
		if (servername != null && servername.indexOf (":") > 0) {
			srvname = servername.substring (0, servername.indexOf (":"));
			portnum = servername.substring (servername.indexOf (":") + 1,
							servername.length ());
		}
				
		// A bare hour such as "9" becomes "9:00"; null, empty or already-colon values are passed
		// unchanged.
		if (fromtime != null && !fromtime.equals ("") && fromtime.indexOf (":") == -1)
			fromtime = fromtime + ":00";
			
		if (totime != null && !totime.equals ("") && totime.indexOf (":") == -1)
			totime = totime + ":00";
					
		String ddCount = bean.getDiagnosisDDCount (srvname, portnum, "NULL", testname, testvariant, fromampm, fromdate,todate, fromtime, totime, aggreation);
			
		return ddCount;
    }
    /**
     * Same as the full form, with no refresh flag and no explicit descriptor.
     */
    public ArrayList getDiagnosisData (String category, String servername,
			String os, String testname, String testvariant, 
			String fromdate, String fromampm, String fromtime,
			String todate, String toampm, String totime,
			String viewmode, String compserver, String comparemode, String mpamode) {
		
		return getDiagnosisData(category,servername,os,testname,testvariant,
		                        fromdate,fromampm,fromtime,todate,toampm,totime,
		                        viewmode,compserver,comparemode,mpamode, null);
    }

    /**
     * Same as the full form, with no explicit descriptor.
     */
    public ArrayList getDiagnosisData (String category, String servername,
			String os, String testname, String testvariant, 
			String fromdate, String fromampm, String fromtime,
			String todate, String toampm, String totime,
			String viewmode, String compserver, String comparemode, String mpamode,
			String isRefreshView) {
		
		return getDiagnosisData(category,servername,os,testname,testvariant,
		                        fromdate,fromampm,fromtime,todate,toampm,totime,
		                        viewmode,compserver,comparemode,mpamode, isRefreshView,null);
    }
    /**
     * Resolves the descriptor, the effective test name and variant, and a column list, then
     * fetches rows once or twice from the bean and returns them concatenated.
     */
    public ArrayList getDiagnosisData (String category, String servername,
			String os, String testname, String testvariant, 
			String fromdate, String fromampm, String fromtime,
			String todate, String toampm, String totime,
			String viewmode, String compserver, String comparemode, String mpamode,
			String isRefreshView,String rmi_descriptor) {
		EgTestInfo testinfo = new EgTestInfo ("manager");
		EgDbInfo dbinfo = new EgDbInfo("manager");
		EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
		ErDiagnosisBean bean = new ErDiagnosisBean();
		String srvname = "";
		String portnum = "";
		String ampm = "";
		String aggreation = "1";
		String descriptor = "";
		
		// A value of "yes" for testname:testvariant makes a DAO-found descriptor collapse to "+",
		// which later becomes "NONE".
		String ddFromTests = formatIni.getValue("Tests_For_DDWithoutInfos",testname+":"+testvariant);
				
		if(servername != null && servername.indexOf(":") > 0){
			srvname = servername.substring(0,servername.indexOf(":"));
			portnum = servername.substring(servername.indexOf(":")+1,servername.length());
		}
		
		// A caller-given descriptor is prefixed with "+" so the translation step below turns it
		// into "*" plus the descriptor.
		if(rmi_descriptor!=null && rmi_descriptor.length()>0){
			descriptor = "+"+rmi_descriptor;
		}else{
	        Vector descriptors = dashboardDAO.getDescriptorsForTest(servername,os, testname,category);
           //chose the first descriptor
	        if(descriptors != null && descriptors.size() > 0){
        	   if(ddFromTests != null && ddFromTests.equalsIgnoreCase("yes")){
        		   descriptor = "+";
        	   }else{
        		   descriptor = (String) descriptors.get(0);		
        	   }
           }
		}
        	    
        String []osDependentTestArray = formatIni.getVariables("OS_DEPENDENT_DD_TEST");
        ArrayList osDependentTests = new ArrayList();
        //load os dependent test list
        if(osDependentTestArray != null && osDependentTestArray.length > 0){
        	osDependentTests = new ArrayList(Arrays.asList(osDependentTestArray));
        }
        
		String serverforos = os;
		String os_value = "";
		boolean os_found = false;
		
		// Tests for which the port is not relevant are always queried in Host_system view mode,
		// whatever the caller asked for.
		if (specsinfo.isPortRelevantForTest(testname) != true)
			viewmode = "Host_system";
		
		// A mapping value has the form "name:variant", is split at its first colon, and replaces
		// the test name and variant for every later lookup and for the bean queries.
		String mappedTestname = formatIni.getValue ("COMMON_DDTEST_MAPPING",
					testname + ":" + testvariant);
		String temptestnm = "";
		String temptestvar = "";
		boolean isMapped = false;
		String firstcolumn = "";
		String emptyColumnsList = "";
		String ddtests = "";
		if (mappedTestname != null
					&& mappedTestname.length () > 0) {
				temptestnm = mappedTestname.substring (0,mappedTestname.indexOf (":"));
				temptestvar = mappedTestname.substring (mappedTestname.indexOf (":") + 1);
				isMapped = true;
				ddtests = formatIni.getValue ("DDD_TESTS", temptestnm);
				firstcolumn = formatIni.getValue ("DDD_DATE",temptestnm + ":EvtDate");
			} else {
				ddtests = formatIni.getValue ("DDD_TESTS", testname);
				firstcolumn = formatIni.getValue ("DDD_DATE", testname + ":EvtDate");
			}
				
			String mappedtest_name = isMapped ? temptestnm : testname;
			String mappedtest_var = isMapped ? temptestvar : testvariant;
				
			 // The OS name is looked up only for tests listed under OS_DEPENDENT_DD_TEST;
			 // otherwise os_value stays "" and os_found stays false.
			 if (osDependentTests != null && mappedtest_name != null && osDependentTests.contains(mappedtest_name)) {
				 os_value = Server.getOSName(serverforos, srvname);
				 if(os_value != null && os_value.trim().length()>0){
					 os_value = os_value.toLowerCase();
					 os_found = true;
				 }
			}
			boolean isUnix = false;
			 
			// isUnix can be true only after a successful OS lookup whose lowercased name starts
			// with lin, sol, aix or hpux. It later routes refresh requests to the non-refresh
			// column logic.
			if(os_value != null){
				os_value = os_value.toLowerCase();
				if(os_value.startsWith("lin") || os_value.startsWith("sol") || os_value.startsWith("aix") || os_value.startsWith("hpux")){
					isUnix = true;
				}
					
			}
			 
			// Collects every column of the test's _DDD table that is not named in the exclusion
			// list; matching ignores case. For example, columns A, B, C with an exclusion value
			// "B" give "A,C".
			String remove_empty_columns[] = dbinfo.getColumnNamesForTest(mappedtest_name+"_DDD");
			if (!ddtests.equals ("") && remove_empty_columns != null&& remove_empty_columns.length > 0) {
				String osspecific_list = null;
				// check for os specific list
				if(os_found){
					if(os_value != null && os_value.startsWith("win")){
						osspecific_list = formatIni.getValue("DDD_EmptyColumns_List",mappedtest_name+"_DDD:"+mappedtest_var+":Windows");
					}
					else if(os_value != null && os_value.startsWith("lin")){
						osspecific_list = formatIni.getValue("DDD_EmptyColumns_List",mappedtest_name+"_DDD:"+mappedtest_var+":Linux");
					}
					else if(os_value != null && os_value.startsWith("sol")){
						osspecific_list = formatIni.getValue("DDD_EmptyColumns_List",mappedtest_name+"_DDD:"+mappedtest_var+":Solaris");
					}
				}
					for (int n = 0; n < remove_empty_columns.length; n++) {
						boolean include = true;
						String colname = remove_empty_columns[n];
						String  emptyColumnsList_value = formatIni.getValue ("DDD_EmptyColumns_List",mappedtest_name + "_DDD:" + mappedtest_var);
						//append with os specific columns
						if(osspecific_list!=null && osspecific_list.trim().length()>0){
							String temp_osspecific_list = (emptyColumnsList_value!=null) ? emptyColumnsList_value : "";
							if(temp_osspecific_list!=null && temp_osspecific_list.trim().length()>0){
								emptyColumnsList_value = temp_osspecific_list+","+osspecific_list;
							}else{
								emptyColumnsList_value = osspecific_list;
							}
						}
						
						// A value containing a comma is tokenized and each token compared; a
						// single name is compared directly.
						if (emptyColumnsList_value != null&& emptyColumnsList_value.indexOf (",") > -1) {
							ArrayList tokens = testinfo.egTokenizer (emptyColumnsList_value,",");
							for (int t = 0; t < tokens.size (); t++) {
								if(((String)tokens.get(t)).equalsIgnoreCase(colname)){
									include = false;
									break;
								}
							}
						} else if (emptyColumnsList_value .equalsIgnoreCase (colname) ) {
							include  = false;
						}
						
						if(include){
							emptyColumnsList += colname + ",";
						}
					}
					// Drops the trailing comma left by the append loop.
					if (emptyColumnsList.endsWith (","))
						emptyColumnsList = emptyColumnsList.substring (0,	emptyColumnsList.length () - 1);
			}
				

            //tests whose measure data is fetched in addition to the simple results
            String []udmeasures = formatIni.getVariables("DDTests_DDD_udmeasure");
            // Tests named in DDTests_DDD_udmeasure get a second fetch with an empty column list,
            // appended after the first.
            Vector measureTests = new Vector();
            if(udmeasures != null && udmeasures.length > 0){
            	for(int k=0; k<udmeasures.length; k++){
            		measureTests.add(udmeasures[k]);
            	}
            }

            Vector ddtbltypes = null;
			// Translates the descriptor for the bean: "+" becomes "NONE", "+disk1" becomes
			// "*disk1", and any other value, including "", passes through unchanged.
			if (descriptor.equals ("+")) {
				descriptor = "NONE";
			} else if (descriptor != null && !descriptor.trim().equals ("")
					&& !descriptor.equals ("+")
					&& descriptor.startsWith ("+")) {
				String desc_val = descriptor.substring (1,descriptor.length ());
				descriptor = "*" + desc_val;
			}
				
			// Same padding as in getDDCount, for example "14" becomes "14:00".
			if (fromtime != null && !fromtime.equals ("") && fromtime.indexOf (":") == -1)
					fromtime = fromtime + ":00";
				
			if (totime != null && !totime.equals ("") && totime.indexOf (":") == -1)
					totime = totime + ":00";
			 
			 String[] ddDesc = bean.getDescription(testname, testvariant);
			 ArrayList results = new ArrayList();
			 ArrayList resultWeekWise = new ArrayList();
			 EgReportInfo reportInfo = new EgReportInfo("manager");
			 // Only on refresh and for non-Unix hosts can the exclusion-based list above survive;
			 // that happens when TEST_METRICS has no entry and the test name matches none of the
			 // fixed cases. Every other path replaces it.
			 if(isRefreshView != null && isRefreshView.equalsIgnoreCase("Yes") && !isUnix){
				  String testnamemetrics = testname;
	               // Strips from the first "_DDD" onward, so "SystemTest_DDD" is looked up as
	               // "SystemTest".
	               if(testname!=null && testname.endsWith("_DDD")){
	            	   testnamemetrics = testnamemetrics.substring (0,	testnamemetrics.indexOf("_DDD"));
	               }	               
		           String metricsColumns = reportInfo.getValue("TEST_METRICS",testnamemetrics+":COLUMN");
		           if(metricsColumns!=null && metricsColumns.length()!=0){
		        	   emptyColumnsList = metricsColumns;
		           }else if(rmi_descriptor!=null && rmi_descriptor.length()>0){
		    		     // With a caller-given descriptor, aggregate column expressions for the
		    		     // three WVD tests are used. The checks are independent, but the names
		    		     // differ, so at most one applies.
		    		     if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("WVDSystemTest")){
		                    emptyColumnsList = "Application_Name#Application_Name,sum(Util),Max(Util)";
		    			 }  
		    			 if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("WVDOSMemoryTest")){
			     	         emptyColumnsList = "Application_Name#Application_Name,sum(Mem),Max(Mem)";
			    		 }	    		 
			    		 if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("WVDDiskActivityTest")){
		 	                 emptyColumnsList = "Application_name#Application_Name,sum(IOREADOPS+IOWRITEOPS),max(IOREADOPS+IOWRITEOPS)";
		    			 }    
		    	   }else{
			             if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("SystemTest")){
			                 emptyColumnsList = "Application_Name#Application_Name,sum(Util),Max(Util)";
			    		 }
			             if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("DiskActivityTest")){
				             emptyColumnsList = "Application_name,sum(IOREADOPS+IOWRITEOPS),max(IOREADOPS+IOWRITEOPS)";
			    		 }
		    	   }
			 }else{
				 // Column list comes from TEST_METRICS, then WSD_TEST_METRICS, then fixed lists
				 // for three WVD tests; for any other test it can stay null or empty and is passed
				 // to the bean as is.
				 String testnamemetrics = testname;
	               if(testname!=null && testname.endsWith("_DDD")){
	            	   testnamemetrics = testnamemetrics.substring (0,	testnamemetrics.indexOf("_DDD"));
	               }
		           emptyColumnsList = reportInfo.getValue("TEST_METRICS",testnamemetrics+":COLUMN");
		           if(emptyColumnsList==null || emptyColumnsList.length()==0 ){
				     emptyColumnsList = reportInfo.getValue("WSD_TEST_METRICS",testnamemetrics+":COLUMN");
				   }
		           if(emptyColumnsList==null || emptyColumnsList.length()==0 ){
					       if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("WVDSystemTest")){
		    		    	   emptyColumnsList = "Args,Util,Application_Name";
		    			   }
		    			   if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("WVDDiskActivityTest")){
		    		    	   emptyColumnsList = "ProcessName,IO_Rate,Application_Name";
		    			   }
		    			   if(testnamemetrics!=null && testnamemetrics.equalsIgnoreCase("WVDOSMemoryTest")){
		    		    	   emptyColumnsList = "Args,Mem,Application_Name";
		    			   }
		           }
			 }


            //Get simple results
            results = bean.getDiagnosisData (srvname, portnum,"NULL", mappedtest_name, mappedtest_var, descriptor,fromdate, todate, fromampm, toampm, fromtime,totime, aggreation,emptyColumnsList, viewmode, compserver,comparemode, mpamode);
            
            // The bean may return null or an empty list, and neither adds anything.
            if(results!=null && !results.isEmpty()){
              	 resultWeekWise.addAll(results);
            }

            //In addition to simple results also fetch measures data
            if(measureTests.contains(mappedtest_name)){
              //Pass an empty column list for the measure data
            	results = bean.getDiagnosisData (srvname, portnum,"NULL", mappedtest_name, mappedtest_var, descriptor,fromdate, todate, fromampm, toampm, fromtime,totime, aggreation,"", viewmode, compserver,comparemode, mpamode);
				// Measure rows follow the simple rows in the returned list, so callers see both
				// sets in that order.
				if(results!=null && !results.isEmpty()){
				   resultWeekWise.addAll(results);
				}
            }
			// Returns an empty list, never null, when neither fetch yields rows.
			return resultWeekWise;
    }
    
	 /**
	  * Orders keys by their numeric values, highest first. Each value is parsed as a Double after
	  * dropping everything up to its last "^", so a value that does not parse throws. For example,
	  * {a:"5", b:"x^9", c:"5"} gives [b, a, c] or [b, c, a]. Tied keys keep Hashtable iteration
	  * order, which is not defined.
	  */
	 public Vector getSortedKeys (Hashtable unsorted) {

			Hashtable temphash = new Hashtable();
			Vector values = new Vector();
			Vector keys = new Vector();
			for (Iterator itr = unsorted.keySet().iterator(); itr.hasNext();) {
				String keystr = (String) itr.next();
				String str = (String) unsorted.get(keystr);
				if(str!=null && str.trim().length()>0 && str.indexOf("^")>-1){
					str = str.substring(str.lastIndexOf("^")+1);
				}
				// Commas inside keys are escaped as "|seper|" because commas join tied keys in
				// temphash; they are restored before output.
				if(keystr!=null && keystr.indexOf(",")!=-1){
					keystr = StringUtils.replace(keystr,",","|seper|");
				}
				Double tempnum = new Double (str);
				// Keys sharing a parsed value are stored as one comma-joined entry under that
				// value.
				if (temphash.containsKey (tempnum)) {
					String tempval = (String) temphash.get (tempnum);
					keystr = tempval + "," + keystr;
				}
				temphash.put (tempnum, keystr);
				// Each distinct value is listed once, so a shared entry is emitted once with all
				// its keys.
				if (!values.contains (tempnum))
					values.add (tempnum);
			}
			Collections.sort (values, Collections.reverseOrder ());
			for (Enumeration e = values.elements (); e.hasMoreElements ();) {
				Double temp = (Double) e.nextElement ();
				String tempstr = (String) temphash.get (temp);
				// A joined entry is split back into its keys. A single key is added whole, after
				// unescaping.
				if (tempstr != null && !tempstr.equals("")
						&& tempstr.indexOf (",") > 0) {
					StringTokenizer st = new StringTokenizer (tempstr, ",");
					while (st.hasMoreTokens ()) {
						String str = st.nextToken ();
						if(str!=null && str.indexOf("|seper|")!=-1){
							str = StringUtils.replace(str,"|seper|",",");
						}
						keys.add (str);
					}
				} else{
						if(tempstr!=null && tempstr.indexOf("|seper|")!=-1){
							tempstr = StringUtils.replace(tempstr,"|seper|",",");
						}
						keys.add (tempstr);
				}
			}

			return keys;
	 }
		
		  /**
		   * Copies at most the first ten keys and their values; the loop breaks right after adding
		   * the entry at index 9. Values come from unsorted unchanged, including any "^" prefix.
		   * Null or empty keys leave both vectors empty.
		   */
		  public void displayTopTenMeasures (Vector keys, Hashtable unsorted) {
				ddKeys = new Vector ();
				ddValues =  new Vector ();
				if (keys == null || keys.size () <= 0) {
					
				} else {
					for (int i = 0; i < keys.size (); i++) {
						String key = (String) keys.get (i);
						String val = (String) unsorted.get (key);
						ddKeys.add (key);
						ddValues.add (val);
						if (i == 9)
							break;
					}
				}
			}
		  
		  
		  /**
		   * Copies all keys when showAllData is true or displayCount is blank or "ALL". Otherwise
		   * it stops after topN entries, for example "5" stops after index 4.
		   */
		  public void displayTopNMeasures (final Vector keys, final Hashtable unsorted , final String displayCount, final boolean showAllData) {
				ddKeys = new Vector ();
				ddValues = new Vector ();
				if (keys == null || keys.size () <= 0) {
					
				} else {
					for (int i = 0; i < keys.size (); i++) {
						String key = (String) keys.get (i);
						String val = (String) unsorted.get (key);
						ddKeys.add (key);
						ddValues.add (val);
						if (showAllData == false){
							if (displayCount != null && displayCount.trim().length() > 0 && 
									displayCount.trim().equalsIgnoreCase("ALL") == false){
								
								// A count that does not parse stops the loop after the first
								// entry. A count of 0 or below never matches an index, so all
								// entries are copied.
								try{
 									final int topN = Integer.parseInt(displayCount);
									if (i == topN - 1){
										break;
									}
								}catch(final Exception e){
									break;
								}
							}
						}
						
					}
				}
		  }
		  
		  /**
		   * Splits val on any of the characters in del. StringTokenizer skips empty tokens, so
		   * "a,,b" with "," gives [a, b]. Null or blank input returns an empty vector.
		   */
		  public Vector getTokensAsVector(String val, String del){
				Vector tokens = new Vector();
				if(val==null || val.trim().equals("")){
					return tokens;
				}
				StringTokenizer tokenizer = new StringTokenizer(val,del);
				while(tokenizer.hasMoreTokens()){
					String token = tokenizer.nextToken();
					tokens.add(token);	
				}
				return tokens;
			}
	

}
