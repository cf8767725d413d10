package com.eg;

import com.zenrero.User;
import com.zenrero.monitor.EgFrontendBackendBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * The front end and back end of a service (EgFrontendBackendBean.getFontEndBackEnd): its slowest
 * pages seen by the real user monitors and its slowest business transactions of the last minutes,
 * for the service lastSRV (else serviceName up to its first ':'), with the signed-in user's links.
 */
public class EgFrontendBackendController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(new EgFrontendBackendBean()
				.getFontEndBackEnd(request.getParameter("lastSRV"), request.getParameter("serviceName"), user.getLoginID()).toString());
	}
}
