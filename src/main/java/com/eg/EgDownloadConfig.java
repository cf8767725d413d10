/*
 * Serves a zip of configuration files to a session that has passed the toolkit login. doPost
 * redirects to toolkitlogin unless dldCfgFromTk holds something other than false, then removes
 * that flag, so each download needs a fresh pass. It picks the manager's current config folder, a
 * dated folder under manager/backup, or the Tomcat conf folder, zips its top-level files in memory
 * and sends them as an attachment named by getFolderName.
 */
package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EgDownloadConfig extends HttpServlet  {

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		HttpSession session = request.getSession(true);
		String fromTKLogin = (String) session.getAttribute("dldCfgFromTk");
		if(fromTKLogin == null || fromTKLogin.equalsIgnoreCase("false")){
			session.setAttribute("comeFromForTk", "ConfigFileDownload");
			response.sendRedirect("toolkitlogin");
			return;
		}
		session.removeAttribute("dldCfgFromTk");
		String configFileOpt = request.getParameter("configFilesOpt");
		// A missing parameter means the manager's current config; any configFilesOpt other than
		// manager selects Tomcat conf.
		configFileOpt = configFileOpt == null ? "manager" : configFileOpt;
		String mgrConfigOpt = request.getParameter("mgrConfigOpt");
		mgrConfigOpt =  mgrConfigOpt == null ? "current" : mgrConfigOpt;
		String strSelectedDate =  request.getParameter("backupDate");
		String folderName = getFolderName(request.getParameter("configFolderName"));
		File configDir = null;
		byte[] zipFilesByteArr = null;
		ServletOutputStream out = response.getOutputStream();
		try{
			if(configFileOpt.equalsIgnoreCase("manager")){
				if(mgrConfigOpt.equalsIgnoreCase("current")){
					configDir =  new File(EgInstallInfo.getInstallDir()+"/manager/config");
				}else{
					File backupDir = new File(EgInstallInfo.getInstallDir()+"/manager/backup");
					configDir =  new File(EgInstallInfo.getInstallDir()+"/manager/backup/"+strSelectedDate);
					// backupDate comes from the request, and a value such as ../config resolves
					// outside manager/backup; such a folder is dropped and nothing is written.
					if (!isWithinDir(backupDir, configDir)) {
						configDir = null;
					}
				}
			}else{
				configDir =  new File(EgInstallInfo.getInstallDir()+"/manager/tomcat/conf");
			}

			if (configDir != null) {
				// listFiles returns null for a missing folder, so an unknown date also gives a
				// response with no zip.
				File[] filesInDir = configDir.listFiles();

				if (filesInDir != null && filesInDir.length > 0) {
					zipFilesByteArr = zipFiles(configDir, filesInDir);
					response.setContentType("application/zip");
					response.setHeader("Content-Disposition", "attachment; filename="+folderName+".zip");
					out.write(zipFilesByteArr);
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			// Runs after success or any Throwable alike.
			out.flush();
			out.close();
		}
	}

	/**
	 * Joins host name, the given name and today's date in ddMMMyyyy form, with no separators
	 * between them.
	 */
	public String getFolderName(String fileNameWithTimeStamp){
		String folderName = null;
		String hostName = EgInstallInfo.getHostName();
		DateFormat df = new SimpleDateFormat("ddMMMyyyy");
		String currentDate = df.format(new Date());
		folderName = hostName+fileNameWithTimeStamp+currentDate;

		return folderName;
	}
	
	/**
	 * Canonical paths resolve .. and links first, and the added separator keeps a sibling such as
	 * backup2 from matching backup.
	 */
	private static boolean isWithinDir(File baseDir, File dir) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String dirPath = dir.getCanonicalPath();
		return dirPath.equals(basePath) || dirPath.startsWith(basePath + File.separator);
	}

	/**
	 * Writes one flat entry per regular file in 2048-byte chunks. It skips .bak files and the
	 * names null and -1, and takes only .ini files from a backup folder. Errors are printed, and
	 * the bytes zipped so far are returned.
	 */
	private byte[] zipFiles(File configDir,File[] filesInDir) throws IOException {

		ByteArrayOutputStream bos = null;
        ZipOutputStream zos = null;
        String fileType = null;
        String FILE_SEPARATOR = System.getProperty("file.separator");
		try{				

			String fileSeperator = FILE_SEPARATOR;
			String configFolderName = configDir.getPath();
			fileType = "manager-current";
			if(configFolderName.indexOf("\\manager\\backup\\") >-1 || configFolderName.indexOf("/manager/backup") >-1){
				fileType = "manager-backup";
			}
			
	        bos = new ByteArrayOutputStream();
			zos = new ZipOutputStream(bos);
			
			byte[] buf = new byte[2048];
			for (int i=0; i < filesInDir.length; i++) {  //loops through the files in the directory
				
				if ( !filesInDir[i].isDirectory() ) {  //ignore any subdirectories
	
					String configFileName = filesInDir[i].getName();
					 
					if ( configFileName != null && !configFileName.equalsIgnoreCase("null") && !configFileName.equals("-1") && !configFileName.endsWith(".bak") ) {
						
						if (fileType.equals("manager-backup") && !configFileName.endsWith(".ini")) {					
							continue;
						}				
						FileInputStream fis = new FileInputStream(configFolderName+fileSeperator+configFileName);
						BufferedInputStream bis = new BufferedInputStream(fis);
	
						zos.putNextEntry(new ZipEntry(configFileName));
						int readBytes = 0;
						while ((readBytes = bis.read(buf)) != -1) {
							zos.write(buf, 0, readBytes);
						}
						
						zos.closeEntry();
						bis.close();
						fis.close();
					}
				}
			}
			zos.flush();
			bos.flush();
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			if(zos != null){
				// Closing writes the zip's central directory, so it must come before toByteArray.
				zos.close();
			}
			if(bos != null){
				bos.close();
			}
		}

		return bos.toByteArray();
		
	}
}
