package com.zenrero.monitor.mobile.constants;

import net.sf.json.JSONObject;

/**
 * The JSON answers of the push-notification registration (PushNotificationServlet), which the
 * page reads from its JSONP callback: {"status": ..., "message": ..., "code": ...}.
 */
public class EgJsonObject
{
	public EgJsonObject()
	{
	}

	public String parseDeviceMessage(String status, String message, String code)
	{
		JSONObject o = new JSONObject();
		o.put("status", status == null ? "" : status);
		o.put("message", message == null ? "" : message);
		o.put("code", code == null ? "" : code);
		return o.toString();
	}
}
