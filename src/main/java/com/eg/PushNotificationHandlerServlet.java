/*
 * Reads a Java serialization stream from a POST body, in a fixed order: a Vector followed by
 * message, title and URL strings. It then passes all four to a PushNotificationHandler that init
 * creates once and every request shares. GET requests are accepted and do nothing.
 */
package com.eg;

import com.zenrero.monitor.mobile.service.PushNotificationHandler;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Vector;

public class PushNotificationHandlerServlet extends HttpServlet {

	/**
	 * Accepts classes directly in java.util or java.lang and rejects every other class through the
	 * trailing "!*", so the Vector and the Strings deserialize and any other type fails the read.
	 */
	private static final ObjectInputFilter NOTIFICATION_FILTER =
			ObjectInputFilter.Config.createFilter("java.util.*;java.lang.*;!*");

	PushNotificationHandler notificationHandler = null;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		notificationHandler = new PushNotificationHandler();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		System.out.println("Entered into PushNotificationHandlerServlet POST method");
		processRequest(request, response);
	}

	private void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		ServletInputStream servletInputStream = null;
		ObjectInputStream objectInputStream = null;
		int byteCount = 0;

		try {
			// Create the instream
			servletInputStream = request.getInputStream();
			objectInputStream = new ObjectInputStream(servletInputStream);
			// The filter is set before the first readObject, because ObjectInputStream refuses a
			// new filter once reading has begun.
			objectInputStream.setObjectInputFilter(NOTIFICATION_FILTER);
			if (objectInputStream != null) {
				// The four reads must match the sender's write order; a different order or type
				// fails the cast and ends in the catch block.
				Vector vector = (Vector) objectInputStream.readObject();
				String message=(String) objectInputStream.readObject();
				String title=(String) objectInputStream.readObject();
				String url=(String) objectInputStream.readObject();
				
				objectInputStream.close();
				servletInputStream.close();
				// The streams are nulled after closing so that, if sendPushNotification throws,
				// the catch block does not close them a second time.
				objectInputStream = null;
				servletInputStream = null;
				notificationHandler.sendPushNotification( vector , message, title, url);
			} else {
				System.out.println("No response from mail manager");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (servletInputStream != null)
				servletInputStream.close();
			if (objectInputStream != null)
				objectInputStream.close();
			servletInputStream = null;
			objectInputStream = null;
		}
	}
}
