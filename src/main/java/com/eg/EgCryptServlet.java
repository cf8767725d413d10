/*
 * Answers every request, whatever it contains, with one Java-serialized Boolean saying whether
 * encryption is required, as reported by services info built for "manager".
 */
package com.eg;

import jakarta.servlet.GenericServlet;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class EgCryptServlet extends GenericServlet {
	
	private String whoami = "manager";
	/**
	 * Field initializers run in declaration order, so whoami already holds "manager" here.
	 */
	private EgServicesInfo servicesInfo = new EgServicesInfo(whoami);
	
    public EgCryptServlet(){
		super();
	}

	public void service (ServletRequest request , ServletResponse response)
    throws ServletException,IOException {
		ObjectOutputStream out =null;
		try {
			out= new ObjectOutputStream(response.getOutputStream());
			boolean encryptionRequired = servicesInfo.isEncryptionRequired();
			Boolean encreq = new Boolean(encryptionRequired);
			// Clients must read this with an ObjectInputStream, since a stream header precedes the
			// object.
			out.writeObject(encreq);
			out.flush();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null)
					out.close();
			} catch (Exception e2) {
			}
		}
	}
}
