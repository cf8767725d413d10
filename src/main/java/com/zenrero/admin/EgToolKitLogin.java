package com.zenrero.admin;

import com.eg.EgCrypt;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

/**
 * The toolkit's sign-in (toolkitlogin, where EgDownloadConfig sends a session that has not signed
 * in to the toolkit): the password (upass) of a toolkit profile (EgToolKitInfo, eg_tkmenu.ini),
 * while toolkit access is enabled and not locked by failed attempts. A signed-in session is marked
 * "authenticated" with its "tkLastAccessTime"; one sent here for the configuration download is
 * given its one-time pass "dldCfgFromTk" and the download page. The messages go in "tkMessage".
 */
public class EgToolKitLogin extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpSession session = request.getSession(true);
		String upass = request.getParameter("upass");
		String page = "/admin/EgToolKitLogin.jsp";
		if (upass != null)
		{
			EgToolKitInfo info = new EgToolKitInfo();
			if (!info.isToolkitAccessEnabled)
				request.setAttribute("tkMessage", "Toolkit access is disabled.");
			else if (info.getLoginAttemptStatus().equals("locked"))
				request.setAttribute("tkMessage", "The toolkit is locked after " + info.numberOfAttemptLogin + " failed sign-ins. Try again after "
					+ info.timePeriod + " minutes.");
			else if (!info.isValidUserPwd(EgCrypt.encrypt(upass)))
			{
				info.setLoginAttempt(false);
				request.setAttribute("tkMessage", "Invalid toolkit password.");
			}
			else
			{
				info.setLoginAttempt(true);
				session.setAttribute("authenticated", "true");
				session.setAttribute("tkLastAccessTime", Long.valueOf(System.currentTimeMillis()));
				request.setAttribute("tkMessage", "Signed in to the toolkit.");
				if ("ConfigFileDownload".equals(session.getAttribute("comeFromForTk")))
				{
					session.removeAttribute("comeFromForTk");
					session.setAttribute("dldCfgFromTk", "true");
					page = "/admin/EgConfigFileDownload.jsp";
				}
			}
		}
		getServletContext().getRequestDispatcher(page).forward(request, response);
	}
}
