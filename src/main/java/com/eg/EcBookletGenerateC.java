package com.eg;

import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErBookletGroupInfoBean;
import zenrero.reporter.ErBookletReportInfoBean;
import zenrero.reporter.ErBookletReportParameterInfoBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class EcBookletGenerateC extends HttpServlet {
    public void service(HttpServletRequest req, HttpServletResponse res) {
        try {
            /**
             * Getting the parameters from the client
             */
            String strBookletId = req.getParameter("bookletID").trim();
            String strReportId = req.getParameter("reportID");
            String strBookletName = req.getParameter("bookletname");
            String strIsFileDowload = req.getParameter("isFileDowload");
            String strIsUpdateOrder = req.getParameter("isUpdateOrder");
            String strReportOrder = req.getParameter("rOrder");
            String strReportName = req.getParameter("rName");
            String strIsUpdateBooklet = req.getParameter("isUpdateBooklet");
            String strIsBookletDel = req.getParameter("isBookletDel");
            String strIsReportDel = req.getParameter("isReportDel");
            String sDescription = req.getParameter("description");
            String strContexId = "";
            HttpSession session = req.getSession(false);
            if (session == null || !UserRegistry.getInstance().isSessionValid(session.getId())) {
                res.sendError(HttpServletResponse.SC_FORBIDDEN); // as the booklet's other servlets answer
                return;
            }

            String sUserId = (String) session.getAttribute("sess_auserid");
            if (sUserId == null) // nothing sets sess_auserid: the booklet's user is the signed-in one
                sUserId = ((ErUserData) session.getAttribute("UBean")).getUserId();

            /**
             * Creating an object for UpdateAndTransmitReporterInfo
             */
            UpdateAndTransmitReporterInfo updateInfo = new UpdateAndTransmitReporterInfo();

            /**
             * Creating an object for ErBookletReportInfoBean
             */
            ErBookletReportInfoBean erBookletBean = new ErBookletReportInfoBean();

            ErBookletGroupInfoBean erBookletGroupBean = new ErBookletGroupInfoBean();

            ErBookletReportParameterInfoBean erBookletReportParaByOrderBean = new ErBookletReportParameterInfoBean();

            if (strBookletName != null) {
                strBookletName = strBookletName.trim();
            }
            /**
             * Dispatching on the requested action flag
             */
            if ("true".equals(strIsFileDowload)) {
                checkBookletId(strBookletId);
                String sContextId = session.getId();
                String strReportIDArray = erBookletBean.getReportIDsByOrder(strBookletId);
                Map mapReportName = erBookletBean.getReportName(strBookletId);
                StringTokenizer reportIDTokens = new StringTokenizer(strReportIDArray, ",");
                String tempReportId = "";
                List<String> strBookletFileName = new ArrayList<String>();
                List<String> strBookletTocName = new ArrayList<String>();
                updateInfo.updateBookletStatus(strBookletId, "processing", sDescription, "BookletInfo");
                if (reportIDTokens.countTokens() > 0) {
                    while (reportIDTokens.hasMoreTokens()) {
                        tempReportId = reportIDTokens.nextToken();
                        strBookletFileName.add(EgInstallInfo.getInstallDir() + "/manager/binder/" + strBookletId + "/" + tempReportId + ".pdf");
                        strBookletTocName.add((String) mapReportName.get(tempReportId));
                    }
                    File file = new File(EgInstallInfo.getInstallDir() + "/manager/reports/Booklet");
                    if (!(file.exists())) {
                        file.mkdirs();
                    }
                     FileOutputStream fileOutPutStream = new FileOutputStream(EgInstallInfo.getInstallDir() + "/manager/reports/Booklet/" + strBookletId + ".pdf");
                    IniUI iniInst = IniUI.getInstance();
                    String reporterHomeLogo = iniInst.getReporterHomeLogo(true);
                    if (iniInst.isHKTThemeEnabled()) {
                        reporterHomeLogo = iniInst.getHKTReporterLogo();
                    }

                    int year=Calendar.getInstance().get(Calendar.YEAR);
                    String pdfFooterText = iniInst.getPDFFooterText();
                    if (pdfFooterText != null && pdfFooterText.indexOf("&copy;") > -1) {
                        pdfFooterText = StringUtils.replace(pdfFooterText, "&copy;", "");
                    }
                    String pdfFooter;
                    if (pdfFooterText != null && pdfFooterText.length() != 0) {
                        pdfFooter =pdfFooterText +" "+year+". All rights reserved.";
                    } else {
                        pdfFooter ="Powered by Example Monitor.\n"+year+ " Example Corp. All Rights Reserved.";
                    }
                    if (iniInst.isHKTThemeEnabled()) {
                        pdfFooter = iniInst.getHKTPDFFooterText()+ " "+year+". All rights reserved.";
                    }

                    Map coverPageMap = new HashMap();
                    coverPageMap.put("title", strBookletName);
                    coverPageMap.put("description", sDescription);
                    coverPageMap.put("author", sUserId);
                    coverPageMap.put("footerText", pdfFooter);
                    coverPageMap.put("logo", EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps" + reporterHomeLogo);
                    coverPageMap.put("backGroundImage", EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/images/pdf-cover-bg.png");
                    coverPageMap.put("TocBackGroundImage", EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/images/pdf-index-bg.png");
                    coverPageMap.put("endPageBackGroundImage", EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/images/pdf-cover-back.png");

                    Object argumentArray1[] = new Object[1];
                    argumentArray1[0] = coverPageMap;

                    Object argumentArray2[] = new Object[6];
                    argumentArray2[0] = null;
                    argumentArray2[1] = strBookletFileName;
                    argumentArray2[2] = fileOutPutStream;
                    argumentArray2[3] = strBookletTocName;
                    argumentArray2[4] = strBookletName;
                    argumentArray2[5] = EgInstallInfo.getInstallDir() + "/manager/reports/Booklet/" + strBookletId + ".pdf";

                    Class mergePDF = Class.forName("com.eg.MergePDF");
                    Object mergePDFobj = mergePDF.newInstance();
                    Method setCoverPageInfo = mergePDF.getMethod("setCovepageInfo", new Class[]{Map.class});
                    Method concatPDFMethod = mergePDF.getMethod("concatPDFs", new Class[]{String.class, List.class, OutputStream.class, List.class, String.class, String.class});
                    setCoverPageInfo.invoke(mergePDFobj, argumentArray1);
                    concatPDFMethod.invoke(mergePDFobj, argumentArray2);

                    ErClusterBookletUpdate erClusterUpdate = new ErClusterBookletUpdate();

                    erClusterUpdate.setStrBookletId(strBookletId);
                    erClusterUpdate.setIsUploadProcess(true);
                    erClusterUpdate.start();

                }
                updateInfo.updateBookletStatus(strBookletId, "Generated", sDescription, "BookletInfo");

            } else if ("true".equals(strIsUpdateOrder)) {
                updateInfo.reorderReport(strBookletId, sUserId, strReportOrder, sDescription, "BookletInfo");
            } else if ("true".equals(strIsBookletDel)) {
                String sReportDel = "bookletDel";
                checkBookletId(strBookletId);
                if (updateInfo.deleteBookletGroup(strBookletId, sUserId, "BookletInfo")) {
                    updateInfo.deleteReport(strReportId, strBookletId, sReportDel, "BookletInfo");
                    erBookletBean.deleteBookletFiles(strBookletId);
                    updateInfo.deleteParameterDetails(strReportId, "BookletInfo");
                }

            } else if ("true".equals(strIsReportDel)) {
                String sReportDel = "reportDel";
                checkBookletId(strBookletId);
                if (updateInfo.reorderReport(strBookletId, sUserId, strReportOrder, sDescription, "BookletInfo")) {
                    updateInfo.deleteReport(strReportId, strBookletId, sReportDel, "BookletInfo");
                    erBookletBean.deleteReportFiles(strBookletId, strReportId);
                    updateInfo.deleteParameterDetails(strReportId, "BookletInfo");
                }
            } else if ("true".equals(strIsUpdateBooklet)) {
                boolean bIsBookletNameExist = updateInfo.updateBookletInfo(strBookletId, sUserId, strBookletName + "_cf", sDescription, "BookletInfo");

                if (bIsBookletNameExist) {
                    if (strReportName.indexOf(",") > -1) {
                        String strReportNameAndTitle[] = strReportName.split(",");

                        for (int i = 0; i < strReportNameAndTitle.length; i++) {
                            String strReportNameTitle[] = strReportNameAndTitle[i].split("#");
                            updateInfo.updateReportDetails(strReportNameTitle[0] + "_cf", strReportNameTitle[1], "BookletInfo");
                        }
                    } else {
                        String strReportNameTitle[] = strReportName.split("#");
                        updateInfo.updateReportDetails(strReportNameTitle[0] + "_cf", strReportNameTitle[1], "BookletInfo");
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void checkBookletId(String bookletId) throws IOException {
        File binderDir = new File(EgInstallInfo.getInstallDir() + "/manager/binder");
        File reportsDir = new File(EgInstallInfo.getInstallDir() + "/manager/reports/Booklet");
        if (!isWithin(binderDir, new File(binderDir, bookletId))
                || !isWithin(reportsDir, new File(reportsDir, bookletId + ".pdf"))) {
            throw new IllegalArgumentException("Invalid booklet id: " + bookletId);
        }
    }

    private static boolean isWithin(File base, File target) throws IOException {
        return target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
    }
}
