package com.eg;

import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SmSessionData;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.EgGlobalSearchBean;
import com.zenrero.monitor.EgMeasureGraphResultBean;
import com.zenrero.monitor.EgMeasuresResultBean;
import com.zenrero.monitor.EgSummaryGraphResultBean;
import com.zenrero.monitor.EgTrendGraphResultBean;
import com.zenrero.monitor.EndUserBean;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgMonitorResultDispatcher extends HttpServlet {
    public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException{
        try{
            req.setCharacterEncoding("UTF-8");
            resp.setContentType("application/json;charset=UTF-8");
            JSONObject resultDataObj=new JSONObject();

            String isEndUserDashboardStr = req.getParameter("isEndUserDashboard");
            String fromMobileDevice=req.getParameter("fromMobile");
            int fromMobile=0;
            if(fromMobileDevice!=null && fromMobileDevice.equals("yes")){
                fromMobile = 1;
            }
            int isDashBoard=0;
            if(isEndUserDashboardStr!=null && isEndUserDashboardStr.trim().length()>0 &&isEndUserDashboardStr.equalsIgnoreCase("true")){
                isDashBoard=1;
            }
            HttpSession ses=null;
            if(fromMobile==0){
                ses = req.getSession(false);
            }
            User usr = null;
            String uname = req.getParameter("user");
            boolean fromPowerBI=false;
            String requestParameter = req.getParameter("fromPowerBI");
            if(!StringUtils.isNull(requestParameter) && (requestParameter.equalsIgnoreCase("false") || requestParameter.equalsIgnoreCase("true"))){
                fromPowerBI =Boolean.parseBoolean(requestParameter);
            }
            if(fromPowerBI == true){
                uname = req.getParameter("uname");
            }
            if(ses != null){
                if(EgInstallInfo.isSuperManager){
                    EgThreadLocal.clear();
                    EgThreadLocal eobj = new EgThreadLocal();
                    SmSessionData smsdata = new SmSessionData(ses.getId());
                    eobj.set(smsdata);
                }
                usr = UserRegistry.getInstance().getUser(ses.getId(),true);
            }
            // a user named by the request only for the manager's own run; any other needs a signed-in session
            if(usr ==null && uname != null && uname.length() > 0 && ErSchedulerdummy.fromThisMachine(req)){
                ErUserData reportdt = new ErUserData(uname,false);
                usr = reportdt.usr;
            }
            if(usr==null){
                String manualUserName = req.getParameter("username");
                if(manualUserName != null && manualUserName.length() > 0 && ErSchedulerdummy.fromThisMachine(req)){
                    ErUserData reportdt = new ErUserData(manualUserName,false);
                    usr = reportdt.usr;
                }
            }
            String userDateFormat = usr != null ? usr.getUserDateFormat() : null;
            boolean isUserReallyDeleted=false;
            User curUser=null;
            long validity=0l;
            long lastAT = 0;
            if(usr != null){
                isUserReallyDeleted = usr.isIdDeletedWhileLoggedIn();
                if(!isUserReallyDeleted && !User.isDefaultUser(usr.getLoginID())){
                    validity = usr.getReporterData().getUserValidtill();
                    if(ses!=null){
                        lastAT = ses.getLastAccessedTime();
                    }
                }
            }
            try {
                if(isDashBoard == 0 || fromMobile==0 || usr == null) {
                    if (ses == null || usr == null) {
                        resp.sendError(HttpServletResponse.SC_BAD_REQUEST,"<customerror>user-session-invalid</customerror>");
                        return;
                    } else if (isUserReallyDeleted) {
                        resp.sendError(HttpServletResponse.SC_BAD_REQUEST,"<customerror>user-deleted</customerror>");
                        return;
                    } else if (validity < lastAT) {
                        resp.sendError(HttpServletResponse.SC_BAD_REQUEST,"<customerror>user-timedout</customerror>");
                        return;
                    }
                }
             }catch (Throwable mainErr){
                 resp.sendError(HttpServletResponse.SC_BAD_REQUEST,mainErr.getMessage());
                 return;
            }
            String _hostlistclone = null,_compclone = null;
            String queryString = ErUtils.prepareQueryString(req.getParameterMap());
            String monitorLastSession = "";
            String strResult = req.getParameter("resultpage");
            if(queryString != null){
                StringTokenizer stk = new StringTokenizer(queryString,"&");
                while(stk.hasMoreTokens()){
                    String param = (String)stk.nextToken();
                    int index = param.indexOf("=");
                    if(index < 0){
                        continue;
                    }
                    String key = param.substring(0,index);
                    String value = param.substring(index+1);
                    if(key != null && key.equals("time")){
                        value = EgURLEncoder.encode(value,"UTF-8");
                    }
                    if((strResult != null) && strResult.equals("trend") && key != null && key.equals("starttime")){
                        value = DateUtil.changeDateFormat(value, userDateFormat, "MM/dd/yyyy");
                    }
                    if((strResult != null) && strResult.equals("trend") && key != null && key.equals("endtime")){
                        value = DateUtil.changeDateFormat(value, userDateFormat, "MM/dd/yyyy");
                    }
                    if(key != null && key.equals("otherTimeInterval")){
                        value = EgURLEncoder.encode(value,"UTF-8");
                    }else if(key != null && key.equals("stest")){
                        value = EgURLEncoder.encode(value,"UTF-8");
                    }else if(key != null && key.equals("info")){
                        value = EgURLEncoder.encode(value,"UTF-8");
                    }else if(key != null && key.equals("searchMeasure")){
                        value = EgURLEncoder.encode(value,"UTF-8");
                    }
                    if(EgInstallInfo.isSuperManager){
                        if(key.equals("hostlist")){
                            _hostlistclone = value;
                        }
                        if(key.equals("compName")){
                            _compclone = value;
                        }
                    }
                    monitorLastSession = monitorLastSession+key+"="+value+"&";
                }
            }
            String resultpage = strResult;
            EgSummaryGraphResultBean obj =null;
            EgMeasuresResultBean bean = null;
            if(!StringUtils.isNull(resultpage) && EgInstallInfo.isSuperManager){
                ArrayList ids = null;
                String tempname = null;
                if(_hostlistclone!=null && (resultpage.equalsIgnoreCase("measure") || resultpage.equalsIgnoreCase("summary") || resultpage.equalsIgnoreCase("trend"))){
                    tempname = _hostlistclone.substring(0,_hostlistclone.indexOf(":"));
                }else if(resultpage.equalsIgnoreCase("measures") && _compclone!=null){
                    tempname = _compclone.substring(0,_compclone.indexOf(":"));
                }
                if(tempname != null){
                    EgElementInfo einfo = EgElementInfo.getInstance();
                    ids = einfo.getManagerIDs("component",tempname);
                    if(ids != null && !ids.isEmpty()){
                        SmSessionData smsdata = new SmSessionData(ses.getId(),ids);
                        EgThreadLocal eobj = new EgThreadLocal();
                        eobj.set(smsdata);
                    }
                }
            }
            if(resultpage!=null && resultpage.equalsIgnoreCase("measure")){
                ses.setAttribute("monitorLastSession","/final/monitor/EgGraphGenerator.jsp?"+monitorLastSession);
                try{
                    resultDataObj = new EgMeasureGraphResultBean().getResultData(queryString,ses,req);
                    resp.getWriter().write(resultDataObj.toString());
                    return;
                }catch(Exception ee){
                    ee.printStackTrace();
                    return;
                }
            }else if(resultpage!=null && resultpage.equalsIgnoreCase("summary")){
                ses.setAttribute("monitorLastSession","/final/monitor/EgBarGraphGenerator.jsp?"+monitorLastSession);

                try{
                    obj = new EgSummaryGraphResultBean();
                    obj.parseRequest(req);
                    resultDataObj = obj.getResultData(queryString);
                    resp.getWriter().write(resultDataObj.toString());
                    return;
                }catch(Exception ee){
                    ee.printStackTrace();
                    return;
                }
            }else if(resultpage!=null && resultpage.equalsIgnoreCase("trend")){
                ses.setAttribute("monitorLastSession","/final/monitor/EgTrendGraphGenerator.jsp?"+monitorLastSession);
                try{
                    EgTrendGraphResultBean trendObj = new EgTrendGraphResultBean();
                    String columnName = req.getParameter("starttime");
                    resultDataObj = trendObj.getResultData(queryString,req);
                    resp.getWriter().write(resultDataObj.toString());
                    return;
                }catch(Exception ee){
                    ee.printStackTrace();
                    return;
                }
            }else if(resultpage!=null && resultpage.equalsIgnoreCase("favmeasures")){
                ses.setAttribute("monitorLastSession","/final/monitor/measures.jsp?"+monitorLastSession);
                ses.setAttribute("monitorLastAccessedURL","/final/monitor/measures.jsp?"+monitorLastSession);

                bean = new EgMeasuresResultBean();
                bean.processRequest(req);
                resultDataObj = bean.getResultForPopupwin();
                resp.getWriter().write(resultDataObj.toString());
                return ;
            }else if(resultpage!=null && resultpage.equalsIgnoreCase("measures")){
                String startLimitReq = req.getParameter("fromPagination");
                int from=0,to=0;
                if(startLimitReq != null && startLimitReq.equals("true")){
                    try {
                        String fromindex = req.getParameter("start");
                        String toIndex = req.getParameter("limit");
                        from = Integer.parseInt(fromindex);
                        to = Integer.parseInt(toIndex);
                        resultDataObj = new JSONObject();
                        JSONArray OutPutArray = new JSONArray();
                        JSONArray tempJsonArray = (JSONArray) ses.getAttribute("gridsJSON");
                        if(tempJsonArray != null && !tempJsonArray.isEmpty()){
                            int totallen = tempJsonArray.size();
                            int start = 0;
                            if (from<totallen) {
                                start = from+to;
                            }
                            if(totallen>0){
                                if(start>totallen){
                                    start = totallen;
                                }
                                for(int i=from;i<start;i++){
                                    OutPutArray.add(tempJsonArray.get(i));
                                }
                            }
                            resultDataObj.put("totalCount",String.valueOf(totallen));
                        }
                        resultDataObj.put("OUTPUT_VALUES",OutPutArray);
                        resp.getWriter().write(resultDataObj.toString());
                        return;
                    }catch (Throwable t){
                        t.printStackTrace();
                        return;
                    }
                }
                ses.setAttribute("monitorLastSession","/final/monitor/measures.jsp?"+monitorLastSession);
                ses.setAttribute("monitorLastAccessedURL","/final/monitor/measures.jsp?"+monitorLastSession);

                bean = new EgMeasuresResultBean();
                bean.processRequest(req);
                resultDataObj = bean.getResult();
                resp.getWriter().write(resultDataObj.toString());
                return;
            }else if(resultpage!= null && resultpage.equalsIgnoreCase("globalsearch")){
                String monitorLastSession1 ;
                if(isDashBoard != 0){
                    if(queryString != null && queryString.trim().length()>0 && ses != null){
                        monitorLastSession1 = "/final/monitor/endUserDashboardDetailsData.jsp?"+queryString ;
                        ses.setAttribute("globalSearchLastSession",monitorLastSession1);
                    }
                    EndUserBean endUser = new EndUserBean();
                    endUser.processRequest(req);
                    JSONObject jsonObject = new JSONObject();
                    String drillDown = req.getParameter("drilldown");
                    if (StringUtils.isNull(drillDown)) {
                        jsonObject = endUser.getResult();
                    } else if (drillDown.equalsIgnoreCase("true")) {
                        jsonObject = endUser.getDrillDownResult();
                    }
                    resp.getWriter().println(jsonObject.toString());
                    return;

                }
                monitorLastSession1 = "/final/monitor/eGUserDetails.jsp?"+queryString ;
                ses.setAttribute("globalSearchLastSession","/final/monitor/eGUserDetails.jsp?"+queryString);
                EgGlobalSearchBean searchBean = new EgGlobalSearchBean();
                searchBean.processRequest(req);
                JSONObject jsonObject = new JSONObject();
                String drillDown = req.getParameter("drilldown");
                if (StringUtils.isNull(drillDown)) {
                    jsonObject = searchBean.getResult();
                } else if (drillDown.equalsIgnoreCase("true")) {
                    jsonObject = searchBean.getDrillDownResult();
                }
                resp.getWriter().println(jsonObject.toString());
                return;
            }else if(resultpage!=null && resultpage.equalsIgnoreCase("VmMeasures")){ //VmMeasures
                if(queryString != null)
                    queryString = StringUtils.replace(queryString, "\\", "\\\\");

                if(queryString.indexOf("from_page=VMTabView")>-1&&queryString.indexOf("subsystem=InsideView")>-1){
                    String compType = req.getParameter("comptype");
                    String compName = req.getParameter("comp");
                    if(compName != null){
                        compName = EgURLEncoder.encode(compName, "UTF-8");
                    }

                    ses.setAttribute("monitorLastSession","/final/servlet/com.eg.EgDashboardController?site=NULL&from=list&comptype="+compType+"&host="+compName+"&tab=LayerModel&fromHomepage=true&setActiveTab=virtual");
                    ses.setAttribute("monitorLastAccessedURL","/final/servlet/com.eg.EgDashboardController?site=NULL&from=list&comptype="+compType+"&host="+compName+"&tab=LayerModel&fromHomepage=true&setActiveTab=virtual");

                }else{
                    ses.setAttribute("monitorLastSession","/final/monitor/egInsideviewDashboard.jsp?"+queryString);
                    ses.setAttribute("monitorLastAccessedURL","/final/monitor/egInsideviewDashboard.jsp?"+queryString);
                }
                bean = new EgMeasuresResultBean();
                bean.processRequest(req);
                resultDataObj = bean.getResult(resultpage);
                resp.getWriter().write(resultDataObj.toString());
                return ;
            }else if(resultpage != null && resultpage.equalsIgnoreCase("additionalinfo") && isDashBoard != 0){
                EndUserBean endUser = new EndUserBean();
                endUser.processRequest(req);
                resultDataObj = new JSONObject();
                resultDataObj = endUser.getAdditionalMetricsDetails();
                resp.getWriter().println(resultDataObj.toString());
                return;
            }
        }catch (Throwable mainErr){
            System.out.println(" Exception @ EgMonitorResultDispatcher "+mainErr);
            mainErr.printStackTrace();
        }
    }
}
