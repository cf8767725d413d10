/*
 * Handles a multipart upload of report files and answers with JSON. All parts are read first: form
 * fields and file names go into params, and non-empty file contents are held in memory keyed by
 * part name. Only if no file exceeds 25 MB are the files written to the install directory's tmp
 * folder under the client's file names. Each file must resolve inside that folder and hold more
 * than whitespace. Problems are reported in ErrMsgsJson in the user's language, while success is
 * always true.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;
import com.zenrero.util.multipart.FilePart;
import com.zenrero.util.multipart.MultipartParser;
import com.zenrero.util.multipart.ParamPart;
import com.zenrero.util.multipart.Part;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import net.sf.json.JSONObject;

public class EgUtilityReportFileUpload extends HttpServlet {

	@Override
	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		res.setHeader("Cache-Control", "no-store");
		res.setHeader("Pragma", "no-cache");
		res.setDateHeader("Expires", -1);
        req.setCharacterEncoding("UTF-8");
        try{	
		HttpSession session = req.getSession();
		JSONObject jsonObject = new JSONObject();
		User user = UserRegistry.getInstance().getUser(session.getId());
		String defaultLanguage = IniUI.getInstance().getDefaultLanguage();
		if(user != null){
			String userlocale = user.getLanguage();
			// The user's language replaces the default unless it is missing or the literal text
			// NULL.
			if(userlocale != null && !userlocale.equalsIgnoreCase("NULL")){
				defaultLanguage = userlocale;
			}
		}
		EgMappingInfo egMappingInfo = new EgMappingInfo(defaultLanguage);
		Hashtable params = new Hashtable();
		Hashtable allBytesArrayInTable = new Hashtable();
		String strAppInstallDir = StringUtils.replace(EgInstallInfo.getInstallDir(), '\\', '/');
		String inFolderPath = "";
		File tempFolder = new File(strAppInstallDir + "/tmp/");
		int fileMoreThan25MB = 0;
		try{
		    // The parser's 30 MB limit caps the whole request; exceeding it raises an exception
		    // handled in the catch below.
		    MultipartParser mpp = new MultipartParser(req, (30 * 1024* 1024));
		    Part part = null;
            while ( (part = mpp.readNextPart()) != null) {
                String name = part.getName();
                if (part.isParam()) {
				     ParamPart ept = (ParamPart) part;
                     params.put(name, ept.getStringValue());
                } else if (part.isFile()) {
                     FilePart fpt = (FilePart) part;
					 params.put("#" + name, name);
                     ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                     fpt.writeTo(byteOutStream);
                     byte[] content = byteOutStream.toByteArray();
                     byteOutStream.flush();
                     byteOutStream.close();
					 // Empty file parts are not stored, so an upload of only empty files gets the
					 // file-size-is-empty message.
					 if(content.length > 0){
						 // Bytes are divided to whole kilobytes first: 26,500,000 bytes gives
						 // 25878 KB, and 25878 / 1024.0 is about 25.27 MB, over the limit.
						 long fileSizeInMB = content.length/1024;
						 double fileMB = fileSizeInMB /1024.0;
						 if(fileMB > 25){
							 fileMoreThan25MB = 1;
						 }
						 params.put(name + "_name", fpt.getFileName());
						 allBytesArrayInTable.put(name, content);
					 }
                }
            }
			if(allBytesArrayInTable.size() > 0) {
				// A single oversized file stops every file in the request from being written.
				if(fileMoreThan25MB == 0) {
				    Iterator alliter = allBytesArrayInTable.keySet().iterator();
					String fileName = null;
					File temp = null;
				    FileOutputStream fos = null;
				    int differentFiles = 0;
					byte[] bytesArray = null;
					if(!tempFolder.isDirectory()){	
						tempFolder.mkdir();
					}
				    while(alliter.hasNext()) {
						String fileExistName = (String)alliter.next();
						fileName = (String)params.get(fileExistName + "_name") ;
						temp = new File(strAppInstallDir + "/tmp/" + fileName) ;
						// Rejects names that resolve outside tmp, such as ../x; a later error
						// overwrites an earlier message, so only the last is returned.
						if(!isInsideFolder(tempFolder, temp)) {
							jsonObject.put("ErrMsgsJson", egMappingInfo.getTextDescription("monitor.common.Please upload valid file")+"..");
							continue;
						}
						bytesArray = (byte[])allBytesArrayInTable.get(fileExistName);
						// Content that is only whitespace once converted to a string counts as
						// invalid.
						if(bytesArray == null || (new String(bytesArray).trim().getBytes().length <= 0)) {
							jsonObject.put("ErrMsgsJson", egMappingInfo.getTextDescription("monitor.common.Please upload valid file")+"..");
							continue;
						}
				    	// An existing file of the same name is overwritten.
				    	fos = new FileOutputStream(temp);
				    	fos.write(bytesArray);        
				    	fos.flush();
				    	fos.close();
				    }
				} else {
					jsonObject.put("ErrMsgsJson", egMappingInfo.getTextDescription("monitor.common.Please upload valid file, Maximum file size is 25 MB"));
				}
		     } else {
				 jsonObject.put("ErrMsgsJson", egMappingInfo.getTextDescription("monitor.common.File size is empty, please upload valid file")+".. ");
			 }
       } catch(Exception e) {
		   String errorMsg = e.getMessage();
		   // The size-limit error is recognised by its text; indexOf > 0 also requires the phrase
		   // not to start the message.
		   if(errorMsg != null && errorMsg.indexOf("exceeds limit") > 0) {
			   jsonObject.put("ErrMsgsJson", egMappingInfo.getTextDescription("monitor.common.Please upload valid file, Maximum file size is 25 MB"));
		   } else {
			   jsonObject.put("ErrMsgsJson", egMappingInfo.getTextDescription("monitor.common.An error occured while uploading file, please try again")+"..");
		       System.err.println( "[Exception] @ eGUtilityReportFileUpload.jsp " + e ) ;
		       e.printStackTrace();
		   }
       }
	    // Set even when ErrMsgsJson carries an error, so the caller must check for that key.
	    jsonObject.put("success", "true");
	    res.setContentType("application/json;charset=UTF-8");
	    res.getWriter().write(jsonObject.toString());
	  } catch ( Throwable e ) {
		// A failure at this level prints a trace and writes no response body.
		e.printStackTrace() ;
	  }
	}

	/**
	 * Canonical paths resolve .. segments and links; the trailing separator stops a sibling such
	 * as tmpx from passing as inside tmp.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
