package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

/**
 * A monitor controller that answers only the user signed in on the request's session: without one,
 * or when the user was deleted or the user's validity ended, it sends the error the monitor's
 * controllers send (egSapPlaformDBController); the answer is not cached.
 */
public abstract class EgSignedInController extends HttpServlet {

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		response.setHeader("Cache-Control", "no-store");
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		User user = session == null ? null : UserRegistry.getInstance().getUser(session.getId(), true);
		if (user == null) {
			response.sendError(400, "<customerror>user-session-invalid</customerror>");
		} else if (user.isIdDeletedWhileLoggedIn()) {
			response.sendError(400, "<customerror>user-deleted</customerror>");
		} else if (!User.isDefaultUser(user.getLoginID()) && user.getReporterData().getUserValidtill() < session.getLastAccessedTime()) {
			response.sendError(400, "<customerror>user-timedout</customerror>");
		} else {
			answer(request, response, user);
		}
	}

	/** Answers the request of the signed-in user. */
	protected abstract void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException;

	/** Writes the answer as JSON. */
	protected static void writeJson(HttpServletResponse response, Object json) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toString());
	}
}
