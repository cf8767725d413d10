package com.eg;

import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AgentPackDownloadServlet extends HttpServlet
{
	public void doGet(HttpServletRequest request, HttpServletResponse response)throws IOException,ServletException
    {
		String sessionId = request.getSession().getId();
		Object user = UserRegistry.getInstance().getUser(sessionId);
		if(user!=null)
			doPost(request, response);
		else{
			response.setContentType("text/html;charset=UTF-8");
		    String message = "Sorry, please try to download the agent through the eG manager interface.";
		    Writer writer = new BufferedWriter((new OutputStreamWriter(response.getOutputStream(),"UTF-8")));
		    writer.write("<h3>"+message+"</h3>");
		    writer.flush();
		    writer.close();
	    }
    }
	public void doPost(HttpServletRequest request, HttpServletResponse response)throws IOException,ServletException 
	{
		FileInputStream in= null;
		BufferedInputStream bin = null;
	    FileOutputStream out = null;
	    BufferedOutputStream bout = null;
	    BufferedReader reader=null;
	    BufferedWriter writer=null;
	    
	    HttpSession session = request.getSession();
	    String sessionId = session.getId();
	    String loginId = (String)UserRegistry.getInstance().getUser(sessionId).getLoginID();
	    String selectedPlatform = request.getParameter("os");
	    String requestFrom = request.getParameter("from");
	    
	    
	    String sourcePath = EgInstallInfo.getInstallDir()+"/manager/agents/LogonSimulator/"+selectedPlatform;
	    // The working directory and the zip both sit beside the platform folder, outside the
	    // listing of its files, and the session id in their names keeps concurrent downloads apart.
	    String destPath = EgInstallInfo.getInstallDir()+"/manager/agents/LogonSimulator/"+selectedPlatform+"_"+loginId+"_"+sessionId;
	    String destZipPath = EgInstallInfo.getInstallDir()+"/manager/agents/LogonSimulator/"+selectedPlatform+"_"+sessionId;
	    File destDirectory = new File(destPath);
	    File zipFile = new File(destZipPath);
	    File sourceDirectory = new File(sourcePath);
	    // The finally block deletes only when this is true, so an "os" value that resolves outside
	    // the LogonSimulator tree never causes a deletion.
	    boolean platformInBase = isWithinDirectory(new File(EgInstallInfo.getInstallDir()+"/manager/agents/LogonSimulator"), sourceDirectory);
	    
	    String userFile=null;
	    String serverType = "";
	    String checkCommand = "";
	    try
	    {
	    	// The session status is 0 while building, -1 when the platform is rejected and 1 after
	    	// the zip is sent; an exception leaves it at 0.
	    	session.setAttribute("DownloadingAgentPack", new Integer(0));
	    	
	    	if(!platformInBase || !sourceDirectory.isDirectory())
	    	{
	    		session.setAttribute("DownloadingAgentPack", new Integer(-1));
	    		Writer writer1 = new BufferedWriter((new OutputStreamWriter(response.getOutputStream(),"UTF-8")));
			    writer1.write("<h3>"+"Something went wrong! Please try again."+"</h3>");
			    writer1.flush();
			    writer1.close();		
	    	}
	    	else
	    	{
	    		String[] fileNames  = sourceDirectory.list();
		    	int totalFiles = fileNames.length;
		    	
		    	if(!destDirectory.exists())
		    		destDirectory.mkdir(); 
		    	if(fileNames!=null && totalFiles>0)
		    	{
		    		for(int i=0;i<totalFiles;i++)
		    		{
		    			int bytesWritten = 0;
		    			String oldFile = fileNames[i];
		    			
		    			in = new FileInputStream(EgInstallInfo.getInstallDir()+"/manager/agents/LogonSimulator/"+selectedPlatform+"/"+fileNames[i]);
		    			bin = new BufferedInputStream(in);
		    			out = new FileOutputStream(destDirectory+"/"+fileNames[i]);
		    			bout = new BufferedOutputStream(out);
		    			// read() yields 0 to 255 or -1 at end, and write(int) keeps the low 8
		    			// bits, so every byte is copied unchanged.
		    			bytesWritten = bin.read();
		    			
		    				while(bytesWritten!=-1)
		    					 	{
		    							bout.write((char)bytesWritten);
		    							bytesWritten = bin.read();
		    					 	}
		    										
		    			bin.close();
		    			bout.close();
		    		}
		    	}
		    	
		    	IniFile userScriptsIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ls_portal.ini");
				
				userFile = userScriptsIniFile.getValue("LS_TRIAL_USER_MAP",loginId);
				
				// The first matching emulation name wins. With no match, serverType and
				// checkCommand stay empty, so placeholders become empty text and getVariables("")
				// supplies the file list.
				if(userFile.indexOf("Citrix_XcLogon_Emulation")!=-1){
					serverType = "Citrix_XcLogon_Emulation";
					checkCommand = "ICALogonSimulatorChecks.exe -model free -verbose y";
					
				}else if(userFile.indexOf("Hrzn_Logon_Emulation")!=-1){
					serverType = "Hrzn_Logon_Emulation";
					checkCommand = "LogonSimulatorChecks.exe -model free -CompType Hrzn_Logon_Emulation -verbose Yes";
				}else if(userFile.indexOf("WVD_Logon_Emulation")!=-1){
					serverType = "WVD_Logon_Emulation";
					checkCommand = "LogonSimulatorChecks.exe -model free -CompType WVD_Logon_Emulation -verbose Yes";
				}
				if(requestFrom!=null && requestFrom.equalsIgnoreCase("logonSimulator")){
			    	reader = new BufferedReader(new FileReader(EgInstallInfo.getInstallDir()+"/manager/agents/LogonSimulator/Users/eGAgent_"+loginId+".bat"));
					
					writer = new BufferedWriter(new FileWriter(destDirectory+"/setup.bat"));
					String line = null;
					while((line = reader.readLine())!=null) {
						
						// Only one placeholder is replaced per line; a line holding both gets only
						// $ServerType replaced.
						if (line.indexOf("$ServerType") != -1)
							line = StringUtils.replace(line, "$ServerType", serverType);
						else if(line.indexOf("$RunLogonSimulatorCheck") != -1){
							line = StringUtils.replace(line, "$RunLogonSimulatorCheck", checkCommand);
						}
						writer.write(line + "\n");
					}
					
					reader.close();
					writer.close();
					
					IniFile agentPortal_Ini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ls_portal.ini");
					
					/* Additional files need to be copied*/
					String[] additionalContentsArr = agentPortal_Ini.getVariables("AGENT_BUNDLE_ADDITIONAL_CONTENTS");
					File additionalfileSource = null;
					for(int p = 0; p < additionalContentsArr.length; p++) {
						String additionalContent = additionalContentsArr[p];

						// WVD packs leave out eGLogoffHelper.exe even when it is listed.
						if(serverType.equalsIgnoreCase("WVD_Logon_Emulation")){
							if(additionalContent.equalsIgnoreCase("eGLogoffHelper.exe"))
								continue;
						}
						
						additionalfileSource = new File(EgInstallInfo.getInstallDir() + "/manager/agents/LogonSimulator/"+additionalContent);
						// Listed files that do not exist are skipped without error.
						if(additionalfileSource.exists()) {
							in = new FileInputStream(additionalfileSource);
							bin = new BufferedInputStream(in);
							out = new FileOutputStream(destDirectory+"/"+additionalContent);
							bout = new BufferedOutputStream(out);
							int bytesWritten = bin.read();
							
							while(bytesWritten != -1) {
								bout.write((char)bytesWritten);
								bytesWritten = bin.read();
							}
							bin.close();
					    	bout.close();
						}
					}
					String [] commonContentsArr = null;
					
					commonContentsArr = agentPortal_Ini.getVariables(serverType);
					
					File filesource=null;
					for(int p = 0; p < commonContentsArr.length; p++) {
						filesource=new File(EgInstallInfo.getInstallDir() + "/manager/agents/LogonSimulator/"+commonContentsArr[p]);
						if(filesource.exists()) {
							in = new FileInputStream(filesource);
							bin = new BufferedInputStream(in);
							out = new FileOutputStream(destDirectory+"/"+commonContentsArr[p]);
							bout = new BufferedOutputStream(out);
							int bytesWritten = bin.read();
							
							while(bytesWritten != -1) {
								bout.write((char)bytesWritten);
								bytesWritten = bin.read();
							}
							bin.close();
					    	bout.close();
						}
					}
				
				}
				
				// The archive holds whatever is now in the working directory, namely the platform
				// files plus setup.bat and the extra files when present, as flat entries named by
				// file name.
				List zipContents = new ArrayList();
		    	String[] destFileNames = null;
		    	String[] destDirectoryFiles  = destDirectory.list();
				if(destDirectoryFiles!=null && destDirectoryFiles.length>0)
				{
					for(int k=0;k<destDirectoryFiles.length;k++)
					{
						String destFile = destDirectoryFiles[k];
						zipContents.add(destDirectoryFiles[k]);
					}
				}
				
				destFileNames = (String[])zipContents.toArray(new String[zipContents.size()]);
				if(destFileNames!=null && destFileNames.length>0)
				{
					String sourceDirName = sourcePath.substring(sourcePath.lastIndexOf("/")+1);
					
					FileOutputStream fileOut= null;
					ZipOutputStream zipOut=null;
					FileInputStream fin = null;
					try {
						fileOut= new FileOutputStream(zipFile);
						zipOut=new ZipOutputStream(fileOut);
			    		
			    		// Buffer size follows the response buffer, which is only a copy chunk size
			    		// here.
			    		byte[]bufBytes = new byte[response.getBufferSize()];
						int read = 0;
						String fileSeparator=System.getProperty("file.separator");
						for (int fc = 0; fc < destFileNames.length; fc++) {
							String fileName = destFileNames[fc];
						
						fin=new FileInputStream(destDirectory.getPath()+fileSeparator+fileName);
						
						zipOut.putNextEntry(new ZipEntry(fileName));
						
						while ((read = fin.read(bufBytes)) != -1) {
							zipOut.write(bufBytes, 0, read);
			    		}
	
						zipOut.closeEntry();
						fin.close();
						}
						zipOut.flush();
						fileOut.flush();
					} catch (Throwable e) {
		    			e.printStackTrace();
					}finally {
						if(zipOut!= null)
							zipOut.close();
		    			if(fileOut!= null)
		    				fileOut.close();
		    		}
					
					ServletOutputStream sos = null;
					FileInputStream fiz = null;
		    		try {
		    			sos = response.getOutputStream();
		    			response.setContentType("application/zip");
		    			
		    			String formatAgentNmAsPerPlatform = StringUtils.replace(sourceDirName, " ", "_");
		    			// For example, platform "Windows 64" gives
		    			// "eGAgent_Windows_64_<login>_<session>.zip".
		    			response.setHeader("Content-Disposition","attachment; filename="+"eGAgent"+"_"+formatAgentNmAsPerPlatform+"_"+loginId+"_"+sessionId+".zip");
		    			
		    			byte[]bufBytes = new byte[response.getBufferSize()];
		    			int read = 0;
		    			// The int cast assumes the zip is under 2 GiB; larger lengths wrap.
		    			response.setContentLength((int)zipFile.length());
		    			fiz = new FileInputStream(zipFile);
		    			
		    			while ((read = fiz.read(bufBytes)) > 0) {
		    				sos.write(bufBytes, 0, read);
		    			}	
		    			sos.flush();
		    		} catch (Throwable e) {
		    			e.printStackTrace();
					} finally {
		    			if(fiz!= null)
		    				fiz.close();
		    			if(sos!= null)
							sos.close();
		    		}
	
		    		
		    		// The trial map is updated only after the pack has been streamed.
		    		if(requestFrom!=null && requestFrom.equalsIgnoreCase("logonSimulator")){
					IniFile portalIniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_ls_portal.ini",true);
					
					String trialUserNames = portalIniFile.getValue("LS_TRIAL_USER_MAP",loginId);
					// "$" separates the fields and the first one becomes "Yes", so
					// "No$Citrix_XcLogon_Emulation$x" becomes "Yes$Citrix_XcLogon_Emulation$x".
					// StringTokenizer drops empty fields, so "No$$x" becomes "Yes$x".
					StringTokenizer stringTokens = new StringTokenizer(trialUserNames,"$");
					ArrayList tokenList = new ArrayList();
					while(stringTokens.hasMoreTokens())					
					{
						tokenList.add(stringTokens.nextToken());
					}
					tokenList.set(0,"Yes");
					String trialUserNamesTemp = "";
					String trialUserNamesNew = "";
	
					for(int i=0;i<tokenList.size();i++)
					{
						trialUserNamesTemp = trialUserNamesNew+"$";
						trialUserNamesNew=trialUserNamesTemp+(String)tokenList.get(i);			
					}
					// The loop prefixes every token with "$", so the leading one is cut off here.
					trialUserNamesNew = trialUserNamesNew.substring(1,(trialUserNamesNew.length()));
					
					portalIniFile.setValue("LS_TRIAL_USER_MAP",loginId,trialUserNamesNew);
	
					portalIniFile.saveFile();
					
					EgConfigFilesSync.releaseInstance(portalIniFile);
		    		}
		    			session.setAttribute("DownloadingAgentPack", new Integer(1));
				}
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    	Writer writer1 = new BufferedWriter((new OutputStreamWriter(response.getOutputStream(),"UTF-8")));
		    writer1.write("<h3>"+"Something went wrong! Please try again."+"</h3>");
		    writer1.flush();
		    writer1.close();
		    return;
	    	
	    }finally {
	    	 if(in!= null)
	    		in.close();
	    	 if(out!= null)
	    		out.close();
	    	 if(bin!= null)
	    		bin.close();
	    	 if(bout!= null)
	    		bout.close();
	    	 if(reader!= null)
	    		reader.close();
	    	 if(writer!= null)
	    		writer.close();
			
			// Files go first because File.delete removes only an empty directory; listFiles is not
			// recursive, so a subdirectory would keep its parent.
			if (platformInBase && destDirectory.exists()) { 
			    File[] files = destDirectory.listFiles();
			    if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
					    if (files[i].exists()) 
					    	files[i].delete();
					}
			    }
	
			    destDirectory.delete(); 
			}
			
			if(platformInBase && zipFile.exists()){
				zipFile.delete();
			}
		}
	}
	
	/**
	 * Canonical paths resolve "..", "." and links before comparing, so "LogonSimulator/../config"
	 * resolves to agents/config and is rejected.
	 */
	private static boolean isWithinDirectory(File base, File target)
	{
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The appended separator means the base itself fails, and so does a sibling such as
			// "LogonSimulatorX" that shares the text prefix.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
	
	/**
	 * Builds the archive in memory with flat entries named by file name. An error is only printed,
	 * and the bytes written so far are returned.
	 */
	private byte[] zipFiles(File directory, String[] fileNames, String directoryNm) throws IOException
	{
		 String directoryPath=directory.getPath();
		 String fileSeparator=System.getProperty("file.separator");
		 ByteArrayOutputStream baos= null;
		 ZipOutputStream zos= null;
		 FileInputStream fis= null;
		 BufferedInputStream bis= null;
		 try{
			 baos=new ByteArrayOutputStream();
			 zos= new ZipOutputStream(baos);
	         byte bytBuffer[] = new byte[2048];
	         String fileName = "";
	          
	         for(int i=0;i<fileNames.length;i++)
	         {
	        	 fileName = fileNames[i];
	        	 
        		 fis= new FileInputStream(directoryPath+fileSeparator+fileName);
             	 bis= new BufferedInputStream(fis);
             	 zos.putNextEntry(new ZipEntry(fileName));

                 int bytesRead;
                 while((bytesRead = bis.read(bytBuffer)) != -1) {
                     zos.write(bytBuffer, 0, bytesRead);
                 }
                 
                 zos.closeEntry();
                 bis.close();
                 fis.close();
               
	         }
	         zos.flush();
	         baos.flush();
	         

		 }catch(Throwable e){
			 e.printStackTrace();
		 }
		 finally{
			 if(zos!= null){
				 zos.close();
	         }
			if(baos!= null){
				baos.close();
	
			}
		 }
		 return baos.toByteArray();
	}
	
    /**
     * Each entry is written under destDir by its own name. mkdir creates one level only, so a
     * file's parent directory must already exist or appear as an earlier entry.
     */
    public void unZipFiles(String zipPath,String destDir) 
    {
    	
        try{
        File dir = new File(destDir);
            // if file doesnt exists, then create it
            if(!dir.exists()) 
            {
            	dir.mkdir();
            }       
            
            ZipInputStream zipInObj = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry = zipInObj.getNextEntry();
            
            while(entry!=null){
                String entryName = entry.getName();
                String filePath = destDir +File.separator + entryName;
                if(!entry.isDirectory()) {
    
                    extractFile(zipInObj, filePath);
                 }else { 
                     File dirObj = new File(filePath);
                     dirObj.mkdir();
                 }
                 zipInObj.closeEntry();
                 entry = zipInObj.getNextEntry();
            }
            zipInObj.close();
        }catch(IOException io){
        		// An IOException stops extraction, and later entries are not written.
        		io.printStackTrace();
        }
    }
    
    /**
     * ZipInputStream.read returns -1 at the end of the current entry, so this copies exactly one
     * entry.
     */
    private void extractFile(ZipInputStream zipInObj, String filePath) throws IOException 
    {
        BufferedOutputStream bosObj = new BufferedOutputStream(new FileOutputStream(filePath));
        byte toAdd[] = new byte[1024];
        int readByte = 0;
        while ((readByte = zipInObj.read(toAdd)) != -1) {
            bosObj.write(toAdd, 0, readByte);
        }
        bosObj.close();
    }

}
