/*
 * Serves one authenticated JSON request that exports SLA history. service turns off caching and,
 * when supermanager mode is on, binds this session's data to the thread. It then resolves the
 * session's User and rejects an invalid, deleted or expired user with HTTP 400. Only the
 * "historyDataExport" action fills the reply: ReportDAO's history for a whole SLA, or for one SLA
 * metric, goes under "ExportCSVData". Any other action returns "{}".
 */
package com.eg;

import com.eg.sla.SLA;
import com.eg.sla.SLO;
import com.eg.sla.Util;
import com.eg.sla.dao.ReportDAO;
import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SmSessionData;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import net.sf.json.JSONObject;

public class egSLADashboardController extends HttpServlet {

  public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader("Expires", -1);
    request.setCharacterEncoding("UTF-8");
    response.setContentType("text/html;charset=UTF-8");
    HttpSession session = request.getSession();

    // The thread-local is cleared before the new SmSessionData is set, so this request's session
    // data replaces anything an earlier request left on the same thread.
    if(EgInstallInfo.isSuperManager) {
      EgThreadLocal.clear();
      new EgThreadLocal();
      EgThreadLocal.set(new SmSessionData(session.getId()));
    }

    User user = null;
    if (session != null)
      user = UserRegistry.getInstance().getUser(session.getId(), true);

    boolean bUserIdDeleted = false;
    String loginName = null;
    long validTil = 0;
    long lastAccessTime = 0;
    String thisLanguage = "";
    if (user != null) {
      bUserIdDeleted = user.isIdDeletedWhileLoggedIn();
      if (!bUserIdDeleted) {
        loginName = user.getLoginID();
        if (user != null) {
      	  String language = user.getLanguage();
      	  if (language != null && !language.equalsIgnoreCase("NULL")) {
      		thisLanguage = language;
      	  }
        }
        // Default users skip the expiry check: validTil and lastAccessTime both stay 0, so the
        // test below never rejects them.
        if (!User.isDefaultUser(loginName)) {
          validTil = user.getReporterData().getUserValidtill();
          lastAccessTime = session.getLastAccessedTime();
        }
      }
    }
    try {
      if (session == null || user == null) {
        response.sendError(400, "<customerror>user-session-invalid</customerror>");
        return;
      }
      if (bUserIdDeleted) {
          response.sendError(400, "<customerror>user-deleted</customerror>");
          return;
      }
      // Rejects a user whose validity ends before the session's last access, e.g. validTil 1000
      // with last access 1500.
      if (validTil < lastAccessTime) {
          response.sendError(400, "<customerror>user-timedout</customerror>");
          return;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    JSONObject returnData = new JSONObject();
    ReportDAO reportDAO = new ReportDAO(request);
    String action = request.getParameter("action");
    String from = request.getParameter("from");
    try {
      if(!StringUtils.isNull(action) && action.equalsIgnoreCase("historyDataExport")) {
        String name = request.getParameter("name");
        String period = request.getParameter("period");
        // A name such as "Gold/Latency" becomes SLA "Gold" and trimmed metric "Latency"; anything
        // after a second slash is ignored. A missing name throws into the catch below, and the
        // reply stays "{}".
        if(name.indexOf("/") > -1){
          String[] split = name.split("/");
          String slaName = split[0];
          String metricName = split[1].trim();
          SLA sla = Util.getSLA(slaName);
          SLO egSLAMetric = sla.getEgSLAMetric(metricName);
          // Retries with one trailing space, because the trim above can remove a space that the
          // stored metric name carries.
          if(egSLAMetric == null){
            egSLAMetric = sla.getEgSLAMetric(metricName+" ");
          }
          returnData.put("ExportCSVData", reportDAO.getHistory(sla,egSLAMetric,period,true));
        } else {
          returnData.put("ExportCSVData", reportDAO.getHistory(Util.getSLA(name),period,true));
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // The JSON content type is set only here, after the error paths above have used the HTML type.
    response.setContentType("application/json;charset=UTF-8");
    response.getWriter().write(returnData.toString());
  }
}
