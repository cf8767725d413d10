package zenrero.reporter;

import com.eg.EgSpecsInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.UserBean;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The reporter's view of a user: the user itself (usr, the signed-in one when there is one, else
 * read afresh) and the elements given to it (components, sites, segments) in the forms the reports
 * ask for. A session keeps it as "UBean".
 */
public class ErUserData {

	/** Component lists: the names alone ("host:port"). */
	public static final int NAMES = 1;
	/** Component lists: "type:host:port". */
	public static final int TYPE_NAME = 2;
	/** Component lists: "host:port:type". */
	public static final int NAME_TYPE = 3;

	public User usr;
	String userId;

	/**
	 * The user of that id. isEnt (true where an organisation's user is looked up rather than a
	 * report's) does not change what is read.
	 */
	public ErUserData(String userId, boolean isEnt) {
		this.userId = userId;
		if (userId != null)
			this.usr = getUser(userId);
	}

	/**
	 * The user of that id as a UserBean (callers such as AddUser hold it as one): the signed-in one
	 * when it is held as a bean, else the user read from the user tables.
	 */
	public UserBean getUser(String id) {
		if (id == null)
			return null;
		if (usr instanceof UserBean && id.equalsIgnoreCase(usr.getLoginID()))
			return (UserBean) usr;
		User user = UserRegistry.getInstance().getUserByName(id);
		if (user instanceof UserBean)
			return (UserBean) user;
		return new UserBean(id);
	}

	public String getUserId() {
		return userId;
	}

	public boolean hasAllComponentAccess() {
		return usr != null && usr.hasAllComponentAccess();
	}

	/**
	 * The time (ms) until which the user may sign in (USER_INFO user_valid_till): Long.MAX_VALUE when it has no end (as
	 * ErLogin takes a null one), 0 for no such user. The session checks take a time before the last access as timed out.
	 */
	public long getUserValidtill() {
		List<Object[]> rows = ErDbRows.rows("SELECT user_valid_till FROM user_info WHERE user_id = ?", userId);
		if (rows.isEmpty())
			return 0;
		if (rows.get(0)[0] == null)
			return Long.MAX_VALUE;
		Object v = rows.get(0)[0];
		if (v instanceof Timestamp)
			return ((Timestamp) v).getTime();
		if (v instanceof Date)
			return ((Date) v).getTime();
		return 0;
	}

	/**
	 * The user's components in the form asked: NAMES ("host:port"), TYPE_NAME ("type:host:port")
	 * or NAME_TYPE ("host:port:type").
	 */
	public Vector getAllUserComponents(int form) {
		Vector result = new Vector();
		if (usr == null)
			return result;
		List typed = usr.getServers(false);
		for (int i = 0; i < typed.size(); i++) {
			String tn = (String) typed.get(i);
			int pos = tn.indexOf(':');
			String type = pos < 0 ? "" : tn.substring(0, pos);
			String name = tn.substring(pos + 1);
			if (form == NAMES)
				result.add(name);
			else if (form == TYPE_NAME)
				result.add(tn);
			else
				result.add(name + ":" + type);
		}
		return removeDuplicates(result);
	}

	/** "host:port" of each of the user's components. */
	public Vector getServerNames() {
		return getAllUserComponents(NAMES);
	}

	/** "host:port:type" of each of the user's components. */
	public Vector getServersWithType() {
		return getAllUserComponents(NAME_TYPE);
	}

	/** The types of the user's components. */
	public Vector getServerTypes() {
		return usr == null ? new Vector() : new Vector(usr.getServerTypes());
	}

	public Vector getSites() {
		return usr == null ? new Vector() : new Vector(usr.getSites());
	}

	public Vector getSegments() {
		return usr == null ? new Vector() : new Vector(usr.getSegments());
	}

	/**
	 * The tests the user's components run: each test name with the Vector of the user's component
	 * types that carry it.
	 */
	public Map getTests() {
		Map tests = new HashMap();
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		Vector types = getServerTypes();
		for (int i = 0; i < types.size(); i++) {
			String type = (String) types.get(i);
			String[] forType = specs.getTestsForServer(type);
			if (forType == null)
				continue;
			for (int t = 0; t < forType.length; t++) {
				Vector carriers = (Vector) tests.get(forType[t]);
				if (carriers == null) {
					carriers = new Vector();
					tests.put(forType[t], carriers);
				}
				if (!carriers.contains(type))
					carriers.add(type);
			}
		}
		return tests;
	}

	/** Drops the repeated elements of the Vector in place, keeping the first of each; returns it. */
	public Vector removeDuplicates(Vector v) {
		if (v == null)
			return null;
		LinkedHashSet seen = new LinkedHashSet(v);
		v.clear();
		v.addAll(seen);
		return v;
	}
}
