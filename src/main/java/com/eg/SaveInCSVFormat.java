/*
 * Builds a CSV download from a row list held in the HTTP session and streams it back as an
 * attachment. doGet checks the session, picks the list by the reqFromTk and selectTab parameters,
 * and may narrow it with filterCSVData. It writes each entry to a temp file under installDir in a
 * format chosen by the entry's type and by session and request flags. It then passes the file to
 * sendImage and deletes it. The session attribute testViewCSV is read once and removed, so it
 * affects only the next download.
 */
package com.eg;

import com.zenrero.UserRegistry;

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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class SaveInCSVFormat extends HttpServlet {
	/**
	 * Computed once per servlet instance; every generated file is created in this directory and
	 * removed after it is sent.
	 */
	File installDir = new File(EgInstallInfo.getInstallDir()+ "/manager/tomcat/webapps/final/tmp");
	public  void  doGet(HttpServletRequest req,HttpServletResponse resp)
	throws ServletException,IOException
	{		
		String reqFromTk = req.getParameter("reqFromTk");
		if(reqFromTk==null ||reqFromTk.equals("null") || reqFromTk.trim().length()==0){
			reqFromTk="false";
		}
		boolean sessionValid = false;
		HttpSession session = req.getSession(true);
		// Two session checks: when reqFromTk is "true" the session must carry
		// authenticated="true", otherwise the session id must be valid in UserRegistry.
		if(reqFromTk.equalsIgnoreCase("true")){
			String authenticated = (String)session.getAttribute("authenticated");
			if(authenticated!=null && authenticated.equalsIgnoreCase("true")){
				sessionValid = true;
			}
		}
		else{
			UserRegistry registry = UserRegistry.getInstance();
			if(session != null){
				sessionValid = registry.isSessionValid(session.getId());
			}
		}
		// A failed check resets the response and returns 403 before any file is created.
		if(session==null || !(sessionValid)){
			resp.reset();
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		else{
			List list=null;
			String selectTab = req.getParameter("selectTab");
			if(reqFromTk.equalsIgnoreCase("true")){
				list =(List) session.getAttribute("csvListFromTk");
			}else{
				if(selectTab !=null && selectTab.equalsIgnoreCase("tab2")){
					list = (List) session.getAttribute("listTab2");
				}else{
					list = (List) session.getAttribute("list");
				}
			}
			File file = null ;
			// A blank filePrefix falls back to the prefix "savecsv"; createTempFile adds a unique
			// part, so two downloads never share a file.
			String fileName = req.getParameter("filePrefix");
			if(fileName==null || fileName.trim().equals("")){
				file	= File.createTempFile("savecsv", ".csv",installDir);
			}else{
				file	= File.createTempFile(fileName, ".csv",installDir);
			}
			int multiRowCount=0;
			String isAuditlogCsv = (String)session.getAttribute("isAuditlogCSV");
			
			if(isAuditlogCsv==null || isAuditlogCsv.equals("null") || isAuditlogCsv.trim().length()==0){
				isAuditlogCsv="false";
			}
			String testViewCsv = (String)session.getAttribute("testViewCSV");
			session.removeAttribute("testViewCSV");
			try {
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file),"UTF-8" ); 
				String user_language = req.getParameter("user_language");
				EgDbInfo dbInfo = new EgDbInfo("manager");		
				// The three-byte prefix is written only when double-byte support is on or the
				// language is not en_US; a missing user_language parameter throws here, and the
				// outer catch ends the request without sending anything.
				if(dbInfo.doubleByteEnabled || !user_language.equals("en_US")){
					byte bb[] = { (byte)0xEF, (byte)0xBB, (byte)0xBF };
					String utf = new String(bb,"UTF-8");
					outputStreamWriter.write(utf);
				}
				String viewDataCsv = req.getParameter("viewDataCSV");
				if(viewDataCsv==null || viewDataCsv.equals("null") ||viewDataCsv.trim().length()==0){
					viewDataCsv="false";
				}
				/**Filter List according to the search string*/
				if(viewDataCsv.equalsIgnoreCase("true")){
					String searchString=req.getParameter("searchStr");
					if(searchString !=null && searchString.trim().length()>0){
						list=filterCSVData(list,searchString);
					}
				}
				// Each entry is formatted by its runtime type: Vector, Hashtable, or a String
				// handled by the flag branches below.
				for(int i =0; i<list.size();i++){
					Object obj = list.get(i);
					if( obj instanceof Vector){
						Vector rowContent = (Vector) obj;
						int sizeOfRowContent=rowContent.size();
						// Cells are joined with commas and a newline follows the last one. With
						// the extra newline after the loop, each Vector row is followed by a blank
						// line.
						for(int j=0; j< sizeOfRowContent;j++){
							String rowInfo= (String) rowContent.get(j);

							outputStreamWriter.write(rowInfo);
							if((j+1)==sizeOfRowContent){
								outputStreamWriter.write("\n");
								break;
							}
							outputStreamWriter.write(",");

						}
						outputStreamWriter.write("\n");

					}else if(obj instanceof Hashtable){
						// A Hashtable entry is a two-level map: each key is written on its own
						// line, and each inner key is a Vector header row.
						outputStreamWriter.write(",");
						outputStreamWriter.write(",");

						Hashtable skuInfo = (Hashtable) obj;
						java.util.Enumeration  skuEnum = skuInfo.keys();
						while(skuEnum.hasMoreElements()){
							Object key =skuEnum.nextElement();
							outputStreamWriter.write((String) key);
							outputStreamWriter.write("\n");
							Hashtable courseInfo = (Hashtable) skuInfo.get(key);
							Enumeration courseEnum = courseInfo.keys();
							while(courseEnum.hasMoreElements()){

								Vector rowContent = (Vector) courseEnum.nextElement();
								int sizeOfRowContent=rowContent.size();
								// The header's cell count is kept so that the report values below
								// wrap at the same width.
								int count=sizeOfRowContent;
								for(int j=0; j< sizeOfRowContent;j++){
									String rowInfo= (String) rowContent.get(j);
									outputStreamWriter.write(rowInfo);
									if((j+1)==sizeOfRowContent){
										outputStreamWriter.write("\n");
										break;
									}
									outputStreamWriter.write(",");

								}
								// Add the Report
								Enumeration courseInfoEnum = courseInfo.elements();
								while(courseInfoEnum.hasMoreElements()){
									List reportInfo =(List)courseInfoEnum.nextElement();
									int count1=0;
									for(int index=0;index<reportInfo.size();index++){
										count1++;
										outputStreamWriter.write((String)reportInfo.get(index));
										// A newline goes after every count-th value and a comma
										// after the others; with count 3 and six values, two lines
										// of three cells are written.
										if((count1 % count)==0 ){
											outputStreamWriter.write("\n");
										}else{
											outputStreamWriter.write(",");
										}
									}
								}
							}

						}
						outputStreamWriter.write("\n");

					}else{
						if(reqFromTk.equalsIgnoreCase("true")){
							if(viewDataCsv.equalsIgnoreCase("true")){
								String rowInfo=(String)obj;
								// StringTokenizer drops empty tokens, so "a,,b" yields only a and
								// b. Every token is followed by a comma, including the last.
								StringTokenizer st = new StringTokenizer(rowInfo, ",");
								while(st.hasMoreTokens()){
									String rowEntry = st.nextToken();
									// Entries that look numeric, signed, boolean, or like a date
									// or time are written as ="value", so 12.5 becomes ="12.5".
									if((rowEntry.indexOf("+")>-1) || rowEntry.startsWith("-") || rowEntry.matches("-?\\d+(\\.\\d+)?")|| rowEntry.matches("-?\\d+(\\:\\d+)?") ||
											rowEntry.equalsIgnoreCase("false") || rowEntry.equalsIgnoreCase("true") || rowEntry.matches("(?:[0-9]{2})?[0-9]{2}-[0-2]?[0-9]-[0-3]?[0-9] [0-2]?[0-9]:[0-5]?[0-9]:\\d+(\\.\\d+)$")
											|| rowEntry.matches("(?:[0-9]{2})?[0-9]{2}-[0-2]?[0-9]-[0-3]?[0-9] [0-2]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9]$") || rowEntry.matches("[0-2]?[0-9]/[0-3]?[0-9]/(?:[0-9]{2})?[0-9]{2} [0-2]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9] AM$") 
											|| rowEntry.matches("[0-2]?[0-9]/[0-3]?[0-9]/(?:[0-9]{2})?[0-9]{2} [0-2]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9] PM$") || rowEntry.matches("(?:[0-9]{2})?[0-9]{2}-[0-2]?[0-9]-[0-3]?[0-9]")
											||rowEntry.matches("[0-2]?[0-9]:[0-5]?[0-9]:[0-5]?[0-9].[0-5]?[0-9]")){
										outputStreamWriter.write("=\"" +rowEntry+"\"");
									}else{
										// A caret marks an embedded comma: a^b is written as "a,b"
										// inside quotes.
										if(rowEntry.indexOf("^")>-1){
											outputStreamWriter.write("\""+rowEntry.replace("^", ",")+"\"");
										}else{
											outputStreamWriter.write(rowEntry);
										}
									}
									outputStreamWriter.write(",");
								}
								outputStreamWriter.write("\n");
								outputStreamWriter.flush();
							}else{
								String rowInfo=(String)obj;
								// A single leading comma is dropped before the ",," prefix, so
								// ",x,y" and "x,y" both become ",,x,y".
								if(rowInfo.startsWith(",")){
									int iend= rowInfo.indexOf(",");
									rowInfo= rowInfo.substring(iend+1);
								}
								outputStreamWriter.write(",,"+rowInfo+"\n");
								outputStreamWriter.flush();
							}
						}else if(testViewCsv!=null && testViewCsv.equalsIgnoreCase("true")){
							String rowInfo=(String)obj;
							// Only the first comma splits the entry into a label and the rest;
							// "Rate,12.5" becomes Rate,="12.5".
							int  iend = rowInfo.indexOf(",");
							if(iend >-1){
								String midValue= rowInfo.substring(0, iend);
								String valueAfterComma= rowInfo.substring(iend+1);
								if(valueAfterComma.matches("-?\\d+(\\.\\d+)?")|| valueAfterComma.matches("-?\\d+(\\:\\d+)?")){
									outputStreamWriter.write(midValue+",=\""+valueAfterComma+"\"");
								}else if(valueAfterComma.indexOf(",")>-1){
									// When the rest itself contains a comma it is quoted as one
									// cell, with a space added inside and after the quotes.
									outputStreamWriter.write(midValue+",\" "+valueAfterComma+"\" ");
								}
								else{
									outputStreamWriter.write(rowInfo);
								}
							}else {
								outputStreamWriter.write(rowInfo);
							}
							outputStreamWriter.write("\n");
							outputStreamWriter.flush();
						}
						else if(isAuditlogCsv.equals("true")){
							// Audit-log entries are written unchanged, one per line.
							String rowInfo=(String)obj;
							outputStreamWriter.write(rowInfo+"\n");
							outputStreamWriter.flush();
						}else{
							String rowInfo=(String)obj;
							if(rowInfo.startsWith(",")){
								int iend= rowInfo.indexOf(",");
								rowInfo= rowInfo.substring(iend+1);
							}
							outputStreamWriter.write(",,"+rowInfo+"\n");
							outputStreamWriter.flush();
						}
					}
				}
				outputStreamWriter.flush();
				outputStreamWriter.close();
				sendImage( file.getAbsolutePath(), file.getName(), resp);
				// Up to six delete attempts with a two-second sleep between them, at most about
				// ten seconds, before giving up.
				int getout=0;
				while(file.exists()) {
					file.delete();
					getout++;
					if(getout>5) {
						break;
					}
					try {
						Thread.sleep(2000);
					} catch(Exception e) {
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}


	}
	/**
	 * Streams the finished file to the client as an attachment; any error only closes the input
	 * stream, and the response stays as it was left.
	 */
	private void sendImage(String fileInfo, String fileName, HttpServletResponse res) {
		int intchar=0;
		File file = null;
		FileInputStream  fin =null;
		try {
			file= new File(fileInfo);
			fin = new FileInputStream (file);
			res.setContentType("application/excel");
			// The length is cast to int, so it matches the real size only for files under 2 GB.
			res.setContentLength((int)file.length());
			// An empty name is replaced by the file's own name, while a null name is used as it
			// stands.
			if(fileName!=null )
				if(fileName.equals(""))
					fileName= file.getName();
			res.addHeader("Content-Disposition","attachment; filename="+fileName);
			ServletOutputStream out = res.getOutputStream();
			// Copies one byte at a time until read returns -1 at end of file.
			while((intchar=fin.read()) != -1) {
				out.write(intchar);
			}
			out.flush();
			fin.close();
		}
		catch(Exception e) {
			try {
				fin.close();
			} catch(Exception e1) {
			}
		}
	}
	/**
	 * The first eight entries are kept as a header block. Only later entries containing the search
	 * string, in any letter case, are kept. The list needs at least eight entries, or subList
	 * throws IndexOutOfBoundsException.
	 */
	private ArrayList filterCSVData(List list,String searchString) {
		ArrayList modifiedList=new ArrayList();
		modifiedList.addAll(list.subList(0, 8));
		list=list.subList(8, list.size());
		int counter=0;
		for(int i=0;i<list.size();i++){
			String rowData=(String)list.get(i);
			if(rowData.toLowerCase().indexOf(searchString.toLowerCase()) !=-1){
				counter++;
				modifiedList.add(rowData);
			}
		}
		// Header entry 4 is replaced by the match count, then the search string is inserted before
		// it. With 3 matches, entry 4 becomes "Search String,<text>", entry 5 "Total Records,3",
		// and the list holds 12 entries.
		modifiedList.set(4,"Total Records,"+counter);
		modifiedList.add(4,"Search String,"+searchString);
		return modifiedList;
	}
}
