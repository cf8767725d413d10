package com.eg;

import com.zenrero.User;
import com.zenrero.monitor.EgAlarmAcknowledgement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Acknowledges and unacknowledges the current alarms for the signed-in user through
 * EgAlarmAcknowledgement, which reads the request's own parameters (alarmID, ackAlarmIDs, hiddesc,
 * userID, userAck, ackAlarmDB). action: ackData (the acknowledge screen's data), acknowledge and
 * unacknowledge (one alarm), acknowledgeAll and unacknowledgeAll (the alarms of alarmID's list).
 */
public class EgAlarmAcknowledgementController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		EgAlarmAcknowledgement ack = new EgAlarmAcknowledgement(request);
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
