package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class EgToolKitInfo {
	private final boolean isSuperManager = EgInstallInfo.isSuperManager;
	public final String menu_section = isSuperManager ? "SM_MENU_ITEMS" : "MENU_ITEMS";
	public final String menu_items_url = "MENU_ITEMS_URL";
	public final String user_profile = "PROFILE";
	public final String access_cred = "ACCESS_CRED";
	public Hashtable allOptionsMap = new Hashtable();
public Vector smInvalidMenus = new Vector(), smUniqeMenus = new Vector();
private Hashtable currentOptionsMap = new Hashtable();
private Vector menuSpecsList = new Vector();
private ArrayList dynamicOptList = new ArrayList(), excludeMenus = new ArrayList(), dynamicMainOpt = new ArrayList();
	private static final String login_attempt = "INVALID_LOGIN_ATTEMPT", acc_lock = "ACC_LOCK", misc_args = "MISC_ARGS", hidden_menus = "HIDDEN_MENU_ITEMS", hidden_sm_menus = "HIDDEN_SM_MENU_ITEMS"
			, defaultProfileName = "egwaitk";
	public String defaultTkPwd;
	public static long lastModifiedTime = 0, length = 0, lastSize = 0;
	public boolean isLockAttemptLogin;
	public long unlockTime;
	public int numberOfAttemptLogin, timePeriod;
	public boolean isToolkitAccessEnabled;
	
	String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/eg_tkmenu.ini";
	IniFile tkmenuIni = new IniFile(iniFilePath);
	
	public EgToolKitInfo() {
		super();
		lastModifiedTime = IniFile.getLastModified(iniFilePath);
		length = IniFile.getLastSize(iniFilePath);
		lastSize = IniFile.getLastSize(iniFilePath);
		removeJunkEntries();
		init();
	}
	
	private void init() {
		String tempVal = tkmenuIni.getValue(acc_lock, "AL");
		if(tempVal != null && (tempVal = tempVal.trim()).length() > 0 && (tempVal.equalsIgnoreCase("true") || tempVal.equalsIgnoreCase("yes"))) {
			isLockAttemptLogin = true;
		} else {
			isLockAttemptLogin = false;
		}

		try {
			this.timePeriod = Integer.parseInt(tkmenuIni.getValue(acc_lock,"TP"));
			if(this.timePeriod < 1) {
				this.timePeriod = 1; 
			} else if(this.timePeriod > 30) {
				this.timePeriod = 30; 
			}
		} catch(Exception e) {
			timePeriod = 30; 
		} finally {
			unlockTime = this.timePeriod*60*1000;
		}
		
		try {
			this.numberOfAttemptLogin = Integer.parseInt(tkmenuIni.getValue(acc_lock,"NA"));
			if(this.numberOfAttemptLogin < 3) { 
				this.numberOfAttemptLogin = 3; 
			} else if(this.numberOfAttemptLogin > 10) { 
				this.numberOfAttemptLogin = 10; 
			}
		} catch(Exception e) { 
			this.numberOfAttemptLogin = 3; 
		}
		
		if((tempVal = tkmenuIni.getValue(misc_args, defaultProfileName)) != null && (tempVal = tempVal.trim()).length() > 0) {
			defaultTkPwd = tempVal; 
		} else {
			defaultTkPwd = EgCrypt.encrypt("CHANGE_ME"); 
		}		
		
		if((tempVal = tkmenuIni.getValue(misc_args, "enabletk")) != null && (tempVal=tempVal.trim()).length() >0 && (tempVal.equalsIgnoreCase("true") || tempVal.equalsIgnoreCase("yes"))) {
			isToolkitAccessEnabled = true; 
		} else {
			isToolkitAccessEnabled = false; 
		}
		
		Vector smUniqueMenu = toLowerCaseList(tkmenuIni.getVariables(hidden_sm_menus, true));
		Vector manUniqueMenu = toLowerCaseList(tkmenuIni.getVariables(hidden_menus, true));
		smUniqeMenus.addAll(smUniqueMenu);
		smUniqeMenus.removeAll(manUniqueMenu);
		smInvalidMenus.addAll(manUniqueMenu);
		smInvalidMenus.removeAll(smUniqueMenu);
		
		currentOptionsMap = toMap(tkmenuIni.getVariables(isSuperManager ? hidden_sm_menus : hidden_menus, true));
		
		Vector optionsList = tkmenuIni.getVariables(hidden_menus, true);
		optionsList.addAll(tkmenuIni.getVariables(hidden_sm_menus, true));
		allOptionsMap = toMap(optionsList);
		
		menuSpecsList = getAllMenuSpecs(menu_section);
		
		Vector dynamicList = getAllMenuSpecs("SM_MENU_ITEMS");
		Hashtable allMenuSpecs = toMap(getAllMenuSpecs("MENU_ITEMS"));
		String menuOP = null, menuKey = null;
		for(int i = 0; i < dynamicList.size(); i++) {
			menuOP = (String)dynamicList.get(i);
			if(menuOP.startsWith("Sm") || menuOP.startsWith("Super")) {
				menuKey = menuOP.substring(menuOP.startsWith("Sm") ? 2 : 5).toLowerCase(); 
				if(allMenuSpecs.containsKey(menuKey)) {
					if(isSuperManager) {
						if(menuOP.startsWith("Super")) dynamicMainOpt.add(allMenuSpecs.get(menuKey)); 
						else dynamicOptList.add(allMenuSpecs.get(menuKey));
					} else {
						if(menuOP.startsWith("Super")) {
							dynamicMainOpt.add(menuOP);
						} else {
							dynamicOptList.add(menuOP);
						}
					}
				}
			}
		}		
	}
	
	private Hashtable toMap(Vector list) {
		Hashtable map = new Hashtable();
		String temp = null;
		for(int i = 0; i < list.size(); i++) {
			temp = (String)list.get(i);
			map.put(temp.toLowerCase(), temp);
		}
		return map;
	}
	
	private Vector getAllMenuSpecs(String menu_section) {
		Vector list = tkmenuIni.getVariables(menu_section, true);
		Vector allVals = tkmenuIni.getAllValues(menu_section);
		
		for(int i = 0; i < allVals.size(); i++) {
			list.addAll(StringUtils.egTokenizer((String)allVals.get(i), ","));
		}
		return new Vector(new HashSet(list));		
	}
	
	private StringBuffer toStringBuffer(Map lhm) {
		StringBuffer menuItems = new StringBuffer();
		if(!lhm.isEmpty()) {
			Iterator it = lhm.keySet().iterator();
			ArrayList al = null;
			String temp = null;
			while(it.hasNext()) {
				temp = (String)it.next();
				al = (ArrayList)lhm.get(temp);
				if(al.contains(temp)) {
					menuItems.append(temp);
					menuItems.append(",");
				} else {
					for(int i = 0; i < al.size(); i++) {
						menuItems.append((String)al.get(i));
						menuItems.append(",");
					}
				}
			}
			menuItems.deleteCharAt(menuItems.length()-1);
		}
		return menuItems;
	}
	
	private Vector toLowerCaseList(Vector list) {
		String temp = null;
		for(int i = 0; i < list.size(); i++) {
			temp = ((String)list.get(i)).toLowerCase();
			list.set(i, temp);
		}
		return list;
	}
	public boolean checkForUpdate() {
		long currentModifiedTime = IniFile.getLastModified(iniFilePath);
		long currentSize = IniFile.getLastSize(iniFilePath);
		
		if(currentModifiedTime != lastModifiedTime || currentSize != length) {
			synchronized (this) {
				currentModifiedTime = IniFile.getLastModified(iniFilePath);
				length = IniFile.getLastSize(iniFilePath);
				if(currentModifiedTime == lastModifiedTime && lastSize == length) {
					return false;
				} else {
					lastModifiedTime = currentModifiedTime;
					lastSize = length;
					tkmenuIni = new IniFile(iniFilePath);
				}
				return true;
			}
		}
		return false;
	}
	
	private void removeJunkEntries() {
		if(new ArrayList(Arrays.asList(tkmenuIni.getSubjects())).contains("MENU")) { 
			IniFile tempIni = EgConfigFilesSync.getInstance(iniFilePath);
			tempIni.deleteSubject("MENU");
			tempIni.saveFile();
			EgConfigFilesSync.releaseInstance(tempIni);
		}
	}
	
	public boolean setLoginAttempt(boolean isLoginSuccessful) {
		boolean isLoginAttemptStatus = false;
		if(!isLockAttemptLogin) 
			return isLoginAttemptStatus;
		
		synchronized (this) {
			IniFile tempIni =  EgConfigFilesSync.getInstance(iniFilePath);
			if(isLoginSuccessful)
				tempIni.deleteSubject(login_attempt);
			else {
				boolean iscurrentTimeMoreThanLocktime = false;
				String temp = "0", lastAccessTime = tempIni.getValue(login_attempt,"LastAccessedTime");
				if(lastAccessTime != null && lastAccessTime.length() > 0) {
					try {
						iscurrentTimeMoreThanLocktime = System.currentTimeMillis() - Long.parseLong(lastAccessTime) > unlockTime;
					} catch(Exception e) {
						iscurrentTimeMoreThanLocktime = false;
					}
				}
				
				int noOfAttempts = 1;
				if(!iscurrentTimeMoreThanLocktime) {
					temp = tempIni.getValue(login_attempt,"InvalidCount");
					if(temp != null && temp.length() > 0) {
						try {
							int curAttemptToInt = Integer.parseInt(temp); 
							if(curAttemptToInt < numberOfAttemptLogin) {
								noOfAttempts = noOfAttempts + curAttemptToInt;
							}						 
						} catch(Exception n) {
							noOfAttempts = 1;
							n.printStackTrace();
						}
					}
				}
				temp = String.valueOf(noOfAttempts);
				lastAccessTime = String.valueOf(System.currentTimeMillis());
				
				tempIni.deleteSubject(login_attempt);
				tempIni.setValue(login_attempt,"InvalidCount", temp);
				tempIni.setValue(login_attempt,"LastAccessedTime", lastAccessTime);
			}
			isLoginAttemptStatus = true; 
			tempIni.saveFile();
			EgConfigFilesSync.releaseInstance(tempIni);
		}		
		return isLoginAttemptStatus;
	}
	
	public String getLoginAttemptStatus() {
		String status = "unknown";
		
		if(!isLockAttemptLogin) 
			return status;
		else checkForUpdate();
		
		String temp = null;
		long lastAccessedTime = 0;
		int noOfAttempts = 0;
		temp = tkmenuIni.getValue(login_attempt, "InvalidCount");
		if(temp != null && temp.length() > 0) {
			try { 
				noOfAttempts = Integer.parseInt(temp); 
			} catch(Exception n) { 
				noOfAttempts = 0; 
			}
		}
		
		lastAccessedTime = getLastAttemptTime();
		if(noOfAttempts >= this.numberOfAttemptLogin) {
			long timeDiff = System.currentTimeMillis() - lastAccessedTime; 
			if(timeDiff < unlockTime) {
				status = "locked";
			} else if(timeDiff > unlockTime){
				status = "unlocked";
			}
		} else if(noOfAttempts > 0 || lastAccessedTime > 0) {
			status = "unlocked";
		}			
		return status;
	}
	
	public long getLastAttemptTime() {
		checkForUpdate();
		String temp = null;
		long lastAccessedTime = 0;
		temp = tkmenuIni.getValue(login_attempt,"LastAccessedTime");
		if(temp != null && (temp=temp.trim()).length() > 0) {
			try { 
				lastAccessedTime = Long.parseLong(temp); 
			} catch(Exception e) {
				lastAccessedTime = 0;
			}
		}
		return lastAccessedTime;
	}
	
	public Vector getUserPwdList() {
		return tkmenuIni.getAllValues(access_cred);
	}
	
	public Vector getProfileList() {
		return tkmenuIni.getVariables(user_profile,true);
	}
	
	public String getProfilePassword(String profileName,boolean isDecrypt) {
		String password = null;
		if(profileName == null || profileName.trim().length() == 0) {
			return password;
		}
		if(profileName.equalsIgnoreCase("Default")) {
			password = this.defaultTkPwd;
		} else {
			if(getProfileList().contains(profileName)) {
				password = tkmenuIni.getValue(access_cred, profileName);
			}
		}
		if(isDecrypt) {
			return EgCrypt.decrypt(password);
		} else {
			return password;
		}
	}
	
	public String getProfileName(String password) {
		if(password == null) {
			return null;
		}
		String temp = null;

		if(this.defaultTkPwd.equals(password)) {
			temp = "Default";
		} else {
			Vector profileName = tkmenuIni.getVariables(access_cred, true);
			if(profileName != null && !profileName.isEmpty()) {
				for(int i = 0; i < profileName.size(); i++) {
					temp = (String)profileName.get(i);
					if(tkmenuIni.getValue(access_cred, temp).equals(password)) {
						return temp;
					}
				}
			}
			temp = null;
		}
		return temp;
	}

	public boolean isValidUserPwd(String userName) {
		if(userName != null && userName.trim().length() != 0) {
			if(userName.equals(this.defaultTkPwd) || getUserPwdList().contains(userName)) {
				return true;
			}
		}
		return false;
	}
	
	public static String getSessionStatus(HttpSession currentContext) {
		long currentTimeInMillis = 15*60*1000;
		String status = "unknown";
		
		Object attrObj = currentContext.getAttribute("tkLastAccessTime");
		if(attrObj != null) {
			long lastAccessedTIme = (Long)attrObj;
			long timeFrame = System.currentTimeMillis()-lastAccessedTIme; 
			if(timeFrame > currentTimeInMillis) {
				status = "inactive";
			}	else if(timeFrame < currentTimeInMillis) {
				status = "active";
			}
		}
		return status;
	}
	
	public boolean updateToolkitAccess(String enableOrDisable) {
		boolean isUpdateSuccess = false;
		if(enableOrDisable == null || (enableOrDisable=enableOrDisable.trim()).length() == 0) return isUpdateSuccess;
		
		synchronized (this) {
			boolean isUpdate = false;
			if(isToolkitAccessEnabled) {
				isUpdate = enableOrDisable.equalsIgnoreCase("false");
			} else {
				isUpdate = enableOrDisable.equalsIgnoreCase("true"); 
			}
			
			if(isUpdate) {
				IniFile tempIni = EgConfigFilesSync.getInstance(iniFilePath);
				isUpdateSuccess = tempIni.setValue(misc_args, "enabletk",enableOrDisable);
				tempIni.saveFile();			
				EgConfigFilesSync.releaseInstance(tempIni);
			}			
		}
		return isUpdateSuccess;
	}
	
	public String getProfileType(String profileName)
	{
		String profileType="";
		if(!getProfileList().contains(profileName)){
			if(this.defaultTkPwd.equals(getProfilePassword(profileName, false))) {
				profileType = "Default";
			} else {
				return profileType;
			}
		} else {
			String menuOptions = tkmenuIni.getValue(user_profile, profileName);
		if(menuOptions != null && (menuOptions = menuOptions.trim()).length() > 0) {
				profileType = (menuOptions.equalsIgnoreCase("All") ? "All" : "Custom");
			}
		}		
		return profileType;
	}
	public LinkedHashMap getCustomProfileMenuItems(String profileName) {
		LinkedHashMap lhm = new LinkedHashMap();
		if(!getProfileType(profileName).equalsIgnoreCase("Custom")){
			return lhm;
		}		
		String menuNode = tkmenuIni.getValue(user_profile, profileName);
		ArrayList keys = new ArrayList();
		if(!StringUtils.isNull(menuNode)){
			String temp = "ChangeProfilePwd";
            menuNode += ","+temp;
			Iterator mainNodeIter = StringUtils.egTokenizer(menuNode, ",").iterator();
			String nodeName, subNodes;
			while(mainNodeIter.hasNext())
			{
				nodeName = (String)mainNodeIter.next();
				int endIndex = nodeName.indexOf("|");
				subNodes = "";
				if(endIndex > -1) {
					subNodes = nodeName.substring(endIndex+1);
					nodeName = nodeName.substring(0, endIndex);
				}
				temp = null;
				keys = rebuildMenuItems(nodeName, subNodes);
				if(keys.isEmpty()) continue;

				temp = (String)keys.get(0);
				if(keys.size() > 1) subNodes = (String)keys.get(1);
				
				keys = new ArrayList();
				if(endIndex > -1)
					keys = StringUtils.egTokenizer(subNodes,"#");
				else 
					keys.add(temp);

				lhm.put(temp,keys);
			}
		}
		return lhm;	
	}

	public StringBuffer getCustomProfileMenuItems(String profileName,boolean isListAsString)
	{
		return toStringBuffer(getCustomProfileMenuItems(profileName));
	}
	
	public String getDisplayExpColButton(String profileName){
		String display = "";
		if(getProfileType(profileName).equalsIgnoreCase("Custom")) {
			String menuNodes = tkmenuIni.getValue(user_profile, profileName);
			if(StringUtils.isNull(menuNodes) || menuNodes.indexOf("|") == -1){
				display = "none";
			}
		}		
		return display;
	}
	
	public boolean isMenuAllowToProfile(String profileName,String reqName)
	{
		if(reqName.equalsIgnoreCase("HomePage") || reqName.equalsIgnoreCase("ErrorPage")) return true;
		
		String profileType = getProfileType(profileName);
		if(profileType.length() == 0) return false; // a profile unknown (or deleted) is allowed no page
		
		StringBuffer menuItems = new StringBuffer();
		if(profileType.equalsIgnoreCase("Custom"))
		{
			menuItems = getCustomProfileMenuItems(profileName,true);
		}
		else if(profileType.equalsIgnoreCase("Default"))
		{
			ArrayList al = new ArrayList();
			al.addAll(currentOptionsMap.keySet());
			menuItems = toStringBuffer(getDynamicMenuMap(al));
		}
		else if(profileType.equalsIgnoreCase("All"))
		{
			ArrayList al = new ArrayList();
			al.add("ConfigProfile");
			menuItems = toStringBuffer(getDynamicMenuMap(al,true));
		}
		
		if(menuItems.length() > 0)
		{
			ArrayList menuList = StringUtils.egTokenizer(menuItems.toString(), ",");
			String temps = getReqFrom(reqName);
			if(!StringUtils.isNull(temps) && !menuList.contains(temps))
			{
				return false;
			}
		}
		
		return true;
	}
	
	public LinkedHashMap getDynamicMenuMap(ArrayList keys, boolean isUniqueKey) {
		if(keys != null && isUniqueKey) {
			this.excludeMenus = keys;
			keys = null;
		}
		return getDynamicMenuMap(keys);
	}
	
	public LinkedHashMap getDynamicMenuMap(ArrayList keys) {
		Vector parentNodes = new Vector();
		LinkedHashMap menuItems = new LinkedHashMap();
		
		Vector nodeSubjects = tkmenuIni.getVariables(menu_section, true);
		Vector nodesValues = tkmenuIni.getAllValues(menu_section);
		
		String temp = null;
		ArrayList list = null;
		for(int i = 0; i < nodeSubjects.size(); i++) {
			temp = (String)nodeSubjects.get(i);
			
			if(!excludeMenus.isEmpty() && excludeMenus.contains(temp)) continue;
			
			list = StringUtils.egTokenizer((String)nodesValues.get(i), ",");
			if(!list.contains(temp)) {
				for(int j = 0; j < list.size() && !parentNodes.contains(temp); j++) {
					if(currentOptionsMap.containsKey(((String)list.get(j)).toLowerCase())) {
						parentNodes.add(temp);
					}
				}
			}
			if(!excludeMenus.isEmpty() && !list.isEmpty()) list.removeAll(excludeMenus);
			menuItems.put(temp, list);
		}
		boolean isSameMenuExiste = parentNodes.size() > 1;
		int index;
		for(Iterator it = currentOptionsMap.keySet().iterator(); it.hasNext();) {
			temp = (String)it.next();
			
			if(keys != null && keys.contains(temp)) continue;
			
			if(menuItems.containsKey(currentOptionsMap.get(temp))) {
				menuItems.remove(currentOptionsMap.get(temp));
			} else {
				temp = (String)currentOptionsMap.get(temp);
				if(isSameMenuExiste) {
					for(index = 0; index < parentNodes.size(); index++) {
						if((list = (ArrayList)menuItems.get((String)parentNodes.get(index))) !=null && list.contains(temp)) {
							list.remove(temp);
						}
					}
				} else {
					if((list = (ArrayList)menuItems.get(parentNodes.get(0))) != null && list.contains(temp)) {
						list.remove(temp);
					}
				}
			}
		}
		return menuItems;
	}
	
	
	public String getReqFrom(String key) {
		String temp = null;
		Iterator it = allOptionsMap.keySet().iterator(); 
		while(it.hasNext()) {
			temp = (String)it.next();
			if(temp.equalsIgnoreCase(key)) {
				key = (String)allOptionsMap.get(temp);
			}
		}
		if(isSuperManager && dynamicOptList.contains(key)) key = "Sm"+key;
		return key;
	}
	
	public String[] getNodeURLTokens(String key, boolean isReqFromNeedToFound) {
		return getNodeURLTokens(getReqFrom(key));
	}
	
	public String[] getNodeURLTokens(String key) {
		String[] tokens = null;
		String urlStr = tkmenuIni.getValue(menu_items_url, key);
		if(urlStr != null && urlStr.length() > 0) {
			tokens = StringUtils.getTokens(urlStr, "#");
		}
		return tokens;
	}
	
	private ArrayList rebuildMenuItems(String menuName, String newSubNodes) {
		ArrayList keys = new ArrayList();
		if(dynamicOptList.contains(menuName)){
			menuName = isSuperManager ? "Sm"+menuName : menuName.substring(2);
		} else if(dynamicMainOpt.contains(menuName)){
			menuName = isSuperManager ? "Super"+menuName : menuName.substring(5);
		}
		if(menuSpecsList.contains(menuName)) {
			keys.add(menuName);	
		}			
		if(newSubNodes != null && newSubNodes.length() > 0) {
			StringBuffer temp = new StringBuffer();
			ArrayList tokenList = StringUtils.egTokenizer(newSubNodes, "#");
			for(int j = 0; j < tokenList.size(); j++) {
				newSubNodes = (String)tokenList.get(j);
				if(dynamicOptList.contains(newSubNodes)){
					newSubNodes = isSuperManager ? "Sm"+newSubNodes : newSubNodes.substring(2);
				}
				if(!this.menuSpecsList.contains(newSubNodes)){
					continue;
				}
				temp.append(newSubNodes);
				temp.append("#");
			}
			if(temp.length() > 0) {
				temp.deleteCharAt(temp.length()-1);
				keys.add(temp.toString());
			}
		}
		return keys;
	}
	
	public String updateProfilePassword(String userName, String password) {
		String message = "Error!|Problem while updating profile passord.";
		String section = access_cred;
		
		synchronized (this) {
			String temp = getProfileType(userName);
			if(temp.equalsIgnoreCase("Default")) {
				section = misc_args;
				userName = defaultProfileName;
			}
			
			IniFile tempIni = EgConfigFilesSync.getInstance(iniFilePath);
			tempIni.deleteValue(section, userName);
			tempIni.setValue(section, userName, EgCrypt.encrypt(decryptText(password)));
			tempIni.saveFile();			
			EgConfigFilesSync.releaseInstance(tempIni);
			
			message = "Success!|Profile password has been updated successfully.";
		}
		return message;
	}
	
	public String addProfile(String profileName, String profilePwd, String profileNodes) {
		String message = "Problem while adding profile";
		synchronized (this) {
			IniFile tempIni = EgConfigFilesSync.getInstance(iniFilePath);
			tempIni.setValue(user_profile, profileName, profileNodes);
			tempIni.setValue(access_cred, profileName, EgCrypt.encrypt(decryptText(profilePwd)));
			tempIni.saveFile();			
			EgConfigFilesSync.releaseInstance(tempIni);
			message =  "Profile created successfully";
		}
		return message;
	}
	
	public String updateProfile(String profileName, String profileNodes) {
		String message = "Problem while updating profile";
		synchronized (this) {
			IniFile tempIni = EgConfigFilesSync.getInstance(iniFilePath);
			tempIni.deleteValue(user_profile, profileName);
			tempIni.setValue(user_profile, profileName, profileNodes);
			tempIni.saveFile();	
			EgConfigFilesSync.releaseInstance(tempIni);
			message =  "Profile updated successfully";
		}
		return message;
	}
	
	public String deleteProfile(String profileName) {
		String message = "Problem while deleting profile";
		synchronized (this) {
			IniFile tempIni = EgConfigFilesSync.getInstance(iniFilePath);
			tempIni.deleteValue(user_profile, profileName);
			tempIni.deleteValue(access_cred, profileName);
			tempIni.saveFile();	
			EgConfigFilesSync.releaseInstance(tempIni);
			message =  "Profile deleted successfully";
		}
		return message;
	}
	
	public ArrayList validateTools(ArrayList optionKeys, String profileName) {
		ArrayList msgs = new ArrayList();
		msgs.add(true);
		if (optionKeys != null && !optionKeys.isEmpty()) {

			String profileType = getProfileType(profileName);
			if ((profileType.equalsIgnoreCase("All") || profileType.equalsIgnoreCase("Custom"))) {
				msgs.set(0, false);
				msgs.add("Access denied!");
				return msgs;
			}

			int isValidCount = optionKeys.size();
			if (isValidCount == 1) {
				return validateTools(msgs, (String) optionKeys.get(0), false);
			}

			for (int i = 0; i < isValidCount; i++) {
				msgs = validateTools(msgs, ((String) optionKeys.get(i)).trim(), true);
			}

			if (msgs.size() > 2) {
				if (isValidCount == ((Integer) msgs.get(1))) {
					msgs.set(1, "You have entered an invalid options.");
				} else {
					msgs.set(0, true);
				}
			}

		} else {
			msgs.set(0, false);
			msgs.add("Option should not be blank!");
		}
		return msgs;
	}
	
	public ArrayList validateTools(ArrayList msgs, String optionKey, boolean isValidKey) {
		String temp = null;
		if(isSuperManager) {
			if(smInvalidMenus.contains(optionKey)){
				temp = "eG SuperManager toolkit does not support this option.";
			}
		}else {
			if(smUniqeMenus.contains(optionKey)){
				temp = "eG Manager toolkit does not support this option.";
			}
		}
		if(temp == null && !allOptionsMap.containsKey(optionKey)) {
			temp = "You have entered an invalid option.";
		}
		
		if(temp != null) {
			if(msgs.size() > 2) {
				msgs.set(1, ((Integer)msgs.get(1)) + 1);
				ArrayList tempList = (ArrayList)msgs.get(2);
				tempList.add(optionKey);
				msgs.set(2, tempList);
			} else {
				msgs.set(0, false);
				msgs.add(temp);
				if(isValidKey) {
					msgs.set(1,1);
					ArrayList tempList =  new ArrayList();
					tempList.add(optionKey); 
					msgs.add(tempList);
				}
			}
		}		
		return msgs;
	}
	
	public static String decryptText(String enText) {
		StringBuffer tempbuf = new StringBuffer();

		// Each ':'-separated token is a hex character code followed by three extra characters
		ArrayList tmpList = StringUtils.egTokenizer(enText, ":");
		String temp;
		for (int i = 0; i < tmpList.size(); i++) {
			temp = (String)tmpList.get(i);
			tempbuf.append((char)Integer.parseInt(temp.substring(0, temp.length() - 3), 16));
		}

		return tempbuf.toString();
	}
}
