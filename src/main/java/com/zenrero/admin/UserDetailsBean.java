package com.zenrero.admin;

import com.eg.EgDiscInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.zenrero.User;

import java.util.ArrayList;
import java.util.List;

/**
 * What one user sees of the monitored estate, for the alarm mail and trouble ticket filters: the
 * user's components ("type:host:port"; every managed component for a user with access to all of
 * them, else the user's own from USER_SERV), their types, and the layers and tests of a type.
 * setUserID then createUserObj must be called first.
 */
public class UserDetailsBean {

	private String userID = null;
	private User user = null;
	private ArrayList components = null;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/** Loads the user and its components. */
	public void createUserObj() {
		user = new User(userID);
		if (user.hasAllComponentAccess())
			components = new ArrayList(new EgDiscInfo("manager").getAllApps());
		else
			components = user.getServers(false);
	}

	/** The types of the user's components, in first-seen order. */
	public ArrayList getAllServerTypes() {
		ArrayList types = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			String type = typeOf((String) components.get(i));
			if (!types.contains(type))
				types.add(type);
		}
		return types;
	}

	/** The user's components of a type, as "type:host:port". */
	public List getComponentsForServerType(String type) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			String comp = (String) components.get(i);
			if (typeOf(comp).equals(type))
				list.add(comp);
		}
		return list;
	}

	/** The types of the user's components named nick. */
	public List getUserServerTypesForNick(String nick) {
		ArrayList types = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			String comp = (String) components.get(i);
			String rest = comp.substring(comp.indexOf(':') + 1);
			String name = rest.indexOf(':') > -1 ? rest.substring(0, rest.indexOf(':')) : rest;
			if (name.equalsIgnoreCase(nick) && !types.contains(typeOf(comp)))
				types.add(typeOf(comp));
		}
		return types;
	}

	/** The layers of a type, top layer first. */
	public ArrayList getLayersForServerType(String type) {
		return new EgTablesInfo("manager").getLayersForComponent(type);
	}

	/** The tests enabled for a type. */
	public ArrayList getTestsForServerType(String type) {
		ArrayList tests = new ArrayList();
		String[] all = new EgSpecsInfo("manager").getTestsForServer(type);
		for (int i = 0; all != null && i < all.length; i++)
			tests.add(all[i]);
		return tests;
	}

	/** The tests enabled for any of the types, each once. */
	public ArrayList getAllTests(ArrayList types) {
		ArrayList tests = new ArrayList();
		for (int t = 0; types != null && t < types.size(); t++) {
			ArrayList forType = getTestsForServerType((String) types.get(t));
			for (int i = 0; i < forType.size(); i++) {
				if (!tests.contains(forType.get(i)))
					tests.add(forType.get(i));
			}
		}
		return tests;
	}

	private static String typeOf(String comp) {
		return comp.indexOf(':') > -1 ? comp.substring(0, comp.indexOf(':')) : comp;
	}
}
