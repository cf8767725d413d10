/*
 * Runs a servlet in-process without a container: run builds a request, response and session from
 * dynamic proxies that answer a few methods from this object's fields and return null for every
 * other method. Callers fill params, requestHeaders, sessionId and the body first, then call run,
 * then read status, headers, answer or objects. Bytes written through either the output stream or
 * the writer land in answer. Each run builds a new session, so attributes set in one run are gone
 * in the next, while answer is never cleared and keeps growing across runs on the same object.
 */
package com.eg;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to a servlet of the agent channel as an agent (or another manager, or a user's browser)
 * makes it: a body of serialized objects or text, parameters and a session id; and what came back:
 * the status, the headers and the bytes written.
 */
final class AgentCall
{
	/**
	 * Read by getParameter and listed by getParameterNames; one value per name, a later set
	 * replacing an earlier one.
	 */
	final Map<String, String> params = new HashMap<String, String>();
	/**
	 * Response headers by the name the servlet used; setContentType is stored under Content-Type.
	 */
	final Map<String, String> headers = new HashMap<String, String>();
	/** The request's headers, by their names in lower case. */
	final Map<String, String> requestHeaders = new HashMap<String, String>();
	/**
	 * Every byte the servlet wrote, through the stream or the writer, across all runs of this
	 * object.
	 */
	final ByteArrayOutputStream answer = new ByteArrayOutputStream();
	/**
	 * What the session proxy reports as its id; tests set it to match a session registered
	 * elsewhere.
	 */
	String sessionId = "agent-call";
	/**
	 * Stays 200 unless the servlet calls setStatus or sendError.
	 */
	int status = 200;
	/**
	 * Empty until send or sendText, and each of them replaces the earlier body rather than
	 * appending to it.
	 */
	private byte[] body = new byte[0];

	/** The body: the objects, serialized one after the other, as application/octet-stream. */
	AgentCall send(Object... objects) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			for (Object o : objects)
				out.writeObject(o);
		}
		// Taken after the object stream is closed, so everything it wrote has been flushed into
		// bytes.
		body = bytes.toByteArray();
		return this;
	}

	AgentCall sendText(String text) throws Exception
	{
		// Text bytes only; the request still reports application/octet-stream as its content type.
		body = text.getBytes("UTF-8");
		return this;
	}

	AgentCall set(String name, String value)
	{
		params.put(name, value);
		return this;
	}

	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		// A proxy for one interface; the handler's switch on the method name decides every answer.
		return Proxy.newProxyInstance(AgentCall.class.getClassLoader(), new Class[] { c }, h);
	}

	/** Calls the servlet with the method given ("GET" or "POST"). */
	AgentCall run(HttpServlet servlet, String method) throws Exception
	{
		// A new stream over the body on each run, so the same body can be served again by a second
		// run.
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		ServletInputStream sin = new ServletInputStream()
		{
			public int read() { return in.read(); }
			// Finished once every body byte is read; isReady is always true, so a reader never
			// waits.
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		ServletOutputStream sout = new ServletOutputStream()
		{
			public void write(int b) { answer.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		// The writer shares the output stream, so text and raw bytes both end up in answer.
		PrintWriter writer = new PrintWriter(sout, true);
		Map<String, Object> attributes = new HashMap<String, Object>();
		// Attributes live in a map local to this run; every session method not handled here
		// returns null.
		HttpSession session = (HttpSession) proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName())
			{
				case "getId": return sessionId;
				case "setAttribute": attributes.put((String) a[0], a[1]); return null;
				case "getAttribute": return attributes.get(a[0]);
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName())
			{
				case "getInputStream": return sin;
				case "getSession": return session;
				case "getMethod": return method;
				case "getProtocol": return "HTTP/1.1";
				case "getContentType": return "application/octet-stream";
				case "getParameter": return params.get(a[0]);
				case "getParameterNames": return Collections.enumeration(params.keySet());
				case "getRemoteAddr": case "getRemoteHost": return "127.0.0.1";
				// The asked name is lowercased, so requestHeaders must be filled with lower-case
				// keys to be found.
				case "getHeader": return requestHeaders.get(((String) a[0]).toLowerCase());
				default: return null;
			}
		});
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (p, m, a) -> {
			switch (m.getName())
			{
				case "getOutputStream": return sout;
				case "getWriter": return writer;
				case "getBufferSize": return 8192;
				// Both take the code as their first argument; a message given to sendError is
				// dropped.
				case "sendError": case "setStatus": status = (Integer) a[0]; return null;
				// setHeader has a name and a value, setContentType only a value. For example,
				// setContentType("text/html") stores Content-Type=text/html, because one argument
				// means the key Content-Type.
				case "setHeader": case "setContentType": headers.put(a.length > 1 ? (String) a[0] : "Content-Type", String.valueOf(a[a.length - 1])); return null;
				default: return null;
			}
		});
		servlet.service(req, resp);
		// Pushes anything still buffered in the writer into answer before the caller reads it.
		writer.flush();
		return this;
	}

	/** The serialized objects of the answer, in order. */
	List<Object> objects() throws Exception
	{
		List<Object> list = new ArrayList<Object>();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray())))
		{
			// Reads until the stream ends, and EOFException is the normal stop. An answer with no
			// bytes at all also gives an empty list, because the header read already hits the end.
			while (true)
				list.add(in.readObject());
		}
		catch (java.io.EOFException e)
		{
			return list;
		}
	}
}
