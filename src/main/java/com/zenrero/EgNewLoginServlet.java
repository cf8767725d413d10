package com.zenrero;

import zenrero.LoginBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Vector;

/**
 * Signs a manager user in with the uname and upass the sign-in page (/ld) posts: the password is
 * checked against USER_INFO (LoginBean), the session is registered in UserRegistry and given what
 * its readers take (UBean, userNameStr, isLocalStr, loginVia), and the user is sent on to the
 * index (EgMainController). A refused sign-in goes back to /ld with its message in
 * vec_Errors_new, as Logout passes its messages.
 */
public class EgNewLoginServlet extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String uname = request.getParameter("uname");
		String upass = request.getParameter("upass");
		LoginBean login = new LoginBean();
		login.setConnection();
		String role;
		try
		{
			role = login.validate(uname, upass);
		}
		finally
		{
			login.releaseConnection(!login.getState());
		}
		if (role.length() == 0)
		{
			// The reporter's sign-in (ErLogin) words the two refusals so.
			Vector errors = new Vector();
			errors.add(uname != null && new User(uname).getLoginType() == null ? "No such user present!" : "Wrong Password!");
			request.setAttribute("vec_Errors_new", errors);
			request.setAttribute("userName", uname);
			getServletContext().getRequestDispatcher("/ld").forward(request, response);
			return;
		}
		HttpSession session = request.getSession(true);
		ErUserData ubean = new ErUserData(uname, false);
		UserRegistry.getInstance().login(session.getId(), ubean.usr, request.getRemoteAddr(), null);
		session.setAttribute("UBean", ubean);
		session.setAttribute("userNameStr", uname);
		session.setAttribute("isLocalStr", "true");
		session.setAttribute("loginVia", "defaultLogin");
		response.sendRedirect(request.getContextPath() + "/servlet/com.eg.EgMainController");
	}
}
