package com.eg;

import jakarta.servlet.GenericServlet;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.TimeZone;

public class EgTimeServlet extends GenericServlet {
/**
 * Sends the current UTC time and cluster state to the client.
 * @param servletRequest jakarta.servlet.ServletRequest
 * @param servletResponse jakarta.servlet.ServletResponse
 */
public void service(ServletRequest servletRequest, ServletResponse servletResponse) {
	EgDateInfo dateInfo = new EgDateInfo();
	String sDate = dateInfo.egetDate();
	long lUTCTime = dateInfo.egetUTCDate(sDate);
	sendState(servletResponse,new Long(lUTCTime), EgDateInfo.getRealTimeZone(), EgInstallInfo.clusterType, EgInstallInfo.isClusterSupported);
}
/**
 * Writes the state as serialized objects to the response.
 * @param servletResponse jakarta.servlet.ServletResponse
 * @param time java.lang.Long
 */
public void sendState(ServletResponse servletResponse, Long time, TimeZone zone, String clusterType, boolean isClusterSupported) {
	try {
		ObjectOutputStream out =
			new ObjectOutputStream(servletResponse.getOutputStream());
		out.writeObject(time);
		out.writeObject(zone);
		out.writeObject(clusterType);
		out.writeObject(new Boolean(isClusterSupported));
		String model = EgMgrInit.eGMgrModel;
                if(model != null){
                  out.writeObject(model);
                }
                else{
                  out.writeObject("enterprise");
                }
		out.flush();
		out.close();
	} catch (IOException e) {}
}
}
