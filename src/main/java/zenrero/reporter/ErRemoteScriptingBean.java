package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.zenrero.ini.IniUI;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The reporter's remote scripting (ErRemoteScriptingServlet): the user's language and the
 * component types its pages offer.
 */
public class ErRemoteScriptingBean {

	/** The language of the user, else the manager's default. */
	public String thisLanguage;

	private ErUserData userData;
	private String compType;

	public ErRemoteScriptingBean(ErUserData userData) {
		this.userData = userData;
		String lang = userData == null || userData.usr == null ? null : userData.usr.getLanguage();
		thisLanguage = lang == null || lang.equalsIgnoreCase("NULL") ? IniUI.getInstance().getDefaultLanguage() : lang;
	}

	/** The component type the page chose ("-1" or none: every type). */
	public void setCompType(String compType) {
		this.compType = compType;
	}

	/**
	 * The user's component types as "type#display name" joined by ",", sorted by display name: the
	 * chosen one alone when a type was chosen, else those of the list given ("a,b"), else all.
	 */
	public String getComponentTypes(String types) {
		Vector all = new ErComponentsUtils(userData == null ? null : userData.getUserId()).getAllComponentType();
		List only = null;
		if (compType != null && compType.length() > 0 && !compType.equals("-1")) {
			only = new Vector();
			only.add(compType);
		} else if (types != null && types.trim().length() > 0) {
			only = new Vector();
			StringTokenizer st = new StringTokenizer(types, ",");
			while (st.hasMoreTokens()) {
				only.add(st.nextToken().trim());
			}
		}
		EgMappingInfo mi = new EgMappingInfo(thisLanguage);
		java.util.TreeMap byName = new java.util.TreeMap(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; all != null && i < all.size(); i++) {
			String type = (String) all.get(i);
			if (only == null || only.contains(type)) {
				byName.put(mi.getComponentTypeDescription(type) + "\u0000" + type, type + "#" + mi.getComponentTypeDescription(type));
			}
		}
		StringBuffer sb = new StringBuffer();
		for (Object v : byName.values()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(v);
		}
		return sb.toString();
	}
}
