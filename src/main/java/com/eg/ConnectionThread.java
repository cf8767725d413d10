package com.eg;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * One HTTP exchange over a connection the caller has opened, run on its own thread so that the
 * caller can give up on a peer that does not answer: it polls done, and on its timeout interrupts
 * and stops the thread. The thread starts as it is made.
 *
 * What is sent: whatever the caller wrote itself before handing the connection over; and, when a
 * sender tag or a request list is given, a serialized body of the tag ("ma" when a manager sends
 * its data on to another manager), the header object, then the list (as one object, or element by
 * element for a servlet that reads its values one by one), gzipped when asked.
 *
 * What is read: with objectReply the reply is a serialized stream and data holds its objects in
 * order; otherwise data holds the lines of the reply text. code is the HTTP status (0 when there
 * was no answer); for an error status the error text goes to exceptionMessage. A gzip reply is
 * unpacked.
 */
public class ConnectionThread extends Thread {

	public int code = 0;
	public ArrayList data = null;
	public boolean done = false;
	public String exceptionMessage = null;

	private HttpURLConnection connection;
	private boolean objectReply;
	private String sender;
	private boolean gzip;
	private Object header;
	private ArrayList request;
	private boolean eachObject;

	public ConnectionThread(HttpURLConnection connection, boolean objectReply) {
		this(connection, objectReply, null, false, null, null, false);
	}

	public ConnectionThread(HttpURLConnection connection, boolean objectReply, String sender) {
		this(connection, objectReply, sender, false, null, null, false);
	}

	public ConnectionThread(HttpURLConnection connection, boolean objectReply, String sender, boolean gzip, ArrayList request) {
		this(connection, objectReply, sender, gzip, null, request, false);
	}

	public ConnectionThread(HttpURLConnection connection, boolean objectReply, String sender, boolean gzip, Object header,
			ArrayList request, boolean eachObject) {
		this.connection = connection;
		this.objectReply = objectReply;
		this.sender = sender;
		this.gzip = gzip;
		this.header = header;
		this.request = request;
		this.eachObject = eachObject;
		setName("ConnectionThread");
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			if (sender != null || header != null || request != null) {
				writeRequest();
			}
			code = connection.getResponseCode();
			if (code >= 400) {
				InputStream err = connection.getErrorStream();
				if (err != null) {
					StringBuffer text = new StringBuffer();
					ArrayList lines = readLines(unpack(err));
					for (int i = 0; i < lines.size(); i++) {
						if (i > 0)
							text.append('\n');
						text.append(lines.get(i));
					}
					exceptionMessage = text.toString();
				}
				data = new ArrayList();
			} else {
				InputStream in = unpack(connection.getInputStream());
				data = objectReply ? readObjects(in) : readLines(in);
			}
		} catch (Exception e) {
			exceptionMessage = e.getMessage() != null ? e.getMessage() : e.toString();
		} finally {
			done = true;
		}
	}

	private void writeRequest() throws Exception {
		OutputStream os = connection.getOutputStream();
		if (gzip)
			os = new GZIPOutputStream(os);
		ObjectOutputStream out = new ObjectOutputStream(os);
		if (sender != null)
			out.writeObject(sender);
		if (header != null)
			out.writeObject(header);
		if (request != null) {
			if (eachObject) {
				for (int i = 0; i < request.size(); i++)
					out.writeObject(request.get(i));
			} else {
				out.writeObject(request);
			}
		}
		out.flush();
		out.close();
	}

	private InputStream unpack(InputStream in) throws Exception {
		if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
			return new GZIPInputStream(in);
		return in;
	}

	private static ArrayList readObjects(InputStream in) throws Exception {
		ArrayList objects = new ArrayList();
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(in);
		} catch (EOFException empty) {
			return objects;
		}
		try {
			while (true)
				objects.add(ois.readObject());
		} catch (EOFException end) {
		} finally {
			ois.close();
		}
		return objects;
	}

	private static ArrayList readLines(InputStream in) throws Exception {
		ArrayList lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				lines.add(line);
		} finally {
			reader.close();
		}
		return lines;
	}
}
