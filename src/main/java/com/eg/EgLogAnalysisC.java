/*
 * Routes log-analysis requests three ways, based on request parameters. A config request, or a
 * Compliance report not coming from a schedule, has its parameters built into a Hashtable by
 * EgLogRequestData and run through ErLogAnalysis. The resulting vectors are then forwarded to the
 * analysis JSP as request attributes. A printTable value of yes goes straight to the print JSP,
 * and any other request gets the analysis data written back as a serialized Java object.
 * Exceptions outside that serialization step forward to the error JSP.
 */
package com.eg;

import com.zenrero.monitor.EgLogRequestData;

import zenrero.reporter.ErLogAnalysis;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/*
* Reporter-Log Analysis Main Controller Servlet
* Receives parameters from JSP layer, feeds them to ErLogAnalysis class
* Sets the attributes into  the request  and forwards the request to respective jsps
*/

public class EgLogAnalysisC extends HttpServlet {

     public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

      try {
        Vector data = new Vector();
        request.getSession();
        String from = request.getParameter("from");
        String opt = request.getParameter("opt");
        String printTable = request.getParameter("printTable");
        String reportType=request.getParameter("er_rtype");
        String fromschedule = request.getParameter("fromschedule");
        String ptable = request.getParameter("printTable");

        Vector time = new Vector();

        // This branch is checked first, so opt=config wins even when printTable=yes. A Compliance
        // report with fromschedule present falls through to the later branches.
        if((opt !=null && opt.equals("config")) || (reportType != null && reportType.equals("Compliance") && fromschedule == null)) {
            ErLogAnalysis lganalysis = new ErLogAnalysis();
            Hashtable logRequestData = new EgLogRequestData(request).populate();
            // With a null or empty table, data and time stay the empty vectors created above, so
            // the JSP still gets non-null attributes; collectData is given the table before
            // fetchData is read.
            if (logRequestData != null && !logRequestData.isEmpty()) {
            	time = lganalysis.collectData(logRequestData);
            	data = lganalysis.fetchData();
            }
            String wild = "Yes";
            request.setAttribute("data", data);
            request.setAttribute("time", time);
            request.setAttribute("flag", wild);
            
            getServletContext().getRequestDispatcher("/reporter/ErLogAnalysis.jsp").forward(request, response);
        } else if (ptable!=null && ptable.equals("yes")) {
            // Print Table
            getServletContext().getRequestDispatcher("/reporter/EgPrintlog.jsp").forward(request, response);
        }  else {
            // fetch data and return the vector to the client side
        	Hashtable logRequestData = null;
			ErLogAnalysis lganalysis = new ErLogAnalysis();
			logRequestData = new EgLogRequestData(request).populate();
			if (logRequestData != null && !logRequestData.isEmpty()) {
            	lganalysis.collectData(logRequestData);
                data = lganalysis.fetchData();
            }
            // The response body is the Java-serialized form of the vector, which is empty when no
            // request data was populated. Errors here are only printed, so they never reach the
            // error JSP.
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(response.getOutputStream());
                oos.writeObject(data);
                request.setAttribute("data", oos);
                oos.flush();
                oos.close();
                oos = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
     } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Exception in EgConfigC:" + ex.getMessage());
            getServletContext().getRequestDispatcher("/reporter/ErError.jsp").forward(request, response);
     }
   }
}
