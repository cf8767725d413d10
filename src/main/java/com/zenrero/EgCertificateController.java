package com.zenrero;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgSSLCertificateManager;
import com.eg.IniFile;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.util.multipart.FilePart;
import com.zenrero.util.multipart.MultipartParser;
import com.zenrero.util.multipart.ParamPart;
import com.zenrero.util.multipart.Part;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import net.sf.json.JSONObject;

public class EgCertificateController extends HttpServlet {	

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		JSONObject jsData = new JSONObject();

		Writer out;
		jsData.put("success", "true");
		String certPath="";
		String doMethod = "";
		String aliasName = "";
		String keyPassword="";

		boolean certSuccess=false;
		ArrayList errorMsg = new ArrayList();
		String installDir=EgInstallInfo.getInstallDir();

		aliasName = request.getParameter("aliasName");
		keyPassword=request.getParameter("storePass");
		doMethod = request.getParameter("doMethod");
		if(keyPassword==null) keyPassword="changeit";
		//Encoding the page to "UTF-8"
		request.setCharacterEncoding("UTF-8");

		//Get the session for the logged in user
		HttpSession AdminSess = request.getSession(false);
		UserRegistry reg = UserRegistry.getInstance();
		User AdminUsr = reg.getUser(AdminSess.getId());

		AuditLogThread logThread = new AuditLogThread();
		logThread.setValue("Category","Admin");
		logThread.setValue("User_id",AdminUsr.getLoginID());
		logThread.setValue("Host_ip",User.getUserIP( AdminSess.getId() ));
		logThread.setValue("Session_id",AdminSess.getId());
		logThread.setValue("Module","Domains");
		
		if(doMethod!=null && doMethod.equalsIgnoreCase("install" )){
			logThread.setValue("Activity","Install SSL Certificate");	

			try{
				Hashtable fileList = new Hashtable();
				Hashtable fileParams = new Hashtable();
				String checkFile = "";
				MultipartParser mulparser = new MultipartParser(request, 1024 * 1024 * 10); // 10 MB 
				Part par;
				String fieldName ="";
				while ((par = mulparser.readNextPart()) != null) {
					fieldName = par.getName(); 
					if (par.isParam()) {

						ParamPart paramPart = (ParamPart) par;
						String value = paramPart.getStringValue();

						fileParams.put(fieldName, value ); 
					} 
					else if (par.isFile()) {

						FilePart filePart = (FilePart) par;
						fileParams.put( "#"+fieldName, fieldName);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						filePart.writeTo(baos);
						byte[] fileBytes=baos.toByteArray();
						baos.close();

						if(fileBytes.length > 0){
							fileParams.put(fieldName+"_name", filePart.getFileName());
							fileList.put(fieldName,fileBytes);
						}
					}
				}


				Iterator it = fileList.keySet().iterator();
				FileOutputStream fos = null;
				String dstFile="";
				new File(installDir+"/tmp").mkdir();
				while (it.hasNext()) {

					byte[] dataBytes1 = null;
					String key = (String)it.next();

					String keyfilename = (String)fileParams.get(key+"_name");
					String fileParam = (String)fileParams.get(key+"_dstFile");

					dataBytes1 = (byte[])fileList.get(key);
					fos = null;
					File uploadFile = resolveUploadFile(installDir+"/tmp", keyfilename);
					fos = new FileOutputStream(uploadFile);
					certPath=uploadFile.getAbsolutePath(); 
					fos.write(dataBytes1);
					fos.close(); 
				}
			
					
				if (new File(certPath).exists()) {

					EgSSLCertificateManager sslcert=new EgSSLCertificateManager();
					boolean returnval=sslcert.importSSLCertificate(certPath,keyPassword,aliasName);
					if(!returnval){
						errorMsg=new ArrayList(sslcert.errorResult);
					}else{
						saveToFile(aliasName,aliasName,keyPassword);
						certSuccess=returnval;
					}
				}else{
					errorMsg.add("FileNotFound");
					errorMsg.add("Certificate Not Found");
				}

			}catch (Exception e) {
				certSuccess=false;
				errorMsg.add("EXCEPTION");
				errorMsg.add(e);
				e.printStackTrace();
			}
			if (certSuccess) {
				String certAliasName=aliasName;
				jsData.put("requestStatus","success");
				logThread.setCurrentValue("Certificate alias name",certAliasName);
				logThread.setValue("Description","SSL certificate has been installed");
			}else{
				jsData.put("requestStatus","failed");
				jsData.put("errorMsg",getErrorMessage(errorMsg));
			}
		}else if(doMethod!=null && doMethod.equalsIgnoreCase("delete" )){
			logThread.setValue("Activity","Uninstall SSL Certificate");	
			String certAliasName="";
			certAliasName=request.getParameter("certName");
			String keyPass="";

			IniFile iniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini",true);
			keyPass = iniFile.getValue("EASE_OF_USE", "keystorePass");
			if(keyPass==null||keyPass.length()==0)keyPass="changeit";
			EgSSLCertificateManager sslcert=new EgSSLCertificateManager();
			boolean result=sslcert.deleteSSLCertificate(aliasName,keyPass);
			if(result){
				iniFile.deleteValue("SSL_CERTIFICATES",certAliasName);
				iniFile.saveFile();
				EgConfigFilesSync.releaseInstance(iniFile);
				jsData.put("requestStatus","success");
				logThread.setCurrentValue("Certificate alias name",aliasName);
				logThread.setValue("Description","SSL certificate has been uninstalled");
			}else{
				EgConfigFilesSync.releaseInstance(iniFile);
				jsData.put("requestStatus","failed");
			}
		}

		logThread.sendItToDB();
		response.setContentType("text/html;charset=UTF-8");
		out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(),"UTF-8"));
		out.write(jsData.toString());
		out.flush();
		out.close();
	}
	private static File resolveUploadFile(String baseDir, String fileName) throws IOException {
		String name = new File(fileName).getName();
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(baseDir + "/" + name);
		File parent = target.getCanonicalFile().getParentFile();
		if (name.length() == 0 || parent == null || !parent.equals(base)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	public void saveToFile(String aliasName,String fileName,String keyPassword){
		
			IniFile iniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini",true);
			iniFile.setValue("SSL_CERTIFICATES",aliasName,fileName);
			iniFile.setValue("EASE_OF_USE","keystorePass",keyPassword);
			iniFile.saveFile();
			EgConfigFilesSync.releaseInstance(iniFile);
	
	}

	
	public void redirect(HttpServletRequest request, HttpServletResponse response, String operation, String doExecute){
		
		String targetUrl = "../admin/EgSSLCertificateUploader.jsp?operation=" + operation + "&fromProcess=yes&doExecute=" + doExecute;
		
		if(request!=null){
			try {
				RequestDispatcher rd = request.getRequestDispatcher(targetUrl);
				rd.forward(request, response);
				
			}catch(Exception ex){}
		}		
	}
	
	public void redirect(PrintWriter out,HttpServletRequest request, String doExecute){
		String session = request.getSession().getId();
		UserRegistry reg = UserRegistry.getInstance();
		String admSkinPath = reg.getUser(session).getAdminSkin();
		
		if(doExecute != null &&	doExecute.equalsIgnoreCase("done")){
			out.println("<html><head><title>Files Uploaded</title><link rel='stylesheet' href='/final/admin/eg_styles/adminstyle_"+ admSkinPath +".css' /></head>");
			out.println("<body leftmargin='10' topmargin='10' marginwidth='0' marginheight='0' class='body_text'>");
			out.println("<form name='fileupload'>");
			out.println("<center><br><br><font face='verdana' size='1'><b>Certificate has been installed successfully</b>.</font><br><br>");
			out.println("<input type='button' name='closewin' class='eg_back' value='Close' style='width: 80px;' onClick='javascript:closeInstallWindow()'>");
			out.println("</center></form></body></html>");			
		}else{
			out.println("<html><head><title>Files Uploaded</title><link rel='stylesheet' href='/final/admin/eg_styles/adminstyle_"+ admSkinPath +".css' /></head>");
			out.println("<body leftmargin='10' topmargin='10' marginwidth='0' marginheight='0' class='body_text'>");
			out.println("<form name='fileupload'>");
			out.println("<center><br><br><font face='verdana' size='1'><b>Certificate has not been installed successfully</b>.</font><br><br>");
			out.println("<input type='button' name='closewin' class='eg_back' value='Close' style='width: 80px;' onClick='javascript:closeInstallWindow()'>");
			out.println("</center></form></body></html>");		
		}
	}
	public String getErrorMessage(ArrayList msgArray){
		String errMsg="Unexpected error";

		if(msgArray.contains("EXCEPTION")){
			Exception isEx=(Exception)msgArray.get(msgArray.indexOf("EXCEPTION")+1);
			String errMsgClass=isEx.toString();

			String errMsgText=isEx.getMessage();
			if(errMsgText==null) errMsgText="";

			if(errMsgText.indexOf("Keystore was tampered with, or password was incorrect")!=-1) errMsg="The keystore was tampered with, or password was incorrect.";
			else if(errMsgText.indexOf("Could not parse certificate")!=-1 ||errMsgText.indexOf("Empty input")!=-1) errMsg="The certificate file is invalid.";
		}else if(msgArray.contains("FileNotFound")){
			errMsg="The certificate file is not imported correctly.";
		}

		return errMsg;
	}

	public static ArrayList breakString(String input, int size){
		ArrayList strAr=new ArrayList();
		int strLen=input.length();
		int lineCount=strLen/size;
		int stAt=0;
		int stAt1=0;

		if(input.indexOf(" ")>-1){
			for(int i=0;i<lineCount;i++){
				String temp=input.substring(stAt1,stAt1+size);
				char lastChar=temp.charAt(temp.length()-1);
				if(lastChar != ' ') {
					stAt=temp.lastIndexOf(" ");
					if(stAt!=0 && stAt!=-1) {
						strAr.add(temp.substring(0, stAt));
						stAt1=stAt1-temp.substring(stAt).length();
					} else {
						strAr.add(temp.substring(0));
					}	
				} else {						strAr.add(temp.trim());
				}
				stAt1=stAt1+size;

				if(i==lineCount-1 && (strLen-stAt1>size)) {
					lineCount=lineCount+1;
				}
			}
			String temp=input.substring(stAt1);
			strAr.add(temp.trim());
		} else {
			for(int i=0;i<lineCount;i++){
				strAr.add(input.substring(stAt,stAt+size));
				stAt=stAt+size;				
			}
			strAr.add(input.substring(stAt));
		}
		return strAr;
	}
}
