/*
 * Saves a user's report definition to the database and lists the users it can be shared with.
 * saveReportData inserts a user_report row under the next free id, then one user_rept_info row per
 * name/value pair that getFieldsAndValues pulls from an ErReqData by reflection, then one
 * report_share row per chosen user, all between beginTransaction and commitTrans. The v_tmp, s_tmp
 * and s_qry fields are scratch state shared by every method, so one instance should serve one call
 * at a time.
 */
package zenrero.reporter;

import com.eg.EgDateInfo;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ErSaveReport extends ErBasicBean {
	private EgDateInfo egDt = new EgDateInfo();
	private HttpSession session = null;
	private ErReqData erd;
	private ErUserData erUd;
	/**
	 * Reassigned at the start of each public method and returned directly, so a caller's Vector is
	 * replaced, not refilled, by the next call.
	 */
	private Vector v_tmp = new Vector();
	private String s_qry, s_tmp;

	public void initRequest(HttpServletRequest request) {
		this.initialize(request);
		session = request.getSession();
		// Reads the ErUserData stored in the session under "lBean"; erUd stays null if that
		// attribute is absent.
		erUd = (ErUserData) session.getValue("lBean");
	}

	public void initRequest(Hashtable h_pram) {
		this.initialize(h_pram);
		erd = new ErReqData(h_pram);
	}

	public Vector getMonitorUsers(String s_user) {
		v_tmp = new Vector();
		s_tmp = "";
		this.getAdapter();
		try {
			s_qry = egDb.getMonitorUsersQuery(egDt.egetDate(false));
			egDb.dbselect(s_qry);
			while (((EgDbAdapterR) egDb).rs.next()) {
				s_tmp = ((EgDbAdapterR) egDb).rs.getString("user_id");
				// The caller's own id is skipped, so the list holds only other users.
				if (s_user != null && s_user.equals(s_tmp))
					continue;
				else
					v_tmp.add(s_tmp);
			}
			this.releaseAdapter();
		} catch (Exception e) {
			System.out.println("The SQl exception in getMonitorUser() method is " + e.toString());
			e.printStackTrace();
		} finally {
			this.releaseAdapter();
		}
		return v_tmp;
	}

	public Vector getFieldsAndValues(ErReqData erd_local) {
		s_tmp = "";
		String s_ret = "";
		int i = 0;
		Object obj = null;
		v_tmp = new Vector();
		try {
			// Only public fields are visited, and any field whose value is null adds nothing.
			Field[] fld = erd_local.getClass().getFields();
			for (int j = 0; j < fld.length; j++) {
				if ((fld[j].get(erd_local)) != null) {
					s_tmp = fld[j].getName();
					if (s_tmp.startsWith("s_")) {
						if (s_tmp.equalsIgnoreCase("s_combination")) {
							s_ret = (String) fld[j].get(erd_local);
							/*
							 * A combination holds several selections separated by "##"
							 */
							StringTokenizer st_tokens = new StringTokenizer(s_ret, "##");
							if (st_tokens != null) {
								while (st_tokens.hasMoreTokens()) {
									v_tmp.addElement("er_selection" + i);
									v_tmp.addElement(st_tokens.nextToken());
									++i;
								}
							}
						}
						// Swaps the leading "s_" for "er_", for example s_nick becomes er_nick and
						// s_compare_graphtype becomes er_compare_graphtype, which the next step
						// maps to er_graphtype.
						s_tmp = "er_" + s_tmp.substring(s_tmp.indexOf("s_") + 2, s_tmp.length());
					}
					if (s_tmp.equalsIgnoreCase("er_compare_graphtype"))
						s_tmp = "er_graphtype";
					else if (s_tmp.equalsIgnoreCase("er_compare_nick"))
						s_tmp = "er_nick";

					// The combination is stored only as its er_selectionN pairs, never as one
					// value.
					if (!s_tmp.equalsIgnoreCase("er_combination")) {
						v_tmp.add(s_tmp);
						v_tmp.add((fld[j].get(erd_local)) + "");
					}
				}
			}
		} catch (Exception e) {
			System.out.println("The exception inside getFieldsAndVales() Method is " + e.toString());
		}
		return v_tmp;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String s_value) {
		return s_value == null ? null : s_value.replace("'", "''");
	}

	public boolean saveReportData(String s_reportName, String s_reportGrp, String s_usr, String s_description,
			String s_monitorUsers[], ErReqData erd_local) {
		v_tmp = new Vector();
		s_qry = "";
		// The report name is not checked, but an empty group, user or description returns false
		// before any connection is taken.
		if ((s_reportGrp == null || s_reportGrp.equals("")) || (s_usr == null || s_usr.equals(""))
				|| (s_description == null || s_description.equals("")))
			return false;
		this.getAdapter();
		try {
			this.beginTransaction();
			// Must run after getAdapter, since getUserReptId uses egDb without acquiring it.
			long l_usrRept = getUserReptId();
			s_qry = egDb.saveReportQuery(l_usrRept, s_usr, s_reportName, s_reportGrp, s_description,
					egDt.egetDate(false));
			if (!egDb.dbinsert(s_qry)) {
				rollBackTrans();
				this.releaseAdapter();
				return false;
			} else {
				try {
					if (!((EgDbAdapterR) egDb).conn.getAutoCommit()) {
						((EgDbAdapterR) egDb).conn.commit();
					}
				} catch (Exception e) {
				}
			}

			v_tmp = getFieldsAndValues(erd_local);
			// The vector alternates name, value, so each step of two writes one parameter row.
			for (int i = 0; i < v_tmp.size(); i = i + 2) {
				s_qry = "INSERT INTO user_rept_info(user_rept_id,rept_param,rept_value)" + " "
						+ "VALUES('" + l_usrRept + "'," + "'" + escapeSql((String) v_tmp.get(i)) + "'" + "," + "'"
						+ escapeSql((String) v_tmp.get(i + 1)) + "')";
				try {
					if (!((EgDbAdapterR) egDb).conn.getAutoCommit()) {
						((EgDbAdapterR) egDb).conn.commit();
					}
				} catch (Exception e) {
				}
				if (!egDb.dbinsert(s_qry)) {
					rollBackTrans();
					this.releaseAdapter();
					return false;
				}
			}

			if (s_monitorUsers != null) {
				for (int i = 0; i < s_monitorUsers.length; i++) {
					// Null or empty entries are skipped and create no share row.
					if (s_monitorUsers[i] != null && !s_monitorUsers[i].equals("")) {
						s_qry = "INSERT INTO report_share(user_rept_id,user_id)" + " " + "VALUES(" + l_usrRept + ","
								+ "'" + escapeSql(s_monitorUsers[i]) + "'" + ")";
						try {
							if (!((EgDbAdapterR) egDb).conn.getAutoCommit()) {
								((EgDbAdapterR) egDb).conn.commit();
							}
						} catch (Exception e) {
						}
						if (!egDb.dbinsert(s_qry)) {
							rollBackTrans();
							this.releaseAdapter();
							return false;
						}
					}
				}
			}

			commitTrans();
			this.releaseAdapter();
		} catch (Exception e) {
			rollBackTrans();
			this.releaseAdapter();
			System.out.println("The Exception is from saveReportData() " + e.toString());
			return false;
		}

		return true;
	}

	public long getUserReptId() {
		long l_ret = 0;
		try {
			egDb.dbselect("SELECT max(user_rept_id) as maxval from user_report");
			while (((EgDbAdapterR) egDb).rs.next()) {
				// Takes the highest existing id, for example 41, so the method returns 42.
				l_ret = Long.parseLong(((EgDbAdapterR) egDb).rs.getString("maxval"));
			}
		} catch (Exception e) {
			System.out.println("The Exception is from getUserReptId() " + e.toString());
		}
		// With no rows, or a null maxval that makes parseLong throw, l_ret stays 0 and the first
		// id is 1.
		return l_ret + 1;
	}

}
