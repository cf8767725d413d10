package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;
import com.objectplanet.image.PngEncoder;

import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErReqData;
import zenrero.reporter.ErSnapshot;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErSnapshotC extends HttpServlet{
	public void service(HttpServletRequest req, HttpServletResponse res)throws IOException, ServletException{
		try{
			String option = req.getParameter("option");
			
			ErSnapshot es=new ErSnapshot();
			HttpSession session=req.getSession();
		    String sQueryString1 = null;
		    Hashtable queryHastable = null;
		    sQueryString1 = (String) session.getAttribute("Report_Query_String");
		    if (sQueryString1 != null) {
		       queryHastable = new Hashtable(ErUtils.parseQueryString(sQueryString1));
		       option = (String) queryHastable.get("option");
		      }
		    if (sQueryString1 != null && option == null) {
		      option = req.getParameter("option");
		    }
		    if(session != null && option != null && option.equalsIgnoreCase("print") && req.getParameter("throughSchedule")==null) {
				String pQueryString = (String) session.getAttribute("printQueryString");
				queryHastable = new Hashtable(ErUtils.parseQueryString(pQueryString));
			    es.initRequest(queryHastable);
			}else if(session != null && option != null && option.equalsIgnoreCase("print") && req.getParameter("throughSchedule")!=null && req.getParameter("throughSchedule").equalsIgnoreCase("true")) {
				if (sQueryString1 != null) {
			    es.initRequest(queryHastable);
				}else{
					es.initRequest(req);
			    }
			}else{
		    	es.initRequest(req);
			}	
			if(option !=null && option.equalsIgnoreCase("graph")){
				es.snapShotProcessGraph();
			
				Image img=null;
				String chartType = req.getParameter("chartType");
				if(chartType != null && chartType.equalsIgnoreCase("highchart")){
					JSONObject highChartData = es.getHighChartData();				
		               res.setContentType("application/json;charset=UTF-8");
					PrintWriter out = res.getWriter();
					out.println(highChartData);
					out.flush();
					try {out.close();} catch (Exception e) {System.out.println("Exception in SummaryC 2" +e);}
					return;
				}
				ServletOutputStream sos=res.getOutputStream();
				
				EgReportInfo egReportInfo=new EgReportInfo("manager");
				String exportImageEnabled = egReportInfo.getValue("MISC","isHighChartExportEnable");
				String showLegends = egReportInfo.getValue("MISC","ShowLegendinTableFormat");
				if(exportImageEnabled != null && (exportImageEnabled.equalsIgnoreCase("Yes") || exportImageEnabled.equalsIgnoreCase("True"))){
					
					res.setContentType("image/svg+xml;charset=UTF-8");
				}
				else{
					res.setContentType("image/gif;charset=UTF-8");
				}
				if(exportImageEnabled != null && (exportImageEnabled.equalsIgnoreCase("Yes") || exportImageEnabled.equalsIgnoreCase("True"))){
					String width = req.getParameter("er_width");
					String height = req.getParameter("er_height");
					int widthi = 450;
					int heighti = 200;
					try{
						if(width != null && width.length()> 0)
							widthi = Integer.parseInt(width);
						if(height != null && height.length()> 0)
							heighti = Integer.parseInt(height);
					}catch(Exception e){}
					ErHighChartExport highChartExport = new ErHighChartExport();
					JSONObject highChartData = es.getHighChartData();
					if(showLegends != null && (showLegends.equalsIgnoreCase("Yes") || showLegends.equalsIgnoreCase("True"))){
						String highChartType = null;
						if(highChartData != null && highChartData.containsKey("chartType")){
							highChartType=(String)highChartData.get("chartType");
						}
						if((highChartType == null) || (highChartType != null && highChartType.equalsIgnoreCase("line"))){
							if(highChartData != null && highChartData.containsKey("showLegends")){
								Object showLegendIt = highChartData.get("showLegends");
								if(showLegendIt instanceof String){
									String showLegend = (String)highChartData.get("showLegends");
									if(showLegend != null && showLegend.equalsIgnoreCase("true")){
										highChartData.put("showLegends","false");
										highChartData.put("ShowLegendWithMinMaxAvg","True");
									}
								}
								else if(showLegendIt instanceof Boolean){
									Boolean showLegend = (Boolean)highChartData.get("showLegends");
									if(showLegend == true){
										highChartData.put("showLegends", new Boolean(false));
										highChartData.put("ShowLegendWithMinMaxAvg","True");
									}
								}
							}
						}
					}
					highChartExport.getTimeLineImage(highChartData,widthi,heighti,sos);
				}
				else{
					img=es.getImage();
					
					if (img!=null && es.resultSetFlag)
					{
						PngEncoder enc = new PngEncoder();
						enc.encode(img,sos);
					}
					else
					{
						
						ByteArrayOutputStream ba = new ByteArrayOutputStream(); 
						String url = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
			  			if(url == null || url.length() == 0)
							url = "images/Light/nomeasures_custom.png";
			  			String printNoMeasureFag= req.getParameter("print");
							if(printNoMeasureFag != null && printNoMeasureFag.equalsIgnoreCase("yes")){
								url = "images/Light/nomeasures_custom.png";
							}
						 	String fileName =getServletContext().getRealPath(url);
							FileInputStream inputStream = new FileInputStream(fileName);
       
							int ch;  
							while( (ch = inputStream.read()) != -1){
							ba.write(ch);  
					        }
							try {inputStream.close();} catch (Exception e) {System.out.println("Exception in SummaryC 1" +e);}
							sos.write(ba.toByteArray());
					}
				}
				sos.flush();
				try {sos.close();} catch (Exception e) {System.out.println("Exception in SummaryC 2" +e);}
				
				return;
			}	
		
			if(option !=null && option.equalsIgnoreCase("data")){
				es.initRequest(req);
				es.snapshotprocessData();
				req.setAttribute("reportData",es.h_data);
				req.setAttribute("infos",es.v_legends);
				req.setAttribute("xdates",es.v_date);
			
				getServletContext().getRequestDispatcher("/reporter/ErMeasureData.jsp").forward(req,res);	
				return;
			}
			
			if(option !=null && option.equalsIgnoreCase("csv")){
				LinkedList vec2 = new LinkedList();
				LinkedList newlist3 = new LinkedList();
				String s2 = " ";
				Vector v_dates=new Vector();
				Vector testName = new Vector();
				Vector meaNames = new Vector();
				int percentage = 100;
				String rmName = req.getParameter("er_RmDispName");
				if(rmName!=null && rmName.length()>0){		
				vec2.add(rmName);
				}
				es.initRequest(req);
				es.snapshotprocessData();
				Hashtable h_data = es.h_data;
				Hashtable v_date = es.v_date;
				Vector v_legends = es.v_legends;
				String gUserID = req.getParameter("er_userId");
				ErUserData ub = (ErUserData) session.getAttribute("UBean");
				if (ub == null) ub = new ErUserData(gUserID, false);
				User user = UserRegistry.getInstance().getUserByName(gUserID);
				if(user==null) //if unable to get user from registry get it from the user bean
					user = ub.getUser(gUserID);
				EgMappingInfo egMappingInfo = new EgMappingInfo(user.getLanguage());
				String component = req.getParameter("er_component");
				if(component != null && component.indexOf(":")>-1){
					if(component.indexOf(":NULL")>-1){
						component = component.substring(0,component.indexOf(":NULL"))+component.substring(component.indexOf(":NULL")+5);
					}
					String componentCodeOfOption = component.substring(component.lastIndexOf(":")+1);
					String comp = component.substring(0,component.indexOf(":"));
					String compDesc = egMappingInfo.getComponentTypeDescription(componentCodeOfOption);
					component = comp+":"+compDesc;	
				}
				vec2.add("Snapshot data for "+component);
				String startDate = req.getParameter("startdate");
				String endDate = req.getParameter("enddate");
				String starthr = req.getParameter("starthr");
				String endhr = req.getParameter("endhr");
				String startmin = req.getParameter("startmin");
				String endmin = req.getParameter("endmin");
				String inidate = req.getParameter("inidate");
				String testNames = req.getParameter("er_test");
				String strStartDate = startDate + " " + starthr + ":" + startmin + ":" + "00";
				String strEndDate = endDate + " " + endhr + ":" + endmin + ":"+ "00";
				EgTimeZoneConverter etz = new EgTimeZoneConverter(strStartDate,user);
				startDate = (String) etz.getDate(false);
				starthr = etz.getHour();
				startmin = etz.getMinute();
				etz = new EgTimeZoneConverter(strEndDate,user);
				endDate = (String)etz.getDate(false);
				endhr = etz.getHour();
				endmin = etz.getMinute();
				String sDate = startDate + " " + starthr + ":" + startmin + " "+"hrs";
				String eDate = endDate + " " + endhr + ":" + endmin + " "+"hrs";
				Vector vec= new Vector();
				vec.add("\"Start Date "+sDate+"\"");
				vec.add("\"End Date "+eDate+"\"");
				vec2.add(vec);
				System.out.println("lst ======>> "+vec2);
				Vector testMeaHandler = new Vector();
				if(v_date!=null){					
				 for (Enumeration en = v_date.keys(); en.hasMoreElements();) {
		                String s = (String) en.nextElement();
		                String testN=s;                
		                if(s.indexOf("(")>-1){
		                  testN=s.substring(s.indexOf("("), s.length());                  
		                }
		                if(!testName.contains(testN))
					        testName.addElement(testN);
		                Vector v_dates1 = (Vector) v_date.get(s); 
		                Collections.sort(v_dates1);
				        v_dates.addElement(v_dates1.clone());
				        v_dates1.clear();		                
		              }
				 if(testName.size()>1){
					 Vector vKeys=new Vector();
					 Hashtable testHandler= new Hashtable();
					 Enumeration htKeys1 = h_data.keys();
		            	while (htKeys1.hasMoreElements()) {
		            		vKeys.add((String) htKeys1.nextElement());
		            	}
		            	for(int i=0;i<testName.size();i++){
			            	 testHandler = new Hashtable();
			            	 String htKey = (String)vKeys.elementAt(i);
			            	 testHandler.put(htKey.substring(htKey.indexOf("("), htKey.length()), (Hashtable)h_data.get(htKey));
				            testMeaHandler.addElement(testHandler.clone());
			            } 	
			            Vector newVc=new Vector();
			            for(int j=0; j < v_legends.size(); j++){
					   		String newS=(String)v_legends.get(j);
					   		String measureAlias= newS.substring(0, (newS.indexOf("("))).trim();
					   		if(!newVc.contains(measureAlias))
					   			newVc.add(measureAlias);
					   	}
			            v_legends.clear();
			            v_legends=newVc;
		            	if(v_legends != null){
				   		 if(v_legends.size() >= testName.size()){
							testMeaHandler = new Vector();
							for(int i=0; i <= v_legends.size()+testName.size(); i++){
										Hashtable handler = new Hashtable();
						            	String htKey = (String)vKeys.elementAt(i);
						            	handler.put(htKey, (Hashtable)h_data.get(htKey));
							            testMeaHandler.addElement(handler.clone());
							}
						 }   
							if(v_legends.size()!= 0){
							int sNo = percentage/(v_legends.size()+1);
							}				   
		            	}	            
	        } else{
	        
		        if(v_legends != null && testName.size()==1){
		            Hashtable handlerValues1[] = new Hashtable[v_legends.size()];
					for(int i=0; i < v_legends.size(); i++){
						handlerValues1[i] = (Hashtable)h_data.get((String)v_legends.elementAt(i));
	                }
					if(v_legends.size()!= 0){
					int sNo = percentage/(v_legends.size()+ 1);
					}
					
					testMeaHandler.addElement(handlerValues1.clone());
		           }
	        }
			    }
				Hashtable hashValue1[] =new Hashtable[1];
				if(v_dates!=null && v_dates.size()>0){
					for(int i=0; i < v_dates.size() && i < testMeaHandler.size(); i++){
							Vector vDate = (Vector)v_dates.get(i);
							
						  if(testName.size()==1){	
							hashValue1 = (Hashtable[])testMeaHandler.get(i);
							}	
							else if(testName.size()>1 && testName.size()>v_legends.size()){
								
								for( int j=0;j<testName.size();j++){
								Hashtable keyHA=(Hashtable)testMeaHandler.get(j);
						            for (Enumeration en = keyHA.keys(); en.hasMoreElements();)
						            {
						               	String k = (String) en.nextElement();
						               	if(k.trim().equals(((String)testName.get(i)).trim())){
						              		hashValue1[0]=(Hashtable)keyHA.get(k);
						               	}
					               } 
								}
						}
						else if(v_legends.size() >= testName.size()){
							int sNO = 0;
							hashValue1 =new Hashtable[testName.size()+v_legends.size()];
							for(int k=0; k <= v_legends.size()+testName.size(); k++){
					            Hashtable Hash1 = (Hashtable)testMeaHandler.get(k);
					                for (Enumeration en = Hash1.keys(); en.hasMoreElements();)
					                {
					                   	String s = (String) en.nextElement();
					                   	for( int l=0;l<v_legends.size() && i<testName.size();l++){
						               	if(i<testName.size()&& s.equals(v_legends.get(l)+" "+(String)testName.get(i))){
						              		hashValue1[l]=(Hashtable)Hash1.get(s);
						              		sNO++;
						               	}
					                  }
								}
							}
							if(i>=testName.size())
								break;
	                    	}
							
							
						if((vDate == null) || vDate.size() == 0)
							continue ;
							String date = null;	
							LinkedList newList;
							 newList = new LinkedList();
						Vector vec1 = new Vector();
						if(testName.size()>1 && v_legends.size()>1){
						vec1.add(egMappingInfo.getTextDescription("reporter.common.Measurement time")+(String)testName.get(i));
						}
						else
						{
						vec1.add(egMappingInfo.getTextDescription("reporter.common.Measurement time"));
						}
	                    String legend = new String();
	                    String oldleg = ""; 
	                    for (int m = 0; m < v_legends.size(); m++)
	                    {
	                        legend = (String) v_legends.elementAt(m);
	                        oldleg = legend.substring(legend.indexOf("+")+1);
	                        if(oldleg!=null && !oldleg.equals("") && testName != null && testName.size() == 1){
	                        	if(testName.contains(oldleg.trim())){
	                        		oldleg = "DATA";
	                        	}
	                        }
	                        if(!oldleg.equals("") && oldleg != null){
	                        	if(oldleg.length()>10 && (oldleg.indexOf("MAX_HI") > -1 || oldleg.indexOf("MAX_MED") > -1 || oldleg.indexOf("MAX_LOW")> -1 || oldleg.indexOf("MIN_HI") > -1 || oldleg.indexOf("MIN_MED")> -1 || oldleg.indexOf("MIN_LOW")> -1) ){
	                        		oldleg= oldleg.substring(0,7) + "<br>"+ oldleg.substring(7, oldleg.length());
	                        	}
	                        }
	                        else if(testName.size()>1)
	                        	oldleg = (String)testName.get(i);
	                        else
	                        	oldleg = "DATA";
	                         if(oldleg!=null && oldleg.indexOf("#") > -1){
	                        	String ds = egMappingInfo.getMeasureDescription(testNames,oldleg.substring(oldleg.indexOf("#") + 1));
	                        	oldleg = oldleg.substring(0,oldleg.indexOf("#"))+" ("+ds+")";  
	                        }
	                        vec1.add(oldleg);
	                    }
	                    EgTimeZoneConverter egtimeZone = new EgTimeZoneConverter();
	                    
	                  
	                    for(int j =0 ; j<vDate.size(); j++) {	
                 	
	                    	date= (String)vDate.elementAt(j);
	                        if(date!=null){
	                      	date=date.substring(0,date.lastIndexOf(":"));
	                        }
	                        date = DateUtil.changeDateFormat(date.substring(0, date.indexOf(" ")).trim(),"MM/dd/yyyy",inidate) + " "+ date.substring(date.indexOf(" "));
	                        EgTimeZoneConverter obDt= new EgTimeZoneConverter(date,user);
	                     	date = obDt.getDateTime();
	                     	newList.add("\""+date+"\"");	
	                    	 for(int k=0;k<v_legends.size();k++)
		                     {
	                    		 try{
		                    		 date = (String)hashValue1[k].get((String)vDate.elementAt(j));
	                    		 } catch(Exception e)
								{
	                    		 }
		                    		
		                    	 if(date==null)
		                    		 date =  "-";
		                    	 newList.add(date);  
	                  	 }
	                    }
	                    
	                    
	                  Hashtable  h2=new Hashtable();
	            		if(newList!=null&& !newList.isEmpty()) 
	            		{
	            			h2.put(vec1,newList);     
	                     
	                     Hashtable h3= new Hashtable();       
	                     h3.put(s2,h2);
	                     vec2.add(h3);
	                   	 session.setAttribute("list", vec2);
	            		}
	            		else
	            		session.setAttribute("list", vec2);
			
						newlist3 = new LinkedList();
						meaNames = new Vector();
				}
				}
	            else{
	      		  	vec2.add("No measures available for the current selection");
			}
			Hashtable  h2=new Hashtable();
     		if(newlist3!=null&& !newlist3.isEmpty()) 
     		{
     			h2.put(meaNames,newlist3);     
              
              Hashtable h3= new Hashtable();       
              h3.put(s2,h2);
              vec2.add(h3);
            	 session.setAttribute("list", vec2);
     		}
     		else
     		session.setAttribute("list", vec2);
			
	   if(req.getParameter("isExcelReq") != null && req.getParameter("isExcelReq").equals("true")){
			 return;
	  }
	  getServletContext().getRequestDispatcher("/servlet/zenrero.reporter.SaveInCSVFormat").forward(req,res);	
	  return;
	}
			
			if(option !=null && option.equalsIgnoreCase("snap")){
				JSONObject jsonObject = null;
				String forPagination = req.getParameter("fromPagination");
				String isGrid = req.getParameter("er_reportType");
				if(forPagination != null && forPagination.equals("true")) {
					jsonObject = getSnapShotDataForPagination(req, session);
					res.setContentType("application/json;charset=UTF-8");
					PrintWriter out = res.getWriter();
					out.println(jsonObject);
					return;
				}
				if(isGrid != null && isGrid.equalsIgnoreCase("Yes") && req.getParameter("forChart")==null){
					int printReq=0;
					ErUtils erUtils = new ErUtils();
					String printPage = req.getParameter("pdfPrint");
					if(printPage==null || printPage.length()==0){
						printPage = req.getParameter("isPdf");
					}
					if(printPage!=null && (printPage.equalsIgnoreCase("yes") || printPage.equalsIgnoreCase("true"))){
						printReq=1;
					}
					String responseType = req.getParameter("responseType");
					String throughSchedule = req.getParameter("throughSchedule");
					String gUserID = req.getParameter("userID");
					
					
					 ErReqData erReqData = null;
			 		if(queryHastable != null){
				    	erReqData = new ErReqData(queryHastable);
				   	}
				   	else{
				    	erReqData = new ErReqData(req);
				   	}
				   	
					String er_disp_meas = "";
					String er_test = "";
					EgDbInfo eDbInfo = new EgDbInfo("manager");
					ErInfo erInfo = new ErInfo(true);
					Vector vecQueryString=new Vector();
					HashMap reqParamMap1 = new HashMap(req.getParameterMap());
					if(reqParamMap1.get("er_test") != null){
						reqParamMap1.remove("er_test");
					}
					if(reqParamMap1.get("er_component") != null){
						reqParamMap1.remove("er_component");
					}
					if(reqParamMap1.get("option") != null){
						reqParamMap1.remove("option");
					}
					String tmpQUrl="";
					String qUrl = "/final/servlet/com.eg.ErSnapshotC?";
					tmpQUrl = ErUtils.prepareQueryString(reqParamMap1);
					
					ErUserData ub = (ErUserData) session.getAttribute("UBean");
					if (ub == null) ub = new ErUserData(gUserID, false);
					User user = UserRegistry.getInstance().getUserByName(gUserID);
					if(user==null) //if unable to get user from registry get it from the user bean
						user = ub.getUser(gUserID);
					EgMappingInfo egMappingInfo = new EgMappingInfo(user.getLanguage());
					String gtype = req.getParameter("er_gtype");
					if(gtype != null && gtype.equalsIgnoreCase("intersnap")){
						String comingArray[]=req.getParameterValues("er_component");
						er_test = req.getParameter("er_test");
						if (comingArray != null && comingArray.length > 0) {
							for(int ik=0;ik<comingArray.length;ik++){
								String component="";
								component=comingArray[ik];
								if(component != null && component.length() > 0){
									Vector snapInfos = erInfo.getInfosForTest("NULL",er_test,component);
									String info_list = "";
									if (snapInfos != null && snapInfos.size() > 0 ) {
										for (int m = 0; m < snapInfos.size(); m++) {
											String s = (String) snapInfos.get(m);
											if (s != null && s.startsWith("+"))
												s = s.substring(1);
											if (info_list == null || info_list.length() == 0)
												info_list = s;
											else
												info_list = info_list + "|" + s;
										}
									}
									Vector snapMeasures = erInfo.getMeasuresForTest(0,er_test);
									if (!snapMeasures.isEmpty()) {
										for (int n = 0; n < snapMeasures.size(); n++) {
											String s = (String) snapMeasures.get(n);
											//Info we want to show in the gui..
											if (s != null && !s.endsWith("_ST")) {
												er_disp_meas = eDbInfo.getMeasureForColumn(
												er_test,s);
												String meaForString = egMappingInfo.getTestDescription(er_test)+"/"+egMappingInfo.getMeasureDescription(er_test,er_disp_meas);
												String er_qstring = qUrl + tmpQUrl
												+ "&er_disp_meas=" + er_disp_meas
												+ "&er_test="
												+ er_test + "&er_measure="
												+ s + "&option="
												+ "graph" + "&er_info_list="
												+
												info_list +"&drilldownenabled=yes&chartType=highchart&drillDown=yes&snapShotUIAction=defaultLoad&isSubmit=true&er_component="+component;

												vecQueryString.add(component);
												vecQueryString.add(meaForString+"#"+er_qstring);			         			
										     }
									     }
								      }
								}
								
							}
							
							session.setAttribute("components", comingArray);
							session.setAttribute("chartQString", vecQueryString);
							}
					System.out.println("vecQueryString ____for component___ "+vecQueryString);
						
					}else{
					String[] arrayOfTests = erReqData.getTests();
				    if (arrayOfTests == null || arrayOfTests.length == 0)
				    {
						arrayOfTests = (String[]) session.getAttribute("er_tests");
				    }
					//Set an info list for all the tests
					if (arrayOfTests != null && arrayOfTests.length > 0)
					{
						String component=req.getParameter("er_component");
						for (int i = 0; i < arrayOfTests.length; i++)
						{
							er_test = arrayOfTests[i];
							if (er_test != null && er_test.length() > 0)
							{	if(er_test.endsWith("#"))
									er_test = er_test.substring(0,er_test.length()-1);
								//Get all the infos for this test
								Vector snapInfos = erInfo.getInfosForTest("NULL",er_test,component);
								String info_list = "";
								if (snapInfos != null && snapInfos.size() > 0 )
								{
									for (int m = 0; m < snapInfos.size(); m++)
									{
										String s = (String) snapInfos.get(m);
										s = (s != null && s.startsWith("+")) ? s.substring(1) : s;
										info_list = (info_list == null || info_list.length() == 0) ? s : (info_list + "|" + s);
									}	
								}
								Vector snapMeasures = erInfo.getMeasuresForTest(0,er_test);
							info_list=erUtils.specialCharEncode(info_list);
				
									if (!snapMeasures.isEmpty())
									{
										for (int n = 0; n < snapMeasures.size(); n++)
										{
											String s = (String) snapMeasures.get(n);								
											if (s != null && !s.endsWith("_ST")) {
												er_disp_meas = eDbInfo.getMeasureForColumn(er_test,s);
												String meaForString = egMappingInfo.getTestDescription(er_test)+"/"+egMappingInfo.getMeasureDescription(er_test,er_disp_meas);
												String er_qstring = qUrl+
												tmpQUrl
												+"&er_disp_meas="+er_disp_meas
												+"&er_test="+er_test+"&er_measure="+s+"&option=graph"+"&er_info_list="
												+ info_list +"&drilldownenabled=yes&chartType=highchart&drillDown=yes&snapShotUIAction=defaultLoad&isSubmit=true&er_component="+component;
												vecQueryString.add(meaForString);
												vecQueryString.add(er_qstring);	
																	         			
									         }
								          }
									}
							}
							
						}
						
					}
					session.setAttribute("chartQString", vecQueryString);
					}
					if(printReq==0 && (throughSchedule==null || !throughSchedule.equalsIgnoreCase("true"))){
					if (responseType != null && responseType.equals("json")) {
						getServletContext().getRequestDispatcher("/reporter/ErSnapshotJson.jsp").forward(req, res);
						return;
				    }
						getServletContext().getRequestDispatcher("/reporter/ErSnapshot.jsp").forward(req,res);
						}else{
							getServletContext().getRequestDispatcher("/reporter/ErPrintSnapshot.jsp").forward(req,res);	
							}
					return;
				}else {
					ErUtils.prepareQueryString(req.getParameterMap());
					long startTime=System.currentTimeMillis();	
					String tmpQUrl="";
					Enumeration e = req.getParameterNames();
					while (e.hasMoreElements())
					{
							String s = (String) e.nextElement();
					}
					es.processData("snap");
					Hashtable ht=es.getDisplayData();
					System.out.println("Time Taken to load ht data---->"+(System.currentTimeMillis()-startTime));
				 	req.setAttribute("snapData",ht);
				 	String responseType = req.getParameter("responseType");
				 	if (responseType != null && responseType.equalsIgnoreCase("json")){
				 		getServletContext().getRequestDispatcher("/reporter/ErSnapshotJson.jsp").forward(req, res);
				 		return;
				 	}
					getServletContext().getRequestDispatcher("/reporter/ErSnapshot.jsp").forward(req,res);
					return;
				}
			}
			
			if(option != null && option.equalsIgnoreCase("print")){
		
				es.processData("snap");
				Hashtable ht=es.getDisplayData();
			

			
				if (ht != null && ht.size() > 0 ) {
					req.setAttribute("snapData",ht);
					getServletContext().getRequestDispatcher("/reporter/ErPrintSnapshot.jsp").forward(req,res);	
					return;
			    }
					return;	
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public JSONObject getSnapShotDataForPagination(HttpServletRequest req, HttpSession ses) {
	JSONObject resultJsonObject = new JSONObject();
	try {
		String start = req.getParameter("start");
		String limit = req.getParameter("limit");
		
		int startIndex = Integer.parseInt(start);
		int limitIndex = Integer.parseInt(limit);
		JSONArray pageJsonArray = new JSONArray();
	    JSONArray refSnapData = null;
	    refSnapData = (JSONArray)ses.getAttribute("SnapshotReportSubmitData");
		int refSize = 0;
		    
		if(refSnapData != null && refSnapData.isEmpty() == false){
			JSONArray tempRefSnapData = refSnapData;
			int lastIndex = 0;
			refSize = tempRefSnapData.size();
			if(startIndex < refSize){
				lastIndex = startIndex + limitIndex;
			}
			if(refSize > 0) {
		   if (lastIndex > refSize) { // for last index
		       lastIndex = refSize;
		      }
		        for(int i = startIndex; i < lastIndex; i++) {
		         pageJsonArray.add(tempRefSnapData.get(i));
		      } // end for
		      } // end if
		     resultJsonObject.put("totalCount", String.valueOf(refSize));
		    } // end if			
		    resultJsonObject.put("result", pageJsonArray);		
	      } catch (Throwable e) {
	      e.printStackTrace();
	    }
	 return resultJsonObject;
 }
}
