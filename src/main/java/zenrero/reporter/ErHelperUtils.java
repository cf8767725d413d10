/*
 * Keeps a browser-style back history for report pages as a map from numeric string keys ("1", "2",
 * ...) to two-element lists of servlet string and query string. setBackQueryMap adds a page under
 * the next key, skipping a repeat of the newest entry and evicting the oldest once a limit from
 * the report settings is reached. The constructors call setRequiredParameter, which picks the
 * entry a back action leads to and fills the servlet, query, back ID, report name and enable flag
 * that the getters return. The limit, JSP capture and back-button settings are read from the MISC
 * section on every call.
 */
package zenrero.reporter;

import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ErHelperUtils {

	// Variables Declaration Start
	static final String MANAGER = "manager";
	static final String MISC = "MISC";
        static final String BACKBUTTONLIMIT ="backbuttonlimit";
        static final String JSP = "jsp";
	static final String EMBTYSTRING ="";
	static final String NULLSTRING ="null";
	static final String ONESTRING ="1";
        static final String ALLOWJSP ="Allowjsp";
        static final String BACKBUTTONENABLE = "backButtonEnable";
	/**
	 * Servlet, query string and key of the entry chosen by setRequiredParameter.
	 */
	private String reqservlet = "";
	private String reqQString = "";
	private String reqbackID = "";
	private String movingreport = "";
	/**
	 * Set only when the chosen entry's servlet appears within backReportsupportString.
	 */
	private boolean enableBack =false;
	/**
	 * Pages whose servlet string contains this name are checked for savereport=generateReport
	 * before being recorded.
	 */
	private String strServletname = "ErStartBackGroundReportC";
	EgReportInfo reportinfo =null;
	/**
	 * Servlet names for which going back is allowed, matched by substring; with the default empty
	 * string only an empty servlet string matches.
	 */
	String backReportsupportString = "";
   ErUtils erUtils = new ErUtils();
        //Variables Declaration End
	
	//Constructor Start
	public ErHelperUtils(HashMap hashMap,String currentBackID)
	{
		reportinfo = new EgReportInfo(MANAGER);
		setRequiredParameter(hashMap,currentBackID);
		
	}
	
	/**
	 * The support string is stored before setRequiredParameter runs because that call decides
	 * enableBack from it; the two-argument constructor leaves it empty.
	 */
	public ErHelperUtils(HashMap hashMap,String currentBackID,String support)
	{
		reportinfo = new EgReportInfo(MANAGER);
		this.backReportsupportString = support;
		setRequiredParameter(hashMap,currentBackID);
		
	}	
	//Constructor End
		
	
	//Getter,Setter and other method Start
	private void setServletString(String serName)
	{
		reqservlet = serName;
	}
	
	private void setQueryString(String qString)
	{
		reqQString = qString;
	}
	
	private void setBackID(String req_backID)
	{
		reqbackID = req_backID;
	}
	
	public boolean isBackButtonEnable()
	{
		return enableBack;
	}
	
	public String getServletString()
	{
		return reqservlet;
	}
	
	/**
	 * Splits the stored query on & and URL-decodes each value as UTF-8, rebuilding pairs with a
	 * trailing &: a=x%20y&b=1 becomes a=x y&b=1&. Pieces without = are dropped, and the result
	 * replaces the stored string. A query with no & is returned as stored, and a decoding error
	 * leaves the string as it was.
	 */
	public String getQueryString()
	{
		try
		{
			String encodedString = "";
						
			if(reqQString != null && reqQString.indexOf("&")!=-1)
			{
				ArrayList queryList = ErUtils.egTokenizer(reqQString,"&");
				for(int i= 0,size = queryList.size();i<size;i++)
				{
					String queryString = (String)queryList.get(i);
					if(queryString!= null && queryString.length() > 0 && queryString.indexOf("=") >-1)
					{
						String name = queryString.substring(0,queryString.indexOf("="));
						String value = queryString.substring(queryString.indexOf("=")+1);						
						encodedString += name+"="+(EgURLDecoder.decode(value,"UTF-8"))+"&";
					}
				}
				reqQString = encodedString;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return reqQString;
	}
	
	/**
	 * A null name is treated as empty, giving just "Go back to ".
	 */
	public String getMovingReportName()
	{
		if(movingreport == null)
			movingreport ="";
 		return "Go back to "+movingreport;
	}

	public String getBackID()
	{
		return reqbackID;
	}

	//Counts the Query string stored in Map to check the limit exceeds or not Start
	public boolean isCollectedkeysExitstheLimit(HashMap hashMap)
	{
		int hashSize = hashMap.size();
		String limt = EMBTYSTRING;
		try
		{	
			limt =	reportinfo.getValue(MISC, BACKBUTTONLIMIT);
		}catch(Exception e )
		{ 
			System.out.println("Exception in Retriving backbuttonlimit Entry from eg_report.ini file...");
			limt = "10";
		}
		int limitNumber =0;
                if(limt != null && !limt.equals(EMBTYSTRING))
		 limitNumber = Integer.parseInt(limt.trim());
		else if(limt == null || limt.equals(""))	
		limitNumber =10;		
		if(hashSize < limitNumber)
		return true;
		else
		return false;
	} 
	//Counts the Query string stored in Map to check the limit exceeds or not end

 

	//Reading entry from ini file for allowiing to capture the jsp or not Start
	public boolean Isjspenabled()
	{
		String enablestatus = "";

		try
		{
			enablestatus = reportinfo.getValue(MISC, ALLOWJSP);
		}catch(Exception e )
		{
			System.out.println("Exception in Retriving backbuttonlimit Entry from eg_report.ini file...");
			enablestatus = "false";
		}
		if ( (enablestatus != null) && ((enablestatus.equalsIgnoreCase("Yes")) || (enablestatus.equalsIgnoreCase("True")))) 
			return true;
		else
			return false;
	}
	//Reading entry from ini file for allowiing to capture the jsp or not end



	private static String sortByComparator(Map unsortMap) {
		// Convert Map to List		
		
			List list = new LinkedList(unsortMap.entrySet());
			// Sort list with comparator, to compare the Map keys
					 
			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((Comparable) ((Map.Entry) (o1)).getKey()).compareTo(((Map.Entry) (o2)).getKey());
				}
			});
	
			String encodedQString = "";
			for (Iterator it = list.iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
					
				String key = (String)entry.getKey();

				if(entry.getValue() instanceof String[]){
					if(key!= null && (key.equalsIgnoreCase("er_view") || key.equalsIgnoreCase("bggroundStr") || key.equalsIgnoreCase("er_mode") || key.equalsIgnoreCase("status") )){
						String[] value = (String[])entry.getValue();
						encodedQString += entry.getKey()+"="+value[0]+"&";
					}else if(key!= null && (key.equalsIgnoreCase("backQnumber") || key.equalsIgnoreCase("backServletName") || key.equalsIgnoreCase("enableBack"))){
						//dont take the above mentioned key into considration
					}else{
						String[] value = (String[])entry.getValue();
						for(int i=0;i<value.length;i++){
							encodedQString += (key+"="+value[i]+"&");
						}
					}
				}else{
					if(key!= null && (key.equalsIgnoreCase("backQnumber") || key.equalsIgnoreCase("backServletName") || key.equalsIgnoreCase("enableBack"))){
						//dont take the above mentioned key into considration
					}else{
						// A non-array entry is written through its toString, which for HashMap
						// entries is key=value.
						encodedQString += (entry+"&");
					}
				}
			}
			return encodedQString;
		}

	/**
	 * Returns false only when lastInsertedKey names an entry whose servlet equals the current
	 * servlet, ignoring case, and whose canonical query equals the current one, ignoring case. In
	 * every other case, including a missing key or a servQList not of size two, the page is to be
	 * inserted.
	 */
	private static boolean checkDuplicateInsertionInMap(HashMap inParams,String lastInsertedKey, ArrayList servQList){
				
			ErUtils erUtils = new ErUtils();
			String encodedCurrentQString = "";
			String encodedLastInsertedQString = "";
			ArrayList servquentry = new ArrayList();
			boolean dataTobeInserted = true;
			
			if(inParams!= null && inParams.size() > 0 && lastInsertedKey!= null || lastInsertedKey== null ) {
				if(lastInsertedKey!= null && !lastInsertedKey.equals("") && servQList!= null && servQList.size() == 2){
					String servletStr = (String)servQList.get(0);
					String currentQString = (String)servQList.get(1);
					if(inParams.containsKey(lastInsertedKey)){
						ArrayList al = (ArrayList)inParams.get(lastInsertedKey);
						String lastInsertedServletStr = (String)al.get(0);
						String lastInsertedQueryStr = (String)al.get(1);
						HashMap lastInsertedQStringParams = erUtils.parseQueryString(lastInsertedQueryStr);						
						HashMap currentQStringParams = erUtils.parseQueryString(currentQString);
						encodedLastInsertedQString = ErHelperUtils.sortByComparator(lastInsertedQStringParams);
						encodedCurrentQString = ErHelperUtils.sortByComparator(currentQStringParams);						
						if(encodedLastInsertedQString.equalsIgnoreCase(encodedCurrentQString) && lastInsertedServletStr.equalsIgnoreCase(servletStr))
							dataTobeInserted = false;
					}
				}
			}
		return dataTobeInserted;
	}
	 
	/**
	 * Records servQList (servlet, then query) as the newest history entry and returns the map to
	 * keep; callers must use the return value because a new map may be created. When the MISC
	 * backButtonEnable setting is not True or Yes, the map comes back unchanged.
	 */
	public HashMap setBackQueryMap(HashMap inParams,String lastInsertedKey,ArrayList servQList)
	{
		
		boolean backgorundReportPage= true; 
		
		if(servQList!= null && servQList.size() > 0 && backgorundReportPage ){			
					String servQ = (String)servQList.get(0);
					if (servQ!= null && servQ.indexOf(strServletname)>-1){
						HashMap hmap = new HashMap();
						// Only a two-element list carries a query; otherwise hmap stays empty and
						// the page counts as recordable.
						if(servQList.size() == 2){
							String lastInsertedQueryStr = "";
							hmap = new HashMap();
							lastInsertedQueryStr = (String)servQList.get(1);							
							hmap = erUtils.parseQueryString(lastInsertedQueryStr);							
						}						
						// a report being generated from the background report page is not recorded
						String saveoptionstatus = (String) hmap.get("savereport");
						if(saveoptionstatus != null && (saveoptionstatus.equals("generateReport"))){
							backgorundReportPage = false;
						}							
					}
		}
				
		String enablestatus = "";
		
		try
		{
			enablestatus = reportinfo.getValue(MISC, BACKBUTTONENABLE);
		}catch(Exception e )
		{ 
			System.out.println("Exception in Retriving backButtonEnable Entry from eg_report.ini file...");
			enablestatus = "false";
		}

		if ((enablestatus != null) && !enablestatus.equals(EMBTYSTRING) && ((enablestatus.equalsIgnoreCase("True")) || (enablestatus.equalsIgnoreCase("Yes"))) && backgorundReportPage){ 

			if((inParams!= null && inParams.size() > 0) && (lastInsertedKey ==null ||  lastInsertedKey!= null))				
			{
				// The limit is checked before insertion, so a map already at the limit loses one
				// entry for the one added and stays at the limit.
				boolean isCollectedkeysExitstheLimit = isCollectedkeysExitstheLimit(inParams);

				Set keys = inParams.keySet();			      
				
				ArrayList al = new ArrayList(keys);

				ArrayList intal = new ArrayList();

				// Keys are parsed and sorted as integers so that "10" follows "9"; a key reading
				// "null" is skipped, and any other non-numeric key makes parseInt throw.
				for(int i =0;i<al.size();i++){
					Object obj = (Object)al.get(i);
					if(obj!= null && !obj.toString().equalsIgnoreCase("null") ){
						int n = Integer.parseInt((String)al.get(i));
						intal.add(new Integer(n));
					}
				}

				Collections.sort(intal);
				
				// The caller's lastInsertedKey is replaced by the highest numeric key, so the
				// duplicate check always compares against the newest entry.
				lastInsertedKey = (String.valueOf(intal.get(intal.size()-1)));
				
	                    if(lastInsertedKey!= null && !lastInsertedKey.equals(EMBTYSTRING) && servQList != null && servQList.size() == 2)
				{	
						
					String servQ = (String)servQList.get(0);	 			
		 			// A JSP page is recorded only when Allowjsp is enabled; any other page passes
		 			// this check.
		 			if(servQ!= null && ( (servQ.indexOf(JSP) > -1 && Isjspenabled()) || servQ.indexOf(JSP) == -1  )) 
		 			{								
		 					
						if( checkDuplicateInsertionInMap(inParams,lastInsertedKey,servQList)) {
							// With keys 1 to 10 and a limit of 10, key "1" is removed and the page
							// is stored under "11"; keys are not renumbered, so they keep growing.
							if(!isCollectedkeysExitstheLimit)
								inParams.remove(String.valueOf(intal.get(0)));
							
							int LastFilledInkey = 1 + Integer.parseInt(lastInsertedKey.trim());
							inParams.put(String.valueOf(LastFilledInkey),servQList);
						}
						else 
							System.out.println("Duplicate Insertion into HashMap is avoided successfully");
							
		 			}
				}

	        }else{

				// An empty or null history is replaced by a new map holding servQList under "1".
				String firstentrykey = "1";
				if(servQList!= null && servQList.size() > 0 && (inParams == null || inParams != null) ) {
					inParams = new HashMap();
					inParams.put(firstentrykey,servQList);
				}
	        }
	
		}
		
		return inParams;
	}
	//Getter,Setter and other method End
	
	

	public void setRequiredParameter(HashMap inParams,String backID)
	{
                String ser = EMBTYSTRING;
		String qString = EMBTYSTRING;
		ArrayList al = new ArrayList();
		String nextKey = backID;
		if(inParams != null && inParams.size()>0)
		{
			if((nextKey!= null && !nextKey.equals(EMBTYSTRING) && !nextKey.equals(NULLSTRING) ) )
			{
				int next = Integer.parseInt(nextKey.trim());
			
				if(next > 1)
					nextKey=String.valueOf(next-1);

				if(inParams.containsKey(nextKey)){
				
					al = (ArrayList) inParams.get(nextKey);
					 ser = (String)al.get(0);
					 qString = (String)al.get(1);					
					HashMap hmap = erUtils.parseQueryString(qString);					
					// previousreportName from the entry's query supplies the text used by
					// getMovingReportName.
					movingreport = hmap.get("previousreportName")!= null ? (String)hmap.get("previousreportName"):"";
					if((backReportsupportString.indexOf(ser)>-1))
					{
						enableBack =true;
					}
				}
				else {						
					TreeSet ts2 = new TreeSet();
					Set set = inParams.keySet();
					ts2 = new TreeSet(set);
					
					ArrayList al2 = new ArrayList(ts2);
					ArrayList intal2 = new ArrayList();

					for(int i =0;i<al2.size();i++){
						int n = Integer.parseInt((String)al2.get(i));
						intal2.add(new Integer(n));
					}

					Collections.sort(intal2);

					// The lowest key is the oldest surviving entry, so going back past evicted
					// entries stops there.
					nextKey = (String.valueOf(intal2.get(0)));

					
					al = (ArrayList) inParams.get(nextKey);					
					 ser = (String)al.get(0);
					 qString = (String)al.get(1);
					 
					HashMap hmap2 = erUtils.parseQueryString(qString);					
					movingreport = hmap2.get("previousreportName")!= null ? (String)hmap2.get("previousreportName"):"";
					if((backReportsupportString.indexOf(ser)>-1))
					{
						enableBack =true;
					}
				}

			}
			else
			{					
			
				Set ts = new TreeSet();
				if(inParams != null)
				ts = inParams.keySet();
				
				ArrayList al1 = new ArrayList(ts);
				ArrayList intal1 = new ArrayList();

				for(int i =0,size = al1.size() ;i<size;i++)
				{
					String strVal = (String)al1.get(i);
					if(strVal!= null && strVal.length() > 0 )
					{
						int n = Integer.parseInt(strVal);
						intal1.add(new Integer(n));
					}
				}

				Collections.sort(intal1);

				// Without a back ID the newest entry is chosen.
				nextKey = String.valueOf(intal1.get(intal1.size()-1));

				al= (ArrayList) inParams.get(nextKey);
				 ser = (String)al.get(0);
				 qString = (String)al.get(1);

				HashMap hmap1 = erUtils.parseQueryString(qString);					
				movingreport = hmap1.get("previousreportName")!= null ? (String)hmap1.get("previousreportName"):"";
				if((backReportsupportString.indexOf(ser)>-1))
				{
					enableBack =true;
				}

			} 			
		}	

		// Reached on every path, so the getters reflect the chosen entry or empty strings.
		setServletString(ser);
		setQueryString(qString);
		setBackID(nextKey);
	}
	

}
