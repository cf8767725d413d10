/*
 * Turns Top-N rows and column titles held in the session into an XLS file and returns it to the
 * caller. The session maps "CsvDataMapForTopN" and "csvTitleMapForTopN" must already be set, keyed
 * by the string indices "0" up to size minus one, and are read in that order into a row Vector and
 * a title list. ErFileSaveInXLSFormat writes the file; a scheduled call gets only its absolute
 * path as a serialized String, while a browser call gets the bytes through responsiveFile and the
 * file is then deleted.
 */
package com.eg;

import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ErTopNXlsController extends HttpServlet{
	
  public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
	  HttpSession session = request.getSession();
	  try
	  {
		  ErUtils er_utils	= new ErUtils();
		  String er_throughSchedule		= request.getParameter("throughSchedule");
	
		  Vector datalist				   = new Vector();
		  ArrayList titleList			   = new ArrayList();
		  
		  HashMap dataMapForTopN  = (HashMap)session.getAttribute("CsvDataMapForTopN");
		  HashMap titleMapForTopN = (HashMap)session.getAttribute("csvTitleMapForTopN");
		  // Lookup by i+"" means a gap in the keys adds null for that index; a missing session map
		  // throws, and the outer catch only logs it.
		  for(int i=0;i<dataMapForTopN.size();i++)
		  {
			  List tempList = (List)dataMapForTopN.get(i+"");
			  datalist.add(tempList);
		  }
		  for(int i=0;i<titleMapForTopN.size();i++)
		  {
			  String title = (String)titleMapForTopN.get(i+"");
			  titleList.add(title);
		  }
		 // XLS coding starts 
			session.setAttribute("xldatalist", datalist);
			ErFileSaveInXLSFormat fileSaveInXLSFormat = new ErFileSaveInXLSFormat();
			fileSaveInXLSFormat.doFileSaveProcess(datalist, titleList);
			session.removeAttribute("xldatalist");
			File fileToSend = fileSaveInXLSFormat.getFileObj();
			
			// resposive the file
			if(fileToSend != null){
				// Scheduled callers receive only the path and use the file themselves, so it is
				// not deleted on this branch.
				if(er_throughSchedule != null && er_throughSchedule.equalsIgnoreCase("true")){
					ObjectOutputStream oos = null;
					try
					{
						oos = new ObjectOutputStream(response.getOutputStream());
						oos.writeObject(fileToSend.getAbsolutePath());
						oos.flush();
						oos.close();
						oos = null;
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}else{
					responsiveFile(fileToSend.getAbsolutePath(), fileToSend.getName(), response);
					int counter2 = 0;
					// Retries deletion until the file is gone: counter2 reaches 6 on the sixth try
					// and breaks, so there are at most six attempts with five 2-second pauses
					// between them.
					while(fileToSend.exists()){
						fileToSend.delete();
						counter2++;
						if(counter2 > 5){
							break;
						}
						try { Thread.sleep(2000);}catch (Exception ex){}
					}
				}
			}
			fileToSend				= null;
			fileSaveInXLSFormat		= null;
	  }
	  catch(Exception ex)
	  {
		  session.removeAttribute("xldatalist");
		  ex.printStackTrace();
	  }
  }
  /**
   * This is responsive the file to client.
   * @param fullPath
   * @param fileName
   * @param response
   */
  private void responsiveFile(String fullPath, String fileName, HttpServletResponse response)
  {
	  int len 						= 0;
	  FileInputStream fileInputStream 	= null;
	  ServletOutputStream out 		= null;
	  
	  try
	  {
		  File fileToSend = new File(fullPath);

		  fileInputStream = new FileInputStream(fileToSend);

		  // Send the data to the client
		  response.setContentType("application/excel");
		  response.setContentLength((int) fileToSend.length());
		  // Only an empty name is replaced by the file's own name; a null name is concatenated
		  // into the header as "null".
		  if(fileName != null && fileName.equals(""))
		  fileName = fileToSend.getName();
		  response.addHeader("Content-Disposition", "attachment; filename="+fileName);
		  out = response.getOutputStream();
		  while ((len = fileInputStream.read()) != -1)
	       {
			  out.write(len);
	       }
	       out.flush();
	       fileInputStream.close();
	       fileToSend 		= null;
	       out 				= null;
	       fileInputStream 	= null;
	  }
	  catch(Exception ex)
	  {
		  // Any error is swallowed after closing the input, so service still goes on to delete the
		  // file even if sending failed.
		  try
		  {
			  fileInputStream.close();
		  }
		  catch(Exception e){
		  }
	  }
  }

}
