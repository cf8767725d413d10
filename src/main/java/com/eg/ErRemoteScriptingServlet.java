package com.eg;

import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgSMDBHelper;
import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SMDateTimeConverter;
import com.eg.supermanager.SmSessionData;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErComponentsUtils;
import zenrero.reporter.ErRemoteScriptingBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringEscapeUtils;

public class ErRemoteScriptingServlet extends HttpServlet 
{
	private static final int MSRS = 0;
	private static final int JSRS = 1;
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException 
	{
		int     i, clientType;
		
		EgMappingInfo mapProp =  null;
		String compType="";
		String allComptype="";
		Object tempObj=null;
		String componentTypes=""; //This will get you the Component type display names and values in the order in which you want to display in Remote Scripting Bean class
		Vector netWorkCompTypes = null;
		ErUtils obj = new ErUtils();
		
		HttpSession session = null;
		String decodeCode = "";
		// Explicitly set the encoding to UTF-8		
		request.setCharacterEncoding("UTF-8"); //No I18N		
		session = request.getSession(false);
		UserRegistry userReg = UserRegistry.getInstance();
		boolean isSessionValidate = false;
		if(session!=null)
			isSessionValidate = userReg.isSessionValid(session.getId());
			
		if (session != null && isSessionValidate) 
		{
			int    pcount;
			int		hasError=0;
			int isLiveGraph=0;
			Vector allValues=null;
			String jsrsId, method;
			boolean debug = (request.getParameter("debug") != null);
			debug("-------", debug);
			String reportName=request.getParameter("ReportName");
			if(reportName != null && (reportName.equalsIgnoreCase("cumulation")))
			{
				response.setContentType("application/json;charset=UTF-8"); //NoI18N
				cumulationAddToGrid(request,response);
				return;
			}else if(reportName != null && reportName.equalsIgnoreCase("prediction"))
			{
				response.setContentType("application/json;charset=UTF-8"); //NoI18N
				predictionAddToGrid(request,response);
				return;
			}
			Enumeration params = request.getParameterNames();
			while (params.hasMoreElements()) 
			{
				String param = (String) params.nextElement();
			}
			jsrsId = "";

			clientType = JSRS;
			String addToGrid = request.getParameter("addToGrid");
			String fromTopnReport=request.getParameter("fromTopNReport");
			//If request is for cumuation grid add, branching it
			if(addToGrid!=null && addToGrid.equalsIgnoreCase("yes"))
			{
				JSONObject data=new JSONObject();
				JSONArray gridData=new JSONArray();
				String sessionId = session.getId();
				EgThreadLocal.clear();			
		       	EgThreadLocal tsdThreadLocal = new EgThreadLocal();
		       	EgThreadLocal.set(new SmSessionData(sessionId));
		       	User user = UserRegistry.getInstance().getUser(sessionId);
		        ErUserData erUserData = user.getReporterData();
		        ErRemoteScriptingBean erRemoteScriptingBean=new ErRemoteScriptingBean(erUserData);
		        EgMappingInfo info = new EgMappingInfo(erRemoteScriptingBean.thisLanguage);
				response.setContentType("application/json;charset=UTF-8"); //NoI18N
				PrintWriter out=response.getWriter();
				try{
					String componentValue=request.getParameter("componentVal");
					String descriptorName=request.getParameter("descName"); 
					String criteriaStored=request.getParameter("getCriteria"); 
					String testName=request.getParameter("testNameDisp");
					String measureName=request.getParameter("measureNameDisp");
					String testValue=request.getParameter("testNameVal");
					String measureValue=request.getParameter("measureNameVal");
					String metricMeasureName=request.getParameter("metricObj_measureName"); 
					String metricTestValue=request.getParameter("appTestVal");
					String metricMeasureValue=request.getParameter("appMeasureVal"); 
					String gridDataStringified = request.getParameter("gridStore");
					
					if(descriptorName!=null && descriptorName.length()>0)
					{
						descriptorName=obj.specialCharDecode(descriptorName);
					}
					if(gridDataStringified != null && gridDataStringified.length() > 0)
					{
						gridData = (JSONArray) JSONSerializer.toJSON(gridDataStringified);
					}
					
					StringTokenizer componentToken=new StringTokenizer(componentValue,",");
					String componentName="";
					String componentType="";
					String testValueTemp="";
					String measureValueTemp="";
					String descriptorValueTemp="";
					boolean selectionDoneAlready = false;
					while(componentToken.hasMoreElements())
					{
						String tempComponentValue = componentToken.nextToken();
						String componentValueTemp="";
						if(tempComponentValue.toLowerCase().equals("all"))
						{
						 componentValueTemp = "All";
						 componentName = "All";
						}
					   else
					   {
						  componentValueTemp = tempComponentValue.substring(0,tempComponentValue.lastIndexOf(':')); //No I18N
						  componentName = info.getComponentTypeDescription(tempComponentValue.substring(tempComponentValue.lastIndexOf(':')+1)); //No I18N 
					   }
						   
					   if(criteriaStored!=null && criteriaStored.equalsIgnoreCase("Metrics"))  //No I18N
					   {
						  testValueTemp="-";
						  measureValueTemp=metricMeasureName;
					   }
					   else
					   {
						  testValueTemp=testName;
						  measureValueTemp=measureName;
					   }
					   StringTokenizer descriptor = new StringTokenizer(descriptorName,",");
					   while(descriptor.hasMoreElements())
					   {
						String tempDescriptorValue=descriptor.nextToken();
						String orgTempDescriptorValue = tempDescriptorValue;
						if(tempDescriptorValue.equals("-1") || tempDescriptorValue.length()==0)
						{
							orgTempDescriptorValue=  "-";
						}
						if(orgTempDescriptorValue.equals("-"))
						{
							descriptorValueTemp="";
						}
						else
						{
							descriptorValueTemp=orgTempDescriptorValue; 
						}
						//Start duplicate check with combinations of component/Wildcard.......
						ArrayList duplicateCombination= new ArrayList();
						ArrayList dataExceptAdd= new ArrayList();
						for(int g=0;g<gridData.size();g++)
						{
							JSONObject localObj=new JSONObject();
							Object curentGridData=gridData.get(g);
							JSONObject json = (JSONObject)curentGridData; 
							
							String name=(String)json.get("Name");
							String type=(String)json.get("Type");
							String test=(String)json.get("Test");
							String measure=(String)json.get("Measure");
							String descriptor1=(String)json.get("Descriptor");
							if(descriptor1!=null)
							{
								descriptor1=obj.specialCharDecode(descriptor1);
							}
							if(testValueTemp!=null)
							{
								testValueTemp=obj.specialCharDecode(testValueTemp);
							}
							if(measureValueTemp!=null)
							{
								measureValueTemp=obj.specialCharDecode(measureValueTemp);
							}
							if(name.equalsIgnoreCase(componentValueTemp) && type.equalsIgnoreCase(componentName) && test.equalsIgnoreCase(testValueTemp) && measure.equalsIgnoreCase(measureValueTemp) && descriptor1.equalsIgnoreCase(orgTempDescriptorValue))
							{
							   //Duplicates cannot be added
								duplicateCombination.add(name+"|"+type+"|"+test+"|"+measure+"|"+descriptor1);
							}
							//adding existing entries also so that need not add again from here
							localObj.put("Name",name);
							localObj.put("Type",type);
							localObj.put("Test",obj.specialCharDecode(test));
							localObj.put("Measure",obj.specialCharDecode(measure));
							localObj.put("Descriptor",descriptor1);
							localObj.put("Hiddens",obj.specialCharDecode((String)json.get("Hiddens")));
							localObj.put("testVal",obj.specialCharDecode((String)json.get("testVal")));
							dataExceptAdd.add(localObj);
						}
						gridData=new JSONArray();
						gridData.addAll(dataExceptAdd);
						String hiddenData="";
						String testValueCombo="";
						String measureValueCombo=measureValue;
						String testValueTemporary="";
						if(criteriaStored!=null && criteriaStored.equalsIgnoreCase("Test"))  //No I18N
						{
							testValueTemporary=testValue;
							testValueCombo = testValueTemporary;
							hiddenData=tempComponentValue+"| |"+testValueTemporary+"|"+measureValueCombo+"|"+descriptorValueTemp;
						}
						else
						{
							testValueTemporary=metricTestValue;
							testValueCombo = testValueTemporary;
							hiddenData=tempComponentValue+"| |"+metricTestValue+"|"+metricMeasureValue+"|"+descriptorValueTemp;
						}
						if(duplicateCombination.size()!=0)
						{
							for(int f=0;f<duplicateCombination.size();f++)
							{
								String temp=componentValueTemp+"|"+componentName+"|"+testValueTemp+"|"+measureValueTemp+"|"+descriptorValueTemp;
								if(((String)duplicateCombination.get(f)).equalsIgnoreCase(temp))
								{
									selectionDoneAlready = true;
									data.put("status", "error");
									data.put("errorMsg", "Your current selection has been added already");
								    break;
								}
								else
								{
									JSONObject localObj=new JSONObject();
									localObj.put("Name",componentValueTemp);
									localObj.put("Type",componentName);
									localObj.put("Test",testValueTemp);
									localObj.put("Measure",measureValueTemp);
									localObj.put("Descriptor",descriptorValueTemp);
									localObj.put("Hiddens",hiddenData);
									localObj.put("testVal",testValueCombo);
									gridData.add(localObj);
								}
							}
						}
						else
						{
							JSONObject localObj=new JSONObject();
							localObj.put("Name",componentValueTemp);
							localObj.put("Type",componentName);
							localObj.put("Test",obj.specialCharDecode(testValueTemp));
							localObj.put("Measure",obj.specialCharDecode(measureValueTemp));
							localObj.put("Descriptor",obj.specialCharDecode(descriptorValueTemp));
							localObj.put("Hiddens",obj.specialCharDecode(hiddenData));
							localObj.put("testVal",testValueCombo);
							gridData.add(localObj);
						}
						if(selectionDoneAlready)
					      break;
						//Ends duplicate check with combinations of component/Wildcard.......
					   }
					   if(selectionDoneAlready)
						  break;
					}
					if(!selectionDoneAlready)
					{
						boolean diffTestVal=false;
						for(int n=0;n<gridData.size();n++)
						{
							JSONObject tempObj1=(JSONObject)gridData.get(n);
							JSONObject tempObj2=(JSONObject)gridData.get(0);
							String testOne= (String)tempObj2.get("testVal");
							String testTwo= (String)tempObj1.get("testVal");
							String componnetName= (String)tempObj1.get("Name");
							
							if(!(testOne.equalsIgnoreCase(testTwo)))
							{
								diffTestVal=true;
								break;
							}
						}
						data.put("status", "success");
						data.put("gridData",gridData);
						data.put("hasMultipleTests",diffTestVal+"");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				out.println(data.toString());
			}
			else
			{
				
				ErComponentsUtils erComponentsUtils = null;
				try {
					String sessionId = session.getId();
					EgThreadLocal.clear();			
			       	EgThreadLocal tsdThreadLocal = new EgThreadLocal();
			       	tsdThreadLocal.set(new SmSessionData(sessionId));
			       	User user = UserRegistry.getInstance().getUser(sessionId);
			        erComponentsUtils = new ErComponentsUtils(user.getLoginID());
			        ErUserData erUserData = user.getReporterData();
			        ErRemoteScriptingBean erRemoteScriptingBean=new ErRemoteScriptingBean(erUserData);
					mapProp =  new EgMappingInfo(erRemoteScriptingBean.thisLanguage);
					int argc = 0;
	
					compType = request.getParameter("compType");
					String erComponentType = request.getParameter("er_compType");
					if(erComponentType != null){
						erRemoteScriptingBean.setCompType(erComponentType);
						}
					netWorkCompTypes = erComponentsUtils.getAllComponentType();
					
					componentTypes = erRemoteScriptingBean.getComponentTypes(allComptype);
					
					// Check for JSRS protocol first.
					if ( (jsrsId = request.getParameter("C")) != null ) 
					{ // No I18N
						clientType = JSRS;
						method = request.getParameter("F"); // No I18N
						argc = 0;
						while (request.getParameter("P" + argc) != null)
						{
							argc++;	
						}
					} 
					else 
					{
						clientType = MSRS;
						method = request.getParameter("_method"); // No I18N
						pcount = Integer.parseInt(request.getParameter("pcount")); // No I18N
						argc = pcount;
					}
					debug("clientType = " + clientType, debug);
					debug("Method = " + method, debug);
					debug("pcount = " + argc, debug);
					Class[] argt = new Class[argc];
					Class stringClass = Class.forName("java.lang.String"); // No I18N
					String[] argv = new String[argc];
	
					if (argc > 0) 
					{
						for (i = 0; i < argc; i++) 
						{
							argt[i] = stringClass;
							argv[i] = request.getParameter(((clientType == MSRS) ? "p" : "P") + i);
							
							// JSRS arguments arrive wrapped in brackets and URL encoded
							if(clientType == JSRS)
							{
								decodeCode = argv[i];
								
								if (decodeCode.startsWith("[")){
									decodeCode = decodeCode.substring(1);
								}
								
								if(decodeCode.endsWith("]")){
									decodeCode = decodeCode.substring(0, decodeCode.length()-1);
								}
								
								argv[i] = EgURLDecoder.decode(decodeCode, "UTF-8");
							}
							if(argv[i].equals("live_graph")) //No I18N
							{
								isLiveGraph=1;
							}
							debug("p" + i + " = " + argv[i], debug);
						}
					}
					
					// On a super manager, bind the session to the managers of the selected site or component
					if(EgInstallInfo.isSuperManager && (method.equals("getComponentsForSite") || method.equals("getLayersForComponent")) ) {
						
						if ( EgSMDBHelper.paramsOfJSP.containsKey(sessionId)) {
							EgSMDBHelper.paramsOfJSP.remove(sessionId);
						}
						
						ArrayList mgrList = null;
						if ( (method.equals("getComponentsForSite")) && (!argv[0].equalsIgnoreCase("no")) ) {
							mgrList = EgElementInfo.getInstance().getManagerIDs("service",argv[0]);
						}else if(argv != null && argv.length > 0 && !argv[0].equals("-1")) {
							String str = argv[0];
							String strng = str.substring(str.lastIndexOf(":")+1)+":"+str.substring(0,str.lastIndexOf(":"));
							mgrList = EgElementInfo.getInstance().getManagerIDs("component",strng);
						}
						if ( (mgrList != null) && (!mgrList.isEmpty()) ) {
							EgThreadLocal.clear();
							EgThreadLocal threadData = new EgThreadLocal();
		                	threadData.set(new SmSessionData(sessionId, mgrList));
		                    new SMDateTimeConverter(mgrList);
						}
						
					}
					Method retval = erRemoteScriptingBean.getClass().getMethod(method, argt);
					tempObj = (String) retval.invoke(erRemoteScriptingBean, (Object[]) argv);
				} 
				catch(Throwable excep) 
				{
					if (excep instanceof InvocationTargetException) 
					{
						excep = (Exception) ((InvocationTargetException) excep).getTargetException();
					}
					debug("Oops, exception: " + excep, debug);
					hasError = 1;
					tempObj =  excep.toString();
					excep.printStackTrace();
				}
				response.setContentType("application/json;charset=UTF-8"); //NoI18N
				PrintWriter out=response.getWriter();
				if(compType != null)
				{
					response.setContentType("application/json;charset=UTF-8"); //NoI18N
					if(compType.equalsIgnoreCase("-1"))
					{
						out.println(getJSONComboData((String)tempObj, request.getParameter("F"),componentTypes,netWorkCompTypes,mapProp,erComponentsUtils).toString());
					}else{
						out.println(getJSONComboDataForCompType((String)tempObj, compType,erComponentsUtils).toString());
					}
				}
				else 
				{
					String fromString=request.getParameter("from");
					String oldReport = request.getParameter("old");
					if(isLiveGraph== 0 && fromString != null && fromString.equals("add_or_modify_component_page"))
					{
						out.println((String)tempObj);
					}
					else if(isLiveGraph== 0 && fromString != null && fromString.equals("live_graph"))
					{
					
						if(request.getParameter("F") != null && !(request.getParameter("F").equals("getValidUsers") ||
								request.getParameter("F").equals("getValidUsersNew") || request.getParameter("F").equals("getGraphsExistingUsers")))
						{
							response.setContentType("application/json;charset=UTF-8"); //NoI18N
							out.println(getLiveGraphComboData((String)tempObj,request.getParameter("F"),mapProp).toString());
						}
						else if(request.getParameter("F") != null)
						{
							response.setContentType("application/json;charset=UTF-8"); //NoI18N
							out.println(getLiveGraphUserData((String)tempObj,request.getParameter("F")).toString());
						}
					}
					else if(isLiveGraph== 0 && request.getParameter("F") != null && (request.getParameter("F").equalsIgnoreCase("getTime") || request.getParameter("F").equalsIgnoreCase("getTimeForSummary") || request.getParameter("F").equalsIgnoreCase("getTrendTime"))) //No I18N
					{
						response.setContentType("application/json;charset=UTF-8"); //NoI18N
						out.println(getJSONData((String)tempObj).toString());
					}
					else if(isLiveGraph== 0 && request.getParameter("F") != null && (request.getParameter("F").equalsIgnoreCase("getValidUsers") || request.getParameter("F").equalsIgnoreCase("getFavoriteExistingUsers"))) //No I18N
					{
						response.setContentType("application/json;charset=UTF-8"); //No I18N
						out.println(getJSONComboData((String)tempObj, "getValidUsers",componentTypes,netWorkCompTypes,mapProp,erComponentsUtils).toString());
					}
					else if(isLiveGraph== 0 && request.getParameter("fromajax")!= null && request.getParameter("fromajax").equalsIgnoreCase("true") )
					{
						response.setContentType("application/json;charset=UTF-8"); //No I18N
						if(request.getParameter("F") != null && request.getParameter("F").equalsIgnoreCase("getDataForVcVmotions"))
						{
							out.println(getJsonDataForVMotion((String)tempObj,request.getParameter("statusCombo")).toString());
						}
						else
						{
						out.println(getJSONComboData((String)tempObj, request.getParameter("F"),componentTypes,netWorkCompTypes,mapProp,request.getParameter("fromTopNReport"),erComponentsUtils).toString());
						}
					}
					else if(isLiveGraph== 0 && request.getParameter("F") != null && (request.getParameter("F").equalsIgnoreCase("gettimeline")))
					{
						response.setContentType("application/json;charset=UTF-8"); //NoI18N
						out.println(getJSONTimelineComboData((String)tempObj).toString());
					}
					else if(isLiveGraph== 0 && request.getParameter("F") != null && request.getParameter("F").equalsIgnoreCase("getTrendTimeline"))
					{
						response.setContentType("application/json;charset=UTF-8"); //No I18N
						out.println(getJSONTimelineComboData((String)tempObj).toString());
					}
					else 
					{
						response.setContentType("text/html;charset=UTF-8"); //NoI18N
						String ret = "";
						if (clientType == MSRS) 
						{
							ret = "<METHOD VERSION=\"1.0.8044\"><RETURN_VALUE TYPE=" + (hasError != 0 ? "ERROR" : "SIMPLE") + ">" +
									encode((String) tempObj) + //No I18N
									"</RETURN_VALUE></METHOD>"; //No I18N
						} 
						else 
						{
							ret = "<html><head></head>"; //No I18N
							ret += "<body onload=\"p=document.layers?parentLayer:window.parent;"; //No I18N
							if (hasError != 0) 
							{
								ret = ret + "p.jsrsError('" + encode(jsrsId) + "','jsrsError: " + encode((String) tempObj) + "');\">jsrsError: " +
										StringEscapeUtils.escapeHtml(jsrsErrorEscape((String) tempObj)); //No I18N
							} 
							else 
							{
								ret = ret + "p.jsrsLoaded('" + encode(jsrsId) + "');\">jsrsPayload:<br><form name=\"jsrs_Form\"><textarea name=\"jsrs_Payload\">" + //No I18N
										jsrsEscape((String) tempObj) +
											"</textarea></form>"; //No I18N
							}
							ret += "</body></html>"; //No I18N
						}
						out.println(ret);
					}
				}
			}
		}
		else {
			response.reset();
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}//end of do post

	private void sortDatas(JSONArray data){
		 
		 
	}//end of sortDatas


	public JSONObject getJSONComboDataForCompType(String inputStr,
			String compType,ErComponentsUtils erComponentsUtils) {
		int gruopingValue=0;
		JSONObject data=new JSONObject();
		List displayFields=new ArrayList();
		List valueFields=new ArrayList();
		List types=new ArrayList();
		
		Hashtable userUnManagedComponents = erComponentsUtils.getUserUnManagedComponents(); 
		erComponentsUtils.getUnmanagedCompWithPort();
		StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
		while(inputData.hasMoreElements())
		{
			 String eachVal=inputData.nextToken();
			 if(eachVal.indexOf("*")>0)
			 {
				 String value=eachVal.substring(0,eachVal.indexOf("*"));
				 String displayField=eachVal.substring(eachVal.indexOf("*")+1);
				 if(displayField.length() > 0 && displayField.indexOf(":") > -1){
				 displayField=displayField.substring(0, displayField.lastIndexOf(":"));
				 }
				 String type=value.substring(value.lastIndexOf(":")+1);
				 
				 displayFields.add(displayField);
				 valueFields.add(value);
				 types.add(type);
			 }
			 else
			 {
				displayFields.add(eachVal);
				valueFields.add("-1");
				types.add("-1");
			 }
		}
		int templength=displayFields.size();
		JSONArray combo=new JSONArray();
		JSONArray unmanageString = new  JSONArray();
		for(int i=0;i<templength;i++)
		{
			if(types.get(i).toString().equalsIgnoreCase(compType) || types.get(i).toString().equalsIgnoreCase("-1"))
			{
				String valueField = (String)valueFields.get(i);
				JSONObject displayObj=new JSONObject();
				displayObj.put("displayField",displayFields.get(i));
				displayObj.put("valueField",valueFields.get(i));
				
				if(valueField.equals("-1"))
				       combo.add(displayObj);
				else{
					if ((userUnManagedComponents != null) && (userUnManagedComponents.get(valueField) != null)){
						gruopingValue = 1;
						displayObj.put("groupField",EgMappingInfo.getEgMappingInfo().getTextDescription("reporter.common.UnManaged/Deleted Components"));
						unmanageString.add(displayObj);
					}else{
						combo.add(displayObj);
					} 	
				}
			}
		}
		if(gruopingValue == 1 && combo != null ){
			//managed components
			for(int i=0;i<combo.size();i++)
			{
				JSONObject displayObj=(JSONObject)combo.get(i);
				if(displayObj.get("groupField") == null){
					String valueField = (String)displayObj.get("valueField");
					if((valueField == null || (!valueField.equalsIgnoreCase("-1")))){
					  displayObj.put("groupField",EgMappingInfo.getEgMappingInfo().getTextDescription("reporter.common.Managed Components"));
					}
				}
			}	
		}
		
		combo.addAll(unmanageString);
		data.put("combo", combo);
		data.put("values", "-1");
		return data;
	}




	public JSONArray getComptypeDatas(String inputStr,List list)
	{
		List displayFields=new ArrayList();
		List valueFields=new ArrayList();
			 
		StringTokenizer inputData=new StringTokenizer(inputStr,",");
		while(inputData.hasMoreElements())
		{
		   String eachVal=inputData.nextToken();
		   if(eachVal.indexOf("#")>0)
		   {
			  String value=eachVal.substring(0,eachVal.indexOf("#")); //No I18N
			  String displayField=eachVal.substring(eachVal.indexOf("#")+1); //No I18N
			  displayFields.add(displayField);
			  valueFields.add(value);
		   }
		   else
		   {
			  displayFields.add(eachVal);
			  valueFields.add(eachVal);
		   }
		}
		int templength=displayFields.size();
		JSONArray combo=new JSONArray();
		if(valueFields.size()>0)
		{
			JSONObject displayObj=new JSONObject();
			displayObj.put("displayField",EgMappingInfo.getEgMappingInfo().getTextDescription("reporter.common.All"));
			displayObj.put("valueField","-1");
			combo.add(displayObj);
		}
			
		for(int i=0;i<templength;i++)
		{	
			if (list != null && list.contains(valueFields.get(i)))
				{	
					JSONObject displayObj=new JSONObject();
					displayObj.put("displayField",displayFields.get(i));
					displayObj.put("valueField",valueFields.get(i));
					combo.add(displayObj);
				}	
		}
		sortDatas(combo);	
		return combo;
	}

	
	public JSONArray getComptypeDatas(String inputStr,ArrayList comtypes,List list)
	{
		List displayFields=new ArrayList();
		List valueFields=new ArrayList();
			 
		StringTokenizer inputData=new StringTokenizer(inputStr,",");
		while(inputData.hasMoreElements())
		{
		   String eachVal=inputData.nextToken();
		   if(eachVal.indexOf("#")>0)
		   {
			  String value=eachVal.substring(0,eachVal.indexOf("#")); //No I18N
			  String displayField=eachVal.substring(eachVal.indexOf("#")+1); //No I18N
			  if(comtypes.contains(value))
			  {
				  displayFields.add(displayField);
				  valueFields.add(value);
			  }
		   }
		   else
		   {
			  displayFields.add(eachVal);
			  valueFields.add(eachVal);
		   }
		}
		int templength=displayFields.size();
		JSONArray combo=new JSONArray();
		if(valueFields.size()>0)
		{
			JSONObject displayObj=new JSONObject();
			displayObj.put("displayField",EgMappingInfo.getEgMappingInfo().getTextDescription("reporter.common.All"));
			displayObj.put("valueField","-1");
			combo.add(displayObj);
		}
			
		for(int i=0;i<templength;i++)
		{	
			if (list != null && list.contains(valueFields.get(i)))
				{	
					JSONObject displayObj=new JSONObject();
					displayObj.put("displayField",displayFields.get(i));
					displayObj.put("valueField",valueFields.get(i));
					combo.add(displayObj);
				}	
		}
		sortDatas(combo);	
		return combo;
	}

	private JSONObject getJSONTimelineComboData(String inputStr){
		
		JSONObject data=new JSONObject();
		List valueFields=new ArrayList();
		List displayFields=new ArrayList();
		
		StringTokenizer inputData=new StringTokenizer(inputStr,"~");
		while(inputData.hasMoreElements())
		{
		   String eachVal=inputData.nextToken();
		   if(eachVal.indexOf("*")>0)
		   {
			  String value=eachVal.substring(0,eachVal.indexOf("*"));
			  String dispName=eachVal.substring(eachVal.indexOf("*")+1);
				 
			  displayFields.add(dispName);
			  valueFields.add(value);
		   }
		   else
		   {
			    displayFields.add(eachVal);
				valueFields.add(eachVal);
		   }
		}
		int templength=displayFields.size();
		JSONArray combo=new JSONArray();
		for(int i=0;i<templength;i++)
		{
			
			JSONObject displayObj=new JSONObject();
			displayObj.put("displayField",displayFields.get(i));
			displayObj.put("valueField",valueFields.get(i));
			combo.add(displayObj);
		}	
		
		data.put("combo", combo);
		return data;
	}

	/**
	 * Debug Info
	 */
	private void debug(String s, boolean debug) {
		if (debug) {
			System.out.println("[RemoteScriptingServlet] " + s); //No I18N
		}
	}//end of debug
	
	/**
	 * JavaScript Escape
	 */
	public static String jsrsEscape(String s) {
		StringBuffer sb = new StringBuffer(s);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '/') {
				sb.replace(i, i + 1, "\\/"); //No I18N
				i = i + 2;
			}
		}
		return new String(sb);
	}//end of jsrsEscape

	/**
	 * JavaScript Error Escape
	 */
	public static String jsrsErrorEscape(String s) {
		StringBuffer sb = new StringBuffer(s);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '\'') {
				sb.replace(i, i + 1, "\\'"); //No I18N
				i = i + 2;
			}
			if (i < sb.length() && sb.charAt(i) == '"') {
				sb.replace(i, i + 1, "\\\""); //No I18N
				i = i + 2;
			}
		}
		return new String(sb);
	}//end of jsrsErrorEscape

	/**
	 * URL Encoder that works on whole string.
	 */
	public static String encode(String s) {
		String es = URLEncoder.encode(s);
		StringBuffer sb = new StringBuffer(es);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '+') {
				sb.replace(i, i + 1, "%20"); //No I18N
				i = i + 2;
			}
		}
		return new String(sb);
	}//end of encode
    
	public JSONObject getJsonDataForVcVMotion(HashMap inputDataMap,String combostatus)
	{
		Iterator keyVal=inputDataMap.keySet().iterator();
		boolean succ=false;
		boolean failureAdded=false;
		JSONObject displayObjData=new JSONObject();
		JSONObject dataForJsonCombo=new JSONObject();
		
		while(keyVal.hasNext())
		{
			String key=(String)keyVal.next();
			ArrayList arrayList=(ArrayList)inputDataMap.get(key);
			JSONObject displayObj=new JSONObject();
			JSONArray combo=new JSONArray();
			JSONArray valuesArraryForCombo=new JSONArray();
			
			for(int q=0;q<arrayList.size();q++)
			{
				String eachVal=(String)arrayList.get(q);
				if(eachVal!=null && ((eachVal.toLowerCase().indexOf("migrations")>-1) || eachVal.toLowerCase().indexOf("failures")>-1) && key.equalsIgnoreCase("MEASURESTATUS"))
				{
					if(eachVal.equalsIgnoreCase("Hot_migrations") || eachVal.equalsIgnoreCase("DRS_migrations") || eachVal.equalsIgnoreCase("Manual_migrations"))
					{
						if(!succ)
						{
						  eachVal="Success";
						  succ=true;
						}else
						{
							continue;
						}
					}else if(eachVal.equalsIgnoreCase("Migration_failures"))
					{
						if(!failureAdded)
						{
						   eachVal="Failure";
						   failureAdded=false;
						}
						else
						{
							continue;
						}
					}
				}
				
				valuesArraryForCombo.add(eachVal);
				displayObj.put("displayField",eachVal);
				displayObj.put("valueField",eachVal);
				combo.add(displayObj);
			}
			dataForJsonCombo.put(key,combo);
			dataForJsonCombo.put(key+"VALUES",valuesArraryForCombo);
		}
		
		return dataForJsonCombo;
	}
	
	public JSONObject getJsonDataForVMotion(String comboData,String combodata)
	{
		JSONObject data=new JSONObject();
		if(comboData != null && comboData.length() > 0)
		{
			boolean gflag=false;
			if(combodata != null && combodata.equals("true"))
			{
				gflag=true;
			}
			StringTokenizer st=new StringTokenizer(comboData,"\t");
			JSONArray values=new JSONArray();
			JSONArray combo=new JSONArray();
			if(gflag)
			{
				boolean succ=false;
				boolean failureAdded=false;
			while(st.hasMoreTokens())
			{
				JSONObject mapObj=new JSONObject();
				String test=st.nextToken();
                if(test.equals("DRS_migrations") || test.equals("Hot_migrations") || test.equals("Manual_migrations"))
                {
                	if(!succ)
                	{
                		test="Success";
                		succ=true;
                	}else
                	{
                		continue;
                	}
                	
                }else if(test.equals("Migration_failures"))
                {
                	if(!failureAdded)
                	{
                		failureAdded=true;
                		test="Failure";
                	}
                	else
                	{
                		continue;
                	}
                }
				mapObj.put("displayField",test);
				mapObj.put("valueField",test);
				values.add(test);
				combo.add(mapObj);
			}
			}
			else
			{
				while(st.hasMoreTokens())
				{
					JSONObject mapObj=new JSONObject();
					String test=st.nextToken();
					mapObj.put("displayField",test);
					mapObj.put("valueField",test);
					values.add(test);
					combo.add(mapObj);
				}	
			}
			data.put("combo", combo);
			data.put("values", values);
		}
		return data;
	}

	private JSONObject getJSONComboData(String inputStr,String requestedFrom,String componentTypes,List netWorkCompTypes, EgMappingInfo info,ErComponentsUtils erComponentsUtils)
	{
		return getJSONComboData(inputStr,requestedFrom,componentTypes,netWorkCompTypes,info,null,erComponentsUtils);
	}
	
	private JSONObject getJSONComboData(String inputStr,String requestedFrom,String componentTypes,List netWorkCompTypes, EgMappingInfo info,String fromTopnReport,ErComponentsUtils erComponentsUtils)
	{
		JSONObject data=new JSONObject();
		try
		{
			Hashtable userUnManagedComponents = erComponentsUtils.getUserUnManagedComponents();
		
			if(inputStr != null && inputStr.length() > 0)
			{
				if(inputStr.indexOf("*") > -1 && !requestedFrom.equalsIgnoreCase("getValidUsers") && !requestedFrom.equalsIgnoreCase("getInfos1") && !requestedFrom.equalsIgnoreCase("getMultiInfos") && !requestedFrom.equalsIgnoreCase("selectDescriptors1")) //No I18N
				{
					List displayFields=new ArrayList();
					List valueFields=new ArrayList();
					if(!requestedFrom.equalsIgnoreCase("selectSites") && !requestedFrom.equalsIgnoreCase("getTestsForSite") && !requestedFrom.equalsIgnoreCase("getComponentsForTemplate1") && !requestedFrom.equalsIgnoreCase("getInfos1")  && !requestedFrom.equalsIgnoreCase("getMultiInfos"))//No I18N
					{
						StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
						while(inputData.hasMoreElements())
						{
							String eachVal=inputData.nextToken();
							if(eachVal.indexOf("*")>0)
							{
							   String value=eachVal.substring(0,eachVal.indexOf("*"));
							   String displayField=eachVal.substring(eachVal.indexOf("*")+1);
							   		displayFields.add(displayField);
								  	valueFields.add(value);
							}
							else
							{
								String value = eachVal,displayName=eachVal;
								if(eachVal.indexOf("~") > -1){
									value=eachVal.substring(0,eachVal.indexOf("~"));
									displayName=eachVal.substring(eachVal.indexOf("~")+1);
								}
								displayFields.add(value);
								valueFields.add(displayName);
							}
						}
					}
					else if(requestedFrom.equalsIgnoreCase("getComponentsForTemplate1"))
					{
						StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
						while(inputData.hasMoreElements())
						{
							String eachVal=inputData.nextToken();
							if(eachVal.indexOf("*")>0)
							{
								String value=eachVal.substring(0,eachVal.indexOf("*"));
					   			String displayField=eachVal.substring(eachVal.indexOf("*")+1);
					   			if(!displayFields.isEmpty() || !valueFields.isEmpty())
					   			{
					   					displayFields.add(displayField);
								  		valueFields.add(value); 
								}
								else
								{
									displayFields.add(displayField);
								  	valueFields.add(value); 
								}
								
							}
						}
					}
					else if(requestedFrom.equalsIgnoreCase("getTestsForSite"))
					{
						
						String testvalue=inputStr.substring(0,inputStr.indexOf("*"));
						String testDispl=inputStr.substring(inputStr.indexOf("*")+1);
						String[] tokens= StringUtils.getTokens(testvalue, "\t");
						for(int f=0;f<tokens.length;f++)
						{
							valueFields.add(tokens[f]);
						}
						String[] tokens1= StringUtils.getTokens(testDispl, "\t");
						for(int f=0;f<tokens1.length;f++)
						{
							displayFields.add(tokens1[f]);
						}
					}
					else
					{
						StringTokenizer inputData=new StringTokenizer(inputStr,"*");
						while(inputData.hasMoreElements())
						{
						   String eachVal=inputData.nextToken();
						   valueFields.add(eachVal);
						   if(eachVal.contains("Please choose a"))  //No I18N
						   {
							    eachVal="reporter.common."+eachVal; //No I18N
							    displayFields.add(info.getTextDescription(eachVal));
						   }else
						   {
							   displayFields.add(eachVal);
						   }
					   }
					}
					
					JSONArray combo=new JSONArray();
					JSONArray unmanagedString= new JSONArray();
					ArrayList types=new ArrayList();
					boolean gruopingValue=false;
					for(int i=0;i<valueFields.size();i++)
					{
						String valueField = (String)valueFields.get(i);
						if(i == 0)
						{
							JSONObject displayObj=new JSONObject();
							if(!(requestedFrom.equalsIgnoreCase("getTestsForSite") || requestedFrom.equalsIgnoreCase("getMeasuresForTest1") ||
									requestedFrom.equalsIgnoreCase("getComponentsForTest1") || requestedFrom.equalsIgnoreCase("getComponentsForTemplate1") || 
									requestedFrom.equalsIgnoreCase("getComponentsForTest") || requestedFrom.equalsIgnoreCase("getComponentsForTemplate") || requestedFrom.equalsIgnoreCase("getComponentsForMultipleTest") || requestedFrom.equalsIgnoreCase("getComponentsForMultipleTest1")))
							{
									displayObj.put("valueField","-1");
									displayObj.put("displayField",displayFields.get(i));
									combo.add(displayObj);
							}
							else if(requestedFrom.equalsIgnoreCase("getComponentsForTemplate1"))
							{
									displayObj.put("valueField",valueField);
									displayObj.put("displayField",displayFields.get(i));
									if(!valueField.equalsIgnoreCase("All") && !valueField.equalsIgnoreCase("-1")){
								    	  if ((userUnManagedComponents != null) && (userUnManagedComponents.get(valueField) != null)){
								    		  gruopingValue = true;
								    		  displayObj.put("groupField",info.getTextDescription("reporter.common.UnManaged/Deleted Components"));
								    		  unmanagedString.add(displayObj);
								    	  }else{
								    		  combo.add(displayObj);
								    	  }
								    }else{
								    	combo.add(displayObj);
								    }
							}
							else{
								if((i==0)&&(fromTopnReport!=null&&fromTopnReport.equalsIgnoreCase("yes")))
								{
									displayObj.put("valueField","all");
									displayObj.put("displayField","All Components");
									combo.add(displayObj);
									displayObj=new JSONObject();
								}
									displayObj.put("valueField",valueField);
									displayObj.put("displayField",displayFields.get(i));
									if(!valueField.equalsIgnoreCase("All") && !valueField.equalsIgnoreCase("-1")){
								    	  if ((userUnManagedComponents != null) && (userUnManagedComponents.get(valueField) != null)){
								    		  gruopingValue = true;
								    		  displayObj.put("groupField",info.getTextDescription("reporter.common.UnManaged/Deleted Components"));
								    		  unmanagedString.add(displayObj);
								    	  }else{
								    		  combo.add(displayObj);
								    	  }
								    }else{
								    	combo.add(displayObj);
								    }
							}
						}
						else
						{					
							JSONObject displayObj=new JSONObject();
							if(!requestedFrom.equalsIgnoreCase("selectSites"))
							{
								displayObj.put("displayField",displayFields.get(i));
								displayObj.put("valueField",valueField);
								String str=valueField;
								String type=str.substring(str.lastIndexOf(":")+1);
								types.add(type);
							}
							else
							{ if(((String)displayFields.get(i)).equals("--Default--"))  //No I18N
								displayObj.put("displayField",info.getTextDescription("reporter.common."+displayFields.get(i))); //No I18N
							  else
								  displayObj.put("displayField",displayFields.get(i));
								
								displayObj.put("valueField",valueField);
							}
							if(!valueField.equalsIgnoreCase("All") && !valueField.equalsIgnoreCase("-1")){
						    	  if ((userUnManagedComponents != null) && (userUnManagedComponents.get(valueField) != null)){
						    		  gruopingValue = true;
						    		  displayObj.put("groupField",info.getTextDescription("reporter.common.UnManaged/Deleted Components"));
						    		  unmanagedString.add(displayObj);
						    	  }else{
						    		  combo.add(displayObj);
						    	  }
						    }else{
						    	combo.add(displayObj);
						    }
						}//first element else					
					}
					
					if(gruopingValue == true && combo != null ){
						for(int i=0;i<combo.size();i++)
						{
							JSONObject displayObj=(JSONObject)combo.get(i);
							if(displayObj.get("groupField") == null){
								String valueField = (String)displayObj.get("valueField");
								if(!(valueField != null && valueField.equalsIgnoreCase("All")) && !valueField.equalsIgnoreCase("-1")){
							      displayObj.put("groupField",info.getTextDescription("reporter.common.Managed Components"));
								}
							}
						}	
					}
					
					combo.addAll(unmanagedString);
					
					if(requestedFrom.equalsIgnoreCase("getComponentsForTest1") && (inputStr != null && inputStr.indexOf("Not Applicable")==-1))
					{
						JSONObject displayObj=new JSONObject();
						displayObj.put("displayField",info.getTextDescription("monitor.common.All Components")); //No I18N
						displayObj.put("valueField","All");
						combo.add(displayObj);
					}
					
					if(requestedFrom.equalsIgnoreCase("selectSites"))
					{
						data.put("CompType",getComptypeDatas(componentTypes,netWorkCompTypes));
						data.put("combo", combo);
						data.put("values", "-1");
					}
					else
					{
						data.put("CompType",getComptypeDatas(componentTypes,types,netWorkCompTypes));
						data.put("combo", combo);
						data.put("values", "-1");
					}
				}
				else
				{
					//For getting Measures from Different components,wildcard
				   if(inputStr.indexOf("~") > -1 && !requestedFrom.equalsIgnoreCase("getInfos1") && !requestedFrom.equalsIgnoreCase("getMultiInfos"))//No I18N
				   {
					   if(inputStr.equalsIgnoreCase("Not Applicable!~Not Applicable!") || inputStr.equalsIgnoreCase("Not Applicable~Not Applicable"))
					   {
						  
						   StringTokenizer inputData=new StringTokenizer(inputStr,"~");
						   JSONArray valueArray=new JSONArray();
						   JSONArray combo=new JSONArray();
						   JSONObject displayObj=new JSONObject();
						   String valuefield=inputStr.substring(0,inputStr.indexOf("~"));
						   if(valuefield.indexOf("!")>-1)
							   valuefield=valuefield.replaceAll("!","");
						   
						   displayObj.put("displayField",valuefield);
						   displayObj.put("valueField","-1");
								
						    valueArray.add("-1");
						    combo.add(displayObj);
						    data.put("CompType",getComptypeDatas(componentTypes,netWorkCompTypes));
							data.put("combo", combo);
							data.put("values", valueArray);
						   
					   }
					   else
					   {	
						   if(requestedFrom.equalsIgnoreCase("selectDescriptors1")) // Cumulation Grid
						   {
							   
							   StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
							   JSONArray valueArray=new JSONArray();
							   JSONArray combo=new JSONArray();
							   while(inputData.hasMoreTokens())
							   {
								   JSONObject displayObj=new JSONObject();
								   String test=inputData.nextToken();
								   String displayfield=test.substring(0,test.indexOf("~"));
								   String valuefield=test.substring(test.indexOf("~")+1);
								   displayObj.put("displayField",displayfield);
								   displayObj.put("valueField",valuefield);
								   valueArray.add(valuefield);
								   combo.add(displayObj);
							   }
							   data.put("CompType",getComptypeDatas(componentTypes,netWorkCompTypes));
							   data.put("combo", combo);
							   data.put("values", valueArray);
						   }
						   
						   else if(requestedFrom.equalsIgnoreCase("getInfos1") || requestedFrom.equalsIgnoreCase("getMultiInfos")) //No I18N
						   {
							   StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
							   JSONArray valueArray=new JSONArray();
							   JSONArray combo=new JSONArray();
							   while(inputData.hasMoreTokens())
							   {
								   JSONObject displayObj=new JSONObject();
								   String test=inputData.nextToken();
								   String valuefield=test.substring(0,test.indexOf("~"));
								   String displayfield=test.substring(test.indexOf("~")+1);
								   displayObj.put("displayField",displayfield);
								   displayObj.put("valueField",valuefield);
								   valueArray.add(test);
								   combo.add(displayObj);
							   }
							   data.put("CompType",getComptypeDatas(componentTypes,netWorkCompTypes));
							   data.put("combo", combo);
							   data.put("values", valueArray);
						   }
						   else
						   {  	
							   StringTokenizer inputData=new StringTokenizer(inputStr,"~");
							   JSONArray valueArray=new JSONArray();
							   JSONArray combo=new JSONArray();
							   while(inputData.hasMoreTokens())
							   {
								   JSONObject displayObj=new JSONObject();
								   String test=inputData.nextToken();
								   displayObj.put("displayField",test);
								   displayObj.put("valueField",test);
									
								    valueArray.add(test);
								    combo.add(displayObj);
							   }
							   data.put("CompType",getComptypeDatas(componentTypes,netWorkCompTypes));
							   data.put("combo", combo);
							   data.put("values", valueArray);
						   }
					   }
				   }
				   else
				   {
					    StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
					    JSONArray valueArray=new JSONArray();
						JSONArray combo=new JSONArray();
						
						if(requestedFrom.equalsIgnoreCase("getInfos1") || requestedFrom.equalsIgnoreCase("getMultiInfos")) //No I18N
						{
							EgReportInfo reportinfo=new EgReportInfo("manager"); //No I18N
							String noOfDescripterForValue=reportinfo.getValue("MISC","NoOfDescriptorforChartTopN"); //No I18N
							if(noOfDescripterForValue==null)
							{
								noOfDescripterForValue="500"; //No I18N
							}
							
							int noOfDescripterValue=Integer.parseInt(noOfDescripterForValue);
							int noOfDescription=inputData.countTokens();
							if(noOfDescripterValue > noOfDescription)
							{
								while(inputData.hasMoreTokens())
								{
									JSONObject displayObj=new JSONObject();
									String test=inputData.nextToken();
									String displayName=test;
									if(displayName.indexOf("/Grp/") != -1)
									{ 
										String s = displayName;
										String str = "/Grp/";
										int i = s.indexOf(str);
										String s1 = s.substring(0,i);
										String s2 = s.substring(i + str.length());
										displayName = s1+"/"+s2+" (Group)";
									}else if(displayName.startsWith("samlsso/")){
										String s = displayName;
										String s1 = s.substring(s.indexOf("/")+1);
										displayName = s1+" (SAML)";
									}
									if(requestedFrom.equalsIgnoreCase("getInfos1") || requestedFrom.equalsIgnoreCase("getMultiInfos")) //No I18N
									{
										displayObj.put("displayField",test);
									}
									else
									{
										if(displayName.indexOf(".")==-1)
											displayName = info.getTextDescription("reporter.common."+displayName);
										displayObj.put("displayField",displayName);
									}
									displayObj.put("valueField",test);
									valueArray.add(test);
									combo.add(displayObj);
								}
							}
							else
							{
								data.put("disableInfoCombo", "yes"); //No I18N
								data.put("infoTextFieldValue", "*"); //No I18N
							}
						}else
						{
							while(inputData.hasMoreTokens())
							{
								JSONObject displayObj=new JSONObject();
								String test=inputData.nextToken();
								String displayName=test;
								if(displayName.indexOf("/Grp/") != -1)
								{
									String s = displayName;
									String str = "/Grp/";
									int i = s.indexOf(str);
									String s1 = s.substring(0,i);
									String s2 = s.substring(i + str.length());
									displayName = s1+"/"+s2+" (Group)";
								}else if(displayName.startsWith("samlsso/")){
									String s = displayName;
									String s1 = s.substring(s.indexOf("/")+1);
									displayName = s1+" (SAML)";
								}	
								if(requestedFrom.equalsIgnoreCase("getInfos1") || requestedFrom.equalsIgnoreCase("getMultiInfos")) //No I18N
								{
									displayObj.put("displayField",test);
								}
								else
								{
									if(displayName.indexOf(".")==-1)
										displayName = info.getTextDescription("reporter.common."+displayName);
									if(!(displayName.equalsIgnoreCase("egenterprise")||displayName.equalsIgnoreCase("egsm")))
									{
										displayObj.put("displayField",displayName);
									}
								}
								if(!(test.equalsIgnoreCase("egenterprise")||test.equalsIgnoreCase("egsm")))
								{
									displayObj.put("valueField",test);
								}
								valueArray.add(test);
								if(!displayObj.isEmpty())
								{
									combo.add(displayObj);
								}
							}
						}
						data.put("CompType",getComptypeDatas(componentTypes,netWorkCompTypes));
						data.put("combo", combo);
						data.put("values", valueArray);
				   }
				}	
			}	
        }
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		return data;
	}


	private JSONObject getJSONData(String inputStr)
	{
		JSONArray datas=new JSONArray();
		if(inputStr != null && inputStr.length() > 0)
		{
				StringTokenizer data=new StringTokenizer(inputStr,"\t");
				while(data.hasMoreTokens())
				{
				   String eachVal=data.nextToken();
				   datas.add(eachVal);
				   
				}
		}
		JSONObject timeDatas=new JSONObject();
		timeDatas.put("timeline", datas);
		return timeDatas;
	}



	private JSONObject getLiveGraphComboData(String inputStr,String requestedFrom,EgMappingInfo info)
	{
				JSONObject data=new JSONObject();
				JSONObject displayObj=new JSONObject();
				JSONArray valueArray=new JSONArray();
				String choose="";
				if(inputStr.length() == 0){
				
					displayObj.put("display",info.getTextDescription("monitor.livegraph.Not Applicable!"));
					displayObj.put("value","-2");
					valueArray.add(displayObj);
					data.put("values", "-2");
					data.put("combo", valueArray);
					return data;
				
				}//end of if
				
				else if(requestedFrom!= null && requestedFrom.equals("getDescriptionForTest")) { //No I18N
					data.put("descriptorLabel",inputStr); 
					return data;
				}//end of else if
				
				
				
				
				StringTokenizer inputData=new StringTokenizer(inputStr,"*");

                StringTokenizer valuesToken=new StringTokenizer(inputData.nextToken(),"\t");
				
				StringTokenizer displayToken=new StringTokenizer(inputData.nextToken(),"\t");
				
				JSONArray combo=new JSONArray();
				
				
				if(requestedFrom != null && (requestedFrom.equals("getComponentsForSite") || requestedFrom.equals("getComponentsForTest")))
				    choose="monitor.livegraph.Choose a Component"; //No I18N
				
				else if(requestedFrom != null && requestedFrom.equals("getLayersForComponent")){
					choose="monitor.livegraph.Choose a Layer"; //No I18N
				}//end of else if
				else if(requestedFrom != null && requestedFrom.equals("getTestsForLayer")){
					choose="monitor.livegraph.Choose a Test"; //No I18N
				}//end of else if
			
				
				else if(requestedFrom != null && (requestedFrom.equals("getMeasuresForTest") || requestedFrom.equals("getMeasuresForTest2"))){ //No I18N
					choose="monitor.livegraph.Choose a Measure"; //No I18N
				}//end of else if
				
				else if(requestedFrom != null && requestedFrom.equals("getInfos")){
					choose="monitor.livegraph.Choose a selection";	//No I18N
				}//end of else if
				
				else if(requestedFrom != null && requestedFrom.equals("getTestsForSite")){
					choose="monitor.livegraph.Choose a Test";
				}//end of else if

								
				displayObj.put("display",info.getTextDescription(choose));
				displayObj.put("value","-1");
				combo.add(displayObj);
				data.put("values", "-1");
				
				
				while(displayToken.hasMoreTokens())
				{
					displayObj.put("display",displayToken.nextToken());
					displayObj.put("value",valuesToken.nextToken());
					combo.add(displayObj);
				}

				data.put("combo", combo);
				
				
		
		return data;
	}



	private JSONObject getLiveGraphUserData(String inputStr,String requestedFrom)
	{
		JSONObject data = new JSONObject();
		JSONArray usersArray = new JSONArray();
		IniFile inifile= new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ls_portal.ini");
		String[] blockedUser=inifile.getVariables("Blocked_Users");
		
		List<String> list = new ArrayList<String>();
		if(blockedUser != null && blockedUser.length > 0)
		{
		     list = new ArrayList<String>(Arrays.asList(blockedUser));
		}
		StringTokenizer inputData=new StringTokenizer(inputStr,"\t");
	
		if(requestedFrom!= null && (requestedFrom.equals("getValidUsers") || requestedFrom.equals("getValidUsersNew")))
		{
			data.put("allUsersString",inputStr);
			while(inputData.hasMoreTokens())
			{
				String displayValue=inputData.nextToken();
				JSONArray usersValues = new JSONArray();
				String display = displayValue;
				if(display.indexOf("/Grp/") != -1){ 
					String s = display;
					String str = "/Grp/";
					int i = s.indexOf(str);
					String s1 = s.substring(0,i);
					String s2 = s.substring(i + str.length());
					display = s1+"/"+s2+" (Group)";
				}	else if(display.startsWith("samlsso/")){
					String s = display;
					String s1 = s.substring(s.indexOf("/")+1);
					display = s1+" (SAML)";
				}		
				
				if(display != null && display.trim().length() > 0 && !display.equalsIgnoreCase("egsm") && !display.equalsIgnoreCase("supermonitor") && !list.contains(display))
				{
					
					usersValues.add(display);
					usersValues.add(display);
			    }
			
				if(usersValues != null && usersValues.size() > 0){
					usersArray.add(usersValues);
				}
			}
			data.put("users", usersArray);
		}
		// Adding all the users selected to the string
		else if(requestedFrom!= null && (requestedFrom.equals("getGraphsExistingUsers")))
		{
			data.put("sharedUsersString",inputStr);
			while(inputData.hasMoreTokens())
			{
				usersArray.add(inputData.nextToken());
			}
			data.put("users", usersArray);
		}
		return data;
	}
	
	
	
	public void cumulationAddToGrid(HttpServletRequest request, HttpServletResponse response)throws IOException, ServletException
	{
		
		
		ErUtils obj = new ErUtils();
		String componentVal=request.getParameter("componentVal");
		String testVal=request.getParameter("testNameVal"); 
		String testName=obj.specialCharDecode(request.getParameter("testNameDisp")); 
		String measureVal=request.getParameter("measureNameVal"); 
		String measureName=obj.specialCharDecode(request.getParameter("measureNameDisp")); 
		String descName=obj.specialCharDecode(request.getParameter("descName"));
		String gridDataStringified = request.getParameter("gridStore");
		JSONArray gridData = new JSONArray();
		String buildgridData="";
		boolean isError=false;
		JSONObject addGridData=new JSONObject();
		PrintWriter out=response.getWriter();
		if(gridDataStringified != null && gridDataStringified.length() > 0)
		{
			gridData = (JSONArray) JSONSerializer.toJSON(gridDataStringified);
		}
		StringTokenizer componentToken=new StringTokenizer(componentVal,",");
		while(componentToken.hasMoreElements())
		{
			ArrayList duplicateCombination= new ArrayList();
			String tempComponentValue = componentToken.nextToken();
			String componentValue="";
			String componentName="";
			if(tempComponentValue.equalsIgnoreCase("All"))
			{
			 
				componentName = "All Components";
			}
		   else
		   {
			  componentName = tempComponentValue.substring(0,tempComponentValue.lastIndexOf(':')); 
		   }
		   componentValue = tempComponentValue.substring(tempComponentValue.lastIndexOf(':')+1); 
			
			String testNameCild=testName;
			String measureNameCild=measureName;
			String descNameCild="";
			StringTokenizer descriptor = new StringTokenizer(descName,",");
			boolean cumulatDescErr=false;
			while(descriptor.hasMoreElements())
			{
				String descriptorValue=descriptor.nextToken();
				String descValue=descriptorValue;
				String hiddenData;
				if(descriptorValue.equals("-1"))
				{
					descValue="-";
					hiddenData=tempComponentValue+"| |"+testVal+"|"+measureVal;
				}
				else
				{
					hiddenData=tempComponentValue+"| |"+testVal+"|"+measureVal+"|"+descValue;
				}
				if(descValue != null && descValue.indexOf("-") > -1 && descriptor.countTokens() > 1)
				{
					cumulatDescErr=true;
				}
				
					if(cumulatDescErr)
					{
						isError=true;
						addGridData.put("status", "error");
						addGridData.put("errorMsg", "Individual Selction and All Descriptor cannot be added Simultaneously");
						  break;
					}
					else if(!cumulatDescErr)
					{
					JSONArray exceptAddedCombinationData=new JSONArray();
					for(int h=0;h<gridData.size();h++)
					{
						JSONObject currentData=(JSONObject)gridData.get(h);
						String name=(String)currentData.get("Name");
						String type=(String)currentData.get("Type");
						String test=obj.specialCharDecode((String)currentData.get("Test"));
						String measure=obj.specialCharDecode((String)currentData.get("Measure"));
						String descriptor1=obj.specialCharDecode((String)currentData.get("Descriptor"));
						String hiddens=obj.specialCharDecode((String)currentData.get("hiddens"));
						
						if(name.equalsIgnoreCase(componentName) && type.equalsIgnoreCase(componentValue) && test.equalsIgnoreCase(testNameCild) && measure.equalsIgnoreCase(measureNameCild) && descriptor1.equalsIgnoreCase(descValue))
						{
						   //Duplicates cannot be added
							duplicateCombination.add(name+"|"+type+"|"+test+"|"+measure+"|"+descriptor1);
						}
						JSONObject dataObj=new JSONObject();
						dataObj.put("Name",name);
						dataObj.put("Type",type);
						dataObj.put("Test",test);
						dataObj.put("Measure",measure);
						dataObj.put("Descriptor",descriptor1);
						dataObj.put("hiddens",hiddens);
						exceptAddedCombinationData.add(dataObj);
					}
				
					gridData=new JSONArray();
					gridData.addAll(exceptAddedCombinationData);
					
					if(duplicateCombination.size()!=0)
					{
						
						for(int f=0;f<duplicateCombination.size();f++)
						{
							String temp=componentName+"|"+componentValue+"|"+testNameCild+"|"+measureNameCild+"|"+descValue;  //No I18N
							if(((String)duplicateCombination.get(f)).equalsIgnoreCase(temp))
							{
								isError=true;
								addGridData.put("status", "error");
								addGridData.put("errorMsg", "Your current selection has been added already");
							    break;
							}
							else
							{
								
									JSONObject dataObj=new JSONObject();
									dataObj.put("Name",componentName);
									dataObj.put("Type",componentValue);
									dataObj.put("Test",testNameCild);
									dataObj.put("Measure",measureNameCild);
									dataObj.put("Descriptor",descValue);
									dataObj.put("hiddens",hiddenData);
									gridData.add(dataObj);
								
							}
						}
					}
					else if(!isError)
					{
							JSONObject dataObj=new JSONObject();
							dataObj.put("Name",componentName);
							dataObj.put("Type",componentValue);
							dataObj.put("Test",testNameCild);
							dataObj.put("Measure",measureNameCild);
							dataObj.put("Descriptor",descValue);
							dataObj.put("hiddens",hiddenData);
							gridData.add(dataObj);
					}
					}//not errror in descriptor selection
				if(isError)
					break;
			}//descriptor
			if(isError)
				break;
		}//component
		if(!isError)
		{
			addGridData.put("status", "success");
			addGridData.put("gridData",gridData);
		}
		out.println(addGridData.toString());
	}
	
	
	public void predictionAddToGrid(HttpServletRequest request, HttpServletResponse response)throws IOException, ServletException
	{
	
		ErUtils erutils = new ErUtils();
		String componentVal=request.getParameter("er_option");
		String desc=erutils.specialCharDecode(request.getParameter("desc")); 
		String test=request.getParameter("test"); 
		String testname=request.getParameter("testname"); 
		String types=request.getParameter("type"); 
		String measurename=erutils.specialCharDecode(request.getParameter("measurename"));
		String measures=request.getParameter("measures"); 
		String gridDataStringified = request.getParameter("gridStore");
		String name=request.getParameter("componentVal"); 
		String zones=request.getParameter("Zone");
		String SegmentName=request.getParameter("Segment");
		String ServiceName=request.getParameter("Service");
		String type_val = request.getParameter("type_val");
		String includeSubzone= request.getParameter("includeZone");
		String segmentName = request.getParameter("segmentName");
		if(segmentName == null || segmentName.length() == 0)
			segmentName = SegmentName; 
		String serviceName = request.getParameter("serviceName");
		if(serviceName == null || serviceName.length() == 0)
			serviceName = ServiceName;
		JSONObject addGridData=new JSONObject();
		JSONArray gridData = new JSONArray();
		PrintWriter out=response.getWriter();
		if(gridDataStringified != null && gridDataStringified.length() > 0)
		{
			gridData = (JSONArray) JSONSerializer.toJSON(gridDataStringified);
		}
		if(test.equalsIgnoreCase("-1") || measures.equalsIgnoreCase("-1") || types.equalsIgnoreCase("Please choose a Component Type"))
		{
			addGridData=new JSONObject();
			addGridData.put("status", "error");
			addGridData.put("errorMsg", "No selection to add!!!!!!!!!");
			response.setContentType("application/json;charset=UTF-8");
			out.println(addGridData.toString());
			return;
		}
		
		int lengthh = gridData.size();
		String gridData1 = "";
		for(int y=0;y<lengthh;y++)
		{
			JSONObject geted_gridData=(JSONObject)gridData.get(y);
			String Name1=(String)geted_gridData.get("Name");
			String Type=(String)geted_gridData.get("Type");
			String Type_value=(String)geted_gridData.get("Type_value");
			String Test=erutils.specialCharDecode((String)geted_gridData.get("Test"));
			String Measure=(String)geted_gridData.get("Measure");
			String Descriptor=(String)geted_gridData.get("Descriptor");
			String Hiddens=(String)geted_gridData.get("Hiddens");
			String Descriptor_value=(String)geted_gridData.get("Descriptor_value");
			String Descriptor1=erutils.specialCharDecode(Descriptor);
			String Descriptor_value1=erutils.specialCharDecode(Descriptor_value);
			String Hiddens1=erutils.specialCharDecode(Hiddens);
			String gridData_desc=Name1+"|"+Type+"|"+Test+"|"+Measure;
			String gridData_desc1=Name1+"|"+Type+"|"+Test+"|"+Measure+"|"+Descriptor1;
			String Value=Type+"|"+Test+"|"+Measure;
			StringTokenizer st=new StringTokenizer(name,",");
			StringTokenizer descriptor = new StringTokenizer(desc,",");
			geted_gridData.put("Test",Test );
			geted_gridData.put("Descriptor",Descriptor1 );
			geted_gridData.put("Hiddens",Hiddens1);
			geted_gridData.put("Descriptor_value",Descriptor_value1);
			while(st.hasMoreElements())
			{
				String name1=st.nextToken();
				if(name1.indexOf(":")>-1)
				name1=name1.substring(0, name1.lastIndexOf(":"));
				while(descriptor.hasMoreElements())
				{
					String descriptor2 =descriptor.nextToken();
					if(descriptor2.equals("-1"))
					{
						descriptor2="-";
					}
	
					String gridData_desc2=name1+"|"+types+"|"+erutils.specialCharDecode(testname)+"|"+measurename+"|"+descriptor2;
					String gridData_desc3=name1+"|"+types+"|"+erutils.specialCharDecode(testname)+"|"+measurename;
					String gridData_value=types+"|"+erutils.specialCharDecode(testname)+"|"+measurename;
	
	
					if(gridData_desc2.equalsIgnoreCase(gridData_desc1))
					{
	
						addGridData=new JSONObject();
						addGridData.put("status", "error");
						addGridData.put("errorMsg", "Your current selection has already been added.");
						response.setContentType("application/json;charset=UTF-8"); //No I18N
						out.println(addGridData.toString());
						return;
					}
					else if(gridData_desc.equalsIgnoreCase(gridData_desc3) && descriptor2.equalsIgnoreCase("-"))
					{
	
						addGridData=new JSONObject();
						addGridData.put("status", "error");
						addGridData.put("errorMsg", "Some Individual Descriptor selections added for this component.So All Descriptor selection is not allowed.");
						response.setContentType("application/json;charset=UTF-8"); //No I18N
						out.println(addGridData.toString());
	
						return;
					}
					else if(gridData_desc.equalsIgnoreCase(gridData_desc3) && Descriptor1.equalsIgnoreCase("-"))
					{
	
						addGridData=new JSONObject();
						addGridData.put("status", "error");
						addGridData.put("errorMsg", "All Descriptor selection has already been added,Individual selection is not allowed.");
						response.setContentType("application/json;charset=UTF-8");
						out.println(addGridData.toString());
	
						return;
					}
	
					else if(gridData_value.equalsIgnoreCase(Value)&& name1.equalsIgnoreCase("All Components") && !(gridData_desc.equalsIgnoreCase(gridData_desc3)))
					{
	
	
						addGridData=new JSONObject();
						addGridData.put("ststus", "error");
						addGridData.put("errorMsg", "Your current selection has already been added.");
						response.setContentType("application/json;charset=UTF-8");
						out.println(addGridData.toString());
	
						return;
					}
				}
	
	
			}
		}
	
	
		StringTokenizer stNew=new StringTokenizer(name,",");
		while(stNew.hasMoreElements())
		{
			String name1=stNew.nextToken();
			if(name1 != null && name1.indexOf("#$#") != -1){
				name1 = "All Components";
			}
			String name2 = "";
			if(!name1.equalsIgnoreCase("All Components"))
				 name2 = name1.substring(0,name1.indexOf(":"));
	        
			if(name1.equalsIgnoreCase("All Components"))
	        {
				String name3 = "";
				if(componentVal.equalsIgnoreCase("Component"))
	       	 		name3 = "ComponentType#$#"+type_val;  
				else if(componentVal.equalsIgnoreCase("Segment"))
					name3 = "Segment#$#"+segmentName+"#$#componentType#$#"+type_val;
				else if(componentVal.equalsIgnoreCase("Service"))
					name3 = "Service#$#"+serviceName+"#$#componentType#$#"+type_val;
				else if(componentVal.equalsIgnoreCase("Zone"))
					name3 = "Zone#$#"+zones+"#$#includeSubzone#$#"+includeSubzone+"#$#componentType#$#"+type_val;
				
				StringTokenizer descriptor = new StringTokenizer(desc,",");
				while(descriptor.hasMoreElements())
				{
					JSONObject displayObj=new JSONObject();
					String descriptor2 =descriptor.nextToken();
					String name4 = name3+"| |"+test+"|"+measures+"|"+descriptor2;
					if(descriptor2.equals("-1"))
					{
						descriptor2="-";
					}
					displayObj.put("Name",name1);
					displayObj.put("Name_value",name3);
					displayObj.put("Type",types);
					displayObj.put("Test",erutils.specialCharDecode(testname));
					displayObj.put("Measure",erutils.specialCharDecode(measurename));
					displayObj.put("Descriptor",erutils.specialCharDecode(descriptor2));
					displayObj.put("Test_value",test);
					displayObj.put("Descriptor_value",erutils.specialCharDecode(descriptor2));
					displayObj.put("Measure_value",measures);
					displayObj.put("Type_value",type_val);
					displayObj.put("Hiddens",erutils.specialCharDecode(name4));
					gridData.add(displayObj);
				}
					
	        }
			else
			{
				String name3 = ""; 
				if(componentVal != null && componentVal.equalsIgnoreCase("Zone") && name1.indexOf(zones+"||") == -1)
					name3 = zones +"||";
				else if(componentVal != null && componentVal.equalsIgnoreCase("Segment") && name1.indexOf(segmentName+"||") == -1)
					name3 = segmentName +"||";
				else if(componentVal != null && componentVal.equalsIgnoreCase("Service") && name1.indexOf(serviceName+"||") == -1)
					name3 = serviceName +"||"; 
				name3 = name3+name1;
				StringTokenizer descriptor = new StringTokenizer(desc,",");
				while(descriptor.hasMoreElements())
				{
					JSONObject displayObj=new JSONObject();
					String descriptor2 =descriptor.nextToken();
					String name4 = name3+"| |"+test+"|"+measures+"|"+descriptor2;
					String descriptor3=descriptor2;
					if(descriptor2 != null && descriptor2.equals("-1")){
						descriptor3 = "-";
					}
					if(descriptor2.equals("-"))
					{
						displayObj.put("Name",name2);
						displayObj.put("Name_value",name1);
						displayObj.put("Type",types);
						displayObj.put("Test",erutils.specialCharDecode(testname));
						displayObj.put("Measure",measurename);
						displayObj.put("Descriptor",erutils.specialCharDecode(descriptor3));
						displayObj.put("Test_value",test);
						displayObj.put("Measure_value",measures);
						displayObj.put("Type_value",type_val);
						displayObj.put("Descriptor_value",erutils.specialCharDecode(descriptor2));
						displayObj.put("Hiddens",erutils.specialCharDecode(name4));
						gridData.add(displayObj);
						
					}
					else
					{
						if(name1 != null && name1.indexOf("||")>-1)
							name1 = name1.substring(name1.indexOf("||")+2);
						String name6=name1;
						if(name1 != null && name1.indexOf(":")>-1){
						 name6= name1.substring(0,name1.lastIndexOf(":"));
						}
						displayObj.put("Name",name6);
						displayObj.put("Name_value",name3);
						displayObj.put("Type",types);
						displayObj.put("Test",erutils.specialCharDecode(testname));
						displayObj.put("Measure",measurename);
						displayObj.put("Descriptor",erutils.specialCharDecode(descriptor3));
						displayObj.put("Test_value",test);
						displayObj.put("Measure_value",measures);
						displayObj.put("Type_value",type_val);
						displayObj.put("Descriptor_value",erutils.specialCharDecode(descriptor2));
						displayObj.put("Hiddens",erutils.specialCharDecode(name4));
						gridData.add(displayObj);
						
					}
				}
			}
		}
				
				addGridData.put("status", "success");
				addGridData.put("gridData",gridData);
				out.println(addGridData.toString());
	}
}//end of ErRemoteScriptingServlet
