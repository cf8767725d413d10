package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/************************************************************************
 * This bean processes the HORIZON_LICENCE section of the
 * eg_reportTemplate.ini file and obtains the data for the
 * generation of the Horizon license report.
 ************************************************************************
 */

public class ErHorizonLicenseBean extends ErBasicBean {

	private HttpServletRequest request;
	private EgMappingInfo mappingInfo;

	private User user;
	private String user_id;
	
	
	private List lst = new LinkedList();
	
	/** Constructor */
	public ErHorizonLicenseBean(HttpServletRequest request) {
		this.request = request;
		intitialize(this.request);
	}
	
	
	  /******************************************************************
	   * This method takes request object as an input parameter and reads 
	   * the properties that is attached to the request parameter and 
	   * obtains user information.
	   * 
	   * @param request which is arrived from the client.
	   ***************************************************************** 
	   */
	public void intitialize(HttpServletRequest request){
		String m_language = IniUI.getInstance().getDefaultLanguage();
		UserRegistry u_reg = UserRegistry.getInstance();
		request.getSession();
				
        user_id = request.getParameter("userID");
        	if(user_id == null)
            	user_id = (String) getParam("eruserid");
            if(user_id == null)
            	user_id = (String) getParam("uid");			        
            if(user_id == null)
            	user_id = (String) getParam("er_userid");
            
           
		ErUserData u_data = new ErUserData(user_id, false);		
		user = u_reg.getUser(user_id);		
		
		if (user == null)
			user = u_data.getUser(user_id);
		
		if (user != null)
			m_language = user.getLanguage();
		mappingInfo = new EgMappingInfo(m_language);
		
		
	}
	
	 /******************************************************************
	   * This method does the report generation for Horizon
	   * license having the Report Type parameter as HORIZON_LICENCE in
	   * the properties file. 
	   * 
	   * @returns HashMap containing object of chartproperties and 
	   * grid related containers (its thin wrapper).
	   ***************************************************************** 
	*/
	public HashMap processData()
	{
		String componentType 	= request.getParameter("er_compType");
		String reportName = "HORIZON_LICENCE";
		
		String[] componentLst	= request.getParameterValues("er_component");
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		HashMap htData = new HashMap();
		
		String[] keys = iniFile.getVariables(reportName);
		
		boolean isDataAvailable = false;
		ErUtils erUtils = new ErUtils();
		
		JSONArray arrColumnName = new JSONArray();
		JSONObject obDataList = new JSONObject();
		
		JSONObject obSelectionDetails = new JSONObject();
		
		request.getSession();
		ArrayList chartColor = StringUtils.egTokenizer(iniFile.getValue(reportName, "ChartColor"), ",", true, false, true);
		
		String analyzeBy = request.getParameter("er_option");
		String analyzeByValue = request.getParameter("er_site");

		
		List lstRevisedComp = new ArrayList(Arrays.asList(componentLst));
		
			ErComponentsUtils cmUtils = new ErComponentsUtils(user_id);
			ErEsxVMutils er_EsxVMutils = new ErEsxVMutils();
			Hashtable _groups = null;
			ArrayList _options = new ArrayList();
			
			
			
			String key = request.getParameter("templateFor");
			//Read the needGroupOption setting of the requested template
			String option = iniFile.getValue(key, "needGroupOption");
			if(option != null && option.equalsIgnoreCase("yes")){
				er_EsxVMutils.setNeedGroupTire(true);
			}
			if(lstRevisedComp != null && lstRevisedComp.contains("all"))
			{
				//Here everything under particular Analyze By option must be considered.
				//All further fields like Zone, country etc are reset.
				lstRevisedComp = new ArrayList();
					
				ArrayList arrComp = getComponentsList(key, iniFile);
				if(arrComp == null || arrComp.size()== 0)
				{
					arrComp = new ArrayList();
					Vector vecComps = cmUtils.getAllUserComponents1();
					for(int x = 0; x < vecComps.size();x++)
					{
						String Composit_Id = (String) vecComps.get(x);
						String cId = Composit_Id.substring(Composit_Id.lastIndexOf(":") + 1);
						
						if(!arrComp.contains(cId))
							arrComp.add(cId);
					}
				}
					
				_groups = er_EsxVMutils.getGroups(null, arrComp, user, user_id, "Yes", true);
					
				_options = er_EsxVMutils.getOptions(_groups);

				if(_options != null)
				{
					if(!_options.contains(analyzeBy))
						analyzeBy = (String) _options.get(0);					
				}
				
				ArrayList arrCompsForGroup = null;
				if(analyzeBy != null && !analyzeBy.equalsIgnoreCase("Component"))
				{
					List lstGrpName = er_EsxVMutils.getGroupsName(_groups, analyzeBy);
					if(analyzeByValue == null || (lstGrpName != null && !lstGrpName.contains(analyzeByValue)))
						analyzeByValue = (String) lstGrpName.get(0);
					
					arrCompsForGroup = er_EsxVMutils.getComponentForGroup(_groups, analyzeBy, analyzeByValue);

					obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common."+analyzeBy), analyzeByValue);
					lst.add(mappingInfo.getTextDescription("reporter.common."+analyzeBy) + ":" + analyzeByValue);
				}
				else
					arrCompsForGroup = er_EsxVMutils.getComponentForGroup(_groups, analyzeBy, null);
				
				if(componentType != null && componentType.equalsIgnoreCase("all"))
				{
					lstRevisedComp = arrCompsForGroup;
					
					
					obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getTextDescription("reporter.common.All Component Type"));
					lst.add(mappingInfo.getTextDescription("reporter.common.Component Type")+":" + mappingInfo.getTextDescription("reporter.common.All Component Type"));
					
				}
				else
				{					
					
					
					if(arrCompsForGroup != null)
					{
						String compId = null;
						int size = arrCompsForGroup.size();
						for(int i = 0; i < size; i++)
						{
							compId = (String) arrCompsForGroup.get(i);
							compId = compId.substring(compId.lastIndexOf(":") + 1);
							if(compId.equalsIgnoreCase(componentType))
								lstRevisedComp.add(arrCompsForGroup.get(i));
						}
					}
					obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getComponentTypeDescription(componentType));
					lst.add(mappingInfo.getTextDescription("reporter.common."+analyzeBy) +":" + mappingInfo.getComponentTypeDescription(componentType));
				}
				
				
				obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Component"), mappingInfo.getTextDescription("reporter.common.All Components"));
				lst.add(mappingInfo.getTextDescription("reporter.common.Component")+":" + mappingInfo.getTextDescription("reporter.common.All Components"));

				
			}
			else
			{
				String _value = null;
				String strComps = null;
				if(componentType != null && componentType.equalsIgnoreCase("all"))
				{					
					obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getTextDescription("reporter.common.All Component Type"));
					lst.add(mappingInfo.getTextDescription("reporter.common.Component Type")+":" + mappingInfo.getTextDescription("reporter.common.All Component Type"));
				}
				else
				{
					obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common."+analyzeBy), mappingInfo.getComponentTypeDescription(componentType));
					lst.add(mappingInfo.getTextDescription("reporter.common."+analyzeBy) +":" + mappingInfo.getComponentTypeDescription(componentType));
				}
				
				if((lstRevisedComp != null) && (lstRevisedComp.size() > 0))
				{
					for(int x = 0; x < lstRevisedComp.size();x++)
					{
						_value = (String) lstRevisedComp.get(x);
						_value = _value.substring(0, _value.lastIndexOf(":"));
						if(_value.endsWith(":NULL"))
							_value = _value.substring(0, _value.lastIndexOf(":"));
				        if (strComps == null)
				            strComps = _value;
				        else           
							strComps = strComps + "," + _value;
				         if(strComps.length() > 33)
							{
				        	 strComps = strComps.substring(0, 32) + "...";
				        	 break;
				        }
				     }
					obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Components"), strComps);
					lst.add(mappingInfo.getTextDescription("reporter.common.Components")+":" + strComps);
			    }
				
			}
			HashMap htComponents = splitComponent(lstRevisedComp);

		if(keys != null && keys.length > 0)
		{
			arrColumnName.add("Pod Name");
			 for(int i = 0; i < keys.length; i++)
			 {
				
				JSONObject obData = new JSONObject();
				JSONArray arrCategories = new JSONArray();
				JSONArray arrDataSet = new JSONArray();
				
				JSONObject obChartData = new JSONObject();
				String varName = keys[i];
				
				if(varName == null || varName.startsWith(";") || varName.indexOf(":") == -1 || !varName.startsWith(componentType))
					continue;
				
				JSONArray arrCd = new JSONArray();
				StringTokenizer st = new StringTokenizer(varName, ":");
				String type = null;
				String title = null;

				st.nextToken();
				if(st.hasMoreTokens())
					type = st.nextToken();
				
				if(st.hasMoreTokens())
					title = st.nextToken();
				
			    String strCounterValue = iniFile.getValue(reportName, varName);
				String strData = null;
				
				if(strCounterValue != null && strCounterValue.length() > 0){

					StringTokenizer stCounter = new StringTokenizer(strCounterValue, ",");
					while(stCounter.hasMoreTokens())
					{
	
						String nxtToken = stCounter.nextToken();
						if(nxtToken == null || nxtToken.length() <= 0)
							continue;
	
					String counter = null;
					String label = null;
					
					try {
						counter = nxtToken.substring(0, nxtToken.indexOf("#"));
						label = nxtToken.substring(nxtToken.indexOf("#") + 1);
					} catch (StringIndexOutOfBoundsException e) {
						e.printStackTrace();
						return null;
					}
					
					if(strData == null || strData.length() == 0)
						strData = counter;
					else
						strData = strData + "," + counter;

					
						arrCategories.add(label);
						
						
						if(label != null && label.equals("Concurrent App Sessions"))
							label = "Concurrent Apps";
						
						if(title != null && title.equalsIgnoreCase("Highest Session"))
						{
							arrColumnName.add("Max " + label);
						}
						else
						{
							arrColumnName.add(label);
						}
					}
				}
				
				Hashtable htChartED = null;
				String value = null;

				getAdapter();
				try {
					String query = egDb.buildQueryForHorizonLicense(componentType, strData, type);
					System.out.println("query ___________ " + query);
					 htChartED = new Hashtable();
					 egDb.dbsel(query);
						JSONObject obDataListElement = new JSONObject();				
						if(((EgDbAdapterR) egDb).rs != null)
						{								
							while(((EgDbAdapterR) egDb).rs.next())
							{	
								JSONObject obJSonElement = new JSONObject();
								isDataAvailable = true;
								LinkedHashMap lHmap = new LinkedHashMap();
								StringTokenizer stVal = new StringTokenizer(strData, ",");
								int __cnt__ = 0;
								String key1 = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								
								
						
								if(key1 != null && ((htComponents == null) || (htComponents.get(key1) != null)))
								{
									if(htChartED.get(key1) == null)
									{
										obDataListElement.put("Pod Name", key1);
		
										while(stVal.hasMoreTokens())
										{
											value = stVal.nextToken();
											String roundedValue = erUtils.round(Double.parseDouble(((EgDbAdapterR) egDb).rs.getString(value)),2);
											
											String strColName = (String) arrCategories.get(__cnt__);
											if(strColName != null && strColName.equals("Concurrent App Sessions"))
												strColName = "Concurrent Apps";
											if(title != null && title.equalsIgnoreCase("Highest Session"))
												strColName = "Max " + strColName;
											
											obDataListElement.put(strColName, roundedValue);
											lHmap.put(value, roundedValue);
											__cnt__++;
										}
										htChartED.put(key1, lHmap);
		
										if(obDataList != null && obDataList.get(key1)!=null)
						    		  	{
											JSONObject obtmp = (JSONObject) obDataList.get(key1);
											obtmp.putAll(obDataListElement);
											obDataList.put(key1, obtmp);
						    		  	}
										else
						    		  		obDataList.put(key1, obDataListElement);
									}
								}
							}
						}

					int _color_ = 0;
					for(int s = 0; s < lstRevisedComp.size();s++)
					{
						JSONObject obdt = new JSONObject();
						JSONArray arrData = new JSONArray();
	
						String _cmpt = (String) lstRevisedComp.get(s);
						if(_cmpt != null && _cmpt.indexOf(":") > -1)
							_cmpt = _cmpt.substring(0, _cmpt.indexOf(":"));							
						if(htChartED != null && htChartED.get(_cmpt) != null){
							String color = (String) chartColor.get(_color_);
	
							LinkedHashMap lhMap = (LinkedHashMap) htChartED.get(_cmpt);
							Set keys1 = lhMap.keySet();
							Iterator iter = keys1.iterator();
							while(iter.hasNext())
							{
								String str = (String) lhMap.get((String)iter.next());
								arrData.add(Double.parseDouble(str));
								
							}
							obdt.put("color" , color);
							obdt.put("name", _cmpt);
							obdt.put("data", arrData);
							arrDataSet.add(obdt);
							_color_++;							
						}
					}
					
					boolean enbleDataLabel = true;
					if(componentLst != null){
						if(componentLst.length > 5)
							enbleDataLabel =false;
					} 
					
					obChartData.put("chartType", "column");
					obChartData.put("chartTitle", title);
					obChartData.put("xAxisLabel", arrCategories);
					obChartData.put("DataSet", arrDataSet);
					obChartData.put("chartWidth", 300);
					obChartData.put("chartHeight", 350);
					obChartData.put("isDataLabelEnabled", enbleDataLabel);
					obChartData.put("setStacking", false);
					obChartData.put("inside", "true");
					obChartData.put("legend", "true");
					obChartData.put("showlegend", "true");
					obChartData.put("LegendPosition", "bottom");
					obChartData.put("isHorizonLicenseReport", "true");
	
					htData.put(title, obChartData);
					htData.put("isDataAvailable", isDataAvailable);
				} catch (SQLException e) {
					
					e.printStackTrace();
					if(((EgDbAdapterR) egDb).rs != null)
						try {((EgDbAdapterR) egDb).rs.close();	((EgDbAdapterR) egDb).rs = null;} catch (Exception e1) {} 
					return null;
				}

				releaseAdapter();
				
				
			}
			obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Analyze By"), mappingInfo.getTextDescription("reporter.common."+ analyzeBy));
			
			if(analyzeBy != null && analyzeBy.equalsIgnoreCase("Zone") && analyzeByValue != null && analyzeByValue.length() > 0)
			{
				obSelectionDetails.put(mappingInfo.getTextDescription("reporter.common.Zone"), mappingInfo.getTextDescription("reporter.common."+ analyzeByValue));
			}
			JSONArray arrGridData = null;
			String value_ = null;
			String strCmp = null;

			 arrGridData = new JSONArray();
	    
				if((lstRevisedComp != null) && (lstRevisedComp.size() > 0))
				{
					for(int x = 0; x < lstRevisedComp.size();x++)
					{

						value_ = (String) lstRevisedComp.get(x);
						
						if(value_ != null && value_.indexOf(":") > -1)
							value_ = value_.substring(0, value_.indexOf(":"));
						
				        if (strCmp != null && strCmp.length() != 0)
				        	strCmp = strCmp + "," + value_;
				        else
				        	strCmp = value_;


						if(value_ != null && obDataList.get(value_) != null)
							arrGridData.add(obDataList.get(value_));
				     }
			    }
			htData.put("GRID_COLUMN_ARRAY", arrColumnName);
			htData.put("GRID_DATA_ARRAY", arrGridData);
			htData.put("selectionDetails", obSelectionDetails);

		 }
		return htData;
	}
	
	private HashMap splitComponent(List lstComp) 
	{
		HashMap hm = new HashMap();
		for(int i = 0; i < lstComp.size(); i++)
		{
			String compName = (String) lstComp.get(i);
			compName = compName.substring(0, compName.indexOf(":"));
			
			hm.put(compName, compName);
		}
		return hm;
	}
	
// 	This method is used for CsvData	
	public List createCsvData(HashMap chartData)
	{
		Hashtable hashtableReportData	= new  Hashtable();
   		Hashtable hashtable_getCsvData  = new  Hashtable();
   		Vector vectorlabelData  		= new  Vector();	 
   		List listdataList 				= new  LinkedList();
			
        lst.add(mappingInfo.getTextDescription("reporter.common.License Usage")); 
        
        String componentType 	= request.getParameter("er_compType");
        lst.add("");
		
		lst.add(mappingInfo.getTextDescription("reporter.common.Component Type") + mappingInfo.getComponentTypeDescription("reporter.common."+componentType));
		
		if(chartData != null && chartData.size() > 0)
		{
			Boolean isDataAvailable = (Boolean) chartData.get("isDataAvailable");
			if(isDataAvailable != null && isDataAvailable.booleanValue())
			{
				JSONArray arrGridData = (JSONArray) chartData.get("GRID_DATA_ARRAY");
				JSONArray arrColumnName = (JSONArray) chartData.get("GRID_COLUMN_ARRAY");
	
				if(arrGridData != null && arrGridData.size() > 0)
				{
					for(int j = 0; j < arrGridData.size(); j++)
					{
						JSONObject arrGridDataSet = (JSONObject) arrGridData.get(j);
						if(arrColumnName != null && arrColumnName.size() > 0)
						{
							for(int k = 0; k < arrColumnName.size(); k++)
							{
								String columnData = (String) arrColumnName.get(k);
								listdataList.add((String) arrGridDataSet.get(columnData));
								if(j == 0)
									vectorlabelData.add(columnData.replaceAll("<br/>", " "));
							}
						}
					}
				}
				hashtable_getCsvData.put(vectorlabelData, listdataList);
				hashtableReportData.put("Details",hashtable_getCsvData);
				lst.add(hashtableReportData);
				
				Hashtable ht_graph		= new  Hashtable();
		    	Hashtable h 			= new  Hashtable();	 
		    	Vector Object 			= new  Vector();	 
		    	List ls 				= new  LinkedList();
	    	}
	    }
		return lst;
	}
	private ArrayList getComponentsList(String _elementName, IniFile iniFile) {
		ArrayList retVal = null;
		String componentsList = iniFile.getValue(_elementName, "Components");

		if (componentsList != null && componentsList.length() > 0)
			retVal = ErUtils.egTokenizer(componentsList, ",");

		return retVal;
	}
}
