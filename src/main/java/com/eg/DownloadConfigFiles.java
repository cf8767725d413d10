package com.eg;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public class DownloadConfigFiles extends HttpServlet {
  public static String somethingToSyncOn = new String("");
  private boolean downloadAllFiles = false;

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    try {
      IniFile ParseInput = null;
      ParseInput = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
      downloadAllFiles =
          new Boolean(ParseInput.getValue("MANAGER_SETTINGS", "downloadAllFiles")).booleanValue();
      ParseInput = null;
    } catch (Exception e) {
      downloadAllFiles = false;
    }
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException {
    PrintWriter out = response.getWriter();
    response.setContentType("text/html");
    out.println("<html><body>");
    out.println("welcome zenrero");
    out.println("</body></html>");
    out.close();
  }


  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException {
    response.setContentType("application/binary");
    System.out.println("[Primary :DownloadConfigFiles] Got request for config files from 2ndary manager ");

    synchronized (somethingToSyncOn) {
      FileInputStream fInputStream = null;
      ServletOutputStream outStream = response.getOutputStream();

      try {
        System.out.println("[Primary :DownloadConfigFiles] createJarFile ");
        if (!createJarFile()) {
          if (outStream != null) {
            outStream.close();
          }
          System.out.println("[Primary :DownloadConfigFiles] creating jar file failed ");

          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "I/O error");
          return;
        }
        System.out.println("[Primary :DownloadConfigFiles] create jar file successful ");

        String fileName = EgConfigInfo.egMgrConfigDir + "config.jar";

        File configFile = new File(fileName);
        response.setContentLength((int) configFile.length());

        fInputStream = new FileInputStream(fileName);
        int c = 0;
        byte[] buffer = new byte[1024];

        System.out.println("[Primary :DownloadConfigFiles] uploading jar file to 2ndary manager ");
        while ((c = fInputStream.read(buffer)) != -1) {
          outStream.write(buffer, 0, c);
        }
        fInputStream.close();
        outStream.close();
        configFile.delete();
        System.out.println("[Primary :DownloadConfigFiles] sent jar file to 2ndary manager ");
      } catch (Exception e) {
        System.err.println("DownloadConfigFiles error");
        if (fInputStream != null) {
          fInputStream.close();
        }
        if (outStream != null) {
          outStream.close();
        }
        e.printStackTrace();
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "I/O error");
        return;
      }
    }
  }


  private boolean createJarFile() {
    try {

      String fileSeparator = null;
      String subDirectory = null;
      JarOutputStream jout = null;
      String temp = null;
      BufferedInputStream in = null;
      FileInputStream fin = null;
      String fileList = null;
      Vector vFiles = new Vector();

      try {

        String configDir = EgConfigInfo.egMgrConfigDir;

        FileOutputStream fStream =
            new FileOutputStream(EgConfigInfo.egMgrConfigDir + "config.jar");
        jout = new JarOutputStream(fStream);

        String fileType = "file";
        Vector vList = null;
       
        vList = new Vector();
        vList.addAll(this.getFileHandles(EgConfigInfo.egMgrTestsDir));
        
        vList.addAll(this.getFileHandles(EgConfigInfo.optZenrero + "/bin/database/"));
        vList.addAll(this.getFileHandles(EgConfigInfo.optZenrero + "/bin/database/mssql/"));

        Object[] fileArray = null;
        File dirContents = new File(configDir);

        fileArray = dirContents.listFiles(new FileFilter());
        
        String mtype = "text";
        try {

          System.out.println(" [PM: DownloadConfigFiles] total files to be  jarred "
              + fileArray.length);
          for (int i = 0; i < fileArray.length; i++) {
            File file = new File(fileArray[i].toString());

            if (!(file == null || !file.exists() || file.isDirectory())) {

              String subFile = file.toString();

              // database, setup, language and control settings stay local
              if (subFile.endsWith("eg_db.ini") || subFile.endsWith("eg_setup.ini")
                  || subFile.endsWith("eg_dbase.ini") || subFile.endsWith("eg_siteDGDetails.ini")
                  || subFile.endsWith("eg_threshupdate.ini") || subFile.indexOf("eg_lang") != -1
                  || subFile.endsWith("eg_controls.ini"))
                continue;

              jout.putNextEntry(new JarEntry(subFile));
              fin = new FileInputStream(subFile);
              in = new BufferedInputStream(fin);
              byte[] b = new byte[1024];
              int count = 0;
              while ((count = in.read(b, 0, 1024)) != -1) {
                jout.write(b, 0, count);
              }

              fin.close();
              in.close();
              jout.closeEntry();
            }
          }
          System.out.println(" [PM: DownloadConfigFiles] config files jarred ");

          for(int i=0;i<vList.size(); i++){
            String subFile = (String)vList.get(i);
            if (!downloadAllFiles) {
              if (!subFile.endsWith(".ini")) { continue; }
            }
            jout.putNextEntry(new JarEntry(subFile));
            fin = new FileInputStream(subFile);
            in = new BufferedInputStream(fin);
            byte[] b = new byte[1024];
            int count = 0;
            while ((count = in.read(b, 0, 1024)) != -1) {
              jout.write(b, 0, count);
            }

            fin.close();
            in.close();
            jout.closeEntry();
          }
          System.out.println(" [PM: DownloadConfigFiles] IC related files jarred ");
        } catch (Exception e) {
          System.err.println("Exception  : " + e);
          e.printStackTrace();
          return false;
        }

        jout.close();

      } catch (IOException e) {
        System.err.println("Exception here  : " + e);
        e.printStackTrace();
        return false;
      } finally {
        try {
          if (fin != null)
            fin.close();
          if (in != null)
            in.close();
          if (jout != null)
            jout.closeEntry();
          if (jout != null)
            jout.close();
          fin = null;
          in = null;
          jout = null;
        } catch (Exception ignore) {
        }
      }
    } catch (Exception ex) {
      System.out.println("Exception while creating jar  " + ex);
      ex.printStackTrace();
    }
    return true;
  }

  class FileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      return (name.endsWith(".ini") || name.equals("AgentConfig.xml"));
    }
  }


  public Vector getFileHandles(String fileDirectory) {
    Vector vFiles = new Vector();
    try {
      String[] eg_opt_sql_files = new File(fileDirectory).list();
      if ((eg_opt_sql_files == null) || (eg_opt_sql_files.length == 0)) {
      } else {
        for (int i = 0; i < eg_opt_sql_files.length; i++) {
          File sqlFile = new File(fileDirectory + eg_opt_sql_files[i]);
          if (sqlFile != null && sqlFile.exists() && !sqlFile.isDirectory()) {
        	  if (downloadAllFiles) {
        		  if (!sqlFile.toString().endsWith("total.sql")
        				  && !sqlFile.toString().endsWith("dddtotal.sql")) {
        			  vFiles.add(sqlFile.toString());
        		  }
        	  }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return vFiles;
  }
}
