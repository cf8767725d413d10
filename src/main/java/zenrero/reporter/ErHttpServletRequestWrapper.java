/*
 * Wraps a servlet request so that every parameter getter reads the request's own parameters merged
 * with an extra map, and entries in the extra map win when a name appears in both.
 */
package zenrero.reporter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ErHttpServletRequestWrapper extends HttpServletRequestWrapper
{
	private Map param;

	public ErHttpServletRequestWrapper (HttpServletRequest request, Map params) {
		super (request);
		param = params;
	}

	   public String getParameter (String name) {
		// A value may be a String[] from the request or a plain String from the extra map, and an
		// array yields its first element.
		Object val =  getParameterMap().get (name);

		if (val instanceof String [] && ((String [] ) val).length > 0)
		    return ((String [] )val)[0];
		else
		    return (String) val;
	}

	public Map getParameterMap () {
		// A fresh copy is built on each call, so putAll overrides entries with the same name
		// without changing the request's own map.
		Map m = new HashMap (super.getParameterMap ());

		m.putAll (param);
		return m;
	}

	public String [] getParameterValues (String name) {
		Object value = getParameterMap().get (name);

		// A single String from the extra map is wrapped so that callers get an array.
		if (value instanceof String)
			return new String [] {(String) value};
		else
		return (String [] )value;
	}

	public Enumeration getParameterNames () {
		return  new Vector (getParameterMap ().keySet ()).elements ();
	}
}
