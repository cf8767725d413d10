package com.zenrero;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

/**
 * The input of a monitor model, read from a request. The base part is the signed-in user of the
 * request's session (null when the session is not signed in); subclasses read their parameters
 * after calling super.init.
 */
public class Data
{
	public User user;

	public void init(HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		user = session == null ? null : UserRegistry.getInstance().getUser(session.getId());
	}
}
