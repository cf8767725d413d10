package com.zenrero.monitor;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds dashboard widget settings into WidgetConfigMap. Each key is a widget id plus a suffix
 * such as "_Config", "_descriptors" or "_components". Keys named in deletedWidgetKeys are ones the
 * chosen layout no longer uses.
 */
public class OneClickDashboardModel{
	private HashMap WidgetConfigMap = new HashMap();
	private Vector deletedWidgetKeys = new Vector();
	private EgMappingInfo mappingInfo = null;
	
	/**
	 * These counters start at 1 and rise by one for each generated id, giving "dialChart_1", then
	 * "dialChart_2", and so on. They are never reset, so ids stay unique for the life of this
	 * model.
	 */
	private int maxGaugeChartId = 1;
	private int maxDigitalChartId = 1;
	private int maxVMAlertsId = 1;

	User usr = null;

	MonitorUtilities monUtil = null;
	EgSpecsInfo specsInfo = null;

	/**
	 * Created on first use by the RUM and web simulation branch. Entries found here are skipped
	 * when a component is picked for a later widget.
	 */
	private HashSet addedRUMComps=null;

	/**
	 * Returns the id under which settings were stored. VMAlerts, GaugeChart and DigitalChart
	 * replace it with a newly generated id; the other types return widgetId. Reads "_Include",
	 * "_Exclude", "_MeasMappingList" and similar keys already in the map, so those must be stored
	 * first. Server entries have the form "type:name" or "type:name:NULL".
	 */
	public String createWidget(String widgetId, String widgetName,String widgetType, String component,String measuresList,List servers,boolean populateData){
		String returnId = widgetId;
		// A null component or "NA" sends the call to the branches that need no component: RUM and
		// analysis widgets, mapwidget and the fixed list of simple widgets.
		if((!StringUtils.isNull(component))&&(!component.equalsIgnoreCase("NA"))){
			if(widgetType!=null && widgetType.equalsIgnoreCase("VMAlerts")){
				String actionType="allVms";
				if(servers!=null && servers.isEmpty()==false){
					Iterator it = servers.iterator();
					HashSet vcSet = getVirtualComponentTypes();
					StringBuffer str = new StringBuffer();
					while(it.hasNext()){
						String comp = (String)it.next();
						// indexOf(":") > 0 needs a non-empty type before the colon; entries
						// without one are ignored.
						if(comp!=null && comp.indexOf(":")>0){
							String vCompType = comp.substring(0,comp.indexOf(":"));
							// A null set of virtual types means no type filtering.
							if(vcSet!=null && vcSet.contains(vCompType)==false){
								continue;
							}
							String vComp = comp;
							if(vComp!=null && vComp.indexOf(":")>0){
								vComp = vComp.substring(vComp.indexOf(":")+1);
								// The ":NULL" suffix is dropped: "VType:host:NULL" gives vComp
								// "host".
								if(vComp!=null && vComp.endsWith(":NULL")){
									vComp = vComp.substring(0,vComp.indexOf(":NULL"));
								}
							}			
							// One entry per server, such as "VType:host:NULL!$!host!$!allVms".
							// Each entry carries a leading comma, which is stripped once below.
							str.append(","+comp+"!$!"+vComp+"!$!"+actionType);							
						}						
					}	
					String metLis = str.toString();
					if((StringUtils.isNull(metLis)==false)){
						if(metLis!=null && metLis.indexOf(",")==0){
							metLis = metLis.substring(1);
						}					
						// A new id is taken only when at least one server passed the filter.
						// Otherwise the caller's widgetId comes back and no "_Config" is stored.
						widgetId = "vmAlarmsWidget_"+(maxVMAlertsId++);
						WidgetConfigMap.put(widgetId+"_Config", metLis);
					}
				}
				returnId = widgetId;
			}else if((widgetType!=null) && (widgetType.equalsIgnoreCase("GaugeChart") || widgetType.equalsIgnoreCase("DigitalChart"))){
				String timechartIdentifier = "None";
				String chartMets="";
				String include = (String)WidgetConfigMap.get(widgetId+"_Include");
				String exclude = (String)WidgetConfigMap.get(widgetId+"_Exclude");
				if (!StringUtils.isNull(include)){
					// Any wildcard include pattern collapses to "AllInfos".
					if(include.equals("*")||include.equals("*.*")){
						include = "AllInfos";
					}else if(include.startsWith("*")||include.endsWith("*")||(include.indexOf("*,")>-1)||(include.indexOf("*,")>-1)){  
						include = "AllInfos";  
					}
					chartMets = include;  
				}					    
				// With neither include nor exclude set, or with an exclude other than "none",
				// "AllInfos" overrides any include value.
				if((StringUtils.isNull(exclude)&&StringUtils.isNull(include)) || ((!StringUtils.isNull(exclude)) && !exclude.equalsIgnoreCase("none"))){  
					chartMets = "AllInfos";
				}			
				if(!StringUtils.isNull(chartMets)){
					timechartIdentifier = chartMets;
				}
				if(StringUtils.isNull(timechartIdentifier)){
					timechartIdentifier = "None";
				}
				// A leading "+" is added unless the value is "None" or already has one, so
				// "AllInfos" becomes "+AllInfos".
				if(timechartIdentifier.equalsIgnoreCase("none")==false && timechartIdentifier.indexOf("+")==-1){
					timechartIdentifier = "+"+timechartIdentifier;
				}
				if(servers!=null && servers.isEmpty()==false){
					// component must contain ":" here; without it substring(0,-1) throws
					// StringIndexOutOfBoundsException.
					String componentType = component.substring(0,component.indexOf(":"));
					Iterator it = servers.iterator();
					while(it.hasNext()){
						String comp = (String)it.next();
						if(comp!=null && comp.indexOf(":")>0){
							String server = comp.substring(0,comp.indexOf(":"));
							if(server!=null && specsInfo.isTestRelevantForServer(server, componentType)==false){
								continue;
							}
							// Stored as "<server entry>#<component>|<identifier>", for example
							// "T:host:NULL#C:x|+AllInfos".
							String compName = comp+"#"+component+"|"+timechartIdentifier;
							if(widgetType!=null && widgetType.equalsIgnoreCase("GaugeChart")){
								widgetId = "dialChart_"+(maxGaugeChartId++);
							}else if(widgetType!=null && widgetType.equalsIgnoreCase("DigitalChart")){
								widgetId = "digitalChart_"+(maxDigitalChartId++);
							}
							WidgetConfigMap.put(widgetId+"_Config",compName);
						}  
					}
				}
				returnId = widgetId;
			}else if(widgetType!=null && (widgetType.equalsIgnoreCase("liveMeasuresBox")||widgetType.equalsIgnoreCase("liveMeasuresBox:vertical")||widgetType.equalsIgnoreCase("liveMeasuresBox:horizontal"))){
				boolean enableVerticalView=false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("liveMeasuresBox:vertical")){
					enableVerticalView=true;
				}							
				if(enableVerticalView==true){
					// Only the vertical variant writes "_ViewType"; the other two variants leave
					// any earlier value as it is.
					WidgetConfigMap.put(widgetId+"_ViewType","vertical");
				}
				StringTokenizer st = new StringTokenizer(component,",");
				StringBuffer measuresListBuff = new StringBuffer();
				Hashtable meaMappTable = null;
				if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){
					meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");
				}
				while(st.hasMoreTokens()){
					String elemToken = st.nextToken();
					if(elemToken!=null && elemToken.indexOf(":")>0){
						String mea_metgrName = elemToken.substring(0,elemToken.indexOf(":"));
						String mea_metName = elemToken.substring(elemToken.indexOf(":")+1);
						String mea_descr = "";
						if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
							mea_descr = (String)meaMappTable.get(elemToken);
						}
						if(StringUtils.isNull(mea_descr)){
							mea_descr = mappingInfo.getMeasureDescription(mea_metgrName,mea_metName);
						}
						String Measure = mea_descr+"$"+elemToken;
						measuresListBuff.append(","+Measure);
					}
				}
				if(measuresListBuff!=null){
					String metLis = measuresListBuff.toString();
					if(metLis!=null && metLis.indexOf(",")==0){
						metLis = metLis.substring(1);
					}
					WidgetConfigMap.put(widgetId+"_Config",metLis);
				}
				returnId = widgetId;
			}else if(widgetType!=null && widgetType.equalsIgnoreCase("servicehealth")){
				// A leading ":" is removed before the category is parsed.
				if(component!=null && component.indexOf(":")==0){
					component = component.substring(component.indexOf(":")+1);
				}
				String selCat = "";
				String selCatTypes = "";
				// "category|$|types" is split at the separator. A "|@|" anywhere then takes
				// precedence and makes the whole string a descriptor list.
				if((component!=null) && (component.indexOf("|$|")>-1)){
					ArrayList splitList = EgUtils.egTokenizer(component, "|$|", false, false, false);
					if((splitList!=null) && (splitList.isEmpty()==false)){
						selCat = (String)splitList.get(0);
						selCatTypes = (String)splitList.get(1);
					}
				}  					
				if((component!=null) && (component.indexOf("|@|")>-1)){  					
					selCat = "Descriptors";
					selCatTypes = component;
				}
				// "vms" is widened to the combined category that is handled further down.
				if(selCat!=null && selCat.equalsIgnoreCase("vms")){
					selCat = "vms|desktop|users";					
				}		
				WidgetConfigMap.put(widgetId+"_Category",selCat);
				if(selCat!=null && selCat.equalsIgnoreCase("Components")){
					String alltypes = selCatTypes;
					StringBuilder compName = new StringBuilder();
					// Only servers whose type equals selCatTypes are kept, giving
					// "types|$|comp1,comp2". An entry ending in "allServers" is appended without a
					// comma. Plain "allServers" becomes "AllComponents|$|allServers".
					if((StringUtils.isNull(selCatTypes)==false) && !selCatTypes.equalsIgnoreCase("allServers")){
						if(servers!=null && servers.isEmpty()==false){
							Iterator it = servers.iterator();
							while(it.hasNext()){
								String comp = (String)it.next();
								if(comp!=null && comp.indexOf(":")>0){
									String vServer = comp.substring(0,comp.indexOf(":"));
									if((StringUtils.isNull(selCatTypes)==false) && selCatTypes.equalsIgnoreCase(vServer)){
										String vComp = comp;
										if(vComp!=null && vComp.indexOf(":")>0){
											vComp = vComp.substring(vComp.indexOf(":")+1);
										}										
										if(vComp!=null && vComp.endsWith("allServers")){
											compName.append(vComp);
										}else{
											if(compName.length()!=0){
												compName.append(",");
											}						
											compName.append(comp);
										}
									}									
								}  
							}
						}
						selCatTypes = alltypes+"|$|"+compName.toString();  						 
					}else if((StringUtils.isNull(selCatTypes)==false)&&selCatTypes.equalsIgnoreCase("allServers")){  						
						selCatTypes="AllComponents|$|"+alltypes;  						
					}  					
					WidgetConfigMap.put(widgetId+"_CompType",selCatTypes);  					
				}else if(selCat!=null && (selCat.equalsIgnoreCase("Zone")||selCat.equalsIgnoreCase("Segment")||selCat.equalsIgnoreCase("Service"))){  					
					WidgetConfigMap.put(widgetId+"_Components",selCatTypes);					
				}else if(selCat!=null && selCat.equalsIgnoreCase("Descriptors")){					
					StringBuilder str = new StringBuilder();  					  					

					if(servers!=null && servers.isEmpty()==false){
						Iterator it = servers.iterator();
						while(it.hasNext()){
							String comp = (String)it.next();
							if(comp!=null && comp.indexOf(":")>0){
								String vServer = comp.substring(0,comp.indexOf(":"));
								if(StringUtils.isNull(selCatTypes)==false){
									StringTokenizer tokenizer = new StringTokenizer(selCatTypes,",");
									while(tokenizer !=null && tokenizer.hasMoreTokens()){  							
										String elemToken = tokenizer.nextToken();
										// StringTokenizer treats '|' and '@' as separate delimiter
										// characters, not as the sequence "|@|". Fields therefore
										// must not contain either character. Five fields are read
										// in turn: type, an unused field, crit, stat, desc. A
										// token with fewer fields throws NoSuchElementException.
										if(elemToken!=null && elemToken.indexOf("|@|")>-1){  
											StringTokenizer tok = new StringTokenizer(elemToken,"|@|");
											String compTypes = tok.nextToken();
											// second field is not used
											tok.nextToken();
											String critVal = tok.nextToken();
											String statVal = tok.nextToken();
											String descVal = tok.nextToken();
											if(vServer.equalsIgnoreCase(compTypes)){
												String vComp = comp;
												if(vComp!=null && vComp.indexOf(":")>0){
													vComp = vComp.substring(vComp.indexOf(":")+1);
													if(vComp!=null && vComp.endsWith(":NULL")){
														vComp = vComp.substring(0,vComp.indexOf(":NULL"));
													}
												}
												// Result per match:
												// "comp|$|vComp!@!crit|$|stat!@!desc".
												String fVal = comp+"|$|"+vComp+"!@!"+critVal+"|$|"+statVal+"!@!"+descVal;
												if(str.length()!=0){
													str.append(",");
												}
												str.append(fVal);					
											}
										}
									}
								}  		
							}
						}
					}    					

					String selectedDescript = str.toString();  					  					
					WidgetConfigMap.put(widgetId+"_Config",selectedDescript);  					
				}else if(selCat!=null && selCat.equalsIgnoreCase("vms|desktop|users")){
					String selectedCat = "";
					String selCompList = "";					
					String selVMs="";
					StringBuilder str = new StringBuilder();
					if(StringUtils.isNull(selCatTypes)==false){
						// Expects "serverType!^!vmList". The type picks matching servers and the
						// list goes to "_selectedVMs". Without "!^!" the type is "", no server
						// matches, and "_CompType" becomes "|$|".
						if(selCatTypes!=null && selCatTypes.indexOf("!^!")>-1){
							selectedCat = selCatTypes.substring(0,selCatTypes.indexOf("!^!"));
							selCompList = selCatTypes.substring(selCatTypes.indexOf("!^!")+3);
						}
						if(servers!=null && servers.isEmpty()==false){
							Iterator it = servers.iterator();
							while(it.hasNext()){
								String comp = (String)it.next();
								if(comp!=null && comp.indexOf(":")>0){
									String vserverType = comp.substring(0,comp.indexOf(":"));
									if(selectedCat.equalsIgnoreCase(vserverType)){
										if(str.length()!=0){
											str.append(",");
										}
										str.append(comp);
									}									
								}  
							}
						}
						String compNames = str.toString();
						String compFinal = selectedCat+"|$|"+compNames;
						WidgetConfigMap.put(widgetId+"_CompType",compFinal);
						WidgetConfigMap.put(widgetId+"_selectedVMs",selCompList);
					}
				}  							
				returnId = widgetId;
			}else if((widgetType!=null) && (widgetType.equalsIgnoreCase("DDTable"))){
				String chartType = "";
				// "chartType$config" is split at the first "$". Without a "$" the chart type is
				// stored as "" and the whole component becomes the config.
				if((component!=null) && (component.indexOf("$")>-1)){
					chartType = component.substring(0,component.indexOf("$"));  
					component = component.substring(component.indexOf("$")+1,component.length());
				}  				
				WidgetConfigMap.put(widgetId+"_ChartType",chartType);  				
				WidgetConfigMap.put(widgetId+"_Config",component);
				returnId = widgetId;
			}else if(widgetType!=null && widgetType.equalsIgnoreCase("HeatMapChart")){
				StringTokenizer st = new StringTokenizer(component,",");
				StringBuffer measuresListBuff = new StringBuffer();
				Hashtable meaMappTable = null;
				if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){
					meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");
				}
				while(st.hasMoreTokens()){
					String elemToken = st.nextToken();
					if(elemToken!=null && elemToken.indexOf(":")>0){
						String mea_metgrName = elemToken.substring(0,elemToken.indexOf(":"));
						String mea_metName = elemToken.substring(elemToken.indexOf(":")+1);
						String mea_descr = "";
						if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
							mea_descr = (String)meaMappTable.get(elemToken);
						}
						if(StringUtils.isNull(mea_descr)){
							mea_descr = mappingInfo.getMeasureDescription(mea_metgrName,mea_metName);
						}
						// Same format as liveMeasuresBox, with "|HASH|avg" appended to each token.
						String Measure = mea_descr+"$"+elemToken+"|HASH|avg";
						measuresListBuff.append(","+Measure);
					}
				}
				if(measuresListBuff!=null){
					String metLis = measuresListBuff.toString();
					if(metLis!=null && metLis.indexOf(",")==0){
						metLis = metLis.substring(1);
					}
					WidgetConfigMap.put(widgetId+"_Config",metLis);
				}

			}else if(widgetType!=null && widgetType.equalsIgnoreCase("KpiWidget")){  
				if(StringUtils.isNull(component)==false){  
					Hashtable meaMappTable = null;  			
					if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){  
						meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");  
					}  			
					String showCircle = (String)WidgetConfigMap.get(widgetId+"_ShowGaugeCircle");  			
					String stateColor = (String)WidgetConfigMap.get(widgetId+"_UseStateColorForGauge");  			
					String useStateColorForFonts = (String)WidgetConfigMap.get(widgetId+"_UseStateColorForFonts");  			 			
					String enableChartSummary = (String)WidgetConfigMap.get(widgetId+"_ChartSummaryEnabled");  			
					String summaryGraphType = "line";		
					if(!StringUtils.isNull(enableChartSummary) && enableChartSummary.equalsIgnoreCase("yes")){
						summaryGraphType = (String)WidgetConfigMap.get(widgetId+"_SummaryGraphType");
					}
					// One counter is shared by gauge and digital sub-widgets, so a mix gives
					// "dialChart_1", then "digitalChart_2".
					int wsName=1;
					String kpiDataKey = "";			
					StringTokenizer strTok = new StringTokenizer(component,",");  			
					while(strTok.hasMoreTokens()){  
						String measure = strTok.nextToken(); 			
						// Only measures present in the mapping table get sub-widgets. The chart
						// kind is the text after the last "~^~" in the mapped value.
						if(meaMappTable!=null && meaMappTable.containsKey(measure)){  
							String meaType = (String)meaMappTable.get(measure);  			
							String imageType = "";  			
							if(meaType!=null && meaType.indexOf("~^~")>0){  
								imageType = meaType.substring(meaType.lastIndexOf("~^~")+3);  
							}  			
							String widName = "";  			
							String widId = "";  			
							if(imageType!=null && imageType.equalsIgnoreCase("gaugeChart")){  
								widName = "dialChart_"+wsName;  
								widId = widgetId+"_"+widName;  
								wsName++;  			
								if(StringUtils.isNull(showCircle)==false&&showCircle.equalsIgnoreCase("yes")){  
									WidgetConfigMap.put(widId+"_ShowGaugeCircle","yes");  
								}  			
								if(StringUtils.isNull(stateColor)==false&&stateColor.equalsIgnoreCase("yes")){  
									WidgetConfigMap.put(widId+"_UseStateColorForGauge","yes");  
								}  			
							}else if(imageType!=null && imageType.equalsIgnoreCase("digitalChart")){  
								widName = "digitalChart_"+wsName;  
								widId = widgetId+"_"+widName;  
								wsName++;  			
								if(StringUtils.isNull(useStateColorForFonts)==false&&useStateColorForFonts.equalsIgnoreCase("yes")){  
									WidgetConfigMap.put(widId+"_UseStateColorForFonts","yes");  
								}  				
								if(!StringUtils.isNull(enableChartSummary) && enableChartSummary.equalsIgnoreCase("yes")){
									WidgetConfigMap.put(widId+"_ChartSummaryEnabled","yes");  
									WidgetConfigMap.put(widId+"_SummaryGraphType",summaryGraphType);  
								}
							}  
							kpiDataKey = kpiDataKey+","+widName;  
							WidgetConfigMap.put(widId+"_Config","Component_Type:Component_NickName:Port#"+measure+"|Info");  
						}  			
					}  
					WidgetConfigMap.put(widgetId+"_kpiWidgets",kpiDataKey);  			
				}  
				// The raw measure list is always stored as "_Config", whether or not sub-widgets
				// were made.
				WidgetConfigMap.put(widgetId+"_Config",component);  
				returnId = widgetId;		
			}
			else{
				Hashtable meaMappTable = null;	
				if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){
					meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");
				}
				StringBuffer measuresListBuff = new StringBuffer();
				StringBuffer descList = new StringBuffer();
				StringTokenizer st = new StringTokenizer(component,",");
				String topNVal = "";
				String scopeVal = "";
				boolean topN = false;
				StringBuffer topNBuff = null;
				boolean isTopNGaugeChart=false;
				boolean isCombinationChart = false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("CombinationChart")){
					isCombinationChart = true;
				}
				boolean isPieChart = false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("piechart")){
					isPieChart = true;
				}
				boolean isActivityChart=false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("activityChart")){
					isActivityChart=true;
				}	
				boolean enableMultipleChart=false;
				// Pie and activity charts with "_ChartDistribution" set to "multiple" keep their
				// measures in "_Config" and drop the per-metric keys. All other charts do the
				// reverse.
				if((isPieChart)||(isActivityChart==true)){
					String chartDistribution = (String)WidgetConfigMap.get(widgetId+"_ChartDistribution");
					if(chartDistribution!=null && chartDistribution.equalsIgnoreCase("multiple")){
						enableMultipleChart = true;
					}	
				}

				if(widgetType!=null && (widgetType.equalsIgnoreCase("TopNBarChart") || widgetType.equalsIgnoreCase("TopNTabularView")||widgetType.equalsIgnoreCase("TopNGaugeChart")||widgetType.equalsIgnoreCase("TopNDigitalChart"))){
					topN = true;
					if(widgetType.equalsIgnoreCase("TopNGaugeChart")||widgetType.equalsIgnoreCase("TopNDigitalChart")){
						isTopNGaugeChart = true;
					}
					// The TopN types need a non-null servers list here.
					Iterator it = servers.iterator();
					topNBuff = new StringBuffer();
					while(it.hasNext()){
						String comp = (String)it.next();
						if(comp!=null && comp.indexOf(":")>0){
							String vComp = comp.substring(comp.indexOf(":")+1);
							if(vComp!=null && vComp.endsWith(":NULL")){
								vComp = vComp.substring(0,vComp.indexOf(":"));
							}
							if(isTopNGaugeChart){
								// Gauge and digital TopN store "comp$vComp"; bar and table TopN
								// store "vComp$comp". Cutting at the first ":" turns "host:NULL"
								// into "host".
								topNBuff.append(","+comp+"$"+vComp);
							}else{
								topNBuff.append(","+vComp+"$"+comp);
							}
						}  
					}				
				}	
				String scopeEle = "";
				String include = (String)WidgetConfigMap.get(widgetId+"_Include");
				String exclude = (String)WidgetConfigMap.get(widgetId+"_Exclude");
				if (!StringUtils.isNull(include)){
					if(include.equals("*")||include.equals("*.*")){
						include = "AllInfos";
					}else if(include.startsWith("*")||include.endsWith("*")){  
						include = "AllInfos";  
					}
					scopeEle = include;  
				}					    
				if((StringUtils.isNull(exclude)&&StringUtils.isNull(include)) || ((!StringUtils.isNull(exclude)) && !exclude.equalsIgnoreCase("none"))){  
					scopeEle = "AllInfos";
				}
				boolean serversFlag = false;
				while(st.hasMoreTokens()){
					String elemToken = st.nextToken();
					// After the loop this holds the last token, which TopNTabularView stores as
					// "_topNMeasure".
					topNVal = elemToken;
					boolean isAggregated = false;
					// "!agg!" marks an aggregated measure. "G:M!agg!avg" gives the name "M" and
					// the token "G:M|HASH|avg".
					if(elemToken!=null && elemToken.indexOf("!agg!")>0){
						isAggregated = true;
					}
					String newToken = null;
					String metTyp = "";
					String revToken = null;
					if(elemToken!=null && elemToken.indexOf(":")> 0){
						metTyp = elemToken.substring(0,elemToken.indexOf(":"));
						String metNam = elemToken.substring(elemToken.indexOf(":")+1);
						if(isAggregated==true){
							metNam = metNam.substring(0,metNam.lastIndexOf("!agg!"));
							elemToken = StringUtils.replace(elemToken,"!agg!","|HASH|");
						}
						// Once set, scopeVal carries over to later tokens.
						if(StringUtils.isNull(scopeEle)==false){
							scopeVal = scopeEle;    
						}
						if(topN == false){
							// For combination charts a mapped value such as "desc~^~x" is split.
							// newToken keeps "~^~x" for the descriptors, while the measure list
							// gets the token without it.
							if(isCombinationChart){
								String discreteMetricListElemToken = "";
								String measTok = "";
								if((metNam!=null) && (metNam.indexOf("~^~")>-1)){
									metNam = metNam.substring(0,metNam.lastIndexOf("~^~"));  
								}
								String mea_descr = "";
								if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
									mea_descr = (String)meaMappTable.get(elemToken);  
									if(mea_descr!=null && mea_descr.indexOf("~^~")>0){  
										discreteMetricListElemToken = mea_descr.substring(mea_descr.lastIndexOf("~^~"));  
										mea_descr = mea_descr.substring(0,mea_descr.lastIndexOf("~^~"));  
									} 					
								}
								if(StringUtils.isNull(mea_descr)){
									mea_descr = mappingInfo.getMeasureDescription(metTyp,metNam);
								}							
								measTok = mea_descr+"$"+elemToken;
								newToken = measTok+discreteMetricListElemToken;
								revToken = measTok;		
							}else{
								String mea_descr = "";
								if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
									mea_descr = (String)meaMappTable.get(elemToken);
								}
								if(StringUtils.isNull(mea_descr)){
									mea_descr = mappingInfo.getMeasureDescription(metTyp,metNam);
								}
								newToken = mea_descr+"$"+elemToken;
							}	
						}else{	  
							// TopN tokens are kept without a description.
							newToken = elemToken;
						}
					}
					if(isCombinationChart&&StringUtils.isNull(revToken)==false){
						measuresListBuff.append(","+revToken);
					}else{
						measuresListBuff.append(","+newToken);
					}
					// An empty scope becomes "+", which means "no named infos" in the test below.
					if(StringUtils.isNull(scopeVal)){
						scopeVal = "+";
					}

					Iterator it = servers.iterator();   					
					if(topN == false){
						while(it.hasNext()){
							String comp = (String)it.next();
							if(comp!=null && comp.indexOf(":")>0){
								String vServer = comp.substring(0,comp.indexOf(":"));
								if(vServer!=null && specsInfo.isTestRelevantForServer(vServer, metTyp)==false){
									continue;
								}
								// This records that at least one server passed the relevance
								// check. It decides whether "_descriptors" may be deleted when no
								// descriptors are produced.
								if(serversFlag == false){
									serversFlag = true;
								}
								String vComp = comp.substring(comp.indexOf(":")+1);
								if(vComp!=null && vComp.endsWith(":NULL")){
									vComp = vComp.substring(0,vComp.indexOf(":"));
								}
								// A named scope list gives one descriptor per info:
								// "comp$vComp!HYPEN!info|token$info".
								if((isTopNGaugeChart==false)&&(isAggregated==false)&&(StringUtils.isNull(scopeVal)==false) && (scopeVal.equals("+")==false)&&(scopeVal.equals("AllInfos")==false)){
									ArrayList list = EgUtils.egTokenizer(scopeVal,",",false,false,false);
									if(list!=null&&list.isEmpty()==false){
										Iterator infoitr = list.iterator();
										while(infoitr.hasNext()){
											String infoName = (String)infoitr.next();
											String elem = comp+"$"+vComp+"!HYPEN!"+infoName;
											descList.append(","+elem+"|"+newToken+"$"+infoName);	 
										}
									}
								}else{
									String elem = comp+"$"+vComp;
									// Aggregated measures get "-" as their scope.
									if((isTopNGaugeChart==false)&&(isAggregated==false)){
										descList.append(","+elem+"|"+newToken+"$"+scopeVal);
									}else{
										descList.append(","+elem+"|"+newToken+"$-");
									}
								}
							}	   
						}
					}
				}       			

				if(measuresListBuff!=null){
					String metLis = measuresListBuff.toString();
					if(metLis!=null && metLis.indexOf(",")==0){
						metLis = metLis.substring(1);
					}
					if(enableMultipleChart==true){
						WidgetConfigMap.put(widgetId+"_Config",metLis);				
						deletedWidgetKeys.add(widgetId+"_metrics");					
						deletedWidgetKeys.add(widgetId+"_showMetrics");					
						deletedWidgetKeys.add(widgetId+"_showDescriptors");
						deletedWidgetKeys.add(widgetId+"_showServers");
					}else{
						deletedWidgetKeys.add(widgetId+"_Config");
						if(!StringUtils.isNull(metLis)){
							WidgetConfigMap.put(widgetId+"_metrics",metLis);
						}
					}
				}
				if(measuresList!=null){
					String strComp = "";
					// TopN stores the server list it built, but only when measuresList is
					// non-null.
					if(topN!=false){
						strComp = topNBuff.toString();
					}else{
						strComp = measuresList;
					}
					if(strComp!=null && strComp.indexOf(",")==0){
						strComp = strComp.substring(1);
					}
					if(enableMultipleChart==false){
						if(StringUtils.isNull(strComp)==false){
							WidgetConfigMap.put(widgetId+"_components",strComp);
						}else{
							WidgetConfigMap.put(widgetId+"_components","");
						}
					}else{
						deletedWidgetKeys.add(widgetId+"_components");
					}
				}
				// Widget ids with these prefixes are handled by type. The four TopN types set
				// "_TopN"; any other type stores descriptors.
				if(widgetId!=null && (widgetId.startsWith("table_")||widgetId.startsWith("BarChart_")||widgetId.startsWith("TopNGaugeChart_")||widgetId.startsWith("TopNDigitalChart_"))){
					if((widgetType!=null && widgetType.equalsIgnoreCase("TopNTabularView"))){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
						WidgetConfigMap.put(widgetId+"_topNMeasure",topNVal);
					}else if(widgetType!=null && widgetType.equalsIgnoreCase("TopNBarChart")){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
					}else if((widgetType!=null) && widgetType.equalsIgnoreCase("TopNGaugeChart")){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
					}else if((widgetType!=null) && widgetType.equalsIgnoreCase("TopNDigitalChart")){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
					}else{
						if(descList!=null){
							String desLis = descList.toString();
							if(desLis!=null && desLis.indexOf(",")==0){
								desLis = desLis.substring(1);
							}
							if(StringUtils.isNull(desLis)==false){
								WidgetConfigMap.put(widgetId+"_descriptors",desLis);
							}else{
								// "_descriptors" is marked for deletion only when no server passed
								// the relevance check. Otherwise an existing value is left in
								// place.
								if(serversFlag==false && StringUtils.isNull(desLis)){
									deletedWidgetKeys.add(widgetId+"_descriptors");
								}
							}
						}
					}
				}else{
					if(descList!=null){
						String desLis = descList.toString();
						if(desLis!=null && desLis.indexOf(",")==0){
							desLis = desLis.substring(1);
						}
						if(enableMultipleChart==false){
							if(StringUtils.isNull(desLis)==false){
								WidgetConfigMap.put(widgetId+"_descriptors",desLis);
							}else{
								if(serversFlag==false && StringUtils.isNull(desLis)){
									deletedWidgetKeys.add(widgetId+"_descriptors");
								}
							}	
						}else{
							deletedWidgetKeys.add(widgetId+"_descriptors");
						}
					}
					// The "_showMetrics" flag is set only for ids with the heatMapChart_ prefix.
					if(widgetId!=null && widgetId.startsWith("heatMapChart_")){
						WidgetConfigMap.put(widgetId+"_showMetrics","yes");
					}
				}
				returnId = widgetId;
			}
		}else if((widgetType!=null) && (widgetType.startsWith("ResourceConsumptionAnalysis")||widgetType.startsWith("CitrixReceiverAnalysis")||widgetType.startsWith("rumUXIndexWidget")||widgetType.startsWith("webSimulationWidget")||widgetType.startsWith("healthsummary")||widgetType.startsWith("serverUptimeDowntimeAnalysis"))){
			returnId = widgetId;
			if(widgetType.startsWith("rumUXIndexWidget") || widgetType.startsWith("webSimulationWidget")){
				if(addedRUMComps==null){
					addedRUMComps = new HashSet();
				}
				boolean rumWidget = false;
				String rumType = "Real_user_monitor";
				// The monitor type is chosen from the widgetId prefix, not from widgetType.
				if(widgetId!=null && widgetId.startsWith("rumUXIndexWidget")){
					rumWidget = true;
					rumType = "Real_user_monitor";
				}else{
					rumType = "Generic_Emulation";
				}
				if(servers!=null && servers.isEmpty()==false){
					Iterator compItr = servers.iterator();
					while(compItr!=null && compItr.hasNext()){
						String comType = (String)compItr.next();
						// An ":allServers" entry takes the first server of the monitor type not
						// yet in addedRUMComps. The RUM widget falls back to "MobileRUM" servers
						// when there are none. The stored value is the text after the first ":".
						if(comType!=null && comType.indexOf(":allServers")>-1){
							List rumComps = usr.getServersForType(rumType);
							if(rumComps!=null && rumComps.isEmpty()==false){
								Iterator rumCompsItr = rumComps.iterator();
								while(rumCompsItr!=null && rumCompsItr.hasNext()){
									String ruComp = (String)rumCompsItr.next();
									if(addedRUMComps!=null && addedRUMComps.contains(ruComp)){
										continue;
									}
									String comp = ruComp.substring(ruComp.indexOf(":")+1);
									WidgetConfigMap.put(widgetId+"_SelectedComponent",comp);
									addedRUMComps.add(comType);
									break;
								}
							}else{
								if(rumWidget){
									rumComps = usr.getServersForType("MobileRUM");
									if(rumComps!=null && rumComps.isEmpty()==false){
										Iterator rumCompsItr = rumComps.iterator();
										while(rumCompsItr!=null && rumCompsItr.hasNext()){
											String ruComp = (String)rumCompsItr.next();
											if(addedRUMComps!=null && addedRUMComps.contains(ruComp)){
												continue;
											}
											String comp = ruComp.substring(ruComp.indexOf(":")+1);
											WidgetConfigMap.put(widgetId+"_SelectedComponent",comp);
											addedRUMComps.add(comType);
											break;
										}
									}
								}
							}
						}else{
							if(addedRUMComps!=null && addedRUMComps.contains(comType)){
								continue;
							}
							// An explicit entry is used only for these three type prefixes. The
							// first match wins and ends the loop.
							if(comType!=null && (comType.startsWith("Real_user_monitor:") || comType.startsWith("MobileRUM:") || comType.startsWith("Generic_Emulation:"))){
								String comp = comType.substring(comType.indexOf(":")+1);
								WidgetConfigMap.put(widgetId+"_SelectedComponent",comp);								
								addedRUMComps.add(comType);								
								break;
							}
						}
					}
				}
			}
		}else if(widgetType!=null && widgetType.equalsIgnoreCase("mapwidget")){
			// widgetName is the category. Only the two names below get a title; any other name
			// gets "".
			WidgetConfigMap.put(widgetId+"_Category",widgetName);
			String categoryName = "";
			if(widgetName.equalsIgnoreCase("USEREXPERIENCE")){
				categoryName = "Geo User Experience - RUM";
			}
			else if(widgetName.equalsIgnoreCase("Citrix-USERLATENCY")){
				categoryName = "User Experience - Citrix";
			}
			WidgetConfigMap.put(widgetId+"_Title",categoryName);
		}else if(widgetType!=null && (widgetType.equalsIgnoreCase("currentalarms")||widgetType.equalsIgnoreCase("news")||widgetType.equalsIgnoreCase("weather")||widgetType.equalsIgnoreCase("tierhealth")||widgetType.equalsIgnoreCase("networkhealth")||widgetType.equalsIgnoreCase("zonemap")||widgetType.equalsIgnoreCase("proactivealerts")||widgetType.equalsIgnoreCase("incidentssummary"))){
			// The id is added to the shared comma list under the "widgets" key.
			String widgets="";
			if(WidgetConfigMap.containsKey("widgets")){
				widgets = (String)WidgetConfigMap.get("widgets");
			}
			widgets += ","+widgetId;
			if(widgets!=null && widgets.indexOf(",")==0){
				widgets = widgets.substring(1);
			}
			WidgetConfigMap.put("widgets",widgets);
			// A substring match anywhere in the list sets the fixed default config for news, and
			// the same for weather.
			if(widgets!=null && widgets.indexOf("news")>-1){
				WidgetConfigMap.put("news_Config","IN|India");	
			}
			if(widgets!=null && widgets.indexOf("weather")>-1){
				WidgetConfigMap.put("weather_Config","default");
			}			
			returnId = widgetId;
			String categoryName ="";
			if(categoryName.equalsIgnoreCase("currentalarms")){
				categoryName = "Alarms";
			}else if(categoryName.equalsIgnoreCase("incidentssummary")){
				categoryName = "incidentssummary";
			}else if(categoryName.equalsIgnoreCase("proactivealerts")){
				categoryName = "proactivealerts";
			}else if(categoryName.equalsIgnoreCase("tierhealth")){
				categoryName = "Tier Health";
			}else if(categoryName.equalsIgnoreCase("servicehealth")){		
				categoryName = "Service Health";
			}else if(categoryName.equalsIgnoreCase("networkhealth")){
				categoryName = "Network Health";
			}else if(categoryName.equalsIgnoreCase("weather")){
				categoryName = "Weather";
			}else if(categoryName.equalsIgnoreCase("news")){
				categoryName = "News";
			}else if(categoryName.equalsIgnoreCase("zonemap")){
				categoryName = "Zone Map";
			}else if(categoryName.equalsIgnoreCase("VMAlerts")){
				categoryName = "VM Alerts";
			}else if(categoryName.equalsIgnoreCase("userExperience")){
				categoryName = "Geo User Experience - RUM";
			}else if((categoryName!=null) && categoryName.equalsIgnoreCase("Citrix-USERLATENCY")){
				categoryName = "User Experience - Citrix";
			}
			WidgetConfigMap.put(widgetId+"_Title",categoryName);
		}

		return returnId;
	}
	
	/**
	 * Only "zone", "segment" and "service" are accepted, with case-sensitive matching; any other
	 * type returns "". Every element must contain ":". An element with a single colon gets ":NULL"
	 * appended, so "T:host" becomes "T:host:NULL", while "T:host:port" is kept as it is.
	 */
	public String getServersForElement(String elementType,String elementName){
		String compNames = "";
		StringBuffer str = new StringBuffer();
		List compList = null;
		if((elementType!=null) && (elementType.equals("zone")||elementType.equals("segment")||elementType.equals("service"))){
			if(elementType.equals("zone")){
				compList = monUtil.getComponents(elementType,elementName,true);
				if((compList!=null)&&(compList.size()>0)){
					for(int i=0;i<compList.size();i++){
						String element = (String)compList.get(i);
						String tName = element.substring(0,element.indexOf(":"));
						String cName = element.substring(element.indexOf(":")+1,element.length());
						if((cName!=null && (cName.indexOf(":")<0))){
							element = element+":NULL";
						}	   
						str.append(","+element);
					}
				}
			}else if(elementType.equals("segment")){
				compList = monUtil.getComponents(elementType,elementName,true);
				if((compList!=null)&&(compList.size()>0)){
					for(int i=0;i<compList.size();i++){
						String element = (String)compList.get(i);
						String tName = element.substring(0,element.indexOf(":"));
						String cName = element.substring(element.indexOf(":")+1,element.length());
						if((cName!=null && (cName.indexOf(":")<0))){
							element = element+":NULL";
						}
						str.append(","+element);
					}
				}
			}else if(elementType.equals("service")){
				compList = monUtil.getComponents(elementType,elementName,true);
				if((compList!=null)&&(compList.size()>0)){
					for(int i=0;i<compList.size();i++){
						String element = (String)compList.get(i);
						String tName = element.substring(0,element.indexOf(":"));						
						String cName = element.substring(element.indexOf(":")+1,element.length());
						if((cName!=null && (cName.indexOf(":")<0))){
							element = element+":NULL";
						}
						str.append(","+element);
					}
				}
			}
		}
		if(str!=null){
			compNames = str.toString();
			if(compNames!=null && compNames.indexOf(",")==0){
				compNames = compNames.substring(1);
			}
		}
		return compNames;
	}

}
