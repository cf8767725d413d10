package com.zenrero;

import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.EgLdapUserVerification;
import com.eg.EgUserVerification;
import com.eg.IniFile;
import com.eg.KerberosAuthentication;
import com.zenrero.util.StringUtils;

import zenrero.LoginBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Signs a manager user in with the uname and upass the sign-in page (/ld) posts: the password is
 * checked against USER_INFO (LoginBean), or for a domain user ("domain/user", kept with the
 * password NONE, as AddUserValidator adds one) by the domain's directory, and the session is registered in UserRegistry and given what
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
		boolean isLocal = uname == null || uname.indexOf('/') < 0;
		try
		{
			if (isLocal)
				role = login.validate(uname, upass);
			else
				role = directoryAccepts(uname, upass) ? login.validate(uname, "NONE") : "";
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
		signIn(request, uname).setAttribute("loginVia", "defaultLogin");
		response.sendRedirect(request.getContextPath() + "/servlet/com.eg.EgMainController");
	}

	/**
	 * Gives the request's session to the user: registered in UserRegistry, with the UBean, userNameStr and isLocalStr
	 * its readers take (a domain user, "domain/user", is not local).
	 */
	public static HttpSession signIn(HttpServletRequest request, String uname)
	{
		HttpSession session = request.getSession(true);
		ErUserData ubean = new ErUserData(uname, false);
		UserRegistry.getInstance().login(session.getId(), ubean.usr, request.getRemoteAddr(), null);
		session.setAttribute("UBean", ubean);
		session.setAttribute("userNameStr", uname);
		session.setAttribute("isLocalStr", String.valueOf(uname.indexOf('/') < 0));
		return session;
	}

	/**
	 * Whether the directory of the user's domain (its eg_authenticate.ini section, named by the part
	 * before the '/') takes the password, as ADAuthentication tries a user's sign-in: over Kerberos
	 * where the root domain has its egAD_&lt;root&gt;.ini (through EgUserVerification when the
	 * manager knows several root domains), else over LDAP.
	 */
	private static boolean directoryAccepts(String domainUser, String password)
	{
		String config = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile auth = new IniFile(config + "eg_authenticate.ini");
		String subject = domainUser.substring(0, domainUser.indexOf('/'));
		String domainName = auth.getValue(subject, "domain_name");
		if (StringUtils.isNull(domainName) || StringUtils.isNull(password))
			return false;
		String root = domainName;
		for (String parent = auth.getValue(subject, "parent_domain_name"); !StringUtils.isNull(parent) && !parent.equalsIgnoreCase("none");
			parent = auth.getValue(parent, "parent_domain_name"))
			root = auth.getValue(parent, "domain_name");
		String principal = StringUtils.replace(domainUser.substring(domainUser.lastIndexOf('/') + 1), "@", "_") + "@" + domainName.toUpperCase();
		String mode = auth.getValue(subject, "AuthenticationMode");
		if ((StringUtils.isNull(mode) || mode.equalsIgnoreCase("Kerberos")) && new File(config + "egAD_" + root + ".ini").exists())
		{
			int roots = 0;
			for (String s : auth.getSubjects())
				if ("none".equalsIgnoreCase(auth.getValue(s, "parent_domain_name")))
					roots++;
			if (roots > 1)
				return new EgUserVerification().userLogin(root, principal, password) == 0;
			return new KerberosAuthentication(config + "egAD_" + root + ".ini").login(domainName, principal, password) == 0;
		}
		String alias = auth.getValue("Domain_Alias", domainName);
		return new EgLdapUserVerification(domainName).isValidUser(principal, domainName, auth.getValue(subject, "port_no"), EgCrypt.encrypt(password),
			"true".equalsIgnoreCase(auth.getValue(subject, "isSSL")), alias);
	}
}
