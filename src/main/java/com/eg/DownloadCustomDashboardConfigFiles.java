/*
 * Packs selected settings files from the manager config directory into config.jar on POST, streams
 * the jar back as application/binary and deletes it; GET only returns a fixed HTML greeting.
 * doPost calls createJarFile under a lock on EgConfigInfo.somethingToSyncOn, so building, sending
 * and deleting the jar are one step for every caller that locks that object. createJarFile lists
 * the directory through the inner FileFilter, then keeps only the files named in its loop.
 */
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

public class DownloadCustomDashboardConfigFiles extends HttpServlet {
  public static String somethingToSyncOn = new String("");

  public void init(ServletConfig config) throws ServletException {
	    super.init(config);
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
    // The jar always goes to the same path, so the lock covers creation, streaming and deletion.
    // Without it, a second POST could truncate or delete the file while the first is still reading
    // it.
    synchronized (EgConfigInfo.somethingToSyncOn) {
      FileInputStream fInputStream = null;
      ServletOutputStream outStream = response.getOutputStream();

      try {
        if (!createJarFile()) {
          if (outStream != null) {
            outStream.close();
          }

          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "I/O error");
          return;
        }

        String fileSeperator = System.getProperty("file.separator");
        String fileName = "";

        // The directory string is joined with no separator, so it must already end in one;
        // createJarFile builds the same path the same way.
        fileName = EgConfigInfo.egMgrConfigDir + "config.jar";
        File configFile = new File(fileName);

        fInputStream = new FileInputStream(fileName);

        int c = 0;
        byte buffer[] = new byte[1024];
        // Only the c bytes actually read are written, so the last partial chunk is not padded; -1
        // marks end of file.
        while ((c = fInputStream.read(buffer)) != -1) {
          outStream.write(buffer, 0, c);
        }

        fInputStream.close();
        outStream.close();
        configFile.delete();

        // Whatever this trailing write throws is swallowed, so a jar already sent is not turned
        // into an error.
        try {
          PrintWriter out = response.getWriter();
          response.setContentType("text/html");
          out.println("200");
          out.close();
          
        } catch (Exception ignore) {
        }
      } catch (Exception e) {
        // The jar is not deleted on this path. The next createJarFile overwrites it anyway,
        // because FileOutputStream truncates an existing file.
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

  /**
   * Returns true only when every entry was written and the jar closed. An IOException opening or
   * closing the jar, or any exception in the entry loop, returns false and may leave a partial
   * config.jar.
   */
  private boolean createJarFile() {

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

      FileOutputStream fStream = new FileOutputStream(EgConfigInfo.egMgrConfigDir + "config.jar");
      jout = new JarOutputStream(fStream);

      Object[] fileArray = null;
      File dirContents = new File(configDir);

      // listFiles returns null when configDir is not a readable directory; the loop then throws
      // NullPointerException, which the inner catch turns into false.
      fileArray = dirContents.listFiles(new FileFilter());

      String mtype = "text";
      try {
        for (int i = 0; i < fileArray.length; i++) {
          File file = new File(fileArray[i].toString());
          if (file == null || !file.exists() || file.isDirectory()) continue;

          String subFile = file.toString();

          // only dashboard, menu and compliance related settings are packed
          if (!(subFile != null && (subFile.endsWith("eg_customdashboard.ini")
              || subFile.endsWith("eg_customdashboardTitleMapping.ini")
              || subFile.endsWith("eg_quickmenu.ini")
              || subFile.endsWith("eg_excalibur.ini")
              || subFile.endsWith("eg_netscaler.ini")
              || subFile.endsWith("eg_ReporterMenuDel.ini")
              || subFile.endsWith("eg_acclock.ini")
              || subFile.endsWith("eg_cloudinstance.ini")
              || subFile.endsWith("eg_cnfg_cmplncChk.ini")
              || subFile.indexOf("eg_cnfg_cmplnChck_Tmplts_") != -1))) continue;
          // The entry name is the file's full path string, directory included, since listFiles
          // prefixes each File with configDir.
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
      } catch (Exception e) {
        System.err.println("Exception  : " + e);
        e.printStackTrace();
        return false;
      }

      // Closing writes the jar's central directory. The finally block then closes again and calls
      // closeEntry on the closed stream, and whatever that throws is ignored.
      jout.close();

    } catch (IOException e) {
      System.err.println("Exception here  : " + e);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (fin != null) fin.close();
        if (in != null) in.close();
        if (jout != null) jout.closeEntry();
        if (jout != null) jout.close();
        fin = null;
        in = null;
        jout = null;
      } catch (Exception ignore) {
      }
    }

    return true;
  }

  /**
   * Accepts names ending in .ini or equal to AgentConfig.xml. A file reaches the jar only if it
   * also passes the name list in the loop.
   */
  class FileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      return (name.endsWith(".ini") || name.equals("AgentConfig.xml"));
    }
  }
}
