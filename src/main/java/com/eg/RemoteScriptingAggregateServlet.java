/*
 * Builds a plain-text list of a test's measures and attributes. Measure names come from ErInfo for
 * the given test. They are sorted and paired with their language-specific descriptions from
 * EgMappingInfo. The attributes for the site, test and component follow after a "#". For measures
 * B and A and attributes y and x, the output is "A:descA,B:descB#x,y".
 */
package com.eg;

import zenrero.reporter.ErInfo;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

/*	Gets metrics for that Test instance
 */
public class RemoteScriptingAggregateServlet extends HttpServlet
{
  public RemoteScriptingAggregateServlet()
  {
  }

  public void service(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, ServletException
  {
    res.setContentType("text/html;charset=UTF-8");
    PrintWriter writer = res.getWriter();
    Vector v = null ;
    ErInfo erInfo = new ErInfo() ;

    String testName = req.getParameter("testName");
    String site = req.getParameter("site");

  	// A null result becomes an empty Vector, so the loop below runs zero times and the output
  	// begins directly with the attribute part, if there is one.
  	v = erInfo.getMeasuresForTest(1, testName);
  	if (v == null) {
  		v = new java.util.Vector();
  	}

    if ((v != null) && (v.size() > 1))
      java.util.Collections.sort(v);

    String lang = req.getParameter("language");
    EgMappingInfo mappingInfo = new EgMappingInfo(lang);

    String str = "";
    String measure;
    String measureDesc;

    // metrics tag
  	for (int i=0; i < v.size(); i++) {
  		measure = (String)v.get(i);
  		measureDesc = mappingInfo.getMeasureDescription(testName, measure);
  		if (str.length() == 0) {
  			str = measure + ":" + measureDesc;
  		} else {
  			str = str + "," + measure + ":" + measureDesc;
  		}
  	}

    // attributes tag
    Vector vAttrs = null;
  	vAttrs = erInfo.getInfosForTest(site, testName, req.getParameter("component"));
  	if (vAttrs != null) {
  		vAttrs = ErUtils.formatString(vAttrs, "$0+$1", "$1");
  	}
  	if (vAttrs != null && vAttrs.size() > 0) {
  		// The "#" is added only when there is at least one attribute; the endsWith check then lets
  		// the first attribute follow it without a leading comma.
  		str += "#";
  		Collections.sort(vAttrs);
  		for (int i=0; i < vAttrs.size(); i++) {
  			if (str.endsWith("#")) {
  				str += (String) vAttrs.get(i);
  			} else {
          str += "," + (String) vAttrs.get(i);
        }
  		}
  	}
  	writer.print(str);
  }
}
