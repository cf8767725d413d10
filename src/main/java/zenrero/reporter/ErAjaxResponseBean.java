package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTesterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds dropdown options for report forms from request parameters, chosen by "reporttype":
 * operation, snapshot or capacity. processOpertionData replies in an XML element, and
 * processOpertionDataJSON replies with displayField/valueField objects.
 */
public class ErAjaxResponseBean{
	/**
	 * Static, so the map passed to the latest initRequest call is the one every instance of this
	 * class reads from, not only the instance it was called on.
	 */
	private static Map paramsMap = null;
	private String selectedOptions = "";

	/**
	 * Must be called before either process method. Every parameter is read from this map and cast
	 * to String, so a non-String value throws ClassCastException.
	 */
	public void initRequest(Map paramsMap){
		this.paramsMap = paramsMap;
	}
	/**
	 * Returns "" when reporttype is missing or not one of operation, snapshot or capacity.
	 */
	public String processOpertionData(){
		String response = "";
		String tagName = "";
		String reportType = (String)paramsMap.get("reporttype");
		ErReportHelper rHelper = new ErReportHelper();
		if(reportType!=null && reportType.equalsIgnoreCase("operation")){
			String er_rtype = (String)paramsMap.get("er_rtype");
			String userId = (String)paramsMap.get("userID");
			String er_option = (String)paramsMap.get("er_option");
			String er_group = (String)paramsMap.get("er_group");
			String er_subzone = (String)paramsMap.get("er_subzone");
			String er_comptype = (String)paramsMap.get("er_comptype");
			String er_site = (String)paramsMap.get("er_site");
			String er_search = (String)paramsMap.get("er_search");
			String searchEnable= (String) paramsMap.get("searchEnable");
			String reporttype =(String) paramsMap.get("reporttype");
			String gType =(String) paramsMap.get("gtype");
			boolean subZoneYesOrNo=false;
			boolean isApplication=false;
			// Subzones are included only for the exact value "Yes". "yes" or a missing value
			// leaves them out.
			if(er_subzone!=null && er_subzone.equals("Yes")){subZoneYesOrNo=true;}
			// Application and Site reports are handled alike. The flag changes how names are
			// resolved and whether the list is sorted.
			if(er_rtype!=null && (er_rtype.equalsIgnoreCase("Application") || er_rtype.equalsIgnoreCase("Site"))){
				isApplication=true;
			}
			Vector zones = new Vector();
			Vector compNames = new Vector();
			ErComponentsUtils compUtils = new ErComponentsUtils(userId);
			if(er_option!=null){
					// "-1" is the unselected value for the group and type dropdowns.
					if(er_group!=null && !er_group.equals("-1")){
						if(er_comptype!=null && !er_comptype.equals("-1")){
							ArrayList compTypeList = new ArrayList();
							compTypeList.add(er_comptype);
							// Any er_option other than Zone, Service or Segment falls back to all
							// of the user's components of the chosen type.
							if(er_option!=null && er_option.equals("Zone")){
								zones = compUtils.getZoneComponents(er_group,subZoneYesOrNo,compTypeList);
							}else if(er_option!=null && er_option.equals("Service")){
								zones = compUtils.getServiceComponents(er_group,compTypeList);
							}
							else if(er_option!=null && er_option.equals("Segment")){
								zones = compUtils.getSegmentComponents(er_group,compTypeList);
							}
							else{
								zones = compUtils.getUserComponents(compTypeList);
							}
							if(zones!=null){
							// System reports keep only the server types left by
							// removeUnnecessaryComp, then map them back to full component names
							// before display names are looked up.
							if(er_rtype.equalsIgnoreCase("System")){
								Vector fullCompList = compUtils.getServerTypeAlone(zones);
								Vector tempComp = compUtils.removeUnnecessaryComp(fullCompList,er_rtype,gType, userId);
								zones = compUtils.toGetFullServerName(zones,tempComp);
							}
							compNames = (Vector) compUtils.getComponentNames(zones,1,isApplication);
							}
							if(isApplication){
								compNames=compUtils.getComponentsWithName(zones,compNames);
							}
							// Search filtering applies only when searchEnable is exactly "Yes" and
							// er_search is present. It runs after names are resolved, so it
							// matches against display names.
							if(searchEnable != null && searchEnable.equals("Yes") && er_search != null){

								compNames = compUtils.getComponentsForSearch(compNames,er_search);
							}
							// Only non-application lists are sorted, and case is ignored.
							// Application and Site lists keep the order getComponentsWithName
							// produced. Sorting needs compNames to hold Strings.
							if(!isApplication ){
								Collections.sort(compNames, String.CASE_INSENSITIVE_ORDER);

							}
						}else if(er_comptype==null){
							if(er_option!=null && er_option.equals("Zone")){
								compNames.addAll(compUtils.getZoneComponentTypes(er_group,subZoneYesOrNo));
							}else if(er_option!=null && er_option.equals("Service")){
								compNames = compUtils.getServiceComponentTypes(er_group);
							}
							else if(er_option!=null && er_option.equals("Segment")){
								compNames = compUtils.getSegmentComponentTypes(er_group);
							}else{
								compNames = compUtils.getAllComponentType();
							}
							// Same System narrowing as above, applied to the list of types rather
							// than to components.
							if(er_rtype.equalsIgnoreCase("System")){
								Vector fullCompList = compUtils.getServerTypeAlone(compNames);
								Vector tempComp = compUtils.removeUnnecessaryComp(fullCompList,er_rtype,gType, userId);
								compNames = compUtils.toGetFullServerName(compNames,tempComp);
							}
							// Type entries are converted to the "display#value" form that the JSON
							// variant later splits at the first "#".
							compNames = compUtils.getIntnlSupportCompType(compNames,"#");
						}
					}else if(er_group==null && er_option!=null && er_option.equals("Zone")){
						compNames.addAll((compUtils.getUserZones(subZoneYesOrNo)));
					}
			}
            else{
				// The site lookup runs only when er_option is absent. It needs both a site and a
				// component type other than "-1", and it always pairs names the way Application
				// reports do.
				if(er_site !=null && er_comptype!=null && !er_comptype.equals("-1")){
					ArrayList compTypeList = new ArrayList();
					compTypeList.add(er_comptype);
					zones = compUtils.getSiteComponents(er_site,compTypeList);
					compNames = compUtils.getComponentsWithName(zones,(Vector) compUtils.getComponentNames(zones,1,isApplication));
				}
			}
			// A null or empty result becomes this fixed reply, never an empty element, so
			// createStringBufferXML is never given an empty list.
			if(compNames!=null && !compNames.isEmpty()){
				response = createStringBufferXML(compNames,tagName);
			}else{
				response = "<options>Not Applicable</options>";
			}
		}else if(reportType!=null && reportType.equalsIgnoreCase("snapshot")){
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			String userID = (String)paramsMap.get("userID");
			ErComponentsUtils compUtils = new ErComponentsUtils(userID);
			String er_dataFrom = (String)paramsMap.get("er_dataFrom");
			String er_option = (String)paramsMap.get("er_option");// group name
			// The snapshot form sends its report type under "rtype", not "er_rtype" as the
			// operation form does. The accepted values are "intersnap" and "intrasnap" (any case).
			String er_rtype = (String)paramsMap.get("rtype");
			String er_dataZone = (String)paramsMap.get("er_dataZone");
			String er_componentType = (String)paramsMap.get("er_componentType");
			String er_component = (String)paramsMap.get("er_component");
			String er_test = (String)paramsMap.get("er_test");
			String er_search = (String)paramsMap.get("er_search");
			Vector options = new Vector();
			Vector metaTests = new Vector();
			ArrayList componentType = new ArrayList();
			// Loaded once per snapshot request and used in every branch below as the list of tests
			// that may be offered.
			Vector allMetaTests = rHelper.getAllMetaTests();
			boolean dataZone = true;
			if(er_dataFrom!=null && (er_dataFrom.equalsIgnoreCase("Zone"))){
				// "Not Applicable" is the same placeholder this class returns for an empty list. A
				// request that echoes it back is treated as no selection, and the response stays
				// "Not Applicable".
				if(er_option!=null && !er_option.equals("Not Applicable")){
					// Only an explicit "no" (any case) turns dataZone off. A missing value keeps
					// it true. Segment, service and component sources never read this parameter.
					if(er_dataZone!=null && er_dataZone.equalsIgnoreCase("no")){
						dataZone = false;
					}
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrices = new Vector();
									Vector metricey = new Vector();
									if(zones!=null){
										metrices.addAll(zones);
									}
									Vector componentTypes=compUtils.getComponentType(metrices);
									// For a chosen test and "All" types, this keeps every
									// component whose type the test applies to. The result is
									// grouped by the order of componentTypes, not by the original
									// component order.
									for(int i=0; componentTypes.size()>i; i++){
										boolean tests=false;
										String type = componentTypes.get(i).toString();
										tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; metrices.size()>j; j++){
												String sType = metrices.get(j).toString();
												// Component entries carry their type as the last
												// ":"-separated segment. For example, "host:80:WebT"
												// gives "WebT". With no ":" at all, lastIndexOf
												// returns -1 and the whole string is taken as the
												// type.
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metricey.add(metrices.get(j));
												}
											}
										}

									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}else{
									Vector temp = new Vector();
									if(zones!=null){
										temp.addAll(zones);
									}
									Vector metricey = new Vector();
									for(int i=0; temp.size()>i; i++){
										String type = temp.get(i).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metricey.add(temp.get(i));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}
							}else{//comptype == N/A
								ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
								Vector metri = new Vector();
								if(zones!=null){
									metri.addAll(zones);
								}
								Vector metrices = new Vector();
								Vector metress = compUtils.getComponentType(metri);
								for(int k=0; metress.size()>k; k++){
									boolean tests=false;
									String type = metress.get(k).toString();
									tests=specsInfo.isTestRelevantForServer(type,er_test);
									// Without a chosen component type the reply lists the types
									// the test applies to, not components.
									if(tests){
										metrices.add(metress.get(k));
									}
								}
								metaTests = compUtils.getIntnlSupportCompType(metrices,"#");
							}
						}else{//test == N/A
							ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
							Vector metri = new Vector();
							Vector metrices = new Vector();
							if(zones!=null){
								metri.addAll(zones);
							}
							Vector metress = compUtils.getComponentType(metri);
							for(int j=0; metress.size()>j; j++){
								String[] tests=null;
								String type = metress.get(j).toString();
								tests=specsInfo.getTestsForServer(type);
								List preTest1 = Arrays.asList(tests);
								for(int i=0;preTest1.size()>i;i++){
									String currTest = (String) preTest1.get(i);
									// A test is offered only if its name does not end in "_cf" and
									// it is in the meta-test list loaded above. contains keeps
									// each test once even when several component types share it.
									if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
										if(!metrices.contains(currTest)){
											metrices.add(currTest);
										}
									}
								}
							}
							metaTests = compUtils.getIntnlSupportTest(metrices,"#");
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap")){
						if(er_componentType!=null && !er_componentType.equals("Not Applicable")){//com != N/A
							if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
								options = new Vector();
								// A specific component lists its own type's tests. "All" lists
								// every meta test. "-1" (the prompt) leaves metaTests empty, so
								// the reply is "Not Applicable".
								if(!er_component.equals("-1") && !er_component.equals("All")){
									String comType = er_component.substring(er_component.lastIndexOf(":")+1);
									String[] preTest = specsInfo.getTestsForServer(comType);
									List preTest1 = Arrays.asList(preTest);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

											options.add(currTest);
										}
									}
									metaTests = compUtils.getIntnlSupportTest(options,"#");
								}else{
									if(er_component.equals("All")){
										metaTests = compUtils.getIntnlSupportTest(allMetaTests,"#");
									}
								}
							}else{
							ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
								if(er_componentType.equalsIgnoreCase("All")){
									Vector temp = new Vector();
									if(zones!=null){
										temp.addAll(zones);
									}
									metaTests = compUtils.getIntnlSupportComponent(temp,"#");
								}else{
									Vector temp = new Vector();
									if(zones!=null){
										temp.addAll(zones);
									}
									Vector metricey = new Vector();
									for(int i=0; temp.size()>i; i++){
										String type = temp.get(i).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metricey.add(temp.get(i));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}
							}
						}else{//comp==N/A
							ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
							Vector temp = new Vector();
							if(zones!=null){
								temp.addAll(zones);
							}
							metaTests = compUtils.getIntnlSupportCompType(compUtils.getComponentType(temp),"#");
						}
					}
				}
			}else if (er_dataFrom!=null && er_dataFrom.equalsIgnoreCase("segment")) {
				if(er_option!=null && !er_option.equals("Not Applicable")){
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								Vector metric = compUtils.getSegmentComponents(er_option);
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrices = new Vector();
									Vector metricey = new Vector();
									Vector tempo = compUtils.getSegmentComponents(er_option);
									Vector componentTypes=compUtils.getComponentType(tempo);
									for(int i=0; componentTypes.size()>i; i++){
										String type = componentTypes.get(i).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; tempo.size()>j; j++){
												String sType = tempo.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metricey.add(tempo.get(j));
												}
											}
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}else{
									Vector metrices = new Vector();
									for(int k=0; metric.size()>k; k++){
										String type = metric.get(k).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrices.add(metric.get(k));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrices,"#");
								}
							}else{//comptype == N/A
								Vector metri = new Vector();
								metri=compUtils.getSegmentComponents(er_option);
								Vector metrix = new Vector();
								Vector metress = compUtils.getComponentType(metri);
								for(int m=0; metress.size()>m; m++){
									String type = metress.get(m).toString();
									boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
									if(tests){
										metrix.add(metress.get(m));
									}
								}
								metaTests = compUtils.getIntnlSupportCompType(metrix,"#");
							}
						}else{//test == N/A
							Vector metri = new Vector();
							metaTests = new Vector();
							Vector metress = compUtils.getSegmentComponents(er_option);
							if(metress!=null){
								metri= compUtils.getComponentType(metress);
								for(int j=0; metri.size()>j; j++){
									String[] tests=null;
									String type = metri.get(j).toString();
									tests=specsInfo.getTestsForServer(type);
									List preTest1 = Arrays.asList(tests);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
											if(!metaTests.contains(currTest)){
												metaTests.add(currTest);
											}
										}
									}
								}
								metaTests = compUtils.getIntnlSupportTest(metaTests,"#");
							}
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap")){
						if(er_componentType!=null && !er_componentType.equals("Not Applicable")){//com != N/A
							if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
								options = new Vector();
								if(!er_component.equals("-1") && !er_component.equals("All")){
									String comType = er_component.substring(er_component.lastIndexOf(":")+1);
									String[] preTest = specsInfo.getTestsForServer(comType);
									List preTest1 = Arrays.asList(preTest);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

											options.add(currTest);
										}
									}
									metaTests = compUtils.getIntnlSupportTest(options,"#");
								}else{
									if(er_component.equals("All")){
										metaTests = compUtils.getIntnlSupportTest(allMetaTests,"#");
									}
								}
							}else{
								if(er_componentType.equalsIgnoreCase("All")){
									options = new Vector();
									metaTests = compUtils.getIntnlSupportComponent(compUtils.getSegmentComponents(er_option),"#");
								}else{
									options = new Vector();
									Vector metri = compUtils.getSegmentComponents(er_option);
									Vector metress = new Vector();
									for(int n=0; metri.size()>n; n++){
										String type = metri.get(n).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metress.add(metri.get(n));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metress,"#");
								}
							}
						}else{//comp==N/A
							Vector compTypes = new Vector();
							Vector metress = compUtils.getSegmentComponents(er_option);
							if(metress!=null){
								compTypes = compUtils.getComponentType(metress);
							}
							metaTests = compUtils.getIntnlSupportCompType(compTypes,"#");
						}
					}
				}
			}else if (er_dataFrom!=null && er_dataFrom.equalsIgnoreCase("service")) {
				if(er_option!=null && !er_option.equals("Not Applicable")){
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrix = new Vector();
									Vector metrices = new Vector();
									Vector tempo = compUtils.getServiceComponents(er_option);
									Vector componentTypes=compUtils.getComponentType(tempo);
									for(int i=0; componentTypes.size()>i; i++){
										String type = componentTypes.get(i).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; tempo.size()>j; j++){
												String sType = tempo.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metrices.add(tempo.get(j));
												}
											}
										}
									}
								metaTests = compUtils.getIntnlSupportComponent(metrices,"#");
								}else{
									Vector metrices = new Vector();
									Vector metri = compUtils.getServiceComponents(er_option);
									for(int k=0; metri.size()>k; k++){
										String type = metri.get(k).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrices.add(metri.get(k));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrices,"#");
								}
							}else{//comptype == N/A
								Vector metrese = new Vector();
								metaTests = new Vector();
								Vector tempList = compUtils.getServiceComponents(er_option);
								if(tempList!=null){
									Vector metreze = compUtils.getComponentType(tempList);
									for(int m=0; metreze.size()>m; m++){
										String type = metreze.get(m).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											metaTests.add(metreze.get(m));
										}
									}
									metaTests = compUtils.getIntnlSupportCompType(metaTests,"#");
								}
							}
						}else{//test == N/A
							Vector metri = new Vector();
							metaTests = new Vector();
							Vector metress = compUtils.getServiceComponents(er_option);
							if(metress!=null){
								metri= compUtils.getComponentType(metress);
								for(int j=0; metri.size()>j; j++){
									String[] tests=null;
									String type = metri.get(j).toString();
									tests=specsInfo.getTestsForServer(type);
									List preTest1 = Arrays.asList(tests);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
											if(!metaTests.contains(currTest)){
												metaTests.add(currTest);
											}
										}
									}
								}
								metaTests = compUtils.getIntnlSupportTest(metaTests,"#");
							}
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap")){
						if(er_componentType!=null && !er_componentType.equals("Not Applicable")){//com != N/A
							if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
								options = new Vector();
								if(!er_component.equals("-1") && !er_component.equals("All")){
									String comType = er_component.substring(er_component.lastIndexOf(":")+1);
									String[] preTest = specsInfo.getTestsForServer(comType);
									List preTest1 = Arrays.asList(preTest);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

											options.add(currTest);
										}
									}
									metaTests = compUtils.getIntnlSupportTest(options,"#");
								}else{
									if(er_component.equals("All")){
										metaTests = compUtils.getIntnlSupportTest(allMetaTests,"#");
									}
								}
							}else{
								if(er_componentType.equalsIgnoreCase("All")){
									Vector tempList = compUtils.getServiceComponents(er_option);
									metaTests = compUtils.getIntnlSupportComponent(tempList,"#");
								}else{
									Vector tempList = compUtils.getServiceComponents(er_option);
									for(int m=0; tempList.size()>m; m++){
										String type = tempList.get(m).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											// metaTests is still the empty Vector created above,
											// so it collects the matching components before being
											// converted in place.
											metaTests.add(tempList.get(m));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metaTests,"#");
								}
							}
						}else{//comp==N/A
							Vector tempLes = new Vector();
							Vector tempList = compUtils.getServiceComponents(er_option);
							if(tempList!=null){
								tempLes = compUtils.getComponentType(tempList);
							}
							metaTests = compUtils.getIntnlSupportCompType(tempLes,"#");
						}
					}
				}
			}else if (er_dataFrom!=null && er_dataFrom.equalsIgnoreCase("Component")) {
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrezx = new Vector();
									Vector metrezy = new Vector();
									Vector metrezc = compUtils.getAllUserComponents1();
									Vector componentTypes=compUtils.getComponentType(metrezc);
									for(int i=0; componentTypes.size()>i; i++){
										String type = componentTypes.get(i).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; metrezc.size()>j; j++){
												String sType = metrezc.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metrezy.add(metrezc.get(j));
												}
											}
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrezy,"#");
								}else{
									Vector temps = compUtils.getAllUserComponents1();
									Vector metrex = new Vector();
									for(int k=0; temps.size()>k; k++){
										String type = temps.get(k).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrex.add(temps.get(k));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrex,"#");
								}
							}else{//comptype == N/A

								Vector metrezn = compUtils.getAllUserComponents1();
								Vector metrexs = new Vector();
								Vector metrexd = compUtils.getComponentType(metrezn);
								for(int m=0; metrexd.size()>m; m++){
									String type = metrexd.get(m).toString();
									boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
									if(tests){
										metrexs.add(metrexd.get(m));
									}
								}
								metaTests = compUtils.getIntnlSupportCompType(metrexs,"#");
							}
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap") && er_componentType!=null && !er_componentType.equals("Not Applicable")){
						if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
							options = new Vector();
							if(!er_component.equals("-1") && !er_component.equals("All")){
								String comType = er_component.substring(er_component.lastIndexOf(":")+1);
								String[] preTest = specsInfo.getTestsForServer(comType);
								List preTest1 = Arrays.asList(preTest);
								for(int i=0;preTest1.size()>i;i++){
									String currTest = (String) preTest1.get(i);
									if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

										options.add(currTest);
									}
								}
								metaTests = compUtils.getIntnlSupportTest(options,"#");
							}else{
								if(er_component.equals("All")){
									metaTests = compUtils.getIntnlSupportTest(allMetaTests,"#");
								}
							}
						}else{
							if(er_componentType.equalsIgnoreCase("All")){
								Vector typedTemp = compUtils.getAllUserComponents1();
								metaTests = compUtils.getIntnlSupportComponent(typedTemp,"#");
							}else{
								Vector tempo = compUtils.getAllUserComponents1();
								Vector metrut = new Vector();
								for(int m=0; tempo.size()>m; m++){
									String type = tempo.get(m).toString();
									type = type.substring(type.lastIndexOf(":")+1);
									if(er_componentType.equalsIgnoreCase(type)){
										metrut.add(tempo.get(m));
									}
								}
								metaTests = compUtils.getIntnlSupportComponent(metrut,"#");
							}
						}
					}
			}
			// Search filtering runs whenever er_search is present, on whatever list was built.
			// This includes lists of tests and types, and it does not need searchEnable as the
			// operation branch does.
			if(er_search!=null){
				metaTests = compUtils.getComponentsForSearch(metaTests,er_search); //searching
			}
			if(metaTests!=null && !metaTests.isEmpty()){
				response = createStringBufferXML(metaTests,tagName);
			}else{
				response = "<options>Not Applicable</options>";
			}
		}else if(reportType!=null && reportType.equalsIgnoreCase("capacity")){
			EgTesterInfo testInfo = new EgTesterInfo("manager");
			EgServicesInfo servicesInfo = new EgServicesInfo("manager");
			String er_test =(String)paramsMap.get("er_test");
			ArrayList disabledTrendTests = testInfo.getDisabledTrendTests();
			String isPush="";
			if(disabledTrendTests.contains(er_test)){
				// A test is reported as trend-capable unless it is on the disabled-trend list. A
				// missing er_test is not on it, so the reply is "true".
				response = "<options>false</options>";
			}else{
				response = "<options>true</options>";
			}
		}
		return response;
	}

	/**
	 * Parallel to processOpertionData, with extras. Unmanaged or deleted components are grouped
	 * last. Snapshot requests can also fill selectedOptions. An unknown reporttype yields an empty
	 * array.
	 */
	public JSONArray processOpertionDataJSON(){
		JSONArray responseJSON = new JSONArray();
		String response = "";
		String tagName = "";
		String reportType = (String)paramsMap.get("reporttype");
		ErReportHelper rHelper = new ErReportHelper();
		if(reportType!=null && reportType.equalsIgnoreCase("operation")){
			String er_rtype = (String)paramsMap.get("er_rtype");
			String userId = (String)paramsMap.get("userID");
			String er_option = (String)paramsMap.get("er_option");
			String er_group = (String)paramsMap.get("er_group");
			String er_subzone = (String)paramsMap.get("er_subzone");
			String er_comptype = (String)paramsMap.get("er_comptype");
			String er_site = (String)paramsMap.get("er_site");
			String er_search = (String)paramsMap.get("er_search");
			String searchEnable= (String) paramsMap.get("searchEnable");
			String reporttype =(String) paramsMap.get("reporttype");
			String gType =(String) paramsMap.get("gtype");
			boolean subZoneYesOrNo=false;
			boolean isApplication=false;
			if(er_subzone!=null && er_subzone.equals("Yes")){subZoneYesOrNo=true;}
			if(er_rtype!=null && (er_rtype.equalsIgnoreCase("Application") || er_rtype.equalsIgnoreCase("Site"))){
				isApplication=true;
			}
			Vector zones = new Vector();
			Vector compNames = new Vector();
			ErComponentsUtils compUtils = new ErComponentsUtils(userId);
			// Both tables are keyed by the value part of an entry and are used below to move
			// components into the unmanaged group.
			Hashtable userUnManagedComponents = compUtils.getUserUnManagedComponents();
      	  Hashtable unmanagedCompNick = compUtils.getUnmanagedCompNick();

			if(er_option!=null){
				if(er_group!=null && !er_group.equals("-1")){
					if(er_comptype!=null && !er_comptype.equals("-1")){
						ArrayList compTypeList = new ArrayList();
						compTypeList.add(er_comptype);
						if(er_option!=null && er_option.equals("Zone")){
							zones = compUtils.getZoneComponents(er_group,subZoneYesOrNo,compTypeList);
						}else if(er_option!=null && er_option.equals("Service")){
							zones = compUtils.getServiceComponents(er_group,compTypeList);
						}
						else if(er_option!=null && er_option.equals("Segment")){
							zones = compUtils.getSegmentComponents(er_group,compTypeList);
						}
						else{
							zones = compUtils.getUserComponents(compTypeList);
						}
						if(zones!=null){
							if(er_rtype.equalsIgnoreCase("System")){
								Vector fullCompList = compUtils.getServerTypeAlone(zones);
								Vector tempComp = compUtils.removeUnnecessaryComp(fullCompList,er_rtype,gType, userId);//comptypes
								zones = compUtils.toGetFullServerName(zones,tempComp);//zones
							}
							compNames = (Vector) compUtils.getComponentNames(zones,1,isApplication);//display names
						}
						if(isApplication){
							compNames=compUtils.getComponentsWithName(zones,compNames);
						}
						if(searchEnable != null && searchEnable.equals("Yes") && er_search != null){
							compNames = compUtils.getComponentsForSearch(compNames,er_search);
						}
						if(!isApplication ){
							Collections.sort(compNames, String.CASE_INSENSITIVE_ORDER);
						}
					}else if(er_comptype==null){
						if(er_option!=null && er_option.equals("Zone")){
							compNames.addAll(compUtils.getZoneComponentTypes(er_group,subZoneYesOrNo));
						}else if(er_option!=null && er_option.equals("Service")){
							compNames = compUtils.getServiceComponentTypes(er_group);
						}
						else if(er_option!=null && er_option.equals("Segment")){
							compNames = compUtils.getSegmentComponentTypes(er_group);
						}else{
							compNames = compUtils.getAllComponentType();
						}
						if(er_rtype.equalsIgnoreCase("System")){
							Vector fullCompList = compUtils.getServerTypeAlone(compNames);
							Vector tempComp = compUtils.removeUnnecessaryComp(fullCompList,er_rtype,gType, userId);
							compNames = compUtils.toGetFullServerName(compNames,tempComp);
						}
						compNames = compUtils.getIntnlSupportCompType(compNames,"#");
					}
				}else if(er_group==null && er_option!=null && er_option.equals("Zone")){
					compNames.addAll((compUtils.getUserZones(subZoneYesOrNo)));
				}
			}else{
				if(er_site !=null && er_comptype!=null && !er_comptype.equals("-1")){
					ArrayList compTypeList = new ArrayList();
					compTypeList.add(er_comptype);
					zones = compUtils.getSiteComponents(er_site,compTypeList);
					compNames = compUtils.getComponentsWithName(zones,(Vector) compUtils.getComponentNames(zones,1,isApplication));
				}
			}
			if(er_rtype!=null && (er_rtype.equalsIgnoreCase("Application") || er_rtype.equalsIgnoreCase("Site"))){
              // Application and Site lists drop this one fixed "display#value" entry.
              // Vector.remove removes only its first occurrence and does nothing if it is absent.
              compNames.remove("Cisco UCS Manager#Cisco_UCS_server");
       }
			// An empty result becomes a single "Not Applicable" entry, so the client always gets
			// at least one option.
			if(compNames!=null && !compNames.isEmpty()){
              boolean unMangeFlag = false;
              Iterator it = compNames.iterator();
              JSONArray unmanagedFields = new JSONArray();
              while(it.hasNext()){
				String compFur = (String) it.next();
              String checkComp=compFur;

				// The unmanaged lookup is keyed by the part after the first "#", or by the whole
				// entry when it has no "#". For "Name#key" both tables are checked with "key".
				if(checkComp!=null && checkComp.indexOf("#")>-1){
					checkComp=checkComp.substring(checkComp.indexOf("#")+1);
				}
				JSONObject  json = new JSONObject();
				// Entries of the form "display#value" are split at the first "#" only. "A#b#c"
				// gives display "A" and value "b#c". Entries without "#" use the whole string for
				// both fields.
				if(compFur.indexOf("#")>-1){
					String displayName=compFur.substring(0,compFur.indexOf("#"));
					String valueName=compFur.substring(compFur.indexOf("#")+1);
					json.put("displayField",displayName);					
					json.put("valueField",valueName);
				}else{
					json.put("displayField",compFur);
					json.put("valueField",compFur);
				}

				// An entry goes to the unmanaged group when its key is found in either the
				// unmanaged table or the nickname table. Neither table is consulted when
				// userUnManagedComponents is null.
				if(userUnManagedComponents!=null && (userUnManagedComponents.get(checkComp)!=null || unmanagedCompNick.get(checkComp) != null)){
				unMangeFlag = true;
				json.put("groupField","UnManaged/Deleted Components");
				unmanagedFields.add(json);
				}else{
				responseJSON.add(json);
			}
			}//while ends here

			// groupField is only written when at least one entry was unmanaged. Otherwise the
			// array carries no groupField at all, so the client gets a flat list rather than a
			// single "Managed Components" group.
			if(unMangeFlag && responseJSON!=null){

			for(int i=0; i<responseJSON.size(); i++){
				JSONObject xten = (JSONObject)responseJSON.get(i);
				String groupName = (String) xten.get("groupField");
				if(groupName == null){
				xten.put("groupField","Managed Components");
				}

			}	
			}
			// Unmanaged entries were held back in their own array and are appended here, so they
			// always come after every managed entry whatever order compNames had.
			responseJSON.addAll(unmanagedFields);
			}else{
				JSONObject  json = new JSONObject();
				json.put("displayField","Not Applicable");
				json.put("valueField","Not Applicable");
				responseJSON.add(json);
			}
		}else if(reportType!=null && reportType.equalsIgnoreCase("snapshot")){
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			String userID = (String)paramsMap.get("userID");
			ErComponentsUtils compUtils = new ErComponentsUtils(userID);
			String er_dataFrom = (String)paramsMap.get("er_dataFrom");
			String er_option = (String)paramsMap.get("er_option");// group name
			String er_rtype = (String)paramsMap.get("rtype");
			String er_dataZone = (String)paramsMap.get("er_dataZone");
			String er_componentType = (String)paramsMap.get("er_componentType");
			String er_component = (String)paramsMap.get("er_component");
			String er_test = (String)paramsMap.get("er_test");
			String er_search = (String)paramsMap.get("er_search");
			Vector options = new Vector();
			Vector metaTests = new Vector();
			ArrayList componentType = new ArrayList();
			Vector allMetaTests = rHelper.getAllMetaTests();
			boolean dataZone = true;
			if(er_dataFrom!=null && (er_dataFrom.equalsIgnoreCase("Zone"))){
				if(er_option!=null && !er_option.equals("Not Applicable")){
					if(er_dataZone!=null && er_dataZone.equalsIgnoreCase("no")){
						dataZone = false;
					}
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrices = new Vector();
									Vector metricey = new Vector();
									if(zones!=null){
										metrices.addAll(zones);
									}
									Vector componentTypes=compUtils.getComponentType(metrices);
									for(int i=0; componentTypes.size()>i; i++){
										boolean tests=false;
										String type = componentTypes.get(i).toString();
										tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; metrices.size()>j; j++){
												String sType = metrices.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metricey.add(metrices.get(j));
												}
											}
										}

									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}else{
									Vector temp = new Vector();
									if(zones!=null){
										temp.addAll(zones);
									}
									Vector metricey = new Vector();
									for(int i=0; temp.size()>i; i++){
										String type = temp.get(i).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metricey.add(temp.get(i));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}
							}else{//comptype == N/A
								ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
								Vector metri = new Vector();
								if(zones!=null){
									metri.addAll(zones);
								}
								Vector metrices = new Vector();
								Vector metress = compUtils.getComponentType(metri);
								for(int k=0; metress.size()>k; k++){
									boolean tests=false;
									String type = metress.get(k).toString();
									tests=specsInfo.isTestRelevantForServer(type,er_test);
									if(tests){
										metrices.add(metress.get(k));
									}
								}

								metaTests = compUtils.getIntnlSupportCompType(metrices,"#");
							}
						}else{//test == N/A
							ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
							Vector metri = new Vector();
							Vector metrices = new Vector();
							if(zones!=null){
								metri.addAll(zones);
							}
							Vector metress = compUtils.getComponentType(metri);                                                                         
							for(int j=0; metress.size()>j; j++){
								String[] tests=null;
								String type = metress.get(j).toString();
                                                                tests=specsInfo.getTestsForServer(type);
                                                                // A component type with no test list is skipped, so
                                                                // one unknown type does not stop the others from
                                                                // contributing tests.
                                                                if(tests != null){
                                                                List preTest1 = Arrays.asList(tests);
								for(int i=0;preTest1.size()>i;i++){
									String currTest = (String) preTest1.get(i);
									if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
										if(!metrices.contains(currTest)){
											metrices.add(currTest);
										}
									}
								}
							}
						}
							metaTests = compUtils.getIntnlSupportTest(metrices,"#");
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap")){
						if(er_componentType!=null && !er_componentType.equals("Not Applicable")){//com != N/A
							if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
								options = new Vector();
								// Only the "-1" prompt is excluded here, so "All" is handled like
								// a component name and its type is taken as "All".
								if(!er_component.equals("-1")){
									String comType = er_component.substring(er_component.lastIndexOf(":")+1);
									String[] preTest = specsInfo.getTestsForServer(comType);
									List preTest1 = Arrays.asList(preTest);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

											options.add(currTest);
										}
									}
									metaTests = compUtils.getIntnlSupportTest(options,"#");
								}
							}else{
							ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
								if(er_componentType.equalsIgnoreCase("All")){
									Vector temp = new Vector();
									if(zones!=null){
										temp.addAll(zones);
									}
									metaTests = compUtils.getIntnlSupportComponent(temp,"#");
								}else{
									Vector temp = new Vector();
									if(zones!=null){
										temp.addAll(zones);
									}
									Vector metricey = new Vector();
									for(int i=0; temp.size()>i; i++){
										String type = temp.get(i).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metricey.add(temp.get(i));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}
							}
						}else{//comp==N/A
							ArrayList zones = compUtils.getZoneComponents(er_option,dataZone);
							Vector temp = new Vector();
							if(zones!=null){
								temp.addAll(zones);
							}
							metaTests = compUtils.getIntnlSupportCompType(compUtils.getComponentType(temp),"#");
						}
					}
				}
			}else if (er_dataFrom!=null && er_dataFrom.equalsIgnoreCase("segment")) {
				if(er_option!=null && !er_option.equals("Not Applicable")){
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								Vector metric = compUtils.getSegmentComponents(er_option);
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrices = new Vector();
									Vector metricey = new Vector();
									Vector tempo = compUtils.getSegmentComponents(er_option);
									Vector componentTypes=compUtils.getComponentType(tempo);
									for(int i=0; componentTypes.size()>i; i++){
										String type = componentTypes.get(i).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; tempo.size()>j; j++){
												String sType = tempo.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metricey.add(tempo.get(j));
												}
											}
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metricey,"#");
								}else{
									Vector metrices = new Vector();
									for(int k=0; metric.size()>k; k++){
										String type = metric.get(k).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrices.add(metric.get(k));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrices,"#");
								}
							}else{//comptype == N/A
								Vector metri = new Vector();
								metri=compUtils.getSegmentComponents(er_option);
								Vector metrix = new Vector();
								Vector metress = compUtils.getComponentType(metri);
								for(int m=0; metress.size()>m; m++){
									String type = metress.get(m).toString();
									boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
									if(tests){
										metrix.add(metress.get(m));
									}
								}
								metaTests = compUtils.getIntnlSupportCompType(metrix,"#");
							}
						}else{//test == N/A
							Vector metri = new Vector();
							metaTests = new Vector();
							Vector metress = compUtils.getSegmentComponents(er_option);
							if(metress!=null){
								metri= compUtils.getComponentType(metress);
								for(int j=0; metri.size()>j; j++){
									String[] tests=null;
									String type = metri.get(j).toString();
									tests=specsInfo.getTestsForServer(type);
									List preTest1 = Arrays.asList(tests);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
											if(!metaTests.contains(currTest)){
												metaTests.add(currTest);                                                               
											}
										}
									}
								}
								metaTests = compUtils.getIntnlSupportTest(metaTests,"#");                                                            
							}
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap")){
						if(er_componentType!=null && !er_componentType.equals("Not Applicable")){//com != N/A
							if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
								options = new Vector();
								// Same as the zone branch: only "-1" is excluded, so "All" is
								// looked up as the type "All".
								if(!er_component.equals("-1")){
									String comType = er_component.substring(er_component.lastIndexOf(":")+1);
									String[] preTest = specsInfo.getTestsForServer(comType);
									List preTest1 = Arrays.asList(preTest);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

											options.add(currTest);
										}
									}
									metaTests = compUtils.getIntnlSupportTest(options,"#");
								}
							}else{
								if(er_componentType.equalsIgnoreCase("All")){
									options = new Vector();
									metaTests = compUtils.getIntnlSupportComponent(compUtils.getSegmentComponents(er_option),"#");
								}else{
									options = new Vector();
									Vector metri = compUtils.getSegmentComponents(er_option);
									Vector metress = new Vector();
									for(int n=0; metri.size()>n; n++){
										String type = metri.get(n).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metress.add(metri.get(n));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metress,"#");
								}
							}
						}else{//comp==N/A
							Vector compTypes = new Vector();
							Vector metress = compUtils.getSegmentComponents(er_option);
							if(metress!=null){
								compTypes = compUtils.getComponentType(metress);
							}
							metaTests = compUtils.getIntnlSupportCompType(compTypes,"#");
						}
					}
				}
			}else if (er_dataFrom!=null && er_dataFrom.equalsIgnoreCase("service")) {
				if(er_option!=null && !er_option.equals("Not Applicable")){
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrix = new Vector();
									Vector metrices = new Vector();
									Vector tempo = compUtils.getServiceComponents(er_option);
									Vector componentTypes=compUtils.getComponentType(tempo);
									for(int i=0; componentTypes.size()>i; i++){
										String type = componentTypes.get(i).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; tempo.size()>j; j++){
												String sType = tempo.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metrices.add(tempo.get(j));
												}
											}
										}
									}
								metaTests = compUtils.getIntnlSupportComponent(metrices,"#");
								}else{
									Vector metri = compUtils.getServiceComponents(er_option);
									Vector metrices = new Vector();
									for(int k=0; metri.size()>k; k++){
										String type = metri.get(k).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrices.add(metri.get(k));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrices,"#");
								}
							}else{//comptype == N/A
								Vector metrese = new Vector();
								metaTests = new Vector();
								Vector tempList = compUtils.getServiceComponents(er_option);
								if(tempList!=null){
									Vector metreze = compUtils.getComponentType(tempList);
									for(int m=0; metreze.size()>m; m++){
										String type = metreze.get(m).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											metaTests.add(metreze.get(m));
										}
									}
									metaTests = compUtils.getIntnlSupportCompType(metaTests,"#");
								}
							}
						}else{//test == N/A
							Vector metri = new Vector();
							metaTests = new Vector();
							Vector metress = compUtils.getServiceComponents(er_option);
							if(metress!=null){
								metri= compUtils.getComponentType(metress);
								for(int j=0; metri.size()>j; j++){
									String[] tests=null;
									String type = metri.get(j).toString();
									tests=specsInfo.getTestsForServer(type);
									List preTest1 = Arrays.asList(tests);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
											if(!metaTests.contains(currTest)){
												metaTests.add(currTest);
											}
										}
									}
								}
								metaTests = compUtils.getIntnlSupportTest(metaTests,"#");
							}
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap")){
						if(er_componentType!=null && !er_componentType.equals("Not Applicable")){//com != N/A
							if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
								options = new Vector();
								if(!er_component.equals("-1") && !er_component.equals("All")){
									String comType = er_component.substring(er_component.lastIndexOf(":")+1);
									String[] preTest = specsInfo.getTestsForServer(comType);
									List preTest1 = Arrays.asList(preTest);
									for(int i=0;preTest1.size()>i;i++){
										String currTest = (String) preTest1.get(i);
										if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

											options.add(currTest);
										}
									}
									metaTests = compUtils.getIntnlSupportTest(options,"#");
								}else if(er_component.equals("All")){

                                                               Vector tempList = compUtils.getServiceComponents(er_option);
                                                                   System.out.println("<<< Er tempList>>>>"+tempList);

                                                               for(int k=0; k < tempList.size(); k++){

                                                                   // Each entry from getServiceComponents is cast to
                                                                   // String, and its type is taken from after the last
                                                                   // ":".
                                                                   String componentName = (String) tempList.get(k);
                                                                   String comType = componentName.substring(componentName.lastIndexOf(":")+1);
                                                                   System.out.println("<<< Er comTypee>>>>"+ comType);
                                                                   String[] preTest = specsInfo.getTestsForServer(comType);
                                                                   List preTest1 = Arrays.asList(preTest);
                                                                    for(int i=0;preTest1.size()>i;i++){
                                                                         String currTest = (String) preTest1.get(i);
                                                                         if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){
                                                                                   if(!metaTests.contains(currTest)){
                                                                                             metaTests.add(currTest);
                                                                                    }
                                                                             }
                                                                         }


                                                                }
                                                                  metaTests = compUtils.getIntnlSupportTest(metaTests,"#");
                                                        }
							}else{
                                                                        if(er_componentType.equalsIgnoreCase("All")){
									Vector tempList = compUtils.getServiceComponents(er_option);
									metaTests = compUtils.getIntnlSupportComponent(tempList,"#");
								}else{
									Vector tempList = compUtils.getServiceComponents(er_option);
									for(int m=0; tempList.size()>m; m++){
										String type = tempList.get(m).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metaTests.add(tempList.get(m));
										}
									}

									metaTests = compUtils.getIntnlSupportComponent(metaTests,"#");
								}
							}
						}
						else{//comp==N/A
							Vector tempLes = new Vector();
							Vector tempList = compUtils.getServiceComponents(er_option);
							if(tempList!=null){
								tempLes = compUtils.getComponentType(tempList);
							}
							metaTests = compUtils.getIntnlSupportCompType(tempLes,"#");
						}
					}
				}
			}else if (er_dataFrom!=null && er_dataFrom.equalsIgnoreCase("Component")) {
					if(er_rtype!=null && er_rtype.equalsIgnoreCase("intersnap")){
						if(er_test!=null && !er_test.equals("Not Applicable")){//test != N/A
							if(er_componentType!=null && !er_componentType.equals("Not Applicable")){// comptype != N/A
								if(er_componentType.equalsIgnoreCase("All")){
									Vector metrezx = new Vector();
									Vector metrezy = new Vector();
									Vector metrezc = compUtils.getAllUserComponents1();
									Vector componentTypes=compUtils.getComponentType(metrezc);
									for(int i=0; componentTypes.size()>i; i++){
										String type = componentTypes.get(i).toString();
										boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
										if(tests){
											for(int j=0; metrezc.size()>j; j++){
												String sType = metrezc.get(j).toString();
												sType = sType.substring(sType.lastIndexOf(":")+1);
												if(type.equalsIgnoreCase(sType)){
													metrezy.add(metrezc.get(j));
												}
											}
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrezy,"#");
								}else{
									Vector temps = compUtils.getAllUserComponents1();
									Vector metrex = new Vector();
									for(int k=0; temps.size()>k; k++){
										String type = temps.get(k).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrex.add(temps.get(k));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrex,"#");
								}
							}else{//comptype == N/A

								Vector metrezn = compUtils.getAllUserComponents1();
								Vector metrexs = new Vector();
								Vector metrexd = compUtils.getComponentType(metrezn);
								for(int m=0; metrexd.size()>m; m++){
									String type = metrexd.get(m).toString();
									boolean tests=specsInfo.isTestRelevantForServer(type,er_test);
									if(tests){
										metrexs.add(metrexd.get(m));
									}
								}
								metaTests = compUtils.getIntnlSupportCompType(metrexs,"#");
							}
						}
					}else if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap") && er_componentType!=null && !er_componentType.equals("Not Applicable")){
						if(er_component!=null && !er_component.equals("Not Applicable")){//component !=N/A
							options = new Vector();
							if(!er_component.equals("-1") && !er_component.equals("All")){
								String comType = er_component.substring(er_component.lastIndexOf(":")+1);
								String[] preTest = specsInfo.getTestsForServer(comType);
								List preTest1 = Arrays.asList(preTest);
								for(int i=0;preTest1.size()>i;i++){
									String currTest = (String) preTest1.get(i);
									if(!currTest.endsWith("_cf") && (allMetaTests.contains(preTest1.get(i)))){

										options.add(currTest);
									}
								}
								metaTests = compUtils.getIntnlSupportTest(options,"#");
							}else if(er_component.equals("All")){
         
                                                      // "All" here collects tests across every type from
                                                      // getAllComponentType, not only the components the
                                                      // user has. Empty type names and types with no test
                                                      // list are skipped.
                                                      Vector useCompList = compUtils.getAllComponentType();
                                                      Vector userTests = new Vector();
                                                      for (int i = 0; i < useCompList.size(); i++){
                                                                String compName = (String)useCompList.get(i);
                                                                if (compName != null && compName.length() > 0){
                                                                     String[] testLists = specsInfo.getTestsForServer(compName);
                                                                     if(testLists != null){
                                                                             List preTest = Arrays.asList(testLists);
                                                                             for(int j=0;preTest.size()>j;j++){
                                                                                   String currTest = (String) preTest.get(j);
                                                                                   if (!currTest.endsWith("_cf") && (allMetaTests.contains(preTest.get(j)))){
                                                                                    if (userTests != null && !userTests.contains(currTest))
                                                                                           userTests.add(currTest);
                                                                                     }
                                                                               }
                                                                       }
                                                               }
                                                         }
                                                          metaTests = compUtils.getIntnlSupportTest(userTests,"#");
                                                     }
							}else{
								if(er_componentType.equalsIgnoreCase("All")){
									Vector typedTemp = compUtils.getAllUserComponents1();
									metaTests = compUtils.getIntnlSupportComponent(typedTemp,"#");
								}else{
									Vector tempo = compUtils.getAllUserComponents1();
									Vector metrut = new Vector();
									for(int m=0; tempo.size()>m; m++){
										String type = tempo.get(m).toString();
										type = type.substring(type.lastIndexOf(":")+1);
										if(er_componentType.equalsIgnoreCase(type)){
											metrut.add(tempo.get(m));
										}
									}
									metaTests = compUtils.getIntnlSupportComponent(metrut,"#");
								}
							}
					}
			}
			if(er_search!=null){
				metaTests = compUtils.getComponentsForSearch(metaTests,er_search); //searching
			}
                        // When selectAllElements is "true" (any case), every emitted value is also
                        // joined into selectedOptions so the caller can preselect them all. The
                        // text is read back through getSelectedOptions after this call.
                        String selectAllElements = (String) paramsMap.get("selectAllElements");
                        boolean checkUtesting = false;
                        if(selectAllElements!=null && selectAllElements.equalsIgnoreCase("true")){
                              checkUtesting = true;
                         }
                         StringBuffer buf = new StringBuffer();
                         JSONArray unmanagedFields = new JSONArray();
                         Hashtable userUnManagedComponents = compUtils.getUserUnManagedComponents();
                         Hashtable unmanagedCompWithPort = compUtils.getUnmanagedCompWithPort();
			// An empty result becomes a single "Not Applicable" entry. With selectAllElements on,
			// that text is also what selectedOptions holds.
			if(metaTests!=null && !metaTests.isEmpty()){
		          Iterator it = metaTests.iterator();
			  boolean unMangeFlag = false;
			  JSONObject  json = new JSONObject();
				// For intrasnap with a component type chosen, a prompt entry with value "-1" goes
				// first. "-1" is the same value the component checks above treat as no selection,
				// so sending the prompt back yields no tests.
				if(er_rtype!=null && er_rtype.equalsIgnoreCase("intrasnap") && er_componentType!=null && !er_componentType.equals("Not Applicable")){
					json.put("displayField","Please choose the Component");
					json.put("valueField","-1");
					responseJSON.add(json);
				}
			  while(it.hasNext()){
				String compFur = (String) it.next();
				 json = new JSONObject();
				if(compFur.indexOf("#")>-1){
					String displayName="";
					// With a specific component type, the display text drops its trailing ":type"
					// segment as well as everything from "#". For example, "srv:80:WebT#val" shows
					// as "srv:80". With "All" it keeps the type, so mixed types stay
					// distinguishable.
					if(er_componentType!=null && !er_componentType.equalsIgnoreCase("All")){
						if(compFur.indexOf(":")>-1){
							displayName=compFur.substring(0,compFur.indexOf("#"));
							displayName=displayName.substring(0,displayName.lastIndexOf(":"));
						}
                                                else{
                                                 displayName=compFur.substring(0,compFur.indexOf("#"));
                            
                                                      }
					}else{
						displayName=compFur.substring(0,compFur.indexOf("#"));
					}
					String valueName=compFur.substring(compFur.indexOf("#")+1);
					json.put("displayField",displayName);					
					json.put("valueField",valueName);
					if(checkUtesting){
					buf.append(","+valueName);
					}
					// Unlike the operation branch, only userUnManagedComponents is consulted here,
					// and the key is the value part after "#". The group label is looked up
					// through EgMappingInfo by that text key rather than written literally.
					if(userUnManagedComponents!=null && (userUnManagedComponents.get(valueName)!=null)){
					unMangeFlag = true;
					json.put("groupField",EgMappingInfo.getEgMappingInfo().getTextDescription("reporter.common.UnManaged/Deleted Components"));
					unmanagedFields.add(json);
					}else{
				
					responseJSON.add(json);
					}
				}else{
					if(checkUtesting){
					buf.append(","+compFur);
					}
					json.put("displayField",compFur);
					json.put("valueField",compFur);
				}
			}
			if(unMangeFlag && responseJSON!=null){
			for(int i=0; i<responseJSON.size(); i++){
				JSONObject xten = (JSONObject)responseJSON.get(i);
                                 String valueFiel = (String)xten.get("valueField");
				String groupName = (String) xten.get("groupField");
				// Gives every entry without a group the "Managed Components" label except the "-1"
				// prompt. The condition reduces to "valueField is not "-1"", so a missing
				// valueField also gets the label and the prompt keeps no group.
				if(((valueFiel != null && !valueFiel.equals("-1")) || valueFiel == null ) && groupName == null){
                                xten.put("groupField","Managed Components");
				}
			}
			}
			// Same ordering rule as the operation branch: unmanaged entries follow all managed
			// ones and the prompt, regardless of their position in metaTests.
			responseJSON.addAll(unmanagedFields);
			}else{
				JSONObject  json = new JSONObject();
				json.put("displayField","Not Applicable");
				json.put("valueField","Not Applicable");
				if(checkUtesting){
				buf.append("Not Applicable");
				}
				responseJSON.add(json);
			}
			// Each value was appended with a leading comma, so the first one is stripped. For
			// example, ",a,b" becomes "a,b". With no options the text is "Not Applicable", which
			// has no leading comma.
			if(checkUtesting){
				String value = buf.toString();
				if(value!=null){
					if(value.indexOf(",")==0){
						value = value.substring(1,value.length());
					}
					setSelectedOptions(value);
				}
			}
		}else if(reportType!=null && reportType.equalsIgnoreCase("capacity")){
			EgTesterInfo testInfo = new EgTesterInfo("manager");
			EgServicesInfo servicesInfo = new EgServicesInfo("manager");
			String er_test =(String)paramsMap.get("er_test");
			ArrayList disabledTrendTests = testInfo.getDisabledTrendTests();
			String isPush="";
			if(disabledTrendTests.contains(er_test)){
				response = "<options>false</options>";
			}else{
				response = "<options>true</options>";
			}
		}
		return responseJSON;
	}
	public void setSelectedOptions(String valuesStr){
		this.selectedOptions=valuesStr;
	}
	/**
	 * Empty until a JSON snapshot request runs with selectAllElements set to "true". After that it
	 * holds the comma-joined values from the most recent such request on this instance.
	 */
	public String getSelectedOptions(){
		return this.selectedOptions;
	}

	/**
	 * Joins the list into one comma-separated element. For example, ["a","b"] gives "a,b," and,
	 * once the trailing comma is cut, "<options>a,b</options>". A null or empty tag name becomes
	 * "options", and every caller here passes "".
	 */
	public String createStringBufferXML(Object results, String tagName){
		StringBuffer buffer = null;
		String output = "";
		if(tagName == null || tagName.equals("")){
			tagName = "options";
		}
		// Only a Vector or an ArrayList is turned into XML. For any other type buffer stays null
		// and toString throws NullPointerException.
		if(results instanceof Vector){
			Vector vector = (Vector)results;
			for(int i=0; i< vector.size(); i++){
				output = output + vector.get(i) +",";
			}
			// Needs at least one element. With an empty list output is "", and substring(0,-1)
			// throws StringIndexOutOfBoundsException, which is why callers test isEmpty first.
			String str = output.substring(0,output.length()-1);
			buffer = new StringBuffer();
			buffer.append("<"+tagName+">"+str+"</"+tagName+">");
		}
		else if(results instanceof ArrayList){
			ArrayList arrayList = (ArrayList)results;
			for(int i =0; i< arrayList.size(); i++){
				output = output + arrayList.get(i) +",";
			}
			String str = output.substring(0,output.length()-1);
			buffer = new StringBuffer();
			buffer.append("<"+tagName+">"+str+"</"+tagName+">");
		}
		return buffer.toString();
	}
}
