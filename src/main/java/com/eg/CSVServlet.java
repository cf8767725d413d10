/*
 * Builds a CSV download from the AuditLogHashtable kept in the HTTP session, and can also write
 * the same data as an XML file in a folder per user and per day. doPost reads the CSV and MISC
 * settings from eg_report.ini, resolves the user and the file name, and writes a temporary CSV
 * into the webapp tmp folder. It then streams that file through sendImage and deletes it. The
 * instance fields are reset at the start of each request and are only passed on to
 * ErGenerateXMLfile, while isDouble decides which cell values get their decimal point replaced.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogHashtable;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErBasic;
import zenrero.reporter.ErGenerateXMLfile;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public  class CSVServlet extends HttpServlet {
	String swapped="";
	String sortOrder="-1";
	String swappedColumn="-1";
	int sortedColumn=-1;
	String headingsForCSV="";

	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException {
		// GET requests are handled exactly like POST.
		doPost(req, res);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {		
		//Reading eg_report.ini from the manager config directory
		String installdir = EgInstallInfo.getInstallDir();					
		String configDir = installdir+"/manager/config/";
		IniFile inifile = new IniFile(configDir+"eg_report.ini");
		ErBasic erBasic = new ErBasic();
		request.setAttribute("requestFrom", "CSV");
		erBasic.initialize(request);		

		//get the default delimiter 
		String defaultDelimiter = inifile.getValue("Csv_Format", "CsvColumnSeperatedBy");
		String isNeedDecimalFormatChange= inifile.getValue("Csv_Format", "IsNeedToChangeDecimalFormat");
		String decimalFormat= inifile.getValue("Csv_Format", "DecimalPointFormat"); 
		String needXmlFile = inifile.getValue("MISC", "needXmlFile");
		String xmlPath = inifile.getValue("MISC", "xmlPath");
		// With no xmlPath setting, XML output goes under the install directory's manager/XML
		// folder.
		if(xmlPath==null || xmlPath.length()==0)        
            xmlPath = installdir+"/manager/XML"; 		
		HttpSession session = request.getSession(true);		
		boolean isDecimalFormatChangeAllowed = false;
		// These fields are reset at the start of every request, so nothing carries over from an
		// earlier call into ErGenerateXMLfile.
		swapped="";
		sortOrder="-1";
		swappedColumn="-1";
		sortedColumn=-1;
		headingsForCSV="";
		boolean generateFlag=false;
		UserRegistry registry = UserRegistry.getInstance();
		User user = null;
		// A non-blank sessionId_SM parameter takes priority for the user lookup; a missing or
		// blank value, or the literal text "null", falls back to the container session id.
		String sessId_SM = request.getParameter("sessionId_SM");
		if (sessId_SM != null) {
			sessId_SM = sessId_SM.trim();
			if (!sessId_SM.equalsIgnoreCase("null") && sessId_SM.length()>0) {
				user = registry.getUser(sessId_SM);
			} else {
				user = registry.getUser(session.getId());
			}
		} else {
			user = registry.getUser(session.getId());
		}
		IniUI.getInstance();
		// With no registered user, "tmp" is used as the folder name in the XML path.
		String loginID = "tmp";
        if(user != null)
            loginID = user.getLoginID();
        String customizedCSVfName = request.getParameter("customizedCSVName");
		try{
			
			// The name comes from the request parameter, then the session's XMLfileName, then
			// "savecsv"; a supplied name like "Daily Report-1/2%" becomes "Daily_Report_1_2_".
			if(customizedCSVfName == null || customizedCSVfName.equalsIgnoreCase("")) {
				customizedCSVfName = (String)session.getAttribute("XMLfileName");
			}
			if(customizedCSVfName == null || customizedCSVfName.equalsIgnoreCase(""))
				customizedCSVfName = "savecsv";
			else {
				customizedCSVfName = StringUtils.replace(customizedCSVfName,"-", "_");
				customizedCSVfName = StringUtils.replace(customizedCSVfName,	" ", "_" );
				customizedCSVfName = StringUtils.replace(customizedCSVfName,	"/", "_" );
				customizedCSVfName = StringUtils.replace(customizedCSVfName,	"%", "_" );
			}	

			// Both "true" and "yes" enable the change, in any letter case.
			if(isNeedDecimalFormatChange!=null && (isNeedDecimalFormatChange.equalsIgnoreCase("true") || isNeedDecimalFormatChange.equalsIgnoreCase("yes")))
			isDecimalFormatChangeAllowed= true;			
			if(decimalFormat!=null)
			{
				decimalFormat=decimalFormat.trim();
			}
		}catch(Exception ee){ee.printStackTrace();}
		finally{
			// This runs even if the block above throws, so the delimiter always defaults to ","
			// and the decimal mark to ".".
			if(defaultDelimiter==null || defaultDelimiter.length()==0)
				defaultDelimiter=",";		
			if(decimalFormat==null || decimalFormat.length()==0)
				decimalFormat=".";
		}
				
		File file = null;
		File tmpPath = new File(installdir+"/manager/tomcat/webapps/final/tmp");		
		AuditLogHashtable auditLogHashtable;
		auditLogHashtable = (AuditLogHashtable) session.getAttribute("auditLogHashtable");
		System.out.println("auditLogHashtable    " + auditLogHashtable);
		// A CSV is produced only for a non-empty table; otherwise file stays null and nothing is
		// written to the response.
		if (auditLogHashtable != null && auditLogHashtable.size() > 0){			
			file = File.createTempFile(customizedCSVfName, ".csv", tmpPath);
			if(needXmlFile!=null && needXmlFile.equalsIgnoreCase("yes"))
			{
				String xmlFileName = file.getName();
				// Strips the ".csv" extension from the generated temp file name so the XML file
				// shares its base name.
				if(xmlFileName!=null && xmlFileName.indexOf(".") > -1)
					xmlFileName = xmlFileName.substring(0, xmlFileName.lastIndexOf("."));
				else 
					xmlFileName = customizedCSVfName;		
				
				//xmlpath+userid+datefolder
				try
				{
					EgDateInfo egDateInfo = new EgDateInfo();				
					Date date = new Date(egDateInfo.egetUTCDate(false));
					long milli2 = (long) date.getTime();
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					String dateValue = formatter.format(milli2);
					// Keeps only the "dd-MM-yyyy" date part, which becomes a "dd_MM_yyyy" folder
					// name.
					dateValue = dateValue.substring(0, dateValue.indexOf(" "));
					dateValue = StringUtils.replace(dateValue,	"-", "_" );
					File xmlPathFile = new File(xmlPath+"/"+loginID+"/"+dateValue);
					if(!xmlPathFile.exists())
						xmlPathFile.mkdirs();

					File xmlFile = new File(xmlPath+"/"+loginID+"/"+dateValue+"/"+xmlFileName+".xml");				
					// Any failure here is only printed, and the CSV is still written and sent.
					new ErGenerateXMLfile(xmlFile, auditLogHashtable, swapped, sortOrder , swappedColumn, sortedColumn, headingsForCSV, generateFlag);					
					System.out.println("XML Creation done in SaveInCSVFormat "+xmlPath+"/"+loginID+"/"+dateValue+"/"+xmlFileName+".xml");
				}
				catch(Exception ee)
				{
					System.out.println("Problem in XML Creation[SaveInCSVFormat]");
					ee.printStackTrace();
				}	
			
			}					
	
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		
			//prepare UTF-8 BOM
			String global_language = request.getParameter("user_language");
            new EgDbInfo("manager");
            
            // The byte order mark is written when double-byte support is on or a language other
            // than en_US is given; a null language alone adds none.
            if(EgDbInfo.doubleByteEnabled || (global_language!= null && !global_language.equals("en_US")))
            {
	            	// Each shift left by 24 then unsigned shift right by 24 keeps the low 8 bits,
	            	// giving the bytes EF BB BF.
	            	byte[] bs=new byte[]{
	                        (byte) ((0xEF<<24)>>>24),
	                        (byte) ((0xBB<<24)>>>24),
	                        (byte) ((0xBF<<24)>>>24)};
	              
	                    String ds=new String(bs,"UTF-8");
	                    osw.write(ds);
            }

			try {
				for (Iterator ahtKey = auditLogHashtable.iterator(); ahtKey.hasNext();) {
					String aht = (String) ahtKey.next();

					// The headerInfo entry becomes plain header lines followed by one blank line.
					if (aht.equalsIgnoreCase("headerInfo")) {					
						AuditLogHashtable headerInfoAuditLogHashtable = (AuditLogHashtable)auditLogHashtable.get(aht);						
						
						for (Iterator headerInfokey = headerInfoAuditLogHashtable.iterator(); headerInfokey.hasNext();) {
							String header = (String) headerInfokey.next();
							
							if (header.equalsIgnoreCase("title")) {								
								String _title = (String)headerInfoAuditLogHashtable.get(header);
								// The leading delimiter pushes the title into the second column.
								osw.write(defaultDelimiter+_title);
								osw.write("\n");
							} else {								
								osw.write((String)headerInfoAuditLogHashtable.get(header));
								osw.write("\n");
							}								
						}						
						osw.write("\n");
					} else {		
						// Every other entry writes its key as a section line, then one line per
						// row, then a blank line.
						osw.write(aht);
						osw.write("\n");
						AuditLogHashtable tableData = (AuditLogHashtable)auditLogHashtable.get(aht);						
						
						for (Iterator tableDatakey = tableData.iterator(); tableDatakey.hasNext();) {
							String tableHeader = (String) tableDatakey.next();
							// A row is its label followed by delimiter plus value for each element
							// of its Vector.
							osw.write(tableHeader);
							Vector valuesFromTable = (Vector) tableData.get(tableHeader);													
							for (Iterator valueIter = valuesFromTable.iterator(); valueIter.hasNext();) {
								String valueFromVector = valueIter.next().toString();
								if(isDecimalFormatChangeAllowed)
								{
									if(valueFromVector!=null)
										valueFromVector = valueFromVector.trim();	
									// For example, with decimal mark "," the value "12.5" becomes
									// "12,5", and because it now contains the "," delimiter the
									// next step quotes it.
									if(isDouble(valueFromVector))
										valueFromVector = StringUtils.replace(valueFromVector,".",decimalFormat);
								}
								// Values already starting with a quote are not wrapped again.
								if (valueFromVector.indexOf(defaultDelimiter)>-1 && !valueFromVector.startsWith("\""))
									valueFromVector = "\"" + valueFromVector + "\"";
								osw.write(defaultDelimiter);
								osw.write(valueFromVector);
							}
							osw.write("\n");
						}						
						osw.write("\n");
					}
				}					
			} catch (Exception e) {
				// Errors are only printed; the finally block still flushes and closes the writer,
				// so a partly written file is still sent.
				e.printStackTrace();
			}
			finally {
				osw.flush();
				osw.close();	
			}
		}
		if(file!=null)
		{
			sendImage(file.getAbsolutePath(), file.getName(), response);
			int count=0;
			// Tries at most six deletes with a two-second pause between them (up to ten seconds in
			// all), stopping as soon as the file is gone.
			while(file.exists()){
				file.delete();
				count++;
				if(count>5)
					break;
				try{
					Thread.sleep(2000);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Streams the given file to the client as a download attachment.
	 */
	private void sendImage(	String temp,String fileName, HttpServletResponse response) {
		int i = 0;
		FileInputStream fin = null;
		ServletOutputStream sos = null;
		try {
			File file = new File(temp);
			fin = new FileInputStream(file);

			response.setContentType("application/excel");
			// The file length is cast to int for the Content-Length header.
			response.setContentLength((int) file.length());
			// Only an empty name, not a null one, is replaced by the file's own name.
			if (fileName != null &&fileName.equals("")){
				fileName = file.getName();
			}
				response.addHeader("Content-Disposition", "attachment; filename=" + fileName);

			sos = response.getOutputStream();
			// Copies the file one byte at a time into the response stream.
			while ((i = fin.read()) != -1) {
				sos.write(i);
			}
			sos.flush();
			fin.close();
		} 
		catch (Exception e) {
			// On failure only the input stream is closed; the response stream is left to the
			// container.
			try {
				fin.close();				
			} catch (Exception ee) {
			}
		} 
		
	}
	
/**
 * Strips all double quotes, then returns true only if Double.parseDouble accepts the rest, so
 * "\"3.4\"" is numeric; null or unparsable text returns false.
 */
boolean isDouble(String value)
{
	try {
		if(value!=null)
		{
			value=StringUtils.replace(value,"\"","");
			Double.parseDouble(value);
			return true;
		}
	} catch(Exception e) {						
		return false;
	}
	return false;
}
}
