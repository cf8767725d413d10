package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Receives uploaded profiler dumps and hands them on for storage and transmission.
 */
public class UploadProfilerDump extends EgManagerServlet {

	public void doPost (HttpServletRequest req,HttpServletResponse res) throws IOException, ServletException {
		Object obj = null;
		ArrayList dumps = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(req.getInputStream());
			// only the upload UpdateAndTransmitProfilerDumps describes: an ArrayList (its Object[]) of Strings and byte[]s
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.Object;!*"));
			if (in != null) {
				obj = in.readObject();
				if (obj != null && obj instanceof ArrayList) {
					dumps = (ArrayList)obj;
				}
			}
		} catch (Exception ex) {
			System.err.println("[UploadProfilerDump] Error in reading input stream content ...");
			System.err.println("[UploadProfilerDump] " + ex.getMessage());
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Profiler Dump Upload Failed during read input stream content .. ");
			return;
		} finally {
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception ex) {}
		}
		if (dumps != null && dumps.size() > 0) {
			if (! (new UpdateAndTransmitProfilerDumps().addDump(dumps))) {
				res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Profiler Dump Upload Failed during while sending to redundant manager .. ");
			}
		}
	}

}
