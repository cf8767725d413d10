package com.eg;

import com.zenrero.User;
import com.zenrero.monitor.EgAlarmAcknowledgement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Acknowledges and unacknowledges the current alarms for the signed-in user through
 * EgAlarmAcknowledgement, which reads the request's own parameters (alarmID, ackAlarmIDs, hiddesc,
 * userAck, ackAlarmDB; userID is the signed-in user, and so is userAck when not given). action:
 * ackData (the acknowledge screen's data), acknowledge and unacknowledge (one alarm),
 * acknowledgeAll and unacknowledgeAll (the alarms of alarmID's list).
 */
public class EgAlarmAcknowledgementController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		final String login = user.getLoginID();
		EgAlarmAcknowledgement ack = new EgAlarmAcknowledgement(new HttpServletRequestWrapper(request) {
			public String getParameter(String name) {
				String value = super.getParameter(name);
				return "userID".equals(name) || "userAck".equals(name) && value == null ? login : value;
			}
		});
		String action = request.getParameter("action");
		String answer = "{}";
		if ("ackData".equalsIgnoreCase(action))
			answer = ack.getCurrentAlarmsAcknowledgementData();
		else if ("acknowledge".equalsIgnoreCase(action))
			answer = ack.acknowledgeAlarmSingle();
		else if ("unacknowledge".equalsIgnoreCase(action))
			answer = ack.unAcknowledgeAlarmSingle();
		else if ("acknowledgeAll".equalsIgnoreCase(action))
			answer = ack.acknowledgeAlarm();
		else if ("unacknowledgeAll".equalsIgnoreCase(action))
			answer = ack.unAcknowledgeAlarm();
		writeJson(response, answer);
	}
}
