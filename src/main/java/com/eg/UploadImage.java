package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class UploadImage extends EgManagerServlet {
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ArrayList imageInp = null;
		ObjectInputStream in = null;
		try {
			try {
				in = new ObjectInputStream(request.getInputStream());
				// only the upload UpdateAndTransmitImages describes: an ArrayList (its Object[]) of a String and a byte[]
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.Object;!*"));
				if (in == null) {
					return;
				}
				Object obj = in.readObject();
				if ( (obj != null) && (obj instanceof ArrayList) ) {
					imageInp = (ArrayList)obj;
				}
			} catch (Exception e) {
				System.err.println("[UploadImage] Error in reading input stream content ...");
				System.err.println("[UploadImage] "+e.getMessage());
				response.sendError(HttpServletResponse.SC_BAD_REQUEST,"Image Upload Failed during read input stream content .. ");
			}
		}
		finally {
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch(Exception ea) {
				// do nothing...
			}
		}
		
		UpdateAndTransmitImages uat = new UpdateAndTransmitImages();
		if (uat.addImage(imageInp) == false) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,"Image Upload Failed during while sending to redunent manager .. ");
		}

	}
}
