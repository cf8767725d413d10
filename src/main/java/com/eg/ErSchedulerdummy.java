package com.eg;

import com.zenrero.User;
import com.zenrero.EgNewLoginServlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;

import zenrero.reporter.ErUtils;

/**
 * The reporter's sibling of EcSchedulerdummy, which ErReportMaker posts a scheduled report's query to
 * (a serialized String, read as EcSchedulerdummy reads it: it keeps the query in the session and
 * returns the session id). When the query names the schedule's user (er_userid, userID or uid, as
 * ErReportMaker reads it) and the manager has that user, the session is given to that user as the
 * sign-in gives it (UserRegistry, UBean, userNameStr, isLocalStr), so that the report page
 * asked with this session shows that user's rows. Only the manager's own run (a request from this
 * machine, as ErReportMaker posts to its own manager URL) is given a user.
 */
public class ErSchedulerdummy extends EcSchedulerdummy {

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.service(request, response);
		HttpSession session = request.getSession();
		HashMap query = ErUtils.parseDecodedQueryString((String) session.getAttribute("QueryStringFrCnfg"));
		String uname = (String) query.get("er_userid");
		if (uname == null)
			uname = (String) query.get("userID");
		if (uname == null)
			uname = (String) query.get("uid");
		if (uname == null || new User(uname).getLoginType() == null || !fromThisMachine(request))
			return;
		EgNewLoginServlet.signIn(request, uname);
	}

	/** Whether the request comes from this machine (the manager's own run); EcReport.jsp asks it too. */
	public static boolean fromThisMachine(HttpServletRequest request) throws IOException {
		InetAddress from = InetAddress.getByName(request.getRemoteAddr());
		return from.isLoopbackAddress() || NetworkInterface.getByInetAddress(from) != null;
	}
}
