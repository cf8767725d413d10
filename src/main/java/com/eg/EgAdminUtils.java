package com.eg;

import zenrero.ServiceBean;

import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgAdminUtils {
	
	public void validateAgentsFile()
	{
		IniFile agentsIni = new IniFile(EgConfigInfo.egMgrConfigDir+ "eg_agents.ini"); //No I18N
		
		IniFile specsIni = new IniFile(EgConfigInfo.egMgrConfigDir+ "eg_specs.ini"); //No i18N
		String vars[] = specsIni.getVariables("TEST_SPECIFICATION"); //No I18N
		Vector values = specsIni.getAllValues("TEST_SPECIFICATION"); //No I18N
		if(vars != null && values != null)
		{
			int len = vars.length;
			HashMap specsMap = new HashMap();
			for(int i = 0; i < len; i++)
			{				
				specsMap.put(vars[i], (String)values.get(i));
			}
			String subjects[] = agentsIni.getSubjects();
			len = subjects.length;
			HashMap subMap = new HashMap();
			for(int k = 0; k < len; k++)
			{
				String sub = subjects[k];
				String[] agentIniVars = agentsIni.getVariables(sub);
				Vector agentIniVals = agentsIni.getAllValues(sub);
				if(agentIniVars != null && agentIniVals != null)
				{
					int size = agentIniVals.size();
					int mCountIndex = -1;
					String msString = "-mCount"; //No I18N
					HashMap varValueMap = new HashMap();
					for(int i = 0; i < size; i++)
					{
						String value = (String)agentIniVals.get(i);
						if(value.startsWith("-auto")) //No I18N
						{
							continue;
						}
						mCountIndex = value.indexOf(msString);
						if(mCountIndex != -1)
						{
							String beginString = value.substring(0,mCountIndex + msString.length());
							String endSubString = value.substring(mCountIndex + msString.length()).trim();
							String mCountVal = "";
							int indOfMCount = endSubString.indexOf(" ");
							boolean isComma = false;
							if(indOfMCount != -1)
							{
								mCountVal = endSubString.substring(0, indOfMCount);
								endSubString = endSubString.substring(indOfMCount + 1);
							}
							else
							{
								indOfMCount = endSubString.indexOf(",");
								if(indOfMCount != -1)
								{
									mCountVal = endSubString.substring(0,indOfMCount);
									endSubString = endSubString.substring(indOfMCount + 1);
									isComma = true;
								}
							}
							indOfMCount = mCountVal.indexOf(",");
							if(indOfMCount != -1)
							{
								mCountVal = mCountVal.substring(0, indOfMCount);
								isComma = true;
							}
							String specsVal = (String)specsMap.get(getVariableForSpecs(agentIniVars[i]));
							specsVal = specsVal.substring(specsVal.indexOf(msString) + msString.length()).trim();
							String mCountSpecVal = "";
							int ind = specsVal.indexOf(" ");
							if(ind != -1)
							{
								mCountSpecVal = specsVal.substring(0,ind);
							}
							else
							{
								ind = specsVal.indexOf(",");
								if(ind != -1)
								{
									mCountSpecVal = specsVal.substring(0,ind);
								}
							}
							ind = mCountSpecVal.indexOf(",");
							if(ind != -1)
							{
								mCountSpecVal = mCountSpecVal.substring(0,ind);
							}
							mCountSpecVal = mCountSpecVal.trim();
							if(!mCountVal.equals(mCountSpecVal))
							{
								EgDbServlet.logToErrorFile("INFO", "Manager", "Found incorrect -mCount value in eg_agents.ini["+sub+"] : "+agentIniVars[i]); //No I18N
								String newVal = beginString + " " + mCountSpecVal;
								if(isComma)
								{
									newVal +=",";
								}
								newVal = newVal + " " + endSubString;
								varValueMap.put(agentIniVars[i], newVal);
							}
							
						}
					}
					if(varValueMap.size() > 0)
					{
						subMap.put(sub, varValueMap);
					}
				}
			}
			if(subMap.size() > 0)
			{
				ServiceBean serviceBean = new ServiceBean();
				IniFile dummy = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_infrastructure.ini"); //No I18N
				serviceBean.stopDiscovery();
				IniFile agentsIniSync = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+ "eg_agents.ini"); //No I18N
				Set <String> subSet = subMap.keySet();
				for(String subName : subSet)
				{
					HashMap varVsValueMap = (HashMap)subMap.get(subName);
					agentsIniSync.setValues(subName, new Vector (varVsValueMap.keySet()), new Vector(varVsValueMap.values()), false);
				}
				agentsIniSync.saveFile();
				EgConfigFilesSync.releaseInstance(agentsIniSync);
				serviceBean.startDiscovery("1", true); //No I18N
			}
		}
		else
		{
			return;
		}
	}
	private String getVariableForSpecs(String varsString)
	{
		String specsAgentKey = "";
		StringTokenizer st = new StringTokenizer(varsString, ":"); //No I18N
		int ind = varsString.indexOf("::");
		if(st.hasMoreTokens())
		{
			String moduleName = (String)st.nextToken();
			if(ind != -1)
				specsAgentKey = moduleName + "::" + "$hostName";
			else
				specsAgentKey = moduleName + ":" + (String)st.nextToken() + ":" + "$hostName"; //No i18N
				st.nextToken();
			if(st.hasMoreTokens())
			{
				specsAgentKey = specsAgentKey + ":" + "$portNo"; //No i18N
				st.nextToken();
			}

			if(st.hasMoreTokens())
			{
				specsAgentKey = specsAgentKey + ":" + "$sid"; //No i18N
			
			}
		}
		return specsAgentKey;
		
	}
	
	public static void main(String args[])
	{
		EgAdminUtils egU = new EgAdminUtils();
		egU.validateAgentsFile();
	}

}
