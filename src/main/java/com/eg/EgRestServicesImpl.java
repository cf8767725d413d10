package com.eg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sf.json.JSONObject;

/**
 * Work behind com.eg.egservice.EgRestServices: fetches the chart data of a graph from the
 * manager's own servlet.
 */
public class EgRestServicesImpl {

	/**
	 * GETs the URL (a servlet of this manager, eg_db.ini ManagerUrl) and reads its answer as a
	 * JSON object; null when the call fails or the answer is not a JSON object.
	 */
	public JSONObject getHighChartData(String apiURL) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(apiURL).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(120000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("Info: getHighChartData got HTTP " + connection.getResponseCode() + " from " + apiURL);
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
			}
			String text = body.toString("UTF-8").trim();
			if (!text.startsWith("{"))
				return null;
			return JSONObject.fromObject(text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
