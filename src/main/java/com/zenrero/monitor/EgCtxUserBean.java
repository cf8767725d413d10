package com.zenrero.monitor;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Hashtable;

import net.sf.json.JSONObject;

/**
 * The data of the Citrix user search (EgCtxUser.jsp) and of the VM search (VmSearch.jsp) of one
 * session, for EgCtxUserC: the search model's result for the user named by the request's
 * "searchuser" parameter, as JSON text for the page.
 */
public class EgCtxUserBean {

    private EgSearchModel searchModel = null;
    private String userId = null;

    public EgCtxUserBean(String sessionId) {
        searchModel = new EgSearchModel(sessionId);
    }

    /** Takes the request's timeline and the searched user ("searchuser"). */
    public void initRequest(HttpServletRequest request) {
        searchModel.initRequest(request);
        userId = request.getParameter("searchuser");
    }

    /**
     * The user's sessions over the timeline, as JSON: the user id -> the session rows
     * ("timeline|start|end|type:host|type label|guest", in time order), and "endDateTime";
     * "{}" when no user was named or nothing was found.
     */
    public String processUserData() {
        if (userId == null || userId.trim().length() == 0) {
            return "{}";
        }
        return toJson(searchModel.processUserData(userId));
    }

    /**
     * The virtual machines the user logged on to, as JSON: "keyList" (vm~#~host~#~info keys),
     * "startTime", the rows per key, the user id -> the VM rows, and "endDateTime"; "{}" when no
     * user was named or nothing was found.
     */
    public String getVmDetails() {
        if (userId == null || userId.trim().length() == 0) {
            return "{}";
        }
        return toJson(searchModel.getVmDetails(userId));
    }

    private static String toJson(Hashtable data) {
        return data == null ? "{}" : JSONObject.fromObject(data).toString();
    }
}
