/*
 * Answers an HTTP request by building a time-zone converter for the session's user through
 * reflection and writing back the result of a no-argument method that the request names. service
 * reads the date, print, method and isReverse parameters and looks up the user by session id. It
 * then passes them to createObject, which calls the converter's (String, User, boolean)
 * constructor, and to invokeMethod, which calls the named method. The returned string becomes the
 * HTML body.
 */
package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EgTimeZoneConverterServlet extends HttpServlet {

	/**
	 * Method service.
	 * @param request
	 * @param response
	 * @throws ServletException
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		
		String date = request.getParameter("date");
		// A missing or empty date ends the request with no content type set and no body written.
		if (date == null || date.length() <= 0) {
			return;
		}

		String printStr = request.getParameter("print");
		boolean print = false;

		if (printStr != null && printStr.length() > 0) {
			// Only "yes" or "true", in any letter case, turn printing on; any other value leaves
			// it false.
			print = (printStr.equalsIgnoreCase("yes") || printStr.equalsIgnoreCase("true"));
		}

		String methodName = request.getParameter("method");
		if (methodName == null || methodName.length() <= 0) {
			return;
		}

		String isReverseStr = request.getParameter("isReverse");
		boolean isReverse = (isReverseStr != null && isReverseStr.length() > 0) ?
				(isReverseStr.equalsIgnoreCase("yes") || isReverseStr.equalsIgnoreCase("true"))
				: false;

		HttpSession session = request.getSession();
		String sessionId = session.getId();
		User user = UserRegistry.getInstance().getUser(sessionId, true);
		// With no user for this session, the request ends before the content type is set.
		if (user == null) {
			return;
		}
		response.setContentType("text/html;charset=UTF-8");

		try {
			// The class array must list the constructor's parameter types in order; the Boolean in
			// args is unboxed by reflection to fit boolean.class.
			Class [] classType={String.class,User.class,boolean.class};
			Object [] args={new String(date),user,new Boolean(isReverse)};
			Class tzConverterClass=Class.forName("com.zenrero.EgTimeZoneConverter");
			EgTimeZoneConverter egTimeZoneConverter=(EgTimeZoneConverter)createObject(tzConverterClass.getConstructor(classType),args);
			// If the invoked method returns a non-String, the cast inside invokeMethod throws
			// ClassCastException, which reaches the generic catch below.
			String outStr = (String) invokeMethod(methodName,tzConverterClass,egTimeZoneConverter);
			PrintWriter out = response.getWriter();
			if (print) {
				System.out.println("date : " + date);
				System.out.println("method : " + methodName);
				System.out.println("reverse : " + isReverseStr);
				System.out.println("outStr : " + outStr);
			}
			// When invokeMethod returned null after printing an exception, print writes the text
			// "null".
			out.print(outStr);
			out.flush();
			out.close();
		} catch (ClassNotFoundException exc) {
			System.out.println(exc);
		} catch (NoSuchMethodException exc) {
			System.out.println(exc);
		} catch (IOException exc) {
			System.out.println(exc);
		} catch (Exception exc) {
			System.out.println(exc);
		}
	}

	/**
	 * Returns the new instance, or null after printing the exception when the constructor cannot
	 * be called or itself throws.
	 */
	public static Object createObject(Constructor constructor,Object[] arguments) {
		Object object = null;
		try {
			object = constructor.newInstance(arguments);
			return object;
		} catch (InstantiationException e) {
			System.out.println(e);
		} catch (IllegalAccessException e) {
			System.out.println(e);
		} catch (IllegalArgumentException e) {
			System.out.println(e);
		} catch (InvocationTargetException e) {
			System.out.println(e);
		}
		return object;
	}

	public static Object invokeMethod(String methodName, Class class1,EgTimeZoneConverter obj) {
		String outputStr = null;
		try {
			final Class[] cls = new Class[0];
			final Object[] neededobj = new Object[0];
			// An empty parameter array makes getMethod match only a public no-argument method,
			// inherited ones included.
			Method aMethod = class1.getMethod(methodName, cls);
			outputStr = (String) aMethod.invoke(obj, neededobj);
			return outputStr;
		} catch (NoSuchMethodException e) {
			System.out.println(e);
		} catch (IllegalAccessException e) {
			System.out.println(e);
		} catch (IllegalArgumentException e) {
			System.out.println(e);
		} catch (InvocationTargetException e) {
			System.out.println(e);
		}
		return outputStr;
	}

}
