package com.eg.supermanager;

import com.eg.EgManager;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * On a super manager: when a request is bound to some of its managers (ErRemoteScriptingServlet,
 * for a site's or a component's views), finds how far the clock of each of them is from this
 * super manager's: it asks each manager's EgTimeServlet for its time and keeps, for the session
 * of the request (EgThreadLocal), manager id -&gt; the super manager's time minus the manager's
 * (ms, to the second, as the manager gives its time) in EgSMDBHelper.paramsOfJSP. EgSMDBHelper sends
 * it with the session's queries so that each manager shifts its times by it. A manager that does
 * not answer in the super manager's timeout is left out (its times are not shifted).
 */
public class SMDateTimeConverter {

	static final String TIME_SERVLET = "/final/servlet/com.eg.EgTimeServlet";

	/** EgTimeServlet's answer begins with the time; only that is read. */
	private static final ObjectInputFilter TIME_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;!*");

	public SMDateTimeConverter(ArrayList managerIds) {
		SmSessionData session = EgThreadLocal.get();
		if (session == null || session.getSessionId() == null || managerIds == null)
			return;
		Hashtable managers = EgSMDBHelper.managersByName();
		int timeout = (int) Math.min(Integer.MAX_VALUE, EgSmSuperInfo.getInstance().getSmTimeout());
		Hashtable clocks = new Hashtable();
		for (int i = 0; i < managerIds.size(); i++) {
			EgManager manager = (EgManager) managers.get(managerIds.get(i));
			if (manager == null)
				continue;
			Long diff = clockDifference(manager, timeout);
			if (diff != null)
				clocks.put(managerIds.get(i), diff);
		}
		EgSMDBHelper.paramsOfJSP.put(session.getSessionId(), clocks);
	}

	/** This super manager's time minus the manager's, in ms rounded to the second; null when it did not answer. */
	static Long clockDifference(EgManager manager, int timeout) {
		ArrayList urls = manager.getURLs();
		for (int i = 0; i < urls.size(); i++) {
			HttpURLConnection con = null;
			try {
				long before = System.currentTimeMillis();
				con = (HttpURLConnection) new URL(EgSMDBHelper.servletUrl((String) urls.get(i), TIME_SERVLET)).openConnection();
				con.setConnectTimeout(timeout);
				con.setReadTimeout(timeout);
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
					continue;
				Long managerTime;
				try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
					in.setObjectInputFilter(TIME_FILTER);
					managerTime = (Long) in.readObject();
				}
				long now = (before + System.currentTimeMillis()) / 2;
				// the manager cuts its time to the second, which leaves it half a second behind on average
				return Long.valueOf(Math.round((now - managerTime.longValue() - 500) / 1000.0) * 1000L);
			} catch (Exception e) {
				System.err.println("[SMDateTimeConverter] Manager " + manager.getName() + " at " + urls.get(i) + ": " + e.getMessage());
			} finally {
				if (con != null)
					con.disconnect();
			}
		}
		return null;
	}
}
