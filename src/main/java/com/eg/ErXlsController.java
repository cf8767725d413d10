package com.eg;

import zenrero.reporter.ErBasic;
import zenrero.reporter.ErGenerateXMLfile;
import zenrero.reporter.ErHttpServletRequestWrapper;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Replays each URL in the session list xlUrlList through a report servlet in CSV mode, gathers the
 * "list" each one leaves in the session, and returns one workbook file, or a zip holding one XML
 * file per report.
 */
public class ErXlsController extends HttpServlet {
	/**
	 * This class will generate .xls file from multiple Url Strings
	 * 
	 */
	String saveasXML = null;

	public void service(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		HttpSession httpSession = request.getSession();

		System.out.println("Coming ErXlsController........");
		try {
			ErUtils utils = new ErUtils();		
			/** common part for all components (starts) ***/
			ErBasic basicLib = new ErBasic();
			request.setAttribute("requestFrom", "CSV");
			basicLib.initialize(request);

		ArrayList arrlist = (ArrayList) httpSession.getAttribute("xlUrlList");
		//> Storing List for each report
		Vector listAll = new Vector();
		String throughSchedule = request.getParameter("throughSchedule");
		// responsiveFile reads this field to pick the content type.
		saveasXML = request.getParameter("saveasXML");
		//> To identify request for Excel Report
		String er_excelRequest = request.getParameter("er_excelRequest");
		// With no xlUrlList in the session, nothing is written to the response.
		if (arrlist != null) {
			for (int i = 0; i < arrlist.size(); i++) {
				try {

					String url = (String) arrlist.get(i);
					//> Holding request parameters
					HashMap params = new HashMap();
					if (url != null) {
							
						String ret = "";

						//> Extracting Parameter String from URL
						String strURLParam = url.substring(url.indexOf("?") + 1);
						//> Token String to process to get parameter names and
						// values
						StringTokenizer token = new StringTokenizer(strURLParam, "&");
						// Any option parameter is dropped, then option=csv and isXlsRequest=true
						// are appended. For "a=1&option=console" the result is
						// "a=1&&option=csv&isXlsRequest=true".
						while (token.hasMoreTokens()) {
							String s = token.nextToken();
							// Tokens without '=' are dropped.
							if ((s != null) && (s.indexOf("=") > -1)) {
								String key = s.substring(0, s.indexOf("="));
								String value = s.substring(s.indexOf("=") + 1, s.length());
								//> To get rid of null values
								if (value == null)
									value = "";
								// These two keys are decoded as UTF-8 through EgURLDecoder. The
								// rest use URLDecoder's one-argument form, which uses the platform
								// default charset.
								if(key.equals("er_component") || key.equals("er_info_list")){
									if(value!=null&&value.length()>0)
										value=EgURLDecoder.decode(value,"UTF-8"); 
							    }else{
									if (value != null && value.length() > 0)
										value = URLDecoder.decode(value);
								}
								//> To remove option='console'
								if (key != null && key.equalsIgnoreCase("option"))
									continue;
								ret += key + "=" + value + "&";
							}
						}
						//> Changing the property of console to CSV
						ret += "&option=csv";
						//> adding new parameter to make isXlsRequest true
						ret += "&isXlsRequest=true";
						//> Parsing Query String
						params = ErUtils.parseQueryString(ret);
					}
					// request is reassigned here, so each URL's wrapper wraps the wrapper of the
					// URL before it.
					try {
						
						/* to fetch list for all reports */
						request = new ErHttpServletRequestWrapper(request, params);

						if(er_excelRequest!=null&&er_excelRequest.equalsIgnoreCase("yes")){
							new ErMicroTimeC().service(request, response);
						}else{
							new ErCompareServersC().service(request, response);	
						}

						
						/* storing List to list to be given to ErFileSaveInXLSFormat */
						listAll.add((List) httpSession.getAttribute("list"));
						// Removed after every report, and again in the catch, so a later report
						// cannot pick up an earlier list. A report that throws adds nothing to
						// listAll.
						httpSession.removeAttribute("list");
					} catch (Exception e) {
						httpSession.removeAttribute("list");
						e.printStackTrace();	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				/* to create result objects for making download files */
				ArrayList sheetNameList = (ArrayList) httpSession.getAttribute("xlSheetNameList");// to custom name the sheets
				File fileObj = null;
				File zipFile=null;
				if(saveasXML!=null&&saveasXML.equalsIgnoreCase("yes")){
					ArrayList fileList=new ArrayList();
					String destDir=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/tmp";
					File myFile=new File(destDir);
					int sheetIndex=1;
					HashMap sheetMap=new HashMap();
					for(int k=0;k<listAll.size();k++){
						List resultList=(List)listAll.get(k);
						String sheetName="Sheet";
						try {
							// Custom sheet names are used only when their count matches listAll
							// exactly. Otherwise every sheet is named "n_Sheet".
							if(sheetNameList!=null&&sheetNameList.size()==listAll.size()){
							    
								sheetName=(String)sheetNameList.get(k);
								if(sheetName!=null&&sheetName.length()>0){
									sheetName=utils.findAndReplaceString(sheetName, "[", "_");
									sheetName=utils.findAndReplaceString(sheetName, "]", "_");
									sheetName=utils.findAndReplaceString(sheetName, "/", "_");
									sheetName=utils.findAndReplaceString(sheetName, "\\", "_");
									sheetName=utils.findAndReplaceString(sheetName, "?", "_");
									sheetName=utils.findAndReplaceString(sheetName, "*", "_");
									sheetName=utils.findAndReplaceString(sheetName, ":", "_");
									sheetName=utils.findAndReplaceString(sheetName, "(", " ");
									sheetName=utils.findAndReplaceString(sheetName, ")", "");
									sheetName = utils.findAndReplaceString(sheetName, "%", "").trim();
									// Names over 26 characters keep their first 25. A 30-character
									// name at index 3 becomes "3_" plus 25 characters, 27 in all.
									if(sheetName.length()>26){
										sheetName=sheetName.substring(0,25);
									}
									// The index prefix keeps the XML file names distinct in the
									// shared tmp folder.
									sheetName=sheetIndex+"_"+sheetName;
								}else{
									sheetName=sheetIndex+"_Sheet";
								}
							}else{
								sheetName=sheetIndex+"_Sheet";
							}
						} catch (Exception e) {
							sheetName=sheetIndex+"_Sheet";
						}
						sheetIndex++;
						try {
							File myFileObj=new File(myFile+"/"+sheetName+".xml");
							ErGenerateXMLfile xml=new ErGenerateXMLfile(myFileObj,resultList);
							fileList.add(myFile+"/"+myFileObj.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// true deletes each XML file once it is zipped.
					zipFile=createZipFile(destDir, fileList, true);
				}else{
					ErFileSaveInXLSFormat doFileProcess=new ErFileSaveInXLSFormat();
			        doFileProcess.doFileSaveProcess(listAll,sheetNameList);
				 	fileObj = doFileProcess.getFileObj();
				}
				if(zipFile!=null){
					fileObj=zipFile;
				}

				try {
					if (fileObj != null) {
						// Interactive downloads are deleted after streaming. Deletion gets up to
						// six attempts with 2-second pauses, at most 10 seconds.
						if(throughSchedule==null||!throughSchedule.equalsIgnoreCase("true")){
							responsiveFile(fileObj.getAbsolutePath(), fileObj.getName(), response);
							int FileDelCount=0;
							while(fileObj.exists()){
								fileObj.delete();
								FileDelCount++;
								if(FileDelCount>5){break;}
								try{
									Thread.sleep(2000);
								}catch (Exception e) {
								}
							}
						}else{
							// Scheduled runs get the file's absolute path as a serialized String,
							// and the file stays on disk.
							try {
								ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
								out.writeObject(fileObj.getAbsolutePath());
								out.flush();
								out.close();
								out=null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					fileObj=null;
					zipFile=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/** This Method is used to give respond   **/
	private void responsiveFile(String filename,String fileName,HttpServletResponse response){
		ServletOutputStream ouputStream = null;
		int c = 0;

		FileInputStream inputStream = null;
		try {

			File file=new File(filename);
			inputStream = new FileInputStream(file);
			if(saveasXML!=null&&saveasXML.equalsIgnoreCase("yes")){
				response.setContentType("application/binary");
			}else{
			response.setContentType("application/excel;charset=UTF-8");
			}
			
			// The int cast cannot hold lengths of 2 GiB or more.
			response.setContentLength((int) file.length());
			// Only an empty name, not null, falls back to the file's own name.
			if(fileName!=null&&fileName.equals("")){
				fileName=file.getName();
			}
			response.addHeader("Content-Disposition", "attachment; filename="
					+ fileName);
			ouputStream = response.getOutputStream();
			while ((c = inputStream.read()) != -1) {
				ouputStream.write(c);
			}
			ouputStream.flush();
			inputStream.close();
			ouputStream=null;
			inputStream=null;
			file=null;
			ouputStream=null;
			response=null;
		} catch (Exception E) {
			
		// inputStream is null when opening failed, and the inner catch absorbs that.
		try{
			inputStream.close();
		}catch (Exception e) {
		}
		ouputStream=null;
		inputStream=null;
		ouputStream=null;
		response=null;
		}

	}
	/**
     * Making zip file for client 
     */
    private File createZipFile(String directoryName,ArrayList fileList,boolean dellFile){
        // Returns null when the folder is missing or zipping fails. The zip is always xmlzip.zip
        // in that folder and overwrites any earlier one.
        FileOutputStream fos =null;
        ZipOutputStream zos = null;
        int countDel=0;
        File zipfile = null;
        try{

            File inputDirectory = new File(directoryName);
            if(inputDirectory != null && inputDirectory.exists()){
            	// Entry names drop the folder path and one separator. For folder "/x/tmp" (6
            	// characters), "/x/tmp/1_Sheet.xml" is stored as "1_Sheet.xml".
            	int dynamicSubStringInt=inputDirectory.toString().length();
                zipfile = new File(directoryName + "/" + "xmlzip.zip");
                fos = new FileOutputStream(zipfile);
                zos = new ZipOutputStream(fos);
                addFilesToPackage(zos,fileList,dynamicSubStringInt,dellFile);
                zos.close();
                fos.close();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return zipfile;
    }
    
    private void addFilesToPackage(ZipOutputStream zos,ArrayList fileList,int dynamicSubStringInt,boolean dellFile) {
        // An empty list yields a zip with no entries.
        if(fileList.size()>0){
            for(int i =0 ;i<fileList.size();i++){
                String fileName=(String)fileList.get(i);
                addZipEntry(zos, new File(fileName), dynamicSubStringInt, dellFile);            
            }
        }
    }
    private void addZipEntry(ZipOutputStream zos, File sFileName,int dynamicSubStringInt,boolean dellFile) {
    	BufferedInputStream origin = null;
        try {
            byte[] buffer = new byte[1024];
            ZipEntry entry = new ZipEntry(sFileName.toString().substring(dynamicSubStringInt+1));
            FileInputStream fis = new FileInputStream(sFileName);
            origin = new BufferedInputStream(fis);
            zos.putNextEntry(entry);
            int count;
            while ((count = origin.read(buffer)) >= 0) {
                zos.write(buffer, 0, count);
            }
            origin.close();
            fis.close();
            fis=null;
            buffer=null;
            origin = null;
            zos.closeEntry();
        } catch (FileNotFoundException e) {
            System.out.println(e);
        } catch (ZipException e) {
            System.out.println(e);
        } catch (IOException e) {
            System.out.println(e);
        }
        // Deletion runs even when copying failed, with the same six attempts and 2-second pauses.
        int countDel=0;
        if(dellFile){
        	while(sFileName.exists()){
        		sFileName.delete();
        		countDel++;
        		if(countDel>5){break;}
        		try {
					Thread.sleep(2000);
				} catch (Exception e2) {
				}
        	}
        }
        System.out.println("done");
    }
}
