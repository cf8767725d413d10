/*
 * Copies one user's "my dashboards" to another user by reading two user names from the console and
 * then duplicating the matching dashboard sections in eg_customdashboard.ini. For each copied
 * dashboard it also registers the dashboard for the new user through EgCustomModel and copies its
 * background, description and icon entries. When the dashboard is a one-click dashboard built on a
 * user template, cloneTemplate also duplicates that template in eg_customtemplates.ini. The shared
 * userTemplates set holds the new user's template names so that each template is cloned at most
 * once per run. Each ini file is saved and released in a finally block after its edits.
 */
package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ExportMyDashboard {
	/**
	 * Created in exportMyDashboard; cloneTemplate creates one too if it is still null when called.
	 */
	EgCustomModel egcustom = null;
	/**
	 * Holds template names, without description, from the new user's "personal" list, plus each
	 * template cloned during this run. checkTemplateExist reads it to skip templates that are
	 * already present.
	 */
	HashSet userTemplates = new HashSet();
	/**
	 * Reads the existing and new user names, one line each, from standard input, and passes an
	 * empty fsenabled value. Success is reported only when exportMyDashboard returns true.
	 */
	public static void main(String argv[]){
		ExportMyDashboard emd=new ExportMyDashboard();
		try
		{
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(System.in));
			System.out.println("Please enter existing User name (enter local eg user name or domain/username)");
			String existingUserName=bufferedReader.readLine();
			
			System.out.println("Please enter new eG User name (enter local eg user name or domain/username):");
			String newUserName=bufferedReader.readLine();
			
			boolean exportDashboard=false;
			exportDashboard=emd.exportMyDashboard(existingUserName, "", newUserName);
			if(exportDashboard){
				System.out.println("Dashboards are successfully copied to the '"+newUserName+"' user.");
			}else{
				System.out.println("Failed to copy Dashboards. Please verify the existing eG User name and New eG User names or please verify whether dashboards are configured for existing eG User name");
			}
			bufferedReader.close();
		}catch(Throwable th)
		{
			th.printStackTrace();
		}
	}

	/**
	 * Dashboard subjects are named user + "_multi_" + dashboard name. Only subjects carrying the
	 * existing user's prefix are copied, and any dashboard name already in the new user's template
	 * detail list is skipped. The returned flag is overwritten for each copied dashboard, so it
	 * reflects the last addSubject call, or false when nothing matched.
	 */
	private  boolean exportMyDashboard(String existingUserName,String fsenabled, String newUserName)
	{
		boolean result=false;
		String inifilepath  = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = EgConfigFilesSync.getInstance(inifilepath+"eg_customdashboard.ini");
		egcustom = new EgCustomModel();
		String subjectname=existingUserName+"_multi_"+fsenabled;
		String newSubjectname=newUserName+"_multi_"+fsenabled;
		String templatename="";
		//copy files for multi tenant
		try
		{

			String[] str = inifile.getSubjects();
			int count = str.length;
			HashSet dashboardList = new HashSet();

			Hashtable templateDatas=null;
			Vector templatesNames=null;
			// Each personal entry has the form name~#~description, so the part before the last
			// "~#~" is kept. For example, "Sales~#~Q1 view" adds "Sales".
			templateDatas=egcustom.getMyTemplateList(newUserName);
			if(templateDatas!=null && !templateDatas.isEmpty()){
				templatesNames=(Vector)templateDatas.get("personal");
				if(templatesNames!=null && !templatesNames.isEmpty()){
					for(int i=0;i<templatesNames.size();i++){
						String template=(String)templatesNames.get(i);
						String temname=template.substring(0, template.lastIndexOf("~#~"));
						String temdesc=template.substring(template.lastIndexOf("~#~") + 3);
						userTemplates.add(temname);
					}//end of for
				}//end of if
			}//end of if
			// Dashboard names found in this list are treated as already present for the new user
			// and are not copied.
			Vector templist = egcustom.getTempdetail(newUserName);
			if (count > 0)
			{
				Vector allvariables=new Vector();
				Vector allvals=new Vector();
				for (int i = 0; i < count; i++)
				{
					String dashboardName = str[i];
					if (dashboardName == null || dashboardName.startsWith(existingUserName+"_multi_"))
					{
						// Removes the user prefix. Seven is the length of "_multi_", so
						// "alice_multi_Ops" yields "Ops".
						dashboardName = dashboardName.substring(dashboardName.indexOf("_multi_")+7);
						if(templist != null && templist.contains(dashboardName))
						{
						}else{
							subjectname=existingUserName+"_multi_"+dashboardName;
							newSubjectname=newUserName+"_multi_"+dashboardName;
						

						String sharingType="Private";
						String existingsubjectIsOneClickDash = inifile.getValue(subjectname, "IsOneClickDashboard");
						String dashTemplate = inifile.getValue(subjectname, "selectedDashboardTemplate");
						boolean copyTemplate=false;
						// A template is cloned only for a one-click dashboard ("yes" or "true",
						// any case) whose template name has an underscore after the first
						// character and does not start with "Default_".
						if (existingsubjectIsOneClickDash != null && (existingsubjectIsOneClickDash.equalsIgnoreCase("yes") || existingsubjectIsOneClickDash.equalsIgnoreCase("true")))
							if(dashTemplate != null && dashTemplate.indexOf("_")>0 && !dashTemplate.startsWith("Default_")){
								copyTemplate=true;
									String templatenameWithUserName = dashTemplate;
									// Drops everything up to the first underscore, which is the
									// owner prefix. For example, "bob_Sales" becomes "Sales".
									String temp = dashTemplate.substring(dashTemplate.indexOf("_") +1);
									templatename = temp;		
									//check for the user template already exists
									if(userTemplates != null && !userTemplates.contains(templatename))
									{
										// An empty fromMyDash makes cloneTemplate read the source
										// section existingUserName_template rather than the
										// Default_ one.
										boolean templateCopy = cloneTemplate(existingUserName, newUserName, temp, templatename, "",newSubjectname);
										if(templateCopy){
											userTemplates.add(templatename);
										}
									}

							}
					
						result=egcustom.addtemplate(dashboardName, newUserName, sharingType);
						// The variable and value vectors are index-aligned, so the new subject
						// gets the same key/value pairs under the new user's subject name.
						allvariables = inifile.getVariables(subjectname, true);
						allvals = inifile.getAllValues(subjectname, true);
						result = inifile.addSubject(newSubjectname, allvariables, allvals);
						// Background and icon keys use user:dashboard, while the description key
						// uses the reverse order dashboard:user. Each value is copied only when
						// the old one is non-empty.
						String dashboardBGValue = inifile.getValue("Dashboard_BG_SETTINGS", existingUserName+":"+dashboardName);
						String dashboardDescription = inifile.getValue("MYDASHBOARD_DESCRIPTION", dashboardName+":"+existingUserName);
						String dashboardIconSettingValue = inifile.getValue("Dashboard_Icon_SETTINGS", existingUserName+":"+dashboardName);
						if(!StringUtils.isNull(dashboardBGValue)){
							inifile.setValue("Dashboard_BG_SETTINGS", newUserName+":"+dashboardName, dashboardBGValue);
						}
						if(!StringUtils.isNull(dashboardDescription)){
							inifile.setValue("MYDASHBOARD_DESCRIPTION", dashboardName+":"+newUserName, dashboardDescription);
						}
						if(!StringUtils.isNull(dashboardIconSettingValue)){
							inifile.setValue("Dashboard_Icon_SETTINGS", newUserName+":"+dashboardName, dashboardIconSettingValue);
						}
						if(copyTemplate){
							// Points the copied dashboard at the new user's copy of the template,
							// for example newuser_Sales.
							inifile.setValue(newSubjectname,"selectedDashboardTemplate", newUserName+"_"+templatename);
						}
						}
					}
					
				}
				if (allvariables != null)
				{ allvariables.clear(); allvariables = null;}
				if (allvals != null)
				{ allvals.clear(); allvals = null;}

			}

		}
		catch (Throwable th)
		{
			th.printStackTrace();
		}
		finally
		{
			// Runs even after a failure, so edits made before an exception are still saved and the
			// file instance is handed back.
			inifile.saveFile(true);
			EgConfigFilesSync.releaseInstance(inifile);
		}

		return result;
	}
	/**
	 * Clone Template
	 * @param existingUserName
	 * @param newUserName
	 * @param tempName
	 * @param copyTempName
	 * @param fromMyDash
	 * @param newDashboardName
	 * @return
	 */
	private boolean cloneTemplate(String existingUserName, String newUserName, String tempName, String copyTempName,String fromMyDash,String newDashboardName){
		// Creates newUser_copyTempName from the source template's section. It rewrites widget keys
		// and widget lists to drop the |GRP| suffixes and links the template to newDashboardName.
		// If the name is already known, it only appends the dashboard to Associated_Dashboards.
		boolean result=false;
		// A name of the form template|USRSEP|owner is split so that the second part replaces
		// existingUserName. For example, "Sales|USRSEP|carol" reads the section carol_Sales.
		ArrayList temNamesList = EgUtils.egTokenizer(tempName, "|USRSEP|", false, false, false);
		if (temNamesList != null && temNamesList.size() == 2) {
			tempName=(String)temNamesList.get(0);
			existingUserName=(String)temNamesList.get(1);
		}
		if(egcustom==null){
			egcustom = new EgCustomModel();
		}
		String timeperiod = "";
		String tempmodel="";
		String time = "";
		int count=0;
		String fromMyDashboard=fromMyDash;
		boolean isdefault=false;
		String templateName="";
		String newTemplateName="";
		// Only the string "true" (any case) selects the shared Default_ template as the source.
		if (fromMyDashboard!=null && fromMyDashboard.equalsIgnoreCase("true"))
		{
			isdefault = true;
			templateName="Default_"+tempName;
			newTemplateName=newUserName+"_"+copyTempName;
		}
		else
		{
			templateName=existingUserName+"_"+tempName;
			newTemplateName=newUserName+"_"+copyTempName;
		}

		// Consults only the in-memory userTemplates set.
		boolean existOnDB=checkTemplateExist(copyTempName);
		String origQueryMsg="";
		//duplicate template 
		String inifilepath  = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = EgConfigFilesSync.getInstance(inifilepath+"eg_customtemplates.ini");
		try
		{
			if(!existOnDB){
				// The sharing type defaults to Private when none is stored for this user and
				// template.
				String sharingtype=egcustom.getSharingDetailsForMyTemplate(newUserName, tempName);
				if(StringUtils.isNull(sharingtype)){
					sharingtype="Private";
				}
				result=egcustom.saveCustomTemplate(copyTempName, newUserName,sharingtype);
				Vector allvariables = inifile.getVariables(templateName, true);
				Vector temp = new Vector();
				for(Iterator it = allvariables.iterator(); it.hasNext(); ){
					String widgetName = (String)it.next();
                    // Shortens keys that have a |GRP| marker after the first character and end in
                    // _config or _settings. For example, "w1|GRP|cpu_config" becomes "w1_config";
                    // other keys are kept unchanged.
                    if (widgetName != null && widgetName.indexOf("|GRP|") > 0) {
                        if (widgetName.endsWith("_config")) {
                            widgetName = widgetName.substring(0, widgetName.indexOf("|GRP|"));
                            widgetName = widgetName + "_config";
                        } else if (widgetName.endsWith("_settings")) {
                            widgetName = widgetName.substring(0, widgetName.indexOf("|GRP|"));
                            widgetName = widgetName + "_settings";
                        }
                    }
                    temp.add(widgetName);
				}

				Vector allvals = inifile.getAllValues(templateName, true);
				result = inifile.addSubject(newTemplateName, temp, allvals);
				inifile.saveFile(true);
                StringBuffer widgetNames=new StringBuffer();
                String widgetNamesValue="";
				String widgetlist1 = inifile.getValue(newTemplateName, "Template_Widgets");
				if (widgetlist1!=null && !widgetlist1.equals("")){
					// Each comma-separated widget loses its |GRP| suffix. For example,
					// "a|GRP|x#1,b" becomes "a,b". The leading comma added by the loop is stripped
					// before the value is stored.
					StringTokenizer st = new StringTokenizer(widgetlist1, ",");
					String firstWidgName = "";
					String snmpvar = "";
					while (st.hasMoreTokens())
					{
						firstWidgName = st.nextToken();
                        if (firstWidgName != null && firstWidgName.indexOf("|GRP|") > 0) {
                            snmpvar = firstWidgName.substring(firstWidgName.indexOf("|GRP|") + 5);
                            snmpvar = snmpvar.substring(0, snmpvar.indexOf("#"));
                            firstWidgName = firstWidgName.substring(0, firstWidgName.indexOf("|GRP|"));

                        }
                        widgetNames.append(","+firstWidgName);
					}
					if(widgetNames!=null){
						widgetNamesValue=widgetNames.toString();
						if(widgetNamesValue!=null && widgetNamesValue.indexOf(",")==0) {
							widgetNamesValue = widgetNamesValue.substring(1);
						}
					}
					if (widgetNamesValue != null) {
						inifile.setValue(newTemplateName, "Template_Widgets", widgetNamesValue);
					}

					widgetlist1 = null;
					widgetNames =null ;
				}
				if (!StringUtils.isNull(templateName)) {
					// The COMMON_TEMPLATES count for the source template is copied to the new
					// template name only when both values are non-empty.
					String commonCount = inifile.getValue("COMMON_TEMPLATES", templateName);
					if (!StringUtils.isNull(commonCount) && !StringUtils.isNull(newTemplateName))
						inifile.setValue("COMMON_TEMPLATES", newTemplateName, commonCount);
				}
				//for blockpositions
				String blockpos = inifile.getValue(newTemplateName, "Blockpos_Match");
				StringBuffer blockPos=new StringBuffer();
                String blockpossNamesValue="";
				// Entries have the form host:widget, and only the widget part loses its |GRP|
				// suffix. For example, "h1:w1|GRP|v#2,h2:w2" becomes "h1:w1,h2:w2". Entries
				// without a colon are kept as they are.
				if (blockpos!=null && !blockpos.equals("")){
					StringTokenizer st = new StringTokenizer(blockpos, ",");
					String firstWidgName = "";
					String HostSystem = "";
					String snmpvar = "";
					while (st.hasMoreTokens())
					{
						firstWidgName = st.nextToken();
                        if (firstWidgName != null && firstWidgName.indexOf(":") > 0) {
                            HostSystem = firstWidgName.substring(0, firstWidgName.indexOf(":"));
                            String afterColon = firstWidgName.substring(firstWidgName.indexOf(":") + 1);
                            if (afterColon != null && afterColon.indexOf("|GRP|") > 0) {
                                snmpvar = afterColon.substring(afterColon.indexOf("|GRP|") + 5, afterColon.lastIndexOf("#"));
                                afterColon = afterColon.substring(0, afterColon.indexOf("|GRP|"));
                                firstWidgName = HostSystem + ":" + afterColon;
                            }
                        }
                    	blockPos.append(","+firstWidgName);
					}
					if(blockPos!=null){
						blockpossNamesValue=blockPos.toString();
						if(blockpossNamesValue!=null && blockpossNamesValue.indexOf(",")==0) {
							blockpossNamesValue = blockpossNamesValue.substring(1);
						}
					}
					if (blockpossNamesValue != null) {
                        inifile.setValue(newTemplateName, "Blockpos_Match", blockpossNamesValue);
                    }
					blockpos = null;
					blockPos =null ;
					String assoDash = newDashboardName;
					// The new template is linked to the new dashboard here, which happens only
					// when Blockpos_Match is non-empty.
					inifile.setValue(newTemplateName, "Associated_Dashboards", newDashboardName);
				}
				//free memory
				if (allvariables != null)
				{ allvariables.clear(); allvariables = null;}
				if (allvals != null)
				{ allvals.clear(); allvals = null;}
			}else{
				// Rebuilds the list without empty tokens and appends the new dashboard. For
				// example, "d1,,d2" becomes "d1,d2,newD". When the key is missing or empty, the
				// empty string is written.
				String associatedDash=inifile.getValue(newTemplateName, "Associated_Dashboards");
				String associatedDashboards="";
				if(!StringUtils.isNull(associatedDash)){
					StringBuffer dasboardNames=new StringBuffer();
					StringTokenizer dashStk = new StringTokenizer(associatedDash, ",");
					String dName = "";
					while (dashStk.hasMoreTokens())
					{
						dName = dashStk.nextToken();
						if(dName!=null && !dName.equalsIgnoreCase("")){
							dasboardNames.append(","+dName);
						}
					}
					if(dasboardNames!=null){
						associatedDashboards = dasboardNames.toString();
					}
					if(associatedDashboards!=null){
						if(associatedDashboards!=null && associatedDashboards.indexOf(",")==0) {
							associatedDashboards = associatedDashboards.substring(1);
						}
					}
					associatedDashboards=associatedDashboards+","+newDashboardName;
				}
				inifile.setValue(newTemplateName, "Associated_Dashboards", associatedDashboards);
			}
		}//end of try
		catch (Throwable th)
		{
			th.printStackTrace();
		}
		finally
		{
			// Saves and releases the templates file on both the success and failure paths. The
			// result is false in the branch where the template already exists.
			inifile.saveFile(true);
			EgConfigFilesSync.releaseInstance(inifile);
		}
		return result;
	}
	
	/**
	 * Method to check whether the template already exists or not
	 * @param templateName
	 * @return
	 */
	private boolean checkTemplateExist(String templateName){
		// An exception here is printed and the method reports false.
		boolean templateNameExists = false;
		try{
			 if(userTemplates!=null && userTemplates.contains(templateName)){
				 templateNameExists=true;
			 }
		}catch(Throwable th){
			th.printStackTrace();
		}
		return templateNameExists;
	}

}
