package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public class sendGeoFiles extends HttpServlet {

  String geoXmlDir = EgInstallInfo.getInstallDir() + "/manager/config/GeoXmlFiles/";

  private String fileSeparator = System.getProperty("file.separator");

  public sendGeoFiles() {
    super();
  }

  /**
   *
   * This is the implementation for the get method in the Serlvets.
   * This method defines the implementation when the Servlet is called
   * using the HTTP Get method.
   *
   * @param request The HttpServletRequest that contains the information to get the paramters.
   * @param response The HttpServletResponse which can used to get the information to return back to the user. 
   */
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response) throws IOException, ServletException {
    doPost (request,response);
  }


  /**
   * This method is used to send the Geo xml files which are physically present in the 
   * manager/config/GeoXmlFiles directory of the install dir to the client.
   *
   * 
   * Only the Agent will call this servlet.
   * The agent sends a tag identifying itself and the list of file names it wants.
   *
   * To send the requested Geo xml files which are present in the above 
   * mentioned path, we are creating a new jar file which will then be sent as the 
   * inputstream to the Agent.
   *
   *
   * @param request The HttpServletRequest that contains the information to get the paramters.
   * @param response The HttpServletResponse which can used to get the information to return back to the user. 
   */
  public void doPost (HttpServletRequest request,
			 HttpServletResponse response) throws IOException, ServletException {

    response.setContentType("application/binary");
    FileInputStream fis=null;
    int ch = 0;
    ServletOutputStream out = response.getOutputStream();
    String jarFileCreated = null;

    File dir = new File(geoXmlDir);
    File file = null;
    try {
	 file = File.createTempFile("Eg_xml_",".jar",dir);
         jarFileCreated = file.getAbsolutePath();
    } catch (Exception e) {}

    try {
      ObjectInputStream ois = new ObjectInputStream(request.getInputStream());
      ois.setObjectInputFilter(sendGeoFiles::checkRequestClass);
      Object reportObject = null;
      int count = 0;
      boolean requestedForAgent = false;
      ArrayList listOfFilesSent = null;

      // the request carries exactly two objects: the caller tag and the file list
      while (count != 2) {
	 reportObject = ois.readObject();
	 if (reportObject instanceof String) {
            String  tagId = (String) reportObject;
            if (tagId != null) {
	         if (tagId.equalsIgnoreCase("a")) {
                    requestedForAgent = true;
		 } else if (tagId.equalsIgnoreCase("ag")) { 
                    requestedForAgent = true;
		 } else if (tagId.equalsIgnoreCase("agent")) { 
                    requestedForAgent = true;
		 }
	   }
         } else if (reportObject instanceof ArrayList) {
           listOfFilesSent = (ArrayList) reportObject;
         }
         count++;
      }

      // serve the request only if it is called from agent
      if ((!requestedForAgent)) {
             if (fis!=null)
                 fis.close ();
             if (out!=null)
                 out.close ();
 	     response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				"I/O error");
             return;
      } 

      if ((listOfFilesSent == null) || (listOfFilesSent.size() == 0)) {
             if (fis!=null)
                 fis.close ();
             if (out!=null)
                 out.close ();
 	     response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				"I/O error");
             return;  
      }

      // create the jar file with the requested xml files in the GeoDir
      if (!createXmlJarFile(jarFileCreated,listOfFilesSent) ) {
          if (fis!=null)
              fis.close ();
          if (out!=null)
              out.close ();
	  response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				"I/O error");
          return;
        
      }
      response.setContentLength((int)file.length());
      fis = new FileInputStream(jarFileCreated);
      ch = 0;
      byte b[] = new byte[1024];
      int length = 0;
	
      while ((length = fis.read(b)) != -1) {
	    out.write(b,0,length);
      }

      fis.close();
      out.close();
      file.delete();

      System.out.println ("[sendGeoFiles] sent jar file to Agent ");

    } catch (Exception e) {
       System.err.println("sendGeoFiles error");
       if (fis!=null)
           fis.close ();
       if (out!=null)
           out.close ();
       e.printStackTrace();
       response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
				"I/O error");
    }

  }


  private static ObjectInputFilter.Status checkRequestClass (ObjectInputFilter.FilterInfo info) {
    Class<?> cl = info.serialClass();
    if (cl == null) {
      return ObjectInputFilter.Status.UNDECIDED;
    }
    if (cl == String.class || cl == ArrayList.class || cl == Object[].class) {
      return ObjectInputFilter.Status.ALLOWED;
    }
    return ObjectInputFilter.Status.REJECTED;
  }


  /**
   *
   * This method puts the requested xml files present in the geo xml
   * directory into a jar file.
   *
   * @param jarPath the absolute path of the jar file to create.
   * @param listOfFilesSent names of the xml files to put into the jar.
   */
  private boolean createXmlJarFile (String jarPath,ArrayList listOfFilesSent) {

    boolean result = true; 
    FileInputStream fin = null;
    BufferedInputStream bin = null;
    JarOutputStream jos = null;

    try {
    try {
      String dirPath = geoXmlDir;

      FileOutputStream fostream = new FileOutputStream (jarPath);
      jos = new JarOutputStream (fostream);
      File dirFile = new File (dirPath);
      Vector placeFileList = new Vector();
      File [] placeList = dirFile.listFiles();
      String filename = new String ();
      byte buf[] = new byte[1024];
      int len = 0;

      try {
        
        for (int i = 0; i < placeList.length; i++) {
          File f = new File (placeList[i].toString());
          if (f == null ) continue;
          if ((!f.exists ()) || (f.isDirectory())) continue;
          String fullName = f.toString(); 
          if (!fullName.endsWith(".xml")) continue;
          filename = fullName;
          if (fileSeparator.equals("/")) {
                fullName = fullName.substring(fullName.lastIndexOf("/")+1);
          } else {
                fullName = fullName.substring(fullName.lastIndexOf("\\")+1);
          }
          // only the files the agent asked for
          if (listOfFilesSent != null && listOfFilesSent.contains(fullName)) {
               jos.putNextEntry(new JarEntry(filename));
               fin = new FileInputStream(filename);
               bin = new BufferedInputStream(fin);
               len = 0;
               while ((len=bin.read(buf,0,1024))!=-1) {
                 jos.write(buf,0,len);
	       }
               fin.close();
               bin.close();
               jos.closeEntry();
          }
       }

       System.out.println (" [sendGeoFiles] xml files jarred ");

      } catch (Exception xe) {
          result = false;
          System.err.println("sendGeoFiles Exception  : " + xe);
          xe.printStackTrace();
      }
      jos.close();
     
    } catch (IOException e) {
      result = false;
      System.err.println("sendGeoFiles Exception here  : " + e);
      e.printStackTrace();
    } finally {
     try {
      if (fin != null) fin.close();
      if (bin != null) bin.close();
      if (jos != null) jos.closeEntry();
      if (jos != null) jos.close();
     } catch (Exception xee) {}
    }
    } catch (Exception e) {
      System.out.println("Exception while creating jar  " + e);
      e.printStackTrace();
    }

    return result;

  }

}
