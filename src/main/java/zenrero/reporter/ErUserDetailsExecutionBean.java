package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The work of ErUserDetailsExecutionThread for one period (start and end in ms): the logons of the
 * users seen in the user tests, kept in user_login_details (user, component type, server, login
 * and last seen time). The tests are the variables "ComponentType:TestName" of eg_userSession.ini
 * [USER_TESTS] (Citrix_XcXenDesktop_Site:CtxXcXDSUserTest when there are none), each test's
 * descriptor (info) being the user. A user seen on a server in the period is a new logon, unless
 * its last logon there was still seen at most a gap (eg_userSession.ini [MISC] LogonGapMinutes,
 * 15 when not set) before the first time in this period: then that logon goes on to the last time.
 */
public class ErUserDetailsExecutionBean {

	public ErUserDetailsExecutionBean(long startDate, long endDate) {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_userSession.ini");
		List tests = new ArrayList();
		String[] vars = ini.getVariables("USER_TESTS");
		for (int i = 0; vars != null && i < vars.length; i++) {
			if (vars[i].indexOf(":") > 0) {
				tests.add(vars[i]);
			}
		}
		if (tests.isEmpty()) {
			tests.add("Citrix_XcXenDesktop_Site:CtxXcXDSUserTest");
		}
		long gap = 15;
		try {
			gap = Long.parseLong(ini.getValue("MISC", "LogonGapMinutes").trim());
		} catch (Exception e) {
		}
		Timestamp start = new Timestamp(startDate);
		Timestamp end = new Timestamp(endDate);
		for (int t = 0; t < tests.size(); t++) {
			String pair = (String) tests.get(t);
			String compType = pair.substring(0, pair.indexOf(":"));
			String test = pair.substring(pair.indexOf(":") + 1);
			String sql = "select trgt_host, port_no, info, min(msmt_time), max(msmt_time) from " + test
					+ " where msmt_time > ? and msmt_time <= ? group by trgt_host, port_no, info";
			for (Object[] row : ErDbRows.rows(sql, start, end)) {
				if (row[2] == null) {
					continue;
				}
				String user = row[2].toString().startsWith("+") ? row[2].toString().substring(1) : row[2].toString();
				Timestamp first = (Timestamp) row[3];
				Timestamp last = (Timestamp) row[4];
				int extended = ErDbRows.update("update user_login_details set logout_time = ? where user_id = ? and comp_type = ? and trgt_host = ? and port_no = ?"
						+ " and logout_time >= ? and logout_time <= ?", last, user, compType, row[0], row[1], new Timestamp(first.getTime() - gap * 60000L), first);
				if (extended <= 0) {
					ErDbRows.update("insert into user_login_details (user_id, comp_type, trgt_host, port_no, login_time, logout_time) values (?, ?, ?, ?, ?, ?)",
							user, compType, row[0], row[1], first, last);
				}
			}
		}
	}
}
