package com.eg;

import com.zenrero.admin.UserDetailsBean;
import com.zenrero.util.ListUtils;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reorganizes the eg_mailalert.ini file used for mail alerting after components,
 * layers or tests have been deleted, removing the references to the deleted elements.
 */
public class DeleteMailFilterElements
{
	private String TEST = "TEST";

	private String LAYER = "LAYER";

	private String COMP_NAME = "COMP_NAME";

	private String HOST_SYSTEM = "Host_system";

	private String COMP_TYPE = "COMP_TYPE";

	private String DESCRIPTOR = "DESCRIPTOR";

	private IniFile mailAlertIniObj = null;

	/**
	 * Resolved once when the object is built; every ini path below is built from it.
	 */
	private String installDir = EgInstallInfo.getInstallDir();

	/**
	 * Shared by all subjects. createUserDetailsObj reloads it for each subject, so every lookup on
	 * it answers for the subject loaded last.
	 */
	private UserDetailsBean userDetails = new UserDetailsBean();

	/**
	 * The filter file this object edits; DeleteTTFilterElements points it at the trouble-ticket
	 * filter, which has the same layout.
	 */
	private String filterIniPath = null;

	public DeleteMailFilterElements()
	{
		this("eg_mailalert.ini");
	}

	protected DeleteMailFilterElements( String filterIniName )
	{
		filterIniPath = installDir + "/manager/config/" + filterIniName;
		// Used only to list the subjects; edits go through the instance taken from
		// EgConfigFilesSync.
		mailAlertIniObj = new IniFile(filterIniPath);
	}

	/**
	 * Removes references to deletedServers from every subject section, or only from the sections
	 * in subjectList when it is given. Entries are "type:name:port" strings. The file is saved
	 * once, at the end, and only if something changed.
	 */
	public void removeElementsFromMailFilter( List subjectList, List deletedServers )
	{
		if (mailAlertIniObj == null)
			return;
		String[] subjects = null;
		// A null subjectList means every section of the file.
		if (subjectList != null)
			subjects = (String[]) subjectList.toArray(new String[0]);
		else
			subjects = mailAlertIniObj.getSubjects();

		if (subjects == null || subjects.length == 0)
			return;
		if (deletedServers == null || deletedServers.size() == 0)
			return;
		// Duplicates are dropped from a copy, so each deleted component is matched once per
		// subject.
		List tempList = new ArrayList(deletedServers);
		deletedServers = ListUtils.removeDuplicates(tempList);
		EgDiscInfo egDiscInfoObj = null;
		ArrayList serverTypesList = null;
		IniFile iniFileObj = null;
		boolean changed = false;
		// Paired with releaseInstance below; every read and write in the loop goes through this
		// instance.
		iniFileObj = EgConfigFilesSync.getInstance(filterIniPath);

		for (int index = 0; index < subjects.length; index++)
		{
			String subject = subjects[index];
			// MailFilter_Option is not treated as a subject and is skipped.
			if (subject == null || subject.equalsIgnoreCase("MailFilter_Option"))
				continue;
			// Section names are used as user IDs. This reloads userDetails so the component, layer
			// and test lookups below answer for this subject.
			createUserDetailsObj(subject);
			String comps = iniFileObj.getValue(subject, COMP_NAME);
			if (comps != null && comps.length() > 0)
			{
				String modifiedComps = getExculdedCompsAfterRemoving(subject, comps, deletedServers);
				// "#NC#" means nothing was removed, so the entry is left alone. "" means nothing
				// is left, so the key is dropped.
				if (!modifiedComps.equals("#NC#"))
				{
					if (modifiedComps.equals(""))
					{
						iniFileObj.deleteValue(subject, COMP_NAME);
						changed = true;
					}
					else
					{
						iniFileObj.setValue(subject, COMP_NAME, modifiedComps);
						changed = true;
					}
				}
			}
			// Depends only on deletedServers. For example, "Web:h1:80" and "Web:h2:NULL" give
			// ["Web"].
			List serverTypes = getServerTypesOfDelServers(deletedServers);
			Vector tempVector = null;
			for (int index1 = 0; index1 < serverTypes.size(); index1++)
			{
				String serverType = (String) serverTypes.get(index1);
				String temp = iniFileObj.getValue(subject, LAYER + ":" + serverType);
				if (temp == null || temp.length() == 0)
					continue;
				List comptList = userDetails.getComponentsForServerType(serverType);
				// When the subject has no components of this type left, the whole LAYER:type entry
				// goes.
				if (comptList == null || comptList.size() == 0)
				{
					// deletions are collected and written in one go after the loop
					if (tempVector == null)
						tempVector = new Vector();
					tempVector.add(LAYER + ":" + serverType);
					changed = true;
					continue;
				}
				// Built lazily, at most once per call, and only when a layer entry still needs
				// checking. The site server list is reused for later subjects.
				if (egDiscInfoObj == null)
				{
					egDiscInfoObj = new EgDiscInfo("manager");
					serverTypesList = egDiscInfoObj.getSiteServers();
				}

				// Layer lists of types that are not among the site servers are not trimmed.
				if (serverTypesList == null || !serverTypesList.contains(serverType))
					continue;

				ArrayList tempList1 = userDetails.getLayersForServerType(serverType);
				List storedList = StringUtils.myTokenizer(temp, ",");
				int origCount = storedList.size();
				// Keeps the stored order and drops layers the subject no longer has for this type.
				storedList = matchList2WithList1(tempList1, storedList);
				// A null or empty result leaves the stored value as it is. The key is only dropped
				// through the no-components path above.
				if (storedList == null || storedList.size() == 0)
				{
					continue;
				}
				// The same count means every stored layer is still valid, so there is nothing to
				// write.
				if (origCount == storedList.size())
					continue;
				String changedValue = "";
				if (storedList.size() == 0)
					changedValue = "";
				else
				{
					// List.toString gives "[L1, L2]". Stripping the brackets and replacing ", "
					// yields "L1,L2".
					changedValue = storedList.toString();
					changedValue = changedValue.substring(1, changedValue.length() - 1);
					changedValue = StringUtils.replace(changedValue, ", ", ",");
				}

				if (changedValue.equals(""))
				{
					if (tempVector == null)
						tempVector = new Vector();
					tempVector.add(LAYER + ":" + serverType);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, LAYER + ":" + serverType, changedValue);
					changed = true;
				}
			}
			// Only keys gathered in the LAYER pass are deleted here. The vector is cleared next so
			// the TEST pass starts empty.
			if (tempVector != null && tempVector.size() > 0)
				iniFileObj.deleteValues(subject, tempVector);
			tempVector = null;
			for (int index2 = 0; index2 < serverTypes.size(); index2++)
			{
				String serverType = (String) serverTypes.get(index2);
				String temp = iniFileObj.getValue(subject, TEST + ":" + serverType);

				if (temp == null || temp.length() == 0)
					continue;
				List comptList = userDetails.getComponentsForServerType(serverType);
				if (comptList == null || comptList.size() == 0)
				{
					// deletions are collected and written in one go after the loop
					if (tempVector == null)
						tempVector = new Vector();
					tempVector.add(TEST + ":" + serverType);
					changed = true;
					continue;
				}
				// Same filtering as for layers, against the tests the subject has for this type.
				// Unlike layers, there is no site server check.
				ArrayList tempList2 = userDetails.getTestsForServerType(serverType);
				List storedList = StringUtils.myTokenizer(temp, ",");
				int origCount = storedList.size();
				storedList = matchList2WithList1(tempList2, storedList);
				if (storedList == null || storedList.size() == 0)
				{
					continue;
				}
				if (origCount == storedList.size())
					continue;
				String changedValue = "";
				if (storedList.size() == 0)
					changedValue = "";
				else
				{
					changedValue = storedList.toString();
					changedValue = changedValue.substring(1, changedValue.length() - 1);
					changedValue = StringUtils.replace(changedValue, ", ", ",");
				}

				if (changedValue.equals(""))
				{
					if (tempVector == null)
						tempVector = new Vector();
					tempVector.add(TEST + ":" + serverType);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, TEST + ":" + serverType, changedValue);
					changed = true;
				}
			}
			if (tempVector != null && tempVector.size() > 0)
				iniFileObj.deleteValues(subject, tempVector);

			// Host_system is taken out so the Host_system and generic entries are checked against
			// the other server types only. An empty list makes getRelevantElementsForServerTypes
			// return "", and the key is deleted.
			List serverTypeList = userDetails.getAllServerTypes();
			serverTypeList.remove(HOST_SYSTEM);
			String layers = iniFileObj.getValue(subject, LAYER + ":" + HOST_SYSTEM);
			if (layers != null && layers.length() > 0)
			{
				// Flag 1 checks layers and flag 2 checks tests.
				String modifiedElements = getRelevantElementsForServerTypes(StringUtils.myTokenizer(layers,
						","), serverTypeList, 1);
				if (modifiedElements.equals(""))
				{
					iniFileObj.deleteValue(subject, LAYER + ":" + HOST_SYSTEM);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, LAYER + ":" + HOST_SYSTEM, modifiedElements);
					changed = true;
				}
			}
			String tests = iniFileObj.getValue(subject, TEST + ":" + HOST_SYSTEM);
			if (tests != null && tests.length() > 0)
			{
				String modifiedElements = getRelevantElementsForServerTypes(StringUtils.myTokenizer(tests, ","),
						serverTypeList, 2);
				if (modifiedElements.equals(""))
				{
					iniFileObj.deleteValue(subject, TEST + ":" + HOST_SYSTEM);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, TEST + ":" + HOST_SYSTEM, modifiedElements);
					changed = true;
				}
			}
			// Generic LAYER and TEST keys are filtered with the same list as the Host_system ones.
			layers = iniFileObj.getValue(subject, LAYER);
			if (layers != null && layers.length() > 0)
			{
				String modifiedElements = getRelevantElementsForServerTypes(StringUtils.myTokenizer(layers,
						","), serverTypeList, 1);
				if (modifiedElements.equals(""))
				{
					iniFileObj.deleteValue(subject, LAYER);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, LAYER, modifiedElements);
					changed = true;
				}
			}
			tests = iniFileObj.getValue(subject, TEST);
			if (tests != null && tests.length() > 0)
			{
				String modifiedElements = getRelevantElementsForServerTypes(StringUtils.myTokenizer(tests, ","),
						serverTypeList, 2);
				if (modifiedElements.equals(""))
				{
					iniFileObj.deleteValue(subject, TEST);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, TEST, modifiedElements);
					changed = true;
				}
			}
			String compTypes = iniFileObj.getValue(subject, COMP_TYPE);
			if (compTypes != null && compTypes.length() > 0)
			{
				String retStr = "";
				// With no server types left, retStr stays empty and COMP_TYPE is deleted.
				if (serverTypeList != null && serverTypeList.size() > 0)
				{
					// Host_system goes back in only here, after the layer and test checks, so a
					// Host_system token in COMP_TYPE is kept. Adding it earlier would change those
					// checks.
					serverTypeList.add(HOST_SYSTEM);
					StringTokenizer tokens = new StringTokenizer(compTypes, ",");
					while (tokens.hasMoreTokens())
					{
						String token = tokens.nextToken();
						if (serverTypeList.contains(token))
							retStr = retStr + token + ",";
					}
					if (retStr.endsWith(","))
						retStr = retStr.substring(0, retStr.length() - 1);
				}

				if (retStr.length() == 0)
				{
					iniFileObj.deleteValue(subject, COMP_TYPE);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, COMP_TYPE, retStr);
					changed = true;
				}
			}
			// Read once per subject; the descriptor loop below matches against this snapshot.
			String[] variables = iniFileObj.getVariables(subject.trim());
			if ((variables != null) && (variables.length > 0))
			{
				String descriptorStart = "";
				String nullDescriptor = "";
				String descriptorStartV = "";
				String nullDescriptorV = "";
				for (int counter = 0; counter < deletedServers.size(); counter++)
				{
					String deletedComp = (String) deletedServers.get(counter);
					// Descriptor keys look like "DESCRIPTOR:<comp>#..." or
					// "DESCRIPTOR|Include:<comp>#...". The trailing "#" stops
					// "DESCRIPTOR:Web:h1:80#" from matching "DESCRIPTOR:Web:h1:800#".
					nullDescriptor = descriptorStart = DESCRIPTOR + ":" + deletedComp + "#";
					nullDescriptorV = descriptorStartV = DESCRIPTOR + "|Include" + ":" + deletedComp + "#";
					// A NULL port may be stored without the port, so "Web:h1:NULL" also matches
					// "DESCRIPTOR:Web:h1#" and "DESCRIPTOR|Include:Web:h1#".
					if (deletedComp != null && deletedComp.endsWith(":NULL"))
					{
						StringTokenizer tokens = new StringTokenizer(deletedComp, ":");
						String serType = tokens.nextToken();
						String serName = tokens.nextToken();
						nullDescriptor = DESCRIPTOR + ":" + serType + ":" + serName + "#";
						nullDescriptorV = DESCRIPTOR + "|Include" + ":" + serType + ":" + serName + "#";
					}
					Vector tempVect = null;
					for (int index1 = 0; index1 < variables.length; index1++)
					{
						if (variables[index1] != null
								&& (variables[index1].startsWith(descriptorStart)
										|| variables[index1].startsWith(nullDescriptor)
										|| variables[index1].startsWith(descriptorStartV) || variables[index1].startsWith(nullDescriptorV)))
						{
							if (tempVect == null)
								tempVect = new Vector();
							tempVect.add(variables[index1]);
							changed = true;
						}
					}
					if (tempVect != null && tempVect.size() > 0)
						iniFileObj.deleteValues(subject, tempVect);
				}
			}
		}
		// Saved once for all subjects. releaseInstance runs whether or not anything changed.
		if (changed)
			iniFileObj.saveFile();
		EgConfigFilesSync.releaseInstance(iniFileObj);
		iniFileObj = null;
		tempList = null;
		deletedServers = null;
		subjects = null;
	}

	/**
	 * Does the same COMP_NAME and descriptor cleanup as the two-argument form, for every subject.
	 * LAYER, TEST and COMP_TYPE entries are not touched.
	 */
	public void removeElementsFromMailFilter( List deletedServers )
	{
		if (deletedServers == null || deletedServers.size() == 0)
			return;
		if (mailAlertIniObj == null)
			return;
		String[] subjects = mailAlertIniObj.getSubjects();
		if (subjects == null || subjects.length == 0)
			return;
		List tempList = new ArrayList(deletedServers);
		deletedServers = ListUtils.removeDuplicates(tempList);
		IniFile iniFileObj = null;
		boolean changed = false;
		iniFileObj = EgConfigFilesSync.getInstance(filterIniPath);
		for (int index = 0; index < subjects.length; index++)
		{
			String subject = (String) subjects[index];
			if (subject == null || subject.equalsIgnoreCase("MailFilter_Option"))
				continue;
			String comps = iniFileObj.getValue(subject, COMP_NAME);
			if (comps != null && comps.length() > 0)
			{
				String modifiedComps = getExculdedCompsAfterRemoving(subject, comps, deletedServers);
				if (!modifiedComps.equals("#NC#"))
				{
					if (modifiedComps.equals(""))
					{
						iniFileObj.deleteValue(subject, COMP_NAME);
						changed = true;
					}
					else
					{
						iniFileObj.setValue(subject, COMP_NAME, modifiedComps);
						changed = true;
					}
				}
			}
			String[] variables = iniFileObj.getVariables(subject.trim());
			if ((variables != null) && (variables.length > 0))
			{
				String descriptorStart = "";
				String nullDescriptor = "";
				String descriptorStartV = "";
				String nullDescriptorV = "";
				for (int counter = 0; counter < deletedServers.size(); counter++)
				{
					String deletedComp = (String) deletedServers.get(counter);
					nullDescriptor = descriptorStart = DESCRIPTOR + ":" + deletedComp + "#";
					nullDescriptorV = descriptorStartV = DESCRIPTOR + "|Include" + ":" + deletedComp + "#";
					StringTokenizer tokens;
					String serType;
					String serName;
					if (deletedComp != null && deletedComp.endsWith(":NULL"))
					{
						tokens = new StringTokenizer(deletedComp, ":");
						serType = tokens.nextToken();
						serName = tokens.nextToken();
						nullDescriptor = DESCRIPTOR + ":" + serType + ":" + serName + "#";
						nullDescriptorV = DESCRIPTOR + "|Include" + ":" + serType + ":" + serName + "#";
					}
					Vector tempVect = null;
					for (int index1 = 0; index1 < variables.length; index1++)
					{
						if (variables[index1] != null
								&& (variables[index1].startsWith(descriptorStart)
										|| variables[index1].startsWith(nullDescriptor)
										|| variables[index1].startsWith(descriptorStartV) || variables[index1].startsWith(nullDescriptorV)))
						{
							if (tempVect == null)
								tempVect = new Vector();
							tempVect.add(variables[index1]);
							changed = true;
						}
					}
					if (tempVect != null && tempVect.size() > 0)
						iniFileObj.deleteValues(subject, tempVect);
				}
			}
		}
		if (changed)
			iniFileObj.saveFile();
		EgConfigFilesSync.releaseInstance(iniFileObj);
		iniFileObj = null;
		tempList = null;
		deletedServers = null;
		subjects = null;
	}

	/**
	 * Returns the distinct type prefixes, the text before the first colon, in first-seen order. An
	 * entry without a colon throws StringIndexOutOfBoundsException.
	 */
	private List getServerTypesOfDelServers( List deletedServers )
	{
		List retList = new ArrayList();
		for (int index = 0; index < deletedServers.size(); index++)
		{
			String comp = (String) deletedServers.get(index);
			comp = comp.substring(0, comp.indexOf(":"));
			if (!retList.contains(comp))
				retList.add(comp);
		}
		return retList;
	}

	/**
	 * Splits a comma-separated zone list. Results from several zones are concatenated without
	 * removing duplicates.
	 */
	public List getServersForZones( String origZoneName )
	{
		return getServersForZones(StringUtils.myTokenizer(origZoneName, ","));
	}

	public List getServersForZones( List origZoneName )
	{
		List retList = new ArrayList();
		EgGroupInfo egGroupInfoObj = new EgGroupInfo();
		for (int index = 0; index < origZoneName.size(); index++)
		{
			ArrayList tempList = egGroupInfoObj.getAllComponentsUnderZone((String) origZoneName.get(index));
			if (tempList != null)
			{
				retList.addAll(tempList);
			}
		}
		egGroupInfoObj = null;
		return retList;
	}

	/**
	 * Comma-separated overload. A null result for a segment is skipped.
	 */
	public List getServersForSegments( String segmentName )
	{
		return getServersForSegments(StringUtils.myTokenizer(segmentName, ","));
	}

	public List getServersForSegments( List segmentName )
	{
		List retList = new ArrayList();
		EgTopoInfo egTopoInfoObj = new EgTopoInfo("manager");
		for (int index = 0; index < segmentName.size(); index++)
		{
			Vector tempVect = egTopoInfoObj.getAssociatesForSegment((String) segmentName.get(index), 2);
			if (tempVect != null)
				retList.addAll(tempVect);
		}
		egTopoInfoObj = null;
		return retList;
	}

	/**
	 * Comma-separated overload. A null result for a service is skipped.
	 */
	public List getServersForServices( String deletedServiceName )
	{
		return getServersForServices(StringUtils.myTokenizer(deletedServiceName, ","));
	}

	public List getServersForServices( List deletedServiceName )
	{
		List retList = new ArrayList();
		EgTopoInfo egTopoInfoObj = new EgTopoInfo("manager");
		for (int index = 0; index < deletedServiceName.size(); index++)
		{
			Vector tempVect = egTopoInfoObj.getComponentsForSite((String) deletedServiceName.get(index), 2);
			if (tempVect != null)
				retList.addAll(tempVect);
		}
		egTopoInfoObj = null;
		return retList;
	}

	/**
	 * The subject name doubles as the user ID.
	 */
	private void createUserDetailsObj( String userName )
	{
		userDetails.setUserID(userName);
		userDetails.createUserObj();
	}

	/**
	 * Builds the removal set. A deleted "type:nick:port" counts only if the subject no longer has
	 * it under its type. When the subject has no server types left for nick,
	 * "Host_system:nick:NULL" is removed too. Example: comps
	 * "Web:h1:80,Host_system:h1:NULL,Web:h2:80" with deleted ["Web:h1:80"] and nothing left for h1
	 * gives "Web:h2:80".
	 */
	private String getExculdedCompsAfterRemoving( String subject, String comps, List deletedServers )
	{
		List tempList = new ArrayList();
		for (int index = 0; index < deletedServers.size(); index++)
		{
			String comp = (String) deletedServers.get(index);
			String typ = comp.substring(0, comp.indexOf(":"));
			List newCompList = userDetails.getComponentsForServerType(typ);
			if (newCompList == null || !newCompList.contains(comp))
			{
				tempList.add(comp);
				comp = comp.substring(comp.indexOf(":") + 1);
				// Needs a second colon. For "Web:h1", indexOf returns -1 and substring throws.
				comp = comp.substring(0, comp.indexOf(":"));
				List userServerTypes = userDetails.getUserServerTypesForNick(comp);
				if (userServerTypes == null || userServerTypes.size() <= 0)
					tempList.add(HOST_SYSTEM + ":" + comp + ":NULL");
			}
		}
		List tempList2 = ListUtils.removeDuplicates(tempList);
		tempList = StringUtils.myTokenizer(comps, ",");
		int counter = tempList.size();
		tempList.removeAll(tempList2);
		String retStr = "";
		// When no entry was removed this returns "#NC#" rather than the unchanged list, so callers
		// can skip the write.
		if (counter == tempList.size())
		{
			retStr = "#NC#";
		}
		else
		{
			if (tempList.size() == 0)
				retStr = "";
			else
			{
				retStr = tempList.toString();
				retStr = retStr.substring(1, retStr.length() - 1);
				retStr = StringUtils.replace(retStr, ", ", ",");
			}
		}
		tempList = null;
		tempList2 = null;
		subject = null;
		comps = null;
		deletedServers = null;
		return retStr;
	}

	/**
	 * Returns a copy of list2 holding only the elements also in list1, in list2's order, or null
	 * if either list is null.
	 */
	private List matchList2WithList1( List list1, List list2 )
	{
		if (list1 == null || list2 == null)
			return null;
		List retList = new ArrayList(list2);
		for (int index = 0; index < retList.size(); index++)
		{
			String temp = (String) retList.get(index);
			if (!list1.contains(temp))
			{
				retList.remove(temp);
				// Steps back so the element shifted into this slot is checked too.
				index--;
			}
		}
		return retList;
	}

	/**
	 * Removes the given layers from LAYER:serverType, but only for subjects whose user has
	 * serverType. It then rechecks that subject's Host_system and generic LAYER lists against its
	 * remaining server types.
	 */
	public void deleteLayersForSerevr( String serverType, List layers )
	{
		if (layers == null || serverType == null)
			return;
		String[] subjects = mailAlertIniObj.getSubjects();
		if (subjects == null || subjects.length == 0)
			return;
		boolean changed = false;
		IniFile iniFileObj = EgConfigFilesSync.getInstance(filterIniPath);
		for (int index = 0; index < subjects.length; index++)
		{
			String subject = (String) subjects[index];
			createUserDetailsObj(subject);
			List tempList = userDetails.getAllServerTypes();
			if (tempList == null || tempList.size() == 0)
				continue;
			if (!tempList.contains(serverType))
				continue;
			String temp = iniFileObj.getValue(subject, LAYER + ":" + serverType);
			if (temp != null && temp.length() > 0)
			{
				List storedList = StringUtils.myTokenizer(temp, ",");
				storedList.removeAll(layers);
				if (storedList.size() == 0)
				{
					iniFileObj.deleteValue(subject, LAYER + ":" + serverType);
					changed = true;
				}
				else
				{
					temp = storedList.toString();
					temp = temp.substring(1, temp.length() - 1);
					temp = StringUtils.replace(temp, ", ", ",");
					iniFileObj.setValue(subject, LAYER + ":" + serverType, temp);
					changed = true;
				}
			}
			// If the user has only Host_system, the list becomes empty and both keys below are
			// deleted.
			tempList.remove(HOST_SYSTEM);
			String layerValue = iniFileObj.getValue(subject, LAYER + ":" + HOST_SYSTEM);
			if (layerValue != null && layerValue.length() > 0)
			{
				String modifiedElements = getRelevantElementsForServerTypes(StringUtils.myTokenizer(layerValue,
						","), tempList, 1);
				if (modifiedElements.equals(""))
				{
					iniFileObj.deleteValue(subject, LAYER + ":" + HOST_SYSTEM);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, LAYER + ":" + HOST_SYSTEM, modifiedElements);
					changed = true;
				}
			}
			layerValue = iniFileObj.getValue(subject, LAYER);
			if (layerValue != null && layerValue.length() > 0)
			{
				String modifiedElements = getRelevantElementsForServerTypes(StringUtils.myTokenizer(layerValue,
						","), tempList, 1);
				if (modifiedElements.equals(""))
				{
					iniFileObj.deleteValue(subject, LAYER);
					changed = true;
				}
				else
				{
					iniFileObj.setValue(subject, LAYER, modifiedElements);
					changed = true;
				}
			}
		}
		if (changed)
			iniFileObj.saveFile();
		EgConfigFilesSync.releaseInstance(iniFileObj);
		iniFileObj = null;
		subjects = null;
	}

	/**
	 * Unlike deleteLayersForSerevr, this applies to every subject with no per-user check. It reads
	 * the subject list from a fresh copy of the file.
	 */
	public void deleteLayersForServerType( String serverType, List layers )
	{
		if (layers == null || serverType == null)
			return;
		String iniPath = filterIniPath;
		IniFile tempIniObj = new IniFile(iniPath);
		String[] subjects = tempIniObj.getSubjects();
		if (subjects == null || subjects.length == 0)
			return;
		boolean changed = false;
		String option = LAYER + ":" + serverType;
		IniFile iniFileObj = EgConfigFilesSync.getInstance(iniPath);
		for (int index = 0; index < subjects.length; index++)
		{
			String subject = subjects[index];
			String temp = iniFileObj.getValue(subject, option);
			if (temp != null && temp.length() > 0)
			{
				List tempList = StringUtils.myTokenizer(temp, ",");
				tempList.removeAll(layers);
				if (tempList.size() == 0)
				{
					iniFileObj.deleteValue(subject, option);
					changed = true;
				}
				else
				{
					temp = tempList.toString();
					temp = temp.substring(1, temp.length() - 1);
					temp = StringUtils.replace(temp, ", ", ",");
					iniFileObj.setValue(subject, option, temp);
					changed = true;
				}
			}
		}
		if (changed)
			iniFileObj.saveFile();
		EgConfigFilesSync.releaseInstance(iniFileObj);
		iniFileObj = null;
		subjects = null;
		tempIniObj = null;
	}

	/**
	 * @param origList
	 *            - List whose content is to be checked
	 * @param listForServerType
	 *            - <B>Must be a List</B> containing the list of Server Types for which
	 *            the validation is to be done.
	 * @param flag
	 *            - flag value determines what kind of list is to be checked for, flag
	 *            = 1 for Layers, 2 - For Tests.
	 */
	private String getRelevantElementsForServerTypes( List origList, List listForServerType, int flag )
	{
		// Removes from origList, in place, every value that no listed server type offers. Returns
		// the rest comma-joined, or "" when none remain or listForServerType is empty.
		String retStr = "";
		if (listForServerType == null || listForServerType.size() == 0)
			return retStr;
		for (int counter = 0; counter < origList.size(); counter++)
		{
			boolean validRes = false;
			String value = (String) origList.get(counter);
			for (int index = 0; index < listForServerType.size(); index++)
			{
				String serverType = (String) listForServerType.get(index);
				List temp = null;
				if (flag == 1)
					temp = userDetails.getLayersForServerType(serverType);
				else if (flag == 2)
					temp = userDetails.getTestsForServerType(serverType);
				// A null or empty list for a type is taken as no restriction, so the value stays.
				if (temp == null || temp.size() == 0)
				{
					validRes = true;
					break;
				}
				else if (temp.contains(value))
				{
					validRes = true;
					break;
				}
			}
			if (!validRes)
			{
				origList.remove(value);
				// Steps back after a removal so the next value is not skipped.
				counter--;
			}
		}
		if (origList.size() == 0)
			retStr = "";
		else
		{
			retStr = origList.toString();
			retStr = retStr.substring(1, retStr.length() - 1);
			retStr = StringUtils.replace(retStr, ", ", ",");
		}
		return retStr;
	}

	public static void main( String[] args )
	{

	}
}
