package com.eg;

import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.config.EcPDFCreator;
import zenrero.config.EcPrintData;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** This Servlet used to read data from Temporary object, and converting html into pdf document , while user clicks on save pdf button.
 *  And download that pdf document as user request found in HttpServletRequest object.          
 */
public class EcPdfDownloadC extends HttpServlet {

    public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        HttpSession session = null;
        session = request.getSession(false);

        UserRegistry registry = UserRegistry.getInstance(); 
        boolean isvalid = false;       
        if (session != null) {
            isvalid = registry.isSessionValid(session.getId());
        }       
        if (session == null || !isvalid) {
            // resetting response object and send forbidden error
            response.reset();
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }        
        // a booklet's report is written to binder/<maxBookletID>/<maxReportID>.pdf: plain names only
        for (String id : new String[] { request.getParameter("maxBookletID"), request.getParameter("maxReportID") }) {
            if (id != null && (id.indexOf("..") > -1 || id.indexOf('/') > -1 || id.indexOf('\\') > -1)) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
        }
        
        HttpSession currtSession = request.getSession();  
            try {
                if (currtSession == null) {
                    throw new IllegalStateException("Invalid Session.");
                }  
                currtSession.setAttribute("SaveReport",new Integer(0));
                String strMgrHome = EgInstallInfo.getInstallDir() + "/manager/binder";             
                request.setCharacterEncoding("UTF-8");
                byte[] data = null;
                int maxWidth=1100;  
                boolean isLandscapeMode=false;
                String url= zenrero.reporter.ErUtils.withSession((String) currtSession.getAttribute("PDF_URL"), currtSession.getId());
                String ecType = null;
                if (url.indexOf("ec_type=") > -1) {
                    ecType = url.substring(url.indexOf("ec_type=") + 8);
                    if (ecType.indexOf("&") > -1) {
                        ecType = ecType.substring(0, ecType.indexOf("&"));
                    }
                }
                boolean revertFlag = false;
                TreeMap treemap = null;
                EcPrintData inpObject = null;
                if (ecType != null && ecType.equalsIgnoreCase("Change")) {
                    ArrayList xmlTests = getXmlTestsFrmIni();
                    inpObject = (EcPrintData) currtSession.getAttribute("CHANGE_COMPONENT_DATA");
                    treemap = inpObject.getChangeData();
                    Set keys = treemap.keySet();
                    Iterator keysIterator = keys.iterator();
                    String key = "";
                    while (keysIterator.hasNext()) {
                        key = (String) keysIterator.next();                        
                        TreeMap snapshotTree = (TreeMap) treemap.get(key);
                        Iterator hasNext = snapshotTree.keySet().iterator();
                        while (hasNext.hasNext()) {
                            String testName = (String) hasNext.next();                            
                            if (xmlTests.contains(testName.trim())) {
                                revertFlag = true;
                            }
                            if (revertFlag) {
                                break;
                            }
                        }
                        if (revertFlag) {
                            break;
                        }
                    }
                }
                /* change report: the PDFs are generated into a temporary folder and merged */
                if ((ecType != null && ecType.equalsIgnoreCase("Change")) || revertFlag) {
                    List pdfCreator = new ArrayList();
                    String tempFileLoc = "";
                    if (currtSession.getId().length() > 0) {
                        tempFileLoc = currtSession.getId().substring(0, currtSession.getId().length() > 10 ? 10 : currtSession.getId().length());
                        tempFileLoc = tempFileLoc + new Date().getTime();
                    }
                    File targetFile = new File(strMgrHome + "/" + tempFileLoc);
                    if (!targetFile.exists()) {
                        targetFile.mkdirs();
                    }
                    if (revertFlag) {
                        // one PDF per component
                        Set keys = treemap.keySet();
                        Iterator keysIterator = keys.iterator();
                        String key = "";
                        int i = 1;
                        while (keysIterator.hasNext()) {
                            key = (String) keysIterator.next();
                            int position = key.lastIndexOf(":");
                            if (position > -1) {
                                String summary = null;
                                if (i == 1) {
                                    summary = "&incldSmmry=true";
                                } else {
                                    summary = "&incldSmmry=false";
                                }                            
                                String inputURL =url+"&ShcdlCrntCmpNum="+i+summary;
                                String strRptLayout = (String) currtSession.getAttribute("REPORT_LAYOUT");
                                if (strRptLayout != null && strRptLayout.equalsIgnoreCase("Landscape")) {
                                    isLandscapeMode = true;
                                }
                                String pageWidthFrObj = (String) currtSession.getAttribute("PAGE_WIDTH_PDF");
                                if (pageWidthFrObj != null) {
                                    try {
                                        maxWidth = Integer.parseInt(pageWidthFrObj);
                                    } catch (Exception e) {
                                        maxWidth = 1100;
                                    }
                                }                           
                                EcPDFCreator pdfcreator = null;
                                pdfcreator = new EcPDFCreator();
                                pdfcreator.setNeedPDFFooter(false);
                                data = pdfcreator.generatePDF(inputURL, isLandscapeMode, maxWidth);
                                if (data == null) {
                                   System.out.println("[EcPdfDownloadC] data is null");
                                    return;
                                }
                                String dummyFileToDisplay = strMgrHome + '/' +tempFileLoc + "/" + i + ".pdf";
                                FileOutputStream fos = new FileOutputStream(dummyFileToDisplay);
                                fos.write(data);
                                fos.close();
                                pdfCreator.add(dummyFileToDisplay);
                                i++;
                            }
                        }
                    } else {
                        // single PDF for the whole change report
                        EcPDFCreator pdfcreator = null;
                        pdfcreator = new EcPDFCreator();
                        pdfcreator.setNeedPDFFooter(false);
                        data = pdfcreator.generatePDF(url, isLandscapeMode, maxWidth);
                        if (data == null) {
                            System.out.println("[EcPdfDownloadC] data is null");
                            return;
                        }
                        String dummyFileToDisplay = strMgrHome + '/' + tempFileLoc + "/1.pdf";
                        FileOutputStream fos = new FileOutputStream(dummyFileToDisplay);
                        fos.write(data);
                        fos.close();
                        pdfCreator.add(dummyFileToDisplay);
                    }
                    IniUI iniUI = IniUI.getInstance();                    
                    int currYear = Calendar.getInstance().get(Calendar.YEAR);
                    String footerText = iniUI.getPDFFooterText();
                    if (footerText != null && footerText.indexOf("&copy;") > -1) {
                        footerText = "\u00A9 " + StringUtils.replace(footerText, "&copy;", "");
                    }
                    String pageFooterMsg = "";
                    if (footerText != null && footerText.length() != 0) {
                        pageFooterMsg = footerText + " " + currYear + ". All rights reserved.";
                    } else {
                        pageFooterMsg = "\u00A9 Powered by eG Enterprise.\n" + currYear + " eG Innovations Inc. All Rights Reserved.";
                    }
                    if (iniUI.isHKTThemeEnabled()) {
                        pageFooterMsg = "\u00A9 " + iniUI.getHKTPDFFooterText() + " " + currYear + ". All rights reserved.";
                    }
                    Map<String,String> covepageInfo = null;                   
                    Boolean disablePageFooter = new Boolean(false);
                    Map<String,String> footerParam = new HashMap();
                    footerParam.put("footerText",pageFooterMsg);                    
                    OutputStream out = new FileOutputStream(strMgrHome +'/' +tempFileLoc + "/"+"merge_pdf.pdf");
                    List outList = null;
                    String formName = null;
                    String pdfPath = strMgrHome + "/" + tempFileLoc + "/" + "merge_pdf.pdf";
                    Object mergeParams[] = {formName,pdfCreator,out,outList,null,pdfPath};
                    Object covepageParam[] = {covepageInfo};
                    Object footerParams[] = {disablePageFooter};                    
                    Class mergeClass =null;
                    mergeClass = Class.forName("com.eg.MergePDF");
                    Object mergeInstance = mergeClass.newInstance();
                    Method setCovepageInfo = mergeClass.getMethod("setCovepageInfo", Map.class);
                    Method mergeFile = mergeClass.getMethod("concatPDFs", String.class, List.class, OutputStream.class,List.class,
                    String.class,String.class);
                    Method setDisablePageFooter = mergeClass.getMethod("setDisablePageFooter",Boolean.class);
                    setCovepageInfo.invoke(mergeInstance,covepageParam);
                    setDisablePageFooter.invoke(mergeInstance,footerParams);
                    mergeFile.invoke(mergeInstance, mergeParams);                       
                    File mergePDF = null;
                    mergePDF = new File(strMgrHome + "/" + tempFileLoc + "/"+"merge_pdf.pdf");
                    FileInputStream dataInputStream = new FileInputStream(mergePDF);
                    ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                    byte data1[] = new byte[1024];
                    int isBuffered;
                    try {
                        while ((isBuffered = dataInputStream.read(data1)) != -1) {
                            output1.write(data1, 0, isBuffered);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    data = output1.toByteArray();
                    dataInputStream.close();
                    output1.flush();
                    output1.close();
                    String title = (String) currtSession.getAttribute("REPORT_NAME");
                    if (title == null || title.length() == 0) {
                        title = "Untitled";
                    }
                    if (!EgInstallInfo.isSSL()) {
                        response.setHeader("Cache-Control", "no-store");
                        response.setDateHeader("Expires", -1);
                        response.setHeader("Pragma", "no-cache");
                    }
                    response.setContentType("application/octet-stream");
                    response.setContentLength(data.length);
                    response.setBufferSize(data.length);
                    response.setHeader("Content-Disposition", "attachment;filename=" + title + ".pdf");
                    String maxReportID = (String) request.getParameter("maxReportID");
                    String maxBookletID = request.getParameter("maxBookletID");
                    if (maxReportID != null && maxReportID.length() > 0) {
                        response.setContentLength(0); // the PDF goes into the booklet, not to the browser
                        File booklet = new File(strMgrHome + "/" + maxBookletID);
                        if (!booklet.exists()) {
                            booklet.mkdirs();
                        }
                        FileOutputStream ostream = new FileOutputStream(strMgrHome + "/" + maxBookletID + "/" + maxReportID + ".pdf");
                        ostream.write(data);
                        ostream.close();
                        ErClusterBookletUpdate bookletUpdate = new ErClusterBookletUpdate();
                        bookletUpdate.setStrBookletId(maxBookletID);
                        bookletUpdate.setStrBookletRportId(maxReportID);
                        bookletUpdate.setIsUploadProcess(true);
                        bookletUpdate.start();
                    } else {
                        ServletOutputStream ouputStream = response.getOutputStream();
                        ouputStream.write(data, 0, data.length);
                        ouputStream.flush();
                        ouputStream.close();
                    }
                    File dirr = new File(strMgrHome + "/" + tempFileLoc);
                    if (dirr.exists()) {
                        deleteDir(dirr);
                    }
                } else {                     
                    String strRptLayout = (String) currtSession.getAttribute("REPORT_LAYOUT");
                    if (strRptLayout != null && strRptLayout.equalsIgnoreCase("Landscape")) {
                        isLandscapeMode = true;
                    }                    
                    String pageWidthFrObj = (String) currtSession.getAttribute("PAGE_WIDTH_PDF");
                    if (pageWidthFrObj != null) {
                        try {
                            maxWidth = Integer.parseInt(pageWidthFrObj);
                        } catch (Exception e) {
                            maxWidth = 1100;
                        }
                    }
                    String title = (String) currtSession.getAttribute("REPORT_NAME");
                    if (title == null || title.length() == 0) {
                        title = "Untitled";
                    }                    
                    String isFooterRequired = (String) request.getParameter("isNeedPDFFooter");
                    EcPDFCreator pdfcreator = null;
                    pdfcreator = new EcPDFCreator();
                    if (isFooterRequired != null && (isFooterRequired.equals("false"))) {
                        pdfcreator.setNeedPDFFooter(false);
                    }
                    data = pdfcreator.generatePDF(url, isLandscapeMode, maxWidth);
                    if (data == null) {
                        System.out.println("[EcPdfDownloadC] data is null");
                        return;
                    }
                    if (!EgInstallInfo.isSSL()) {
                        response.setHeader("Cache-Control", "no-store");
                        response.setDateHeader("Expires", -1);
                        response.setHeader("Pragma", "no-cache");
                    }
                    response.setContentType("application/octet-stream");
                    response.setContentLength(data.length);
                    response.setBufferSize(data.length);
                    response.setHeader("Content-Disposition", "attachment;filename=" + title + ".pdf");
                    String maxReportID = (String) request.getParameter("maxReportID");
                    String maxBookletID = request.getParameter("maxBookletID");
                    if (maxReportID != null && maxReportID.length() > 0) {
                        response.setContentLength(0); // the PDF goes into the booklet, not to the browser
                        File booklet = new File(strMgrHome + "/" + maxBookletID);
                        if (!booklet.exists()) {
                            booklet.mkdirs();
                        }
                        FileOutputStream ostream = new FileOutputStream(strMgrHome + "/" + maxBookletID + "/" + maxReportID + ".pdf");
                        ostream.write(data);
                        ostream.close();
                        ErClusterBookletUpdate bookletUpdate = new ErClusterBookletUpdate();
                        bookletUpdate.setStrBookletId(maxBookletID);
                        bookletUpdate.setStrBookletRportId(maxReportID);
                        bookletUpdate.setIsUploadProcess(true);
                        bookletUpdate.start();
                    } else {
                        ServletOutputStream ouputStream = response.getOutputStream();                        
                        ouputStream.write(data, 0, data.length);                        
                        ouputStream.flush();
                        ouputStream.close();
                    }
                }                
                currtSession.setAttribute("SaveReport",new Integer(1));
            } catch (Exception e) {
                currtSession.setAttribute("SaveReport",new Integer(0));
            }        
    }
    private ArrayList getXmlTestsFrmIni()
    {
         ArrayList xmlTests  = new ArrayList();
        // tests whose XML differences are shown
             IniFile iniObject = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_configtests.ini");
            String linesRead[] = iniObject.getLinesUnderSubject("SHOW_XML_DIFFERENCES");
       
             if(linesRead != null && linesRead.length > 0){
                 for(int i=0;i<linesRead.length;i++ ){
                     
                          String lineValue = linesRead[i];
                           if(lineValue.indexOf("=") > -1) {
                               lineValue = lineValue.substring(lineValue.indexOf("=")+1);
                               if(lineValue != null){
                                     String XmlTests[] = lineValue.trim().split(",");
                                    ArrayList XmlTest = new ArrayList(Arrays.asList(XmlTests));
                                   xmlTests.addAll(XmlTest);
                               }
                           }
                     
                 }
            }
             
       return xmlTests;
    }

    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }
}
