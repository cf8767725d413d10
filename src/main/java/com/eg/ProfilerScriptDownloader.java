package com.eg;

import com.eg.apm.APMConstants;
import com.eg.apm.APMManagerUtils;
import com.eg.apm.BTMZipBuilder;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.EgUIUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ProfilerScriptDownloader extends HttpServlet {

	/* this value is used to dispaly in log along with Logger value so that we can identify which downarded has generated log msg*/
	String loggerDispStr =  " [ProfilerScriptDownloader] " ;
	
	
	private static final String syncString = new String("zip");
    public void doGet(HttpServletRequest request, HttpServletResponse response)
	                  throws IOException, ServletException {

		this.doPost(request, response);
		
	}


    public void doPost(HttpServletRequest request, HttpServletResponse response)
	                  throws IOException, ServletException {
		
		String serverType = request.getParameter("Stype");
		if(serverType == null || serverType.length() == 0){
			APMManagerUtils.apmLogger.warn("{} serverType is null or empty, returning...", loggerDispStr);
			return;
		}
		
		/* to check whether we have received request for BTM zip or normal binaries as we are storing BTM zip in different format for BTM users */
		String isBTM = request.getParameter("BTM");
		boolean blnIsBTM = false;
		if(isBTM != null){
			blnIsBTM = Boolean.parseBoolean(isBTM);
		}
		
		if (blnIsBTM) {// BTM zip file download
				
			String apmType = null;
			String compName = null;
			String compIp = null;
			String port = null;
			String compType = null;
			String agentIP = null;
			String monitoring = null;
			String appName = null;
			String tierName = null;


			apmType = request.getParameter("apmType");
			compName = request.getParameter("compName");
			compIp = request.getParameter("compIp");
			port = request.getParameter("port");
			agentIP = request.getParameter("agentIP");
			monitoring = request.getParameter("monitoring");
			appName = request.getParameter("appName");
			tierName = request.getParameter("tierName");
			compType = request.getParameter("compType");
			/* need to decode the input value to avoid invalid charactecters error from greenshell*/
			if (compType != null && compType.length() > 0) {
				compType = EgUIUtils.decodeSecurityChar(compType);
			}

			APMManagerUtils.apmLogger.trace("{} apmType - {} , compName - {} ,compIp - {} , "
					+ "port- {} , agentIP - {} , monitoring - {} ,appName - {} , tierName- {}, compType- {},"
					+ "isBTM - {},",
					loggerDispStr,apmType ,compName ,compIp  ,port , agentIP , monitoring, appName , tierName , compType, blnIsBTM);

			try {
				/* as values are send in English we are converting server type from UI agnostic format to English, as EG uses English in its backend */
				if(compType != null && compType.length() > 0){
					compType = compType;
				}else{
					compType = "";
				}

				User user = UserRegistry.getInstance().getUser(request.getSession().getId());
				if (user == null) {// Send error code
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}
				String language = user.getLanguage();
				compType = new EgMappingInfo(language).getReverseComponentTypeDescription(compType);
			} catch (Exception e) {
				APMManagerUtils.apmLogger.error(loggerDispStr +  "Exception occured while reading user inputs : ",e);
			}

			String filePath = null;

			filePath = EgInstallInfo.getInstallDir() + APMConstants.apmOffloadFilePath;

			String[] btmArgs = { apmType, compName, port, agentIP, monitoring, appName, tierName, compIp, compType };

			File file = null;
			synchronized (syncString) {// TODO :check duplication
				try {

					BTMZipBuilder zipBuilder = new BTMZipBuilder();
					zipBuilder.zipBuilder(btmArgs);
					String zipName = zipBuilder.getZipFileName();
					file = new File(filePath + zipName);
					/* to download the file content */
					this.downloadFile(response, file);

					zipBuilder.deleteZip();

				} catch (Exception e) {
					System.err.println("[BTM zip Downloader] : Exception occured while creating Zip for BTM components : "+ serverType +" with exception message : " +e);
					APMManagerUtils.apmLogger.error(loggerDispStr +  "Exception occured while creating Zip for BTM components : "+ serverType +" with exception message : ",e);
				}
			}
		} else {// Other nstive profiler download  for new agent type
			IniFile egUIIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
			String fileName = egUIIni.getValue("PROFILER_FILE_DOWNLOAD_MAPPING", serverType);
			if(fileName != null && fileName.length() <= 0){
				try{
					throw new Exception("No Proper File Name given for this component : " + serverType);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			String filePath = EgInstallInfo.getInstallDir() + "/lib/apm/NodeJS/";
			
			try {
			    File file = new File(filePath + fileName);
			    /* to download the file content */
			    synchronized (syncString) {// TODO :check duplication
			    	this.downloadFile(response, file);
				}
			    
			} catch(Exception e){
				e.printStackTrace();
				APMManagerUtils.apmLogger.error("{} Exception while downloading Node.js profiler {}", loggerDispStr, e);
			}
		}
    }


	private void downloadFile(HttpServletResponse response, File file){
	
	    String fileName = null;
	    FileInputStream fileInputStream = null;
	    BufferedInputStream buffIn = null;
	    ServletOutputStream outputStream = null;
	
	    try {
	        outputStream = response.getOutputStream();
	        response.setContentType("application/octet-stream");
	        fileName = file.getName();
	        // set the file name in the response header
	        response.addHeader("Content-Disposition", "attachment; filename=" + fileName);
	
	        // set the length of the response content
	        response.setContentLength((int) file.length());
	
	        fileInputStream = new FileInputStream(file);
	        buffIn = new BufferedInputStream(fileInputStream);
	
	        int c;
	        while ((c = buffIn.read()) != -1) {
	            outputStream.write(c); // send byte
	        }
	
	    } catch (Exception e) {
	        e.printStackTrace();
	    }finally{
	    	
	    	try{
		    	if (outputStream != null){
		    		outputStream.close();
		    	}
	    	}catch(Exception e1){
	    		e1 = null;
	    	}
	    	
	    	try{
	    		if(buffIn!=null)buffIn.close();
	    	} catch(Exception e1){
	    		e1 = null;
	    	}
    	}
	}
	
}
