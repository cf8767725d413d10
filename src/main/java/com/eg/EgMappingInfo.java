package com.eg;

import com.zenrero.ini.IniUI;
import com.zenrero.tags.Intnl;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgMappingInfo {
	private static EgMappingInfo mappingInfo = null;
	private String entity;
	private File langFile;
	private IniFile langIni;
	//Ini holding the language entries of composite tests.
	private IniFile compositeLangIni;
	private long lastModifiedTime = 0;
	private long lastSize = 0;
	/**
	 * These are section names in the language ini files; iniSubj holds the one the current lookup
	 * uses.
	 */
	private final String testDescriptionSubject  = "TEST_NAME_MAPPING";	
	private final String measureDescriptionSubject  = "MEASURE_NAME_MAPPING";
	private final String MEASUREMENT_ALERTS_TABLE  = "MEASUREMENT_ALERTS_TABLE";
	private final String layerDescriptionSubject  = "LAYER_NAME_MAPPING";
	private final String compTypeDescriptionSubject  = "TYPE_NAME_MAPPING";
	private final String TEST_DESCRIPTION_NAME  = "TEST_DESCRIPTION_MAPPING";
	private final String MEASUREALERTSUBJECT = "MEASUREMENT_ALERTS_MAPPING";
	private final String MEASUREALERTCUSTOMSUBJECT = "MEASUREMENT_ALERTS_CUSTOM_MAPPING";
	private final String textDescriptionSubject = "TEXT_NAME_MAPPING";
	private final String COLUMN_NAME_MAPPING_SUBJECT = "COLUMN_NAME_MAPPING";
	private final String quickLinkSubject = "QUICK_LINK_MAPPING";
	private final String LABELS_SUBJECT = "LABELS";
	private final String errorCodeSubject = "ERROR_CODES";
	private final String threshPriorDescSubject = "THRESHOLD_PRIORITY_DESCRIPTION";
	private String iniSubj;
	private boolean isEgTablesIni = false;
	private Hashtable testDescriptionList = new Hashtable();
	private Hashtable measureDescriptionList = new Hashtable();
	private Hashtable layerDescriptionList = new Hashtable();
	private String thisLanguage;		
	private static IniUI iniui;
	private static String disableNameMapping ;
	private static boolean isInitialized = false;
	private static String syncString = "Corvin";
	private static boolean isDisableNameMapping = false;
	private static String defaultLanguage;
	private static String localStringIdentifier;
	private boolean wrongEntry = false;
	
	private static String writeMissingEntry ;
	private static boolean isWriteMissingEntry = false;
	private EgSpecsInfo specsInfo  = new EgSpecsInfo("manager");;
	private EgDiscInfo discInfo = new EgDiscInfo("manager");
	private EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	private static EgUDLangInfo udlangInfo = null;
	private static EgCompLangInfo compLangInfo = null;
	private final String _AGX = "_agx";
	private final String _RX = "_rx";
	private EgAggregateInfo aggregateInfo = new EgAggregateInfo("manager");
	/**
	 * This must stay below aggregateInfo. Field initializers run in declaration order, so moving
	 * it up would dereference a null aggregateInfo.
	 */
	private Vector preDefinedAggTests = aggregateInfo.getPreDefinedAggregateTests();
	private IniFile servIni;

	/**
	 * testsVarList and infoVals are parallel lists: the value at index i belongs to the test at
	 * index i, as read through indexOf here and in replaceMsg.
	 */
	private List testsVarList = null;
	private Vector infoVals = null;
	private EgServicesInfo servicesInfo = new EgServicesInfo("manager");;
	
	static{
		iniui = IniUI.getInstance();
		disableNameMapping = iniui.getValue("NAME_MAPPING", "DISABLE_NAME_MAPPING");
		defaultLanguage = iniui.getDefaultLanguage();
		localStringIdentifier = iniui.getLocalStringIdentifier();
		writeMissingEntry = iniui.getValue("NAME_MAPPING","WRITE_MISSING_ENTRY");
		
	}
	public EgMappingInfo(String thisLanguage){
		
		// A null, empty or "null" language, or one starting with "+", falls back to the default
		// language.
		if (thisLanguage == null){
			this.thisLanguage = defaultLanguage;
		}else if((thisLanguage != null && thisLanguage.equals("")) || thisLanguage.equals("null") || thisLanguage.startsWith("+")){
			this.thisLanguage = defaultLanguage;
		}else{
			this.thisLanguage = thisLanguage;
		}
		//Shared settings are set up only once for all instances.
		if (!isInitialized){
			// The flag is checked again inside the lock, so only the first constructor to get
			// there sets the shared flags and helpers.
			synchronized(syncString){
				if (!isInitialized){
						// Name mapping is on only when DISABLE_NAME_MAPPING is set to something
						// other than empty, "null" or "True" (any case); a missing setting
						// disables it.
						if ((disableNameMapping ==null) || disableNameMapping.equalsIgnoreCase("True") || disableNameMapping.equals("") ||disableNameMapping.equalsIgnoreCase("null") ){
							isDisableNameMapping = true;	
						}else{
							isDisableNameMapping = false;
						}
						
						// Only TRUE or YES, in any case, turns on writing of missing entries.
						if (writeMissingEntry.equalsIgnoreCase("TRUE") || writeMissingEntry.equalsIgnoreCase("YES")){
							isWriteMissingEntry = true;
						}else{
							isWriteMissingEntry = false;
						}		
					// The UD and composite helpers are built for en_US whatever language the
					// instance uses.
					udlangInfo = new EgUDLangInfo("en_US");
					compLangInfo = new EgCompLangInfo("en_US");
					isInitialized = true;
				}
			}
		} 
		
		initMapping(this.thisLanguage);
		getExcludeInfoForAlertStringReplace();
	}
	
	/**
	 * Each call builds a new instance for the default language; no instance is shared.
	 */
	public static EgMappingInfo getEgMappingInfo(){
		return new EgMappingInfo(null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException();
	};
	
	private void initMapping(String language){
		langIni = Intnl.returnIniFile(language);
	}
	private void getExcludeInfoForAlertStringReplace(){
		testsVarList = servicesInfo.getAllExcludeInfoAlertStringsVariables();
		infoVals = servicesInfo.getAllExcludeInfoAlertStringsValues();
	}
	
	/**
	 * The key is "Test:Measure" after trimming both parts. The suffix picks the source: _agx UD,
	 * _ag aggregate column mapping, _rx composite, and otherwise the language ini. For example, a
	 * missing "DiskTest:Disk_busy" shows as "Disk busy".
	 */
	public String getMeasureDescription(String testName, String measureName) {
		if (isDisableNameMapping){
			// When mapping is disabled, the raw name is returned before any null check.
			return measureName + localStringIdentifier;
		}
		if ((testName == null) || (measureName == null)) {
			throw new IllegalArgumentException(
					"measurement mapping is called with invalid parameters :" + testName + " " + measureName);
		}
		String measureDesc;
		// iniSubj is instance state. It is read later by checkIniWriteMissing to decide how to
		// shorten the fallback text and which section to write to, so every lookup sets it first.
		iniSubj = measureDescriptionSubject;
		testName = testName.trim();
		measureName = measureName.trim();
		StringBuffer strbuff = new StringBuffer(256);
		strbuff.append(testName);
		strbuff.append(":");
		strbuff.append(measureName); 
		String key = strbuff.toString().trim();
			measureDesc = null;
			if (testName.endsWith("_agx")){
				//Case for UD tests
				measureDesc = udlangInfo.getMeasureDescription(testName, measureName);
			}else if(testName.endsWith("_ag")){
				key = aggregateInfo.getValue(COLUMN_NAME_MAPPING_SUBJECT,key);
				measureDesc = langIni.getValue(iniSubj, key, true);
			} else if(testName.endsWith("_rx")){
				//Case for composite tests
				measureDesc = compLangInfo.getMeasureDescription(testName, measureName);
			}else{
				measureDesc = langIni.getValue(iniSubj, key, true);
			}
			//For a missing entry, fall back to the key text.
			if ((measureDesc == null || measureDesc.length() == 0)){
					measureDesc = checkIniWriteMissing(key, measureDesc);
					measureDesc = measureDesc.replace('_', ' ');
			}

		return measureDesc + localStringIdentifier;
	}
	public String getMeasureAlert(String measureAlertName) {
		return getMeasureAlert(measureAlertName, null);

	}
	public String getMeasureAlert(String measureAlertName, Hashtable infoTable) {
		String measureAlertDesc="";
		// isEgTablesIni is instance state shared with checkIniWriteMissing, so it is reset on
		// every call.
		isEgTablesIni = false;
		boolean isReplaced = false;
		if (measureAlertName == null) {
			throw new IllegalArgumentException("INCORRECT VALUE PASSED AS MEASURE ALERT NAME TO INTNL TAG:" + measureAlertName);
		}
		int index=measureAlertName.indexOf(":");
		if( index == -1) {
			throw new IllegalArgumentException("Invalid measure alert name has been issued to i18n tag. The measure name shoud follow Test:Measure format->" + measureAlertName);
			}
		
		iniSubj = this.MEASUREALERTSUBJECT;
		String testNameInAlert = measureAlertName.substring(0,index);
		// Tests ending in _ex take their alert from the tables info. They never write missing
		// entries and never get the replaced tag.
		if ((testNameInAlert != null) && testNameInAlert.endsWith("_ex")){
			isEgTablesIni = true;
			iniSubj = this.MEASUREMENT_ALERTS_TABLE;
		}
		if (isEgTablesIni){
			measureAlertDesc = tablesInfo.getMeasureAlert(measureAlertName);
		}else{
			
			testNameInAlert = measureAlertName.substring(0,index);
			if ((testNameInAlert != null) && testNameInAlert.endsWith(this._RX)){
				//Case for composite tests
				measureAlertDesc =  compLangInfo.getMeasureAlert(measureAlertName);
			} else{
				if ((testNameInAlert != null) && (testNameInAlert.endsWith(this._AGX)|| testNameInAlert.endsWith("_ag"))){
					String aggMeasureName = aggregateInfo.getValue(this.COLUMN_NAME_MAPPING_SUBJECT, measureAlertName);
					if ((aggMeasureName != null) && (aggMeasureName.trim().length() > 0) ){
						measureAlertName = aggMeasureName;		
					}
				}
				if ((infoTable != null) && infoTable.containsKey("$info")){
					//Look for a key qualified with the info value first
					String knownInfo = (String)infoTable.get("$info");
					// A key qualified with the info value is tried first. For example,
					// "DiskTest:Busy#C" is looked up before "DiskTest:Busy".
					String getKey = measureAlertName + "#"+knownInfo;
					String val = langIni.getValue(iniSubj, getKey, true);
					if ((val != null) && (val.trim().length() > 0)){
						measureAlertDesc = val;
						isReplaced = true;
					}
				}
				if((measureAlertDesc == null)||(measureAlertDesc.length() ==0)){
					measureAlertDesc = langIni.getValue(iniSubj, measureAlertName, true);
				}
				
			}
		}
		if (!isEgTablesIni && (measureAlertDesc == null || measureAlertDesc.length() == 0)){
				measureAlertDesc = checkIniWriteMissing(measureAlertName, measureAlertDesc);	
		}
		//Look up the info settings configured for the test of this alert.
		String componentType = null;
		String componentName = null;
		String testName2 = null;
		// The second level entries come from TEST_PANEL_SUBTREE. They feed $info1 to $info3 below,
		// and tests whose name starts with "vmg" in any case are left out.
		if (testNameInAlert != null && testNameInAlert.trim().length() > 0){
			if (testsVarList != null && testsVarList.size() > 0 && testsVarList.contains(testNameInAlert)){
				testName2 = (String)infoVals.get(testsVarList.indexOf(testNameInAlert));
			}
			if(!testNameInAlert.toLowerCase().startsWith("vmg")){
				componentType = iniui.getValue("TEST_PANEL_SUBTREE", testNameInAlert);
				if (componentType != null && componentType.trim().length() > 0){
					componentName = iniui.getValue("TEST_PANEL_SUBTREE", "SecondLevelSubTreeList:"+testNameInAlert);
				}
			}

		}
		
		if ((measureAlertDesc != null) && (measureAlertDesc.trim().length() > 0) && measureAlertDesc.equalsIgnoreCase(measureAlertName)){
				// A description equal to the alert key means no real text was found, because for
				// keys without a dot the missing-entry fallback hands back the key itself. A
				// generic sentence is built instead: "DiskTest:Busy" gives "Alert detected for
				// <Busy description> of <DiskTest description>". Each part already ends with
				// localStringIdentifier, and the tag is always false.
				measureAlertDesc = "Alert detected for "+this.getMeasureDescription(measureAlertDesc.substring(0,measureAlertDesc.indexOf(":")),measureAlertDesc.substring(measureAlertDesc.indexOf(":")+1))+" of "+this.getTestDescription(measureAlertDesc.substring(0,measureAlertDesc.indexOf(":")));
				measureAlertDesc = measureAlertDesc+"~!~false"; //Append the is replaced Tag also.
				return measureAlertDesc+localStringIdentifier;
		}
		// Placeholders are substituted only when infoTable holds more than one entry; a table with
		// just $info leaves the text untouched.
		if ((measureAlertDesc != null) && (measureAlertDesc.trim().length() > 0) &&(infoTable != null) && (infoTable.size() > 1)){
			StringTokenizer stOne = null;
			String token = null;
			String text = measureAlertDesc;
			measureAlertDesc ="";
			// The alert text is rebuilt token by token, each token prefixed with one space. The
			// result starts with a space, and runs of spaces collapse to one.
			stOne = new StringTokenizer(text," ");
			String descriptor = "";
			String componentName1 = "";
			boolean isVMBased = false;
			//Wrap the substituted values in a link span unless turned off.
			boolean isReplace = true;
			// hasVMs and appendTag must hold Boolean values. Any other type throws
			// ClassCastException here, outside the per-token try.
			if (infoTable.containsKey("hasVMs")){
				isVMBased = (Boolean)infoTable.get("hasVMs");
			}
			
			if( infoTable.containsKey("appendTag")){
				
				isReplace = (Boolean)infoTable.get("appendTag");
			}
				
			while(stOne.hasMoreTokens()){
				token = stOne.nextToken();
				if(token == null || (token.trim().length() == 0)){
					continue;
				}
				// A trailing dot is cut off so "$info." still matches a placeholder, and it is put
				// back after the token is handled.
				boolean wasDotInTheEnd = token.endsWith(".");
				if(wasDotInTheEnd){
					
					token = token.substring(0,token.length()-1);	
					
				}
				// Every append for a token sits inside this try. A token whose handling throws is
				// therefore left out of the output, but its trailing dot is still added below.
				try{
				// For a test with an info setting, $info is shown only when it differs from that
				// setting (a leading "+" ignored) and from "Summary". Values of one character or
				// less are neither shown nor cut.
				if((testName2 != null) && (testName2.trim().length() > 0)&& token.equalsIgnoreCase("$info")) {
					String tempInfo;
					tempInfo = (String)infoTable.get("$info");
					if ((tempInfo != null) && (tempInfo.trim().length() > 1)){
						tempInfo = tempInfo.startsWith("+") ? tempInfo.substring(1) : tempInfo;
						if (!testName2.equalsIgnoreCase(tempInfo) && !tempInfo.equalsIgnoreCase("Summary")){
							if (isReplace){
								measureAlertDesc = measureAlertDesc + " " + replace(token,token,"<span class='linkText'>"+escapeHtml(tempInfo)+"</span>");
							}else{
								measureAlertDesc = measureAlertDesc + " " + replace(token,token,tempInfo);
							}
							isReplaced = true;
						}else{
							if ((measureAlertDesc != null) && measureAlertDesc.endsWith("for")){
								measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("for"));
							}
						}
					}
						
				}  else if (token.equalsIgnoreCase("$info")){
					String info = (String)infoTable.get("$info");
					if (info == null || info.trim().length() == 0){
						info = "";
					}
					
					if(info != null && info.equalsIgnoreCase("Summary")){
						measureAlertDesc = measureAlertDesc + " " + replace(token,token,"");
					}else{
						if (isReplace){
							measureAlertDesc = measureAlertDesc + " " + replace(token,token,"<span class='linkText'>"+escapeHtml(info)+"</span>");
						}else{
							measureAlertDesc = measureAlertDesc + " " + replace(token,token,info);
						}
					}
					if ((measureAlertDesc != null) && measureAlertDesc.endsWith("for")){
						measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("for"));
					} 
					if ((measureAlertDesc != null) && measureAlertDesc.endsWith("of")){
						measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("of"));
					} 
					isReplaced = true;
				} else if ( (token.equalsIgnoreCase("$componentName:$portNo"))|| (token.indexOf("$componentName:$portNo")!= -1) ){
					componentName1 = (String)infoTable.get("$componentName");
					if (componentName1 != null){
						if (isReplace){
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$componentName:$portNo","<span class='linkText'>"+escapeHtml(componentName1)+"</span>");	
						}else{
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$componentName:$portNo",componentName1);	
						}
					}
				} else if ( (token.equalsIgnoreCase("$componentName"))|| (token.indexOf("$componentName")!= -1) ){
					componentName1 = (String)infoTable.get("$componentName");
					if (componentName1 != null){
						// Only the part before the first colon is shown, so "web1:8080" becomes
						// "web1".
						componentName1 = componentName1.indexOf(":") > 0 ? componentName1.substring(0, componentName1.indexOf(":")) : componentName1;
						if (isReplace){
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$componentName","<span class='linkText'>"+escapeHtml(componentName1)+"</span>");	
						}else{
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$componentName",componentName1);	
						}
					}
				} else if (token.equalsIgnoreCase("$componentType")) {
					
					String compType = (String)infoTable.get(token);
					if (compType != null){
						
						if ((componentName1 == null) || (componentName1.trim().length() == 0)){
							componentName1 = (String)infoTable.get("$componentName");
						}
						// Host_system is turned into the real type served for the component. If
						// that lookup throws, the placeholder becomes empty.
						if (compType.equalsIgnoreCase("Host_system")){
							try{
								compType = this.getComponentTypeDescription(this.getComponentType((componentName1.indexOf(":") > 0 ?componentName1.substring(0, componentName1.indexOf(":")):componentName1), "NULL", testNameInAlert));
							} catch(Exception e){
								compType = "";
							}
						}
						if (isReplace){
							measureAlertDesc = measureAlertDesc + " " + replace(token,token,"<span class='linkText'>"+escapeHtml(compType)+"</span>");	
						}else{
							measureAlertDesc = measureAlertDesc + " " + replace(token, "$componentType", compType);	
						}
					}
				} else if (token.equalsIgnoreCase("$user") || (token.indexOf("$user")!= -1) ){
					String value = (String)infoTable.get("$info");
					// The user is the part of $info before "_on_", so "u1_on_pc7:C" gives "u1".
					// For VM based alerts or values without "_on_", a dangling "for" or "used by"
					// is cut instead.
					if (!isVMBased &&  value != null  && value.trim().length() > 0 && value.indexOf("_on_") != -1){
						if (isReplace){
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$user","<span class='linkText'>"+escapeHtml(value.substring(0,value.indexOf("_on_")))+"</span>");
						}else{
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$user",value.substring(0,value.indexOf("_on_")));
						}
					}else{
						
						if ((measureAlertDesc != null) && measureAlertDesc.endsWith("for")){
							measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.lastIndexOf("for"));
						}else if ((measureAlertDesc != null) && (measureAlertDesc.endsWith("used by") || measureAlertDesc.endsWith("used by user")) ){
							measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.lastIndexOf("used by"));
						}
						if (!token.equalsIgnoreCase("$user")){
							measureAlertDesc = measureAlertDesc.trim();
							measureAlertDesc = measureAlertDesc + "" + replace(token,"$user","");
						}
					}
					isReplaced = true;
				}else if (token.equalsIgnoreCase("$desktop") || (token.indexOf("$desktop") != -1)){
					if (!isVMBased){
					String value = (String)infoTable.get("$info");
					if (value != null){
					// The desktop is the part after "_on_". When the template also has
					// $descriptor, the text after the first colon is saved for that token, so
					// "u1_on_pc7:C" gives desktop "pc7" and descriptor "C".
					value = (value.indexOf("_on_") != -1) ?value.substring(value.indexOf("_on_")+"_on_".length()):value;
					int desktopDescriptorDelimiterIndex = value.indexOf(":");
					
					if (text.indexOf("$descriptor") != -1 && (desktopDescriptorDelimiterIndex != -1)){
						//The part after the colon is kept as the descriptor.
						descriptor = value.substring(desktopDescriptorDelimiterIndex+1);
						value = value.substring(0,desktopDescriptorDelimiterIndex);
					}
					
					if (isReplace){
						measureAlertDesc = measureAlertDesc + " " + replace(token,"$desktop","<span class='linkText'>"+escapeHtml(value)+"</span>");
					}else{
						measureAlertDesc = measureAlertDesc + " " + replace(token,"$desktop",value);
					}
					}
					}else{
						if ((measureAlertDesc != null) && measureAlertDesc.endsWith("on")){
							measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("on"));
						}else if ((measureAlertDesc != null) && measureAlertDesc.endsWith("of")){
							measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("of"));
						}else if ((measureAlertDesc != null) && measureAlertDesc.endsWith("for")){
							measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("for"));
						}else if ((measureAlertDesc != null) && measureAlertDesc.endsWith("in VM")){
							measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("in VM"));
						}
					}
					isReplaced = true;
				}else if (token.equalsIgnoreCase("$descriptor")||(token.indexOf("$descriptor")!= -1)){
					// If no $desktop token came first, the descriptor is taken from $info the same
					// way.
					if (descriptor == null || descriptor.trim().length() == 0){
						String value = (String)infoTable.get("$info");
						if (value != null){
							value = (value.indexOf("_on_") != -1) ?value.substring(value.indexOf("_on_")+"_on_".length()):value;
							if (value.indexOf(":") != -1){
								descriptor = value.substring(value.indexOf(":")+1);
							}
						}
					}
					if (descriptor != null ){
						if (descriptor.equalsIgnoreCase("Summary")){
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$descriptor","");
							if (measureAlertDesc.endsWith("for ")){
								measureAlertDesc = measureAlertDesc.substring(0,measureAlertDesc.indexOf("for"));
							}
						}else if (isReplace){
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$descriptor","<span class='linkText'>"+escapeHtml(descriptor)+"</span>");
						}else{
							measureAlertDesc = measureAlertDesc + " " + replace(token,"$descriptor",descriptor);
						}
					}
					isReplaced = true;
				}else if ( (token.equalsIgnoreCase("$info1")) && (componentType != null)&&(!componentType.equals(""))   ){
					
					String value = (String)infoTable.get("$info");
					try{
					if (value != null){
						if (value.indexOf(componentType) != -1){
							String value2 = value.substring(0, value.indexOf(componentType));
							if (isReplace){
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info1","<span class='linkText'>"+escapeHtml(value2)+"</span>");
							}else{
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info1",value2);
							}
						}else{
							//Fall back to the separator configured for the test.
							String testMesaureSeparator= iniui.getValue("TEST_MEASURE_MAPPING_SEP", testNameInAlert);
							if ((testMesaureSeparator != null) && (testMesaureSeparator.trim().length() > 0)){
								if ( (value.indexOf(testMesaureSeparator) != -1)){
									String value2 = value.substring(0, value.indexOf(testMesaureSeparator));
									if (isReplace){
										measureAlertDesc = measureAlertDesc + " " + replace(token,"$info1","<span class='linkText'>"+escapeHtml(value2)+"</span>");
									}else{
										measureAlertDesc = measureAlertDesc + " " + replace(token,"$info1",value2);
									}
								}
							}
						}
					}
				}catch(Exception exp){
					//Skip this token and go on with the next one.
				}
				isReplaced = true;
				}else if ( (token.equalsIgnoreCase("$info2")) && (componentType != null)&&(!componentType.equals(""))   ){
					
					String value = (String)infoTable.get("$info");
					try{
					if (value != null){
						if ((value.indexOf(componentType) != -1) ){
							value = value.substring(value.indexOf(componentType)+componentType.length());
							if ((componentName != null) && (!componentName.equals("")) && (value.indexOf(componentName) > 0)){
								value = value.substring(0, value.indexOf(componentName));
							}
							if (isReplace){
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info2","<span class='linkText'>"+escapeHtml(value)+"</span>");
							}else{
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info2",value);
							}
							isReplaced = true;
						}else{
							String testMesaureSeparator= iniui.getValue("TEST_MEASURE_MAPPING_SEP", testNameInAlert);
							if ((testMesaureSeparator != null) && (testMesaureSeparator.trim().length() > 0) && (value.indexOf(testMesaureSeparator) != -1)){
								value = value.substring(value.indexOf(testMesaureSeparator)+testMesaureSeparator.length());
								String secondSeparator = iniui.getValue("TEST_MEASURE_MAPPING_SEP","Second:"+testNameInAlert);
								if ((secondSeparator != null) && (!secondSeparator.equals("")) && (value.indexOf(secondSeparator) > 0)){
									value = value.substring(0, value.indexOf(secondSeparator));
								}
								if (isReplace){
									measureAlertDesc = measureAlertDesc + " " + replace(token,"$info2","<span class='linkText'>"+escapeHtml(value)+"</span>");
								}else{
									measureAlertDesc = measureAlertDesc + " " + replace(token,"$info2",value);
								}
								isReplaced = true;
							}
						}
					}
				}catch(Exception exp){
					//Skip this token and go on with the next one.
				}
				}
				else if (token.equalsIgnoreCase("$info3")){
					
					String value = (String)infoTable.get("$info");
					try{
					if (value != null){
						
						if ((componentName != null) && (!componentName.equals("")) && ( (value.lastIndexOf(componentName) != -1))){
							value = value.substring( value.lastIndexOf(componentName)+componentName.length());
							if (isReplace){
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info3","<span class='linkText'>"+escapeHtml(value)+"</span>");
							}else{
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info3",value);
							}
							isReplaced = true;
						}else{
							boolean isFound = false;
							String testMesaureSeparator= iniui.getValue("TEST_MEASURE_MAPPING_SEP", "Second:"+testNameInAlert);
							if ((testMesaureSeparator != null) && (!testMesaureSeparator.equals("")) && ( (value.indexOf(testMesaureSeparator) > 0))){
								value = value.substring( value.lastIndexOf(testMesaureSeparator)+testMesaureSeparator.length());
								isFound = true;
							}
							if (isFound){
							if (isReplace){
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info3","<span class='linkText'>"+escapeHtml(value)+"</span>");
							}else{
								measureAlertDesc = measureAlertDesc + " " + replace(token,"$info3",value);
							}
							isReplaced = true;
						}
					}
					}
				}catch(Exception exp){
					//Skip this token and go on with the next one.
				}
				}
				else if ((infoTable != null) && infoTable.containsKey(token)){
					if (isReplace){
						measureAlertDesc = measureAlertDesc + " " + replace(token,token,"<span class='linkText'>"+escapeHtml((String)infoTable.get(token))+"</span>");
					}else{
						measureAlertDesc = measureAlertDesc + " " + replace(token,token,((String)infoTable.get(token)));
					}
				} else {
					measureAlertDesc = measureAlertDesc + " " + token;
				}
				} catch(Exception e){
					//Skip this token and go on with the next one.
				}
				if(wasDotInTheEnd){
					
					measureAlertDesc = measureAlertDesc + ".";	
					
				}
			}
			// This handles $info written inside a longer token, such as "($info)", which the exact
			// token match above skips.
			if ((measureAlertDesc != null) && (measureAlertDesc.indexOf("$info") != -1)){	//Covers $info left inside a longer token.
				if (isReplace){
					measureAlertDesc = replace(measureAlertDesc,"$info","<span class='linkText'>"+escapeHtml((String)infoTable.get("$info"))+"</span>");
				}else{
					measureAlertDesc = replace(measureAlertDesc,"$info",(String)infoTable.get("$info"));
				}
				isReplaced = true;
			}
		}
		
		if (!isEgTablesIni){
			// The "~!~true" or "~!~false" tag tells callers whether any placeholder was filled.
			// Alerts of _ex tests never carry it.
			measureAlertDesc = measureAlertDesc+"~!~"+isReplaced; //Append the is replaced Tag also.
		}
		return measureAlertDesc+localStringIdentifier;
	}
	/**
	 * This replaces every literal, case-sensitive occurrence, with no regular expressions. A null
	 * or empty pattern, or a null replacement, returns str unchanged. For example,
	 * replace("a$xb$x", "$x", "Z") gives "aZbZ".
	 */
	public String replace(String str, String pattern, String replace) {
        if (str == null || pattern ==null || pattern.length() == 0 || replace == null)
            return str;
		
        // replace all pattern occurrence
        String origin = str;

        int s = 0;
        int e = 0;
        StringBuilder result =null;
        if ((e = origin.indexOf(pattern, s)) < 0){
            return str;
        }
            int patternLength = pattern.length();
            int pad = 0;
            if ((pad = replace.length() - patternLength) < 0)
                pad = 0; // replace has less length than pattern

            // The capacity allows for up to 16 occurrences of a longer replacement before the
            // builder has to grow.
            int len = str.length() + pad*16;
            result = new StringBuilder(len);
             while (e >= 0) {
                result.append(str, s, e).append(replace);
                s = e + patternLength;
                e = origin.indexOf(pattern, s);
                
            }
            result.append(str, s, str.length());
            return result.toString();
            
		
    }
	/**
	 * This escapes the five HTML special characters for values put inside the link span. Null
	 * stays null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Unlike getMeasureAlert, there is no placeholder substitution, no missing-entry fallback and
	 * no replaced tag.
	 */
	public String getCustomMeasureAlert(String measureAlertName) {
		
		String measureAlertDesc="";
		isEgTablesIni = false;
		
		if (measureAlertName == null) {
			throw new IllegalArgumentException("INCORRECT VALUE PASSED AS MEASURE ALERT NAME TO INTNL TAG:" + measureAlertName);
		}
		int index=measureAlertName.indexOf(":");
		if( index == -1) {
			throw new IllegalArgumentException("Invalid measure alert name has been issued to i18n tag. The measure name shoud follow Test:Measure format->" + measureAlertName);
			}
		
		iniSubj = this.MEASUREALERTCUSTOMSUBJECT;
		String testNameInAlert = measureAlertName.substring(0,index);
		if ((testNameInAlert != null) && testNameInAlert.endsWith("_ex")){
			isEgTablesIni = true;
			iniSubj = this.MEASUREMENT_ALERTS_TABLE;
			measureAlertDesc = tablesInfo.getMeasureAlert(measureAlertName);
		}else{
			
			testNameInAlert = measureAlertName.substring(0,index);
			if ((testNameInAlert != null) && testNameInAlert.endsWith(this._RX)){
				measureAlertDesc =  compLangInfo.getMeasureAlert(measureAlertName);
			} else if ((testNameInAlert != null) && (testNameInAlert.endsWith(this._AGX) || testNameInAlert.endsWith("_ag"))){
					String aggMeasureName = aggregateInfo.getValue(this.COLUMN_NAME_MAPPING_SUBJECT, measureAlertName);
					if ((aggMeasureName != null) && (aggMeasureName.trim().length() > 0) ){
						measureAlertName = aggMeasureName;		
					}
			}
			measureAlertDesc = langIni.getValue(iniSubj, measureAlertName, true);
		}
		if (!isEgTablesIni && measureAlertDesc != null && measureAlertDesc.length() == 0){
		}
		
		return measureAlertDesc+localStringIdentifier;
	}
	//loads the values for multiple key values
	public String[] getMeasureDescription(String testName, String[] measureName) {
		if (isDisableNameMapping){
			return measureName;
		}
		if ((testName == null) || (measureName == null)) {
			throw new IllegalArgumentException(
					"measurement mapping is called with invalid parameters :" + testName + " " + measureName);
		}
		String[] testMessageId = measureName;
		String[] testMessageId_temp;
		if (testName.endsWith("_ex")){
			// For _ex tests, langIni points at eg_tables.ini for the loop only and is reloaded for
			// the instance language afterwards. isEgTablesIni keeps missing entries from being
			// written meanwhile.
			langIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_tables.ini");
			isEgTablesIni = true;
		}
		
		int len = testMessageId.length;
		testMessageId_temp = new String[len];
		StringBuffer strbuff = new StringBuffer();
		String ch = ":";
		String temp = null;
		iniSubj = measureDescriptionSubject;
		
		for (int i = 0; i < len; i++){
			if (strbuff.length() > 0){
				strbuff.delete(0, strbuff.length());
			}
			
			strbuff.append(testName);
			strbuff.append(ch);
			strbuff.append(testMessageId[i]);
			temp = strbuff.toString().trim();
			testMessageId_temp[i] = langIni.getValue(iniSubj, temp,true);
			
			//For a missing entry, fall back to the key text.
			if ((testMessageId_temp[i] == null || testMessageId_temp[i].length() <= 0)){
				testMessageId_temp[i] = checkIniWriteMissing(temp, testMessageId_temp[i]);
			}	
			testMessageId_temp[i] = testMessageId_temp[i]+localStringIdentifier;
		}
		if (isEgTablesIni){
			langIni = null;
			initMapping(thisLanguage);
			isEgTablesIni = false;
		}
		
		return testMessageId_temp;
	}
	
	public String getComponentTypeDescription(String type) {
		String compType1 = "";
		if (isDisableNameMapping){
			return type+localStringIdentifier;
		}
		if (type == null) {
			throw new IllegalArgumentException("Test mapping is called with invalid parameters :" + type);
		}
		String compName1 = type.trim();
		iniSubj = compTypeDescriptionSubject;
		String aggName = null;
		boolean isAgg = false;
		// An "Agg_" prefix is dropped for the lookup, and the localized "Aggregate" word is
		// appended at the end. For example, "Agg_Web_server" with no entry gives "Web Aggregate".
		if (compName1.startsWith("Agg_")){
			isAgg = true;
			compName1 = compName1.substring(4); //Take the remaining part of the string.
			aggName = langIni.getValue(iniSubj,"Aggregate", true);
			aggName = StringUtils.isNull(aggName) ?"Aggregate":aggName; 
		}
		compType1 = langIni.getValue(iniSubj, compName1,true);
		//For a missing entry, fall back to the type name.
		if  (compType1 == null || compType1.length() == 0){
			compType1 = compName1;
			// A missing type loses a trailing "_server", " server" or "server" before underscores
			// become spaces; names ending in _ex or _EX keep their underscores.
			if (compType1.endsWith("_server")){
					compType1 = compType1.substring(0, compType1.lastIndexOf("_"));
			}else if (compType1.endsWith("server")){
				if (compType1.endsWith(" server")){
					compType1 = compType1.substring(0, compType1.lastIndexOf(" "));
				}else {
					compType1 = compType1.substring(0, compType1.lastIndexOf("server"));
				}
			}
			
			compType1 = checkIniWriteMissing(compName1, compType1);
			if (!compType1.endsWith("_ex") && !compType1.endsWith("_EX") ){
				compType1 = compType1.replace('_', ' ');
			}
		}
		
		if(isAgg){
			compType1 = compType1 + " "+aggName + localStringIdentifier;
		}else{
			compType1 = compType1 + localStringIdentifier;
		}
		return compType1;
	}
	
	/**
	 * This matches the description against every key of the section, ignoring case. If the section
	 * has no keys, the result is the empty string.
	 */
	public String getReverseComponentTypeDescription(String componentType) {
		if (isDisableNameMapping){
			return componentType+localStringIdentifier;
		}
		String strComponentType = "";
		if (componentType == null) {
			throw new IllegalArgumentException("Test mapping is called with invalid parameters :" + componentType);
		}
		String componentDescription = componentType.trim();
		boolean isAgg = false;
		if ((componentDescription != null) && (componentDescription.endsWith(" Aggregate"))){
			componentDescription = componentDescription.substring(0,componentDescription.lastIndexOf(" Aggregate"));
			isAgg = true;
		}
		iniSubj = compTypeDescriptionSubject;
		String[] strCompTypeList = langIni.getVariables(iniSubj);
		
		strComponentType = "";
		
		if (strCompTypeList != null && strCompTypeList.length > 0) {
			int size = strCompTypeList.length;
			for (int x = 0; x < size; x++) {
				String compType = strCompTypeList[x];
				if (compType != null && compType.length() > 0) {
					String Description = langIni.getValue(iniSubj, compType,true);
					if (Description != null && Description.length() > 0) {
						if (Description.equalsIgnoreCase(componentDescription)) {
							if (isAgg){
								compType = "Agg_"+compType;
							}
							return compType;
						}
					}
				}
			}
			String strcomponentType = udlangInfo.getReverseComponentTypeDescription(componentDescription);
			if ((strcomponentType != null) && strcomponentType.trim().length() > 0){
				return strcomponentType;
			}
			
			// Not found in the ini file: join the words with underscores to build the type, ie Host_system
			StringTokenizer stOne = new StringTokenizer(componentDescription," ");
			while(stOne.hasMoreTokens()){
				String token = stOne.nextToken();
				if (strComponentType.length() == 0){
				
					strComponentType = strComponentType + token;
				}else{
					strComponentType = strComponentType +"_"+token;
				}
				
			}
			//A known server type is returned as it is, otherwise _server is appended.
			String[] serverTypes = discInfo.getServerTypes();
			if (serverTypes != null){
				List serverTypeList = Arrays.asList(serverTypes);
				if (serverTypeList.contains(strComponentType)){
					return strComponentType;
				}
			}
			if (!strComponentType.endsWith("_server")){
											
				strComponentType = strComponentType +"_server";
				
			}
		} 
		return strComponentType;
	}
	
	public String getTestDescription(String test) {
		String str;
		if (isDisableNameMapping){
			return test+localStringIdentifier;
		}
		if (test == null) {
			throw new IllegalArgumentException("Test mapping is called with invalid parameters :" + test);
		}
		String testName = test.trim();
		iniSubj = testDescriptionSubject;
		boolean isAgg = false;
		String aggName = null;
		// Predefined aggregate tests are looked up under the test name from aggregateInfo. Three
		// named tests take the "Info Aggregate" word, all others "Aggregate".
		if (preDefinedAggTests.contains(testName)){
			isAgg = true;
		}
			if (isAgg){
				String temp1 = aggregateInfo.getTestName(testName);
				str = langIni.getValue(iniSubj, temp1, true);
				if (StringUtils.isNull(str)){
						str = temp1.substring(0,temp1.lastIndexOf("Test"));
				}
				
				if (testName.equals("WinNetTrafficInTest_ag") || testName.equals("CtxXcXAUserInfTest_ag") || testName.equals("CtxXcXAEuemInfTest_ag")){
					aggName = langIni.getValue(this.textDescriptionSubject, "admin.common.Info Aggregate", true);
				}else{
					
					aggName = langIni.getValue(this.textDescriptionSubject, "admin.common.Aggregate", true);
				}
				
				aggName =StringUtils.isNull(aggName) ?"Aggregate":aggName;
			}else{
				if (testName.endsWith(this._AGX)){
					//Case for UD tests
					str = udlangInfo.getTestDescription(testName);
				} else if(testName.endsWith("_rx")){
					//Case for composite tests
					str = compLangInfo.getTestDescription(testName);
				}else {
					str = langIni.getValue(iniSubj, testName, true);
				}
		}
		if (str != null && !str.equals("")) {
			// A trailing "Test" is cut from found descriptions too, but not for UD (_agx) or
			// composite (_rx) tests.
			if(!testName.endsWith("_agx") && !testName.endsWith("_rx") && str.endsWith("Test")){
				str = str.substring(0, str.lastIndexOf("Test"));
			}
			if (isAgg){
				str = str + " " + aggName;
			}
			return str + localStringIdentifier;
		}
		//For a missing entry, fall back to the test name without the Test suffix.
		String shortName = testName;
		if (shortName.endsWith("Test")){
			shortName = shortName.substring(0, shortName.lastIndexOf("Test"));
		}
		str = checkIniWriteMissing(testName, shortName);
		if (isAgg){
			str = str + " " + aggName;
		}
		return str + localStringIdentifier;
	}
	
	public String getReverseTestDescription(String test) {
		if (isDisableNameMapping){
			return test+localStringIdentifier;
		}
		String strTest = "";
		if (test == null) {
			throw new IllegalArgumentException("Test mapping is called with invalid parameters :" + test);
		}
		String testDesc = test.trim();
		iniSubj = testDescriptionSubject;

		// Keys are searched in the language ini, then in the composite ini of the same language,
		// which is loaded once per instance. If the language section has no keys, the empty string
		// is returned.
		String[] strTestList = langIni.getVariables(iniSubj);

		strTest = "";

		if (strTestList != null && strTestList.length > 0) {
			int size = strTestList.length;

			for (int x = 0; x < size; x++) {
				String testType = strTestList[x];
			if (testType != null && testType.length() > 0) {
				String Description = langIni.getValue(iniSubj, testType, true);
				if(Description == null || Description.length() == 0) {
					testType = udlangInfo.getReverseTestDescription(testDesc);
				}
				if (Description != null && Description.length() > 0) {

					if (Description.equalsIgnoreCase(testDesc)) {
						return testType;
					}
				}
			}
				}

				if (compositeLangIni  == null){
					compositeLangIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_composite_lang_"+thisLanguage+".ini");
				}
				String[] strTestList1 = compositeLangIni.getVariables(iniSubj);
				for(int index = 0;index<strTestList1.length;index++ ){
					String testType = strTestList1[index];
					if (testType != null && testType.length() > 0) {
						String Description = compositeLangIni.getValue(iniSubj, testType, true);
						if(Description == null || Description.length() == 0) {
							testType = udlangInfo.getReverseTestDescription(testDesc);
						}
						if (Description != null && Description.length() > 0) {
							if (Description.equalsIgnoreCase(testDesc)) {
								return testType;
							}
						}
					}
				}
				// Not found in the ini files: join the words with underscores to build the test name
				StringTokenizer stOne = new StringTokenizer(testDesc," ");
				while(stOne.hasMoreTokens()){
					String token = stOne.nextToken();
					if (strTest.length() == 0){

						strTest = strTest + token;
					}else{
						strTest = strTest +"_"+token;
					}

				}
				String[] serverTypes = discInfo.getServerTypes();
				if (serverTypes != null){
					List serverTypeList = Arrays.asList(serverTypes);
					if (serverTypeList.contains(strTest)){
						return strTest;
					}
				}
				// The fallback joins words with underscores and appends "Test", so "Disk Space"
				// gives "Disk_SpaceTest". Known server types and names ending in _rx, in any case,
				// are left as joined.
				if (!strTest.toLowerCase().endsWith("_rx")){
					if (!strTest.endsWith("Test")){
						strTest = strTest +"Test";

					}
				}

				
			} 
			

			return strTest;
			}
	
	public String getReverseLayerDescription(String layer) {
		if (isDisableNameMapping){
			return layer+localStringIdentifier;
		}
		if (layer == null) {
			throw new IllegalArgumentException("Layer mapping is called with invalid parameters :" + layer);
		}
		String LayerDesc = layer.trim();
		iniSubj = layerDescriptionSubject;

		String[] strLayerList = langIni.getVariables(iniSubj);

		if (strLayerList != null && strLayerList.length > 0) {
			int size = strLayerList.length;

			for (int x = 0; x < size; x++) {
				String layerType = strLayerList[x];
				if (layerType != null && layerType.length() > 0) {
					String Description = langIni.getValue(iniSubj, layerType,true);
					if (Description != null && Description.length() > 0) {

						if (Description.equalsIgnoreCase(LayerDesc)) {
							return layerType;
						}
					}
				}

			}

		}

		// With no match, the trimmed input comes back as it is.
		return LayerDesc;
	}
	
	public String getReverseMeasureDescription(String test,String measure) {
		// The test is mapped back first, because measure keys are "Test:Measure" with the internal
		// test name. The first key whose description and test part both match wins.
		test = getReverseTestDescription(test);
		if (isDisableNameMapping){
			return measure+localStringIdentifier;
		}
		String strMeasure = "";
		if (measure == null) {
			throw new IllegalArgumentException("Measure mapping is called with invalid parameters :" + measure);
		}
		String MeasDesc = measure.trim();
		iniSubj = measureDescriptionSubject;
		boolean valueFound = false;
		boolean compositeFlag = false;
		if(test != null && test.endsWith(this._RX) ){
			compositeFlag = true;
			if (compositeLangIni  == null){
				compositeLangIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_composite_lang_"+thisLanguage+".ini");
			}
		}
		String[] strMeasureList = {};
		 if (compositeFlag){
			 strMeasureList = compositeLangIni.getVariables(iniSubj);
		 }else{
		 strMeasureList = langIni.getVariables(iniSubj);
		 }
		strMeasure = "";

		if (strMeasureList != null && strMeasureList.length > 0) {
			int size = strMeasureList.length;

			for (int x = 0; x < size; x++) {
				String measureType = strMeasureList[x];
				if (measureType != null && measureType.length() > 0) {
					String temp = "";
					if (compositeFlag){
						temp = compositeLangIni.getValue(iniSubj, measureType,true);
					}else{
						temp = langIni.getValue(iniSubj, measureType,true);
					}
					if (temp != null && temp.length() > 0) {

						if (temp.equalsIgnoreCase(MeasDesc)) {
							int ind=measureType.indexOf(":");
							String tstName= measureType.substring(0,ind);
							String measName=measureType.substring(ind+1,measureType.length());
							if(tstName.equals(test)){
								strMeasure = measName;
								valueFound = true;
								break;
							}

						}
					}
				}

			}

		}
		if(valueFound){
			return strMeasure;
		}

		// With no match, the trimmed input comes back as it is.
		return MeasDesc;
	}
	
	public String getTestNameDescription(String test) {
		String str;
		if (isDisableNameMapping){
			return test+localStringIdentifier;
		}
		if (test == null) {
			throw new IllegalArgumentException("Test mapping is called with invalid parameters :" + test);
		}
		String testName = test.trim();
		
		// Tests ending in _ex always show as "Selection".
		if (testName.endsWith("_ex")){
			return "Selection"+localStringIdentifier;
		}
		iniSubj = TEST_DESCRIPTION_NAME;
		boolean isAgg = false;
		String aggName = null;
		if (preDefinedAggTests.contains(testName)){
			isAgg = true;
		}
			if (isAgg){
				// The base test name is the text before the last "AggTest" plus "Test", so
				// "DiskAggTest" is looked up as "DiskTest". Misses here are not written to the
				// ini.
				String temp1 = testName.substring(0,testName.lastIndexOf("AggTest"))+"Test";
				str = langIni.getValue(iniSubj, temp1, true);
				testName = temp1;
				String temp2 = langIni.getValue(iniSubj, "Aggregate", true);
				aggName =StringUtils.isNull(temp2) ?"Aggregate":temp2;
			}else{
				if (testName.endsWith(this._AGX)){
					str = udlangInfo.getTestNameDescription(testName);
				} else if(testName.endsWith("_rx")){
					//Case for composite tests
					str = compLangInfo.getTestDescription(testName);
				}else{
					str = langIni.getValue(iniSubj, testName, true);
				}
			}
		if (str != null && str.length() != 0) {
			if (isAgg){
				str = str + " "+aggName;
			}
			return str+localStringIdentifier ;
		}
		String temp = testName;
		if (temp.endsWith("Test")){
			temp = temp.substring(0, temp.lastIndexOf("Test"));
		}
		if (isAgg){
			temp = temp + " "+aggName;
		}
		return temp+localStringIdentifier ;

	}
	
	/**
	 * A missing layer is written back and shown with underscores as spaces, except for names
	 * ending in _ex or _EX.
	 */
	public String getLayerDescription(String layer) {
		String str = "";
		if (isDisableNameMapping){
			return layer+localStringIdentifier;
		}
		if (layer == null) {
			throw new IllegalArgumentException("Layer mapping is called with invalid parameters :" + layer);
		}
		String layerName = layer.trim();
		iniSubj = layerDescriptionSubject;
		str = langIni.getValue(iniSubj, layerName, true);

		if (str == null || str.length() == 0) {
			str = checkIniWriteMissing(layerName, layerName);
			if (!layerName.endsWith("_ex") && !layerName.endsWith("_EX") ){
				str = str.replace('_', ' ');
			}
		}
		return str+localStringIdentifier ;
	}
	
	public String getTextDescription(String message) {
		String str = "";
		// Text keys are expected as dotted paths. A dotless key is logged and its result gets a
		// trailing "#" after localStringIdentifier.
		if( message.indexOf(".") == -1){
			System.out.println("[EgMappingInfo.java]dotless text :" + message);
			wrongEntry = true;
		}else{
			wrongEntry = false;
		}
		if (message.endsWith(".")){
			message = message.substring(0, message.lastIndexOf("."));
		}
		//Dotless keys get a marker appended.
		String idenifier1 = wrongEntry ? "#" : "";
		if (isDisableNameMapping){
			return message+localStringIdentifier+idenifier1;
		}

		if (message == null) {
			throw new IllegalArgumentException("Text mapping is called with invalid parameters :" + message);
		}
		iniSubj = textDescriptionSubject;
		String temp = message.trim();
		str = langIni.getValue(iniSubj, temp, true);
		if ((str == null || str.length() == 0)) {
			String compType = temp;
			compType = compType.substring(compType.lastIndexOf(".")+1);
			// Example: a missing "admin.common.Save_all" shows as "Save all".
			str = checkIniWriteMissing(temp, str);
			str = str.replace('_', ' ');
		}else{
			//Escape single quotes in non English texts.
			if (thisLanguage!= null && !thisLanguage.equalsIgnoreCase("en_US")){
				// Outside en_US, each quote not already in a token with a backslash gets one.
				// StringTokenizer skips empty tokens, so a leading, trailing or doubled quote does
				// not survive.
				StringTokenizer stOne = new StringTokenizer(str,"'");

				String token = null;

				str = "";
				while(stOne.hasMoreTokens()){
					token = stOne.nextToken();

					if(token.indexOf("\\") != -1) {
						str = str + token + "'";

					} else {
						if( stOne.hasMoreTokens()) {
							str = str + token + "\\'";

						} else {
							str = str + token ;
						}
					}
				}
			}
			
		}
		return str+localStringIdentifier + idenifier1;
	}
	/*For labels*/
	public String getLabelDescription(String message) {
		String str = "";
		if (isDisableNameMapping){
			return message;
		}
		if (message == null) {
			throw new IllegalArgumentException("Label mapping is called with invalid parameters :" + message);
		}
		String temp = message.trim();
		iniSubj = LABELS_SUBJECT;
		str = langIni.getValue(iniSubj, temp, true);
		if (str == null || str.length() == 0) {
			str = checkIniWriteMissing(temp, str);
		}
		return str+localStringIdentifier;
	}
	public String getThresholdPriorityDescription(String message) {
		String str = "";
		if (message == null) {
			throw new IllegalArgumentException("Threshold priority description mapping is called with invalid parameters :" + message);
		}
		String temp = message.trim();
		iniSubj = threshPriorDescSubject;
		// This method never falls back and never appends localStringIdentifier.
		str = langIni.getValue(iniSubj, temp);	
		return str;
	}
	public String getErrorCodeValue(String message) {
		return langIni.getValue(errorCodeSubject, message);
	}

	/**
	 * A missing entry falls back to the text after the last dot of the key. Test keys also lose a
	 * trailing "Test", and measure keys keep only the part after the last colon. For example,
	 * "admin.common.Save_all" gives "Save_all".
	 */
	public String checkIniWriteMissing(String headr, String bdy){
		//Not return null or zero length string.
		if (bdy == null || bdy.length() == 0){
			bdy = headr;
		}
		//Get only the text part
			if (bdy.indexOf(".") != -1){
				bdy = bdy.substring(bdy.lastIndexOf(".")+1);
			}
			if (iniSubj.equals(testDescriptionSubject)){
				if (bdy.endsWith("Test")){
					bdy = bdy.substring(0, bdy.lastIndexOf("Test"));
				}
			}else if (iniSubj.equals(measureDescriptionSubject)){
				int indexVal = bdy.lastIndexOf(":");
				if (indexVal != -1){
					bdy = bdy.substring(indexVal+1);
				}
			}
			
			// Each miss reopens, updates and saves the instance language ini under the current
			// iniSubj, so every miss costs a file write.
			if (isWriteMissingEntry && !isEgTablesIni){
				IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_lang_"+thisLanguage+".ini", true);
				iniFile.setValue(iniSubj, headr, bdy);
				iniFile.saveFile();
			}
			return bdy;
	}
	public long lastModified(){
		return IniFile.getLastModified(EgInstallInfo.getInstallDir()+"/manager/config/eg_lang_"+thisLanguage+".ini");
	}
	public long lastSize(){
		return IniFile.getLastSize(EgInstallInfo.getInstallDir()+"/manager/config/eg_lang_"+thisLanguage+".ini");
	}
	/**
	 * The stored size and time start at 0, so the first check reloads unless the file reports 0
	 * for both.
	 */
	private synchronized boolean checkForUpdate(String language){
		if (langIni == null){
			langIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_lang_"+language+".ini", true);
		}
		if (langFile == null){
			langFile = new File(EgInstallInfo.getInstallDir()+"/manager/config/eg_lang_"+language+".ini");
		}
		long  channel_last_modified = lastModified();
	        long  channel_last_size = lastSize();
	        if( (channel_last_modified != lastModifiedTime) || (channel_last_size != lastSize) ){
	        	
			langFile = new File(EgInstallInfo.getInstallDir()+"/manager/config/eg_lang_"+language+".ini");
			lastModifiedTime = lastModified();
			lastSize = lastSize();
			langIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_lang_"+language+".ini", true);
			return true;
		} else{
			return false;
		}
	}
	/**
	 * This works like getTextDescription, without the quote escaping.
	 */
	public String getQuickLinkDescription(String message) {
		String str = "";
		if( message.indexOf(".") == -1){
			System.out.println("[EgMappingInfo.java]dotless text :" + message);
			wrongEntry = true;
		}else{
			wrongEntry = false;
		}
		if (message.endsWith(".")){
			message = message.substring(0, message.lastIndexOf("."));
		}
		//Dotless keys get a marker appended.
		String idenifier1 = wrongEntry ? "#" : "";
		if (isDisableNameMapping){
			return message+localStringIdentifier+idenifier1;
		}

		if (message == null) {
			throw new IllegalArgumentException("Quick link mapping is called with invalid parameters :" + message);
		}
		iniSubj = quickLinkSubject;
		String temp = message.trim();
		str = langIni.getValue(iniSubj, temp, true);
		if (str == null || str.length() == 0) {
			String compType = temp;
			compType = compType.substring(compType.lastIndexOf(".")+1);
			str = checkIniWriteMissing(temp, str);
			str = str.replace('_', ' ');
		}
		return str+localStringIdentifier+idenifier1;
	}
	
	/**
	 * Method used to get the component type value for a server<br>
	 * Walks the types registered for the server nick and stops at one that the test supports<br>
	 * If no type is found that way, the type is taken from the host test mapping
	 * @param name
	 * @return
	 */
	public String getComponentType(String name, String alertType, String testName){
		
		String str = null;
		// A component name is cut at its first "/" before the server types are looked up.
		int ind = name.indexOf("/");
		if( name != null && ind != -1 ) {
			name = name.substring(0, ind);
			
		}
		//Returns the list
		List serverTypes = discInfo.getServerTypesForNick(name);
		String testName1 = testName;
		// A "_DDD" suffix is dropped so the test matches its base entry in the specs.
		if ((testName != null) && testName.endsWith("_DDD")){
			testName1 = testName.substring(0, testName.indexOf("_DDD"));
		}
		//Check whether the test is listed as supported.
		ArrayList supportedTypes =  specsInfo.getAllComponentTypesForTest(testName1);
		
		if ((serverTypes != null) && serverTypes.size() > 0 
		&& (supportedTypes != null) && (supportedTypes.size() > 0)){
			int serverTypesSize = serverTypes.size();
			for (int i = 0; i < serverTypesSize; i++){	
				// The loop stops at the first server type the test supports. If none match, str
				// keeps the last listed type, so the host test lookup below runs only when that
				// entry is blank.
				str = (String)serverTypes.get(i);
				if (supportedTypes.contains(str)){
					//If supported, then return from here.		
					break;
				}
			}
			if ((str == null) || str.trim().length() == 0){
				str = discInfo.getTypeForHostTest(name, testName1);
			}
		}else{
			str = discInfo.getTypeForHostTest(name, testName1);
		}
		return str;
	}
	
	public String replaceMsg(String text,String servNick,String typeServNick,String serviceName,String priorityVal,String layerStr,String testName,String infoText, String measureName){
		return replaceMsg(text,servNick,typeServNick,serviceName,priorityVal,layerStr,testName,infoText,measureName, null);
	}
	public String replaceMsg(String text,String servNick,String typeServNick,String serviceName,String priorityVal,String layerStr,String testName,String infoText, String measureName, String lastValue){

		String testName1 = null;
		String compVal = null;
		String info1=null;
		String reverseTestName = getReverseTestDescription(testName);
		if (text != null && text.indexOf("$info1") > -1 && reverseTestName != null && reverseTestName.trim().length() > 0){
				if (testsVarList != null && testsVarList.size() > 0 && testsVarList.contains(reverseTestName)){
					testName1 = (String)infoVals.get(testsVarList.indexOf(reverseTestName));
				}
			if(!reverseTestName.toLowerCase().startsWith("vmg")){
					compVal = iniui.getValue("TEST_PANEL_SUBTREE", reverseTestName);
					if (compVal != null && compVal.trim().length() > 0){
						info1 = iniui.getValue("TEST_PANEL_SUBTREE", "SecondLevelSubTreeList:"+reverseTestName);
					}
				}
		}
		
		// The host is the part of servNick before the first colon; a colon at index 0 leaves
		// servNick whole.
		String host = (servNick.indexOf(":") > 0 ?servNick.substring(0, servNick.indexOf(":")):servNick);
		if((typeServNick != null) && typeServNick.equalsIgnoreCase("Host_system")){
			typeServNick = getComponentTypeDescription(getComponentType(host, "NULL", reverseTestName));
		}
		
		text = replaceCA(text, "$Compname", servNick);
		
		if ((text != null) && (text.indexOf("$portNo") > -1)){
			// The port lookup takes the internal type name, so the display type is mapped back
			// first.
			String port = new EgDiscInfo("manager").getPortForHost(host, getReverseComponentTypeDescription(typeServNick));
			if ((port != null) && port.trim().length() > 0){
				text = replaceCA(text, "$portNo", port);
			}else{
				text = replaceCA(text, "$portNo", "");
			}
		}
		
		text = replaceCA(text, "$componentName", servNick);
		text = replaceCA(text, "$CompType", typeServNick);
		text = replaceCA(text, "$componentType", typeServNick);
		text = replaceCA(text, "$Service", serviceName);
		text = replaceCA(text, "$Priority", priorityVal);
		text = replaceCA(text, "$Layer", layerStr);
		text = replaceCA(text, "$Test", testName);
		String info = "";
		if (infoText != null && !infoText.trim().equals("+")){
			info = infoText.startsWith("+")?infoText.substring(1):infoText;
		}
		
		text = replaceCA(text, "$Measure", measureName);
		if (lastValue != null && !lastValue.equals("null")){
			text = replace(text, "$LastMeasurevalue", lastValue);
		}
		
		// $info is replaced only when none of $info1, $info2 or $info3 appear. Otherwise replacing
		// "$info" first would also hit the start of "$info1" and leave a stray "1" behind.
		if ((text != null) && (text.indexOf("$info") > -1) && (text.indexOf("$info1") == -1) && (text.indexOf("$info2") == -1) && (text.indexOf("$info3") == -1)){
			if (testName1 != null && testName1.trim().length() > 0){
				if (!testName1.equalsIgnoreCase(info) && !info.equalsIgnoreCase("Summary")){
					text = replaceCA(text, "$info", info);
				}
			}else{
				text = replaceCA(text, "$info", info);
			}
		}
		
		boolean isFound = compVal!= null && !compVal.equals("") ? true: false;
		// The indexOf(...) > 0 tests here and below leave a placeholder that sits at the very
		// start of text unreplaced.
		if ((text != null) && (text.indexOf("$info1") > 0) &&isFound){
			text = replaceCA(text, "$info1", info.substring(0, info.indexOf(compVal)));
		}
		if ((text != null) && (text.indexOf("$info2") > 0) &&isFound){
			String info2Val = info.substring(info.indexOf(compVal)+compVal.length());
			if ((info1 != null && !info1.equals("")) && (info2Val.indexOf(info1) > 0)){
				info2Val = info2Val.substring(0, info2Val.indexOf(info1));
			}
			text = replaceCA(text, "$info2", info2Val);
		}
		if ((text != null) && (text.indexOf("$info3") > 0) && (info1!= null && !info1.equals(""))){
			text = replaceCA(text, "$info3", info.substring(info.lastIndexOf(info1)+info1.length()));
		}
		
		if ((text != null) && (text.indexOf("$user") > 0)){
				text = replaceCA(text, "$user", info.substring(0, info.indexOf("_on_")));
					
		}
		String descriptor = null ;
		if ((text != null) && (text.indexOf("$desktop") > 0)){
			String value = info.indexOf("_on_") != -1 ?info.substring(info.indexOf("_on_")+"_on_".length()):info;
			int index = value.indexOf(":");
			if (text.indexOf("$descriptor") != -1 && index != -1){
				descriptor = value.substring(index+1);
				value = value.substring(0, index);
				
			}
			text = replaceCA(text, "$desktop", value);						
		}
		
		if ((text != null) && (text.indexOf("$descriptor") > 0)){
			if(descriptor == null || descriptor.trim().length() == 0){
				String value = info.indexOf("_on_") != -1 ?info.substring(info.indexOf("_on_")+"_on_".length()):info;
				if (value.indexOf(":") != -1){
					descriptor = value.substring(value.indexOf(":")+1);
				}
			}
			if(descriptor != null) {
				if (descriptor.equalsIgnoreCase("Summary")){
					text = replaceCA(text, "$descriptor", "");
				}else{
					text = replaceCA(text, "$descriptor", descriptor);
				}
			}
		}
		return text.toString();
	}


	 /** 
     * Replaces every occurrence of a pattern with a text, without regular expressions.
     * 
     * @param text the text to be searched
     * @param oldPat the old pattern to replace
     * @param newPat the new pattern to be inserted
     */
private String replaceCA(String text,String oldPat,String newPat){                                                                                                                     
	StringBuffer strbuff = new StringBuffer();
	int len =oldPat.length();
	// The search runs on the text still to be scanned, so an inserted newPat is never searched
	// again. oldPat must not be empty: indexOf("") is always 0 and the loop would not advance.
	while(text.indexOf(oldPat)>-1){
		strbuff.append(text.substring(0,text.indexOf(oldPat))+newPat);
		text = text.substring(text.indexOf(oldPat)+len,text.length());
	}
	if (text.length()>0){
		strbuff.append(text);
	}                                                                                                                                               
	return strbuff.toString();   
}
}
