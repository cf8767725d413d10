/*
 * Serves the user-application report either as an Excel export or as data for a JSP page. The bean
 * is initialised from the session's "Report_Query_String" when the call is scheduled or a
 * save/print, otherwise from the request. With er_csvrequest=yes, cached or freshly processed
 * rows, each a map with "data", "addtionalData", "additionaInfo" and a nested "child" map, are
 * turned into a JSON tree up to five levels deep, given localized headings and passed to
 * ErSaveToExcelData. The generated file name is then serialized for scheduled calls, or the file
 * is written to the response. Otherwise results are stored in the session and the request is
 * forwarded to a print or JSON JSP.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErUserApplicationReportBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * This class is used for getting the user-application information and
 * forwarding it to the display in a browser.
 */

public class ErUserApplicationReportC extends HttpServlet
{
	/**
	 * Every Throwable is caught and printed, so failures never reach the container and the client
	 * gets whatever was written before the error.
	 */
	public void service ( HttpServletRequest request, HttpServletResponse response )throws IOException, ServletException
	{
		try
		{	
            HttpSession session									= request.getSession();
			String component								    = request.getParameter("er_component");
			String top										= request.getParameter("er_top");
			String detailsBasedOn                               = request.getParameter("er_detailsBasedOn");
			
			String scheduling								    = request.getParameter("throughSchedule");
			String csvrequest									= request.getParameter("er_csvrequest");
			String csvData								    	= "";
			
			ErUserApplicationReportBean bean		           		= new ErUserApplicationReportBean();
			String query										= (String)session.getAttribute( "Report_Query_String");
			String savePrint									= request.getParameter("savePrint");
			 	
		
			Hashtable queryhash									= null;
				
			// The stored query replaces request parameters only when it exists and the call is
			// scheduled (throughSchedule=true) or a save/print (savePrint=yes); both checks ignore
			// case.
			if(query != null && (((scheduling != null && scheduling.equalsIgnoreCase("true"))  ||  (savePrint != null && savePrint.equalsIgnoreCase("yes")))))
	    	{
				queryhash										= new Hashtable(ErUtils.parseQueryString(query));
	    	}
			
			// An empty parse result falls back to the live request, so a blank stored query still
			// initialises the bean from parameters.
			if(queryhash != null && queryhash.size() > 0)
			{
				bean.initRequest(queryhash);
			}
			else
			{
				bean.initRequest(request);
			}
			
			// Only an er_csvrequest of yes, in any case, takes the export path; any other value,
			// or none, renders the report instead.
			if(csvrequest != null && csvrequest.equalsIgnoreCase("yes"))
			{
				try
				{
					EgReportInfo reportinfo	 	= new EgReportInfo("manager");
					String eruserid				= request.getParameter("eruserid");	
					// Set before the file decision, so a scheduled call also carries this type on
					// its serialized reply.
					response.setContentType("application/excel;charset=UTF-8");
					
					
					// Rows cached in the session under this key are reused; when absent or empty,
					// the bean is processed here, so the export does not depend on an earlier page
					// view.
					ArrayList results					    = (ArrayList)session.getAttribute( "USER_APPLICATION_RESULT_LIST");
					
					// Copied unchanged into "uniqueSessionCount"; a null here simply stays null in
					// the JSON.
					String applicationCount             =  (String)session.getAttribute("USER_APPLICATION_SESSION_COUNT");
					if ( results == null || results.size() == 0 )
					{
						bean.processData();
						results						=  bean.getResultList();
					}
					
					// col heads the top-level rows and is sent as "col"; childData and
					// addtionalData are the two candidate "cols" for any expanded node, and
					// addtionalData (component, start and end time, then the metrics) is also sent
					// as "additionaInfoCol".
					JSONArray  childData        	= new JSONArray();   // child level header
					JSONArray  addtionalData    	= new JSONArray();   // leaf level header
					JSONArray  col   	            = new JSONArray();   // for Parent Header
					JSONArray  jsArray          	= new JSONArray();  // For Table
					JSONObject jsonData        	    = new JSONObject(); 
					String childColl                = "CHILD APPLICATION NAME";
					String aditionaInfoCol          = "COMPONENTS";
					String startTime				= "START TIME";
					String endTime					= "END TIME";
					
					String applicationCols			= "APPLICATION NAME";
					String launchDurationCols		= "LAUNCH DURATION (sec)";
					String cpuUtilCols				= "CPU UTIL (%)";
					String memoryUtilCols			= "MEMORY UTIL (%)";
					String virtualMemoryAvgCols		= "VIRTUAL MEMORY (AVG) (MB)";
					String virtualMemoryMaxCols		= "VIRTUAL MEMORY (MAX) (MB)";
					String sessionCountCol      	= "SESSION COUNT";
					
					
					// Counts top-level rows only: three result maps give "3", whatever their
					// children hold.
					String appCount                 = results.size() +"";
					
					childData.add(childColl);
					childData.add(launchDurationCols);
					childData.add(cpuUtilCols);
					childData.add(memoryUtilCols);
					childData.add(virtualMemoryAvgCols);
					childData.add(virtualMemoryMaxCols);
					
					
					//adding coll for addtionalData
					addtionalData.add(aditionaInfoCol);
					addtionalData.add(startTime);
					addtionalData.add(endTime);
					addtionalData.add(launchDurationCols);
					addtionalData.add(cpuUtilCols);
					addtionalData.add(memoryUtilCols);
					addtionalData.add(virtualMemoryAvgCols);
					addtionalData.add(virtualMemoryMaxCols);
					
					
					col.add(applicationCols);
					col.add(launchDurationCols);
					col.add(cpuUtilCols);
					col.add(memoryUtilCols);
					col.add(virtualMemoryAvgCols);
					col.add(virtualMemoryMaxCols);
					col.add(sessionCountCol);
				
					
					try{
							// Each result becomes one JSON object with "data", "aditionalData"
							// (single d), "additionaInfo" and "haveSubMenu"; rows with a non-empty
							// "child" map also get "subMenu" and "cols", and the same shape
							// repeats at each nested level.
							for(int i=0; i<results.size(); i++)
							{
								HashMap temp                     = (HashMap)results.get(i);
								ArrayList dataList          	 = (ArrayList)temp.get("data");
								ArrayList additionalData 	     = (ArrayList)temp.get("addtionalData");
								ArrayList additionaInfo          = (ArrayList)temp.get("additionaInfo");
								JSONObject finalData            = new JSONObject();
								
								HashMap childDataMap        	 = (HashMap)temp.get("child");
								
								// set when the last processed node had no children; decides which header a parent gets
								boolean isThremeLocked           = false;
								boolean isOnlyParent         	 = true;
								
								// The nested loops below repeat one pattern: for each child entry
								// copy its three lists, descend into its "child" map if non-empty,
								// and after the loop pick cols from isThremeLocked, which by then
								// reflects only the last child visited. Example: children A (leaf)
								// then B (with children) give childData, because B resets the flag
								// to false; the reverse order gives addtionalData. HashMap
								// iteration order decides which child is last.
								if(childDataMap != null && childDataMap.size() > 0 ){

									JSONArray jsonSubMenuArray             = new JSONArray();
									
									 Iterator iter 		                   	 = childDataMap.entrySet().iterator();
								   	   
									int serialNum                             =0;  
									while (iter.hasNext()) 
								    { 
								    	Map.Entry keys 				   		  = (Map.Entry)iter.next();
									    String diskDrive 					  = (String) keys.getKey();
									    HashMap files 						  = (HashMap) keys.getValue();
									    ArrayList firstSubMenu 		          = (ArrayList)files.get("data");
									    Map firstSubMenuChild                 =  (HashMap)files.get("child");
									    ArrayList firstSubMenuAddtionalData   = (ArrayList)files.get("addtionalData");
									    ArrayList firstAditionalInfo          = (ArrayList)files.get("additionaInfo");
									    serialNum                             = serialNum+1;
									    
									    JSONObject subMenuFrmSecondSubMenu                            = new JSONObject();
									    
										// Second level: a child with its own children becomes an
										// expandable node, while one without sets the flag for its
										// parent's cols.
										if(firstSubMenuChild != null && firstSubMenuChild.size() >0)
										{
											JSONArray jsonFirtSubArray      = new JSONArray();
											
											Iterator iterForSecondLvl 		              = firstSubMenuChild.entrySet().iterator();	
											
										 	  int innerserialNum                  = 0;
											   while (iterForSecondLvl.hasNext()) 
											    { 
											    	Map.Entry secondArraykeys 				   = (Map.Entry)iterForSecondLvl.next();
											    	String secondLevDeskDri 				 = (String) secondArraykeys.getKey();
											    	HashMap data 							  = (HashMap) secondArraykeys.getValue();
											    	ArrayList data2 		                      = (ArrayList)data.get("data");
											    	Map SecondLvlDataChild                    =  (HashMap)data.get("child");
											    	ArrayList SecondLvlAdditionaleData        = (ArrayList)data.get("addtionalData");
											    	ArrayList SecondLvlicon                   = (ArrayList)data.get("additionaInfo");
											    	innerserialNum                            = innerserialNum +1;
											    	
											    	
											    	JSONObject  jsonObjectWithColor		   = new JSONObject();
											    	
											    	// Third level follows the same rule; the flag is
											    	// shared across all levels of this row, so an inner
											    	// reset to false can decide an outer node's cols.
											    	if(SecondLvlDataChild != null && SecondLvlDataChild.size() >0)
												    {
											    		
											    		JSONArray jsonThirdArray         = new JSONArray();
											    		
											    		Iterator iterForThirdLvl 		              = SecondLvlDataChild.entrySet().iterator();	
														
													 	  int unterInnerserialNum                  = 0;
													 	  
														   while (iterForThirdLvl.hasNext()) 
														    { 
														    	Map.Entry thirdArraykeys 	   			  = (Map.Entry)iterForThirdLvl.next();
														    	String thirdLevDeskDri 				 	  = (String) thirdArraykeys.getKey();
														    	HashMap thirdData 				  		      = (HashMap) thirdArraykeys.getValue();
														    	ArrayList data3 		                      = (ArrayList)thirdData.get("data");
														    	Map thirdLvlDataChild                         =  (HashMap)thirdData.get("child");
														    	ArrayList thirdLvlAdditionaleData        = (ArrayList)thirdData.get("addtionalData");
														    	ArrayList thirdLvlIcon                   = (ArrayList)thirdData.get("additionaInfo");
														    	unterInnerserialNum                      = unterInnerserialNum +1;
														    	 
														    	JSONObject thirdJsonObjectWithColor       = new JSONObject();
														    	
														    	   if(thirdLvlDataChild != null && thirdLvlDataChild.size() >0)
																    {
														    		      JSONArray jsonfourthArray                  = new JSONArray();
														    		      
														    		      Iterator iterForFourthLvl 		              = thirdLvlDataChild.entrySet().iterator();	
																		  int diskdIttserialNum                        = 0;
																			while (iterForFourthLvl.hasNext()) 
																			 { 
																			   	Map.Entry fourthArraykeys 		  = (Map.Entry)iterForFourthLvl.next();
																				String fourthLevDeskDri 		  = (String) fourthArraykeys.getKey();
																				HashMap fourData 				  = (HashMap) fourthArraykeys.getValue();
																				ArrayList data4 		          = (ArrayList)fourData.get("data");
																				Map fourthLvlDataChild            = (HashMap)fourData.get("child");
																				ArrayList fourthLvlAdditionaleData= (ArrayList)fourData.get("addtionalData");
																				ArrayList fourthLvlIcon           = (ArrayList)fourData.get("additionaInfo");
																				diskdIttserialNum                  = diskdIttserialNum +1;
																				    
																				JSONObject  fourJsonObjectWithColor		    = new JSONObject();
																				
																				// The fifth level is the deepest one read: its
																				// entries are emitted with haveSubMenu false even
																				// when they carry a "child" map, so anything below
																				// them is dropped.
																				if(fourthLvlDataChild != null && fourthLvlDataChild.size() >0)
																				{
																				    JSONArray jsonFiftArray        = new JSONArray();
																				    
																				    Iterator iterForFifthLvl 		          = fourthLvlDataChild.entrySet().iterator();	
																					int diskdIttserialNumFift                    = 0;
																					
																					while (iterForFifthLvl.hasNext()) 
																					 { 
																					       Map.Entry fiftyArraykeys 	   			  = (Map.Entry)iterForFifthLvl.next();
																					    	String fiftyLevDeskDris 				 	  = (String) fiftyArraykeys.getKey();
																					    	HashMap lastData                              = (HashMap) fiftyArraykeys.getValue();
																					    	ArrayList data5 		                      = (ArrayList)lastData.get("data");
																							Map SubMenuData                         =  (HashMap)lastData.get("child");
																							ArrayList lastAddtionalData             = (ArrayList)lastData.get("addtionalData");
																							ArrayList lastAditionaInfo              = (ArrayList)lastData.get("additionaInfo");
																							diskdIttserialNumFift                    = diskdIttserialNumFift +1;
																							JSONObject lastObject                     = new JSONObject();
																							 
																							// A fifth-level entry with children leaves the flag
																							// unchanged, so the parent's cols then depend on an
																							// earlier sibling or on outer state.
																							if(SubMenuData != null && SubMenuData.size() >0)
																						    {
																						    	JSONArray jsonSubMenu         = new JSONArray();
																						    	lastObject.put("haveSubMenu", false);
																						    }
																							else{
																								isThremeLocked = true;
																								lastObject.put("haveSubMenu", false);
																							}
																							lastObject.put("data", data5);
																							lastObject.put("aditionalData", lastAddtionalData);
																							lastObject.put("additionaInfo", lastAditionaInfo);
																							jsonFiftArray.add(lastObject);
																					}
																					
																					fourJsonObjectWithColor.put("haveSubMenu", true);
																					fourJsonObjectWithColor.put("subMenu", jsonFiftArray);
																					if(isThremeLocked)
																					{
																						 fourJsonObjectWithColor.put("cols", addtionalData);

																					}
																					else
																					{
																						fourJsonObjectWithColor.put("cols", childData);

																					}
																					// Reset after choosing cols so that this expanded
																					// node counts as a non-leaf for its own parent's
																					// choice.
																					isThremeLocked = false;
																				}
																				else{
																					 isThremeLocked = true;
																					 fourJsonObjectWithColor.put("haveSubMenu", false);
																				}
																				fourJsonObjectWithColor.put("data", data4);
																				fourJsonObjectWithColor.put("aditionalData", fourthLvlAdditionaleData);
																				fourJsonObjectWithColor.put("additionaInfo", fourthLvlIcon);
																				jsonfourthArray.add(fourJsonObjectWithColor);
																			} 
																			
																			thirdJsonObjectWithColor.put("haveSubMenu", true);
																			thirdJsonObjectWithColor.put("subMenu", jsonfourthArray);
																			if(isThremeLocked)
																			{
																				 thirdJsonObjectWithColor.put("cols", addtionalData);

																			}
																			else
																			{
																				thirdJsonObjectWithColor.put("cols", childData);

																			}
																			isThremeLocked = false;
																}
													    else{
													    		isThremeLocked = true;
													    		thirdJsonObjectWithColor.put("haveSubMenu", false);
													    }
														    	   thirdJsonObjectWithColor.put("data", data3);
														    	   thirdJsonObjectWithColor.put("aditionalData", thirdLvlAdditionaleData);
														    	   thirdJsonObjectWithColor.put("additionaInfo", thirdLvlIcon);
														    	   jsonThirdArray.add(thirdJsonObjectWithColor);
															}
														   
														   jsonObjectWithColor.put("haveSubMenu", true);
														   jsonObjectWithColor.put("subMenu", jsonThirdArray);
														   if(isThremeLocked)
														   {
															   jsonObjectWithColor.put("cols", addtionalData);
														   }
														   else
														   {
															   jsonObjectWithColor.put("cols", childData);
														   }
														   isThremeLocked = false;
												    }
											    	else
											    	{
											    		isThremeLocked = true;
											    		jsonObjectWithColor.put("haveSubMenu", false);
											    	}
											    	jsonObjectWithColor.put("data", data2);
											    	jsonObjectWithColor.put("aditionalData", SecondLvlAdditionaleData);
											    	jsonObjectWithColor.put("additionaInfo", SecondLvlicon);
											    	jsonFirtSubArray.add(jsonObjectWithColor);
											}
											
										    subMenuFrmSecondSubMenu.put("haveSubMenu", true);
										    subMenuFrmSecondSubMenu.put("subMenu", jsonFirtSubArray);
										    if(isThremeLocked)
										    {
										    	subMenuFrmSecondSubMenu.put("cols", addtionalData);
										    }
										    else
										    {
										    	subMenuFrmSecondSubMenu.put("cols", childData);
										    }
										    isThremeLocked = false;
								    }
								    else
								    {
								    	isThremeLocked = true;
								    	subMenuFrmSecondSubMenu.put("haveSubMenu", false);
								    }
									    // Every child, expandable or not, carries its own three
									    // lists, so rows at each depth keep their values.
									    subMenuFrmSecondSubMenu.put("data", firstSubMenu);
									    subMenuFrmSecondSubMenu.put("aditionalData", firstSubMenuAddtionalData);
									    subMenuFrmSecondSubMenu.put("additionaInfo", firstAditionalInfo);
									    jsonSubMenuArray.add(subMenuFrmSecondSubMenu);
							   }
								  
								  // Top-level rows with children choose cols by the same
								  // last-child rule.
								  finalData.put("haveSubMenu", true);
								  finalData.put("subMenu", jsonSubMenuArray);
								  if(isThremeLocked)
								  {
									  finalData.put("cols", addtionalData);
								  }
								  else
								  {
									  finalData.put("cols", childData);
								  }
								  isOnlyParent = false;
						     }
					
						else{
								isOnlyParent = true;
								// Rows without children get no "subMenu" or "cols" key.
								finalData.put("haveSubMenu", false);
						  }
						    
						finalData.put("data", dataList);
						finalData.put("aditionalData", additionalData);
						finalData.put("additionaInfo", additionaInfo);
						jsArray.add(finalData);
					}
					
					// These keys are set only when every row converted; an exception above skips
					// them, and the export continues with an empty jsonData.
					jsonData.put("table", jsArray);
					jsonData.put("additionaInfoCol", addtionalData);
					jsonData.put("col", col);
					jsonData.put("uniqueAppCount", appCount);
					jsonData.put("uniqueSessionCount", applicationCount);	
				
				}
				catch(Exception ex)
					{
						ex.printStackTrace();
					}
					// Both setters are called before generateUserApplicationExcel, which reads the
					// JSON and the "Heading" entry.
					ErSaveToExcelData saveToexcelData   = new ErSaveToExcelData();
					    HashMap<String, ArrayList> headingInfoMap = new HashMap<String, ArrayList>();
					User user 								= null;
					UserRegistry reg 						= null;
					EgMappingInfo erMappingInfo	 			= null;
					// User lookup order: by session id, then by the eruserid parameter in the
					// registry, then through ErUserData.
					if (session != null)
					{
							reg 				= UserRegistry.getInstance();
							user 				= reg.getUser(session.getId(), true);
							
							
							if (user == null)
							{
								// ErUserData is created even when the registry finds the user, but
								// its getUser is called only when the registry found none.
								user 				= reg.getUserByName(eruserid);
								ErUserData userData = new ErUserData(eruserid,false);
								if(user == null)
								user = userData.getUser(eruserid);
							}
					}
					// The user's language selects the heading texts; with no user found this call
					// throws, and the outer catch ends the export without a file.
					erMappingInfo					= new EgMappingInfo(user.getLanguage());
					
					String startdate 	= request.getParameter("startdate");
					String enddate 		= request.getParameter("enddate");
					
					String starthr 		= request.getParameter("starthr");
					String endhr 		= request.getParameter("endhr");
					
					String startmin 	= request.getParameter("startmin");
					String endmin 		= request.getParameter("endmin");
					
					// Null parameters concatenate as "null"; for example, startdate D, starthr 9
					// and startmin 30 give "D 9:30 Hrs ".
					String start 		= startdate + " " + starthr + ":" + startmin + " Hrs ";
					String end 			= enddate + " " + endhr + ":" + endmin + " Hrs "; 
					
					Vector periodAndDateInfo 		= new Vector();
		    	    
		    	    String period 	= "Start Date : "+start;
		    	    String period2 	= "End Date : "+end;
		    	    ArrayList heading		= new ArrayList();
		    	
		    	    
		    	    periodAndDateInfo.add(period);
		    	    periodAndDateInfo.add(period2);
		    	    // A missing or empty er_excwe counts as "No"; only a case-insensitive "Yes"
		    	    // adds the weekend note.
		    	    String exclude					= request.getParameter("er_excwe");
					if(exclude == null || exclude.equals("")){
						exclude = "No";
					}
					
					heading.add(erMappingInfo.getTextDescription("reporter.thin.THIN CLIENT REPORTS")+ " - " +erMappingInfo.getTextDescription("reporter.common.USER APPLICATION"));
					
					if(exclude.equalsIgnoreCase("Yes")){
						
						// With weekends excluded, the time-period text and the exclude-weekends
						// label are each wrapped in double quotes and joined by a comma, giving
						// two comma-separated cells in one heading entry; the period uses
						// timefrom, minfrom, timeto and minto rather than the startdate fields.
						heading.add("\"" + erMappingInfo.getTextDescription("reporter.common.Time period") + ":" + erMappingInfo.getTextDescription("reporter.common.From") + " " + request.getParameter("timefrom") + ":" + request.getParameter("minfrom") + erMappingInfo.getTextDescription("reporter.common.Hrs") + " " + erMappingInfo.getTextDescription("reporter.common.To") + " " + request.getParameter("timeto") + ":" + request.getParameter("minto") + erMappingInfo.getTextDescription("reporter.common.Hrs") + "\"" + "," + "\"" + erMappingInfo.getTextDescription("reporter.common.Exclude weekends") + "\"");
					}else{
					heading.add(erMappingInfo.getTextDescription("reporter.common.Time period") + ":" + erMappingInfo.getTextDescription("reporter.common.From") + " " + request.getParameter("timefrom") + ":" + request.getParameter("minfrom") + erMappingInfo.getTextDescription("reporter.common.Hrs") + " " + erMappingInfo.getTextDescription("reporter.common.To") + " " + request.getParameter("timeto") + ":" + request.getParameter("minto") + erMappingInfo.getTextDescription("reporter.common.Hrs"));
					}
					// Heading order is title, time period, then a Vector holding the start and end
					// lines; the whole list goes under the single key "Heading".
					heading.add(periodAndDateInfo);
					
					// Logs the full JSON to standard output on every export.
					System.out.println("[USER APPLICATION publicGridData ]"+jsonData);
					saveToexcelData.setExcelData(jsonData);
					headingInfoMap.put("Heading", heading);
					saveToexcelData.setExcelHeading(headingInfoMap);
					

					// A null file name ends the request with nothing written.
					String fileName = saveToexcelData.generateUserApplicationExcel(); 
					if(fileName != null)
					{
						// Scheduled callers receive the file name as a serialized String instead
						// of the workbook; other callers get the file written to the response by
						// wtiteExcel.
						if(scheduling != null && scheduling.equalsIgnoreCase("true")){
							ObjectOutputStream oos=null;
							try
							{
								oos = new ObjectOutputStream(response.getOutputStream());
								oos.writeObject(fileName);
								oos.flush();
								oos.close();
								oos=null;
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
								
							}
						}else{
					       saveToexcelData.wtiteExcel(fileName, response); 
						}
					}
				}
				catch (Throwable e) {
					// Any Throwable in the export path is only printed; no error status is set.
					e.printStackTrace();
				}
			}
			else
			{
				ErUtils.prepareQueryString(request.getParameterMap());

		    	 
				// The render path always processes fresh data and does not read the session cache
				// used by the export.
				bean.processData();
								
				ArrayList results	                      = bean.getResultList();
				bean = null;
		    
		    	// Results go under "USER_APPLICATION_RESULT_MAP" for the JSP; the export path
		    	// above reads a different key, "USER_APPLICATION_RESULT_LIST".
		    	session.setAttribute( "USER_APPLICATION_RESULT_MAP", results);
				
		    			String throughSchedule = request.getParameter("throughSchedule");
		    			
		    			String scheduleEmail = "";
		    			// Scheduled requests get the print page, and all others get the JSON page.
		    			if(throughSchedule != null && throughSchedule.equalsIgnoreCase("true"))
		    			{
		    			
		    				scheduleEmail = "/reporter/ErUserApplicationReportPrint.jsp";
		    				
		    			}else{
		    				
		    				scheduleEmail = "/reporter/ErUserApplicationJson.jsp";
		    			}
		    	
				try 
				{
					// Forward failures are logged, not rethrown, so the response may be left
					// empty.
					getServletContext().getRequestDispatcher(scheduleEmail).forward(request, response);
				}
				catch (Throwable e) 
				{
					e.printStackTrace();
				}
			}
			
		}
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
	}

}
