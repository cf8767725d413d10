package com.zenrero.monitor;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The parameters of a log analysis request (EgLogAnalysisC), handed to ErLogAnalysis.collectData.
 */
public class EgLogRequestData {

    private HttpServletRequest request = null;

    public EgLogRequestData(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Each request parameter that has a value, name -> its (first) value, trimmed; parameters
     * without a value are left out, so an empty table means nothing was asked.
     */
    public Hashtable populate() {
        Hashtable data = new Hashtable();
        Enumeration names = request.getParameterNames();
        while (names != null && names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String value = request.getParameter(name);
            if (value != null && value.trim().length() > 0) {
                data.put(name, value.trim());
            }
        }
        return data;
    }
}
