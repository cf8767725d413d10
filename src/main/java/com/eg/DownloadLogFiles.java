/*
 * Replies with a Java-serialized ArrayList rather than HTML, despite the content type. With
 * action=list the list holds what FileUtils reports for the manager logs, tomcat logs or manager
 * backup directory, or for one backup sub directory. With mgrLogFile set it holds a Time:@# marker
 * carrying the file's modification time, then the file's lines each ending in <br>, cut to the
 * last LengthLimit megabytes (5 for action=mail). GET is handled exactly as POST.
 */
package com.eg;

import com.zenrero.util.FileUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DownloadLogFiles extends HttpServlet {
  /**
   * Read when the servlet instance is constructed; LOG_FILE_LENGTH/LengthLimit is used as a count
   * of megabytes.
   */
  IniFile iniUI =
      new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    response.setContentType("text/html");
    ArrayList downloadTxtList = new ArrayList();
    String mgrLogsDir = EgInstallInfo.getInstallDir() + "/manager/logs";
    String mgrBackupDir = EgInstallInfo.getInstallDir() + "/manager/backup";
    String tomcatLogsDir = EgInstallInfo.getInstallDir() + "/manager/tomcat/logs";
    String mgrLogFile = request.getParameter("mgrLogFile");
    String actionType = request.getParameter("action");
    String downloadFileName = request.getParameter("download");
    String logsOrBackup = request.getParameter("logsDir");

    if (logsOrBackup == null) logsOrBackup = "manager/logs";

    if (actionType == null) actionType = "";

    if (actionType.equals("list")) {
      if (logsOrBackup.equals("manager/logs"))
        downloadTxtList = FileUtils.getFileList(new File(mgrLogsDir), "file");
      else if (logsOrBackup.equals("manager/backup"))
        downloadTxtList = FileUtils.getFileList(new File(mgrBackupDir), "directory");
      else if (logsOrBackup.equals("tomcat/logs"))
        downloadTxtList = FileUtils.getFileList(new File(tomcatLogsDir), "file");
      else {
        // Any other value names a backup sub directory. getName keeps only its last component, so
        // "a/b/bck" lists mgrBackupDir/bck.
        downloadTxtList = FileUtils.getFileList(
            new File(mgrBackupDir + "/" + new File(logsOrBackup).getName()), "logFile");
      }
    } else if (mgrLogFile != null && mgrLogFile.length() > 0) {
      // keep only the plain file name so the request cannot leave the log directories
      mgrLogFile = new File(mgrLogFile).getName();
      String backupLogsDirName = "";
      File txtFile = null;
      // "manager/backup~<dir>" selects a backup sub directory
      int index = logsOrBackup.indexOf("~");
      // For "manager/backup~bck2" this gives sub directory bck2 and logsOrBackup "manager/backup";
      // without a tilde the sub directory is bck.
      if (index > -1) {
        backupLogsDirName = new File(logsOrBackup.substring(index + 1)).getName();
        logsOrBackup = logsOrBackup.substring(0, index);
      } else
        backupLogsDirName = "bck";
      // logsOrBackup must now be one of these three names, since txtFile is used below without a
      // null check.
      if (logsOrBackup.equals("manager/logs")) {
        txtFile = new File(mgrLogsDir + "/" + mgrLogFile);
      } else if (logsOrBackup.equals("manager/backup")) {
        txtFile = new File(mgrBackupDir + "/" + backupLogsDirName + "/" + mgrLogFile);
      } else if (logsOrBackup.equals("tomcat/logs")) {
        txtFile = new File(tomcatLogsDir + "/" + mgrLogFile);
      }
      // A missing file falls back to the first name in that directory's listing; an empty listing
      // makes get(0) throw.
      if (!txtFile.exists()) {
        String fileName = "";
        if (logsOrBackup.equals("manager/logs")) {
          downloadTxtList = FileUtils.getFileList(new File(mgrLogsDir), "file");
          fileName = (String) downloadTxtList.get(0);
          txtFile = new File(mgrLogsDir + "/" + fileName);
        } else if (logsOrBackup.equals("manager/backup")) {
          downloadTxtList =
              FileUtils.getFileList(new File(mgrBackupDir + "/" + backupLogsDirName), "logFile");
          fileName = (String) downloadTxtList.get(0);
          txtFile = new File(mgrBackupDir + "/" + backupLogsDirName + "/" + fileName);
        } else if (logsOrBackup.equals("tomcat/logs")) {
          downloadTxtList = FileUtils.getFileList(new File(tomcatLogsDir), "file");
          fileName = (String) downloadTxtList.get(0);
          txtFile = new File(tomcatLogsDir + "/" + fileName);
        }
      }
      long mTime = txtFile.lastModified();
      String timeVal = "Time:@#" + mTime;
      // In the fallback case the listing names are still in the list, so the body becomes the time
      // marker, those names, then the file lines.
      downloadTxtList.add(0, timeVal);
      String seekFileString = "";
      int lengthLimit = 0;
      // A non-numeric LengthLimit makes parseInt throw NumberFormatException.
      if (actionType.equals("mail"))
        lengthLimit = 5;
      else
        lengthLimit = Integer.parseInt(iniUI.getValue("LOG_FILE_LENGTH", "LengthLimit"));

      long seekPoint = 0;
      long fileLength = txtFile.length();
      // The product is computed in int before widening. 5 gives 5242880 bytes, but values of 2048
      // and above overflow.
      long limit = lengthLimit * 1024 * 1024;
      BufferedReader filereader = null;
      boolean bFileExceedsLimit = false;
      filereader =
          new BufferedReader(new InputStreamReader(new FileInputStream(txtFile), "UTF-8"));

      // only the tail of large files is sent; the first, partial line is dropped
      if (fileLength > limit) {
        // skip counts decoded characters while fileLength counts bytes. With multi-byte UTF-8 text
        // more bytes are passed over, so the tail comes out shorter than limit.
        filereader.skip(fileLength - limit);
        bFileExceedsLimit = true;
      }
      while ((seekFileString = filereader.readLine()) != null) {
        if (bFileExceedsLimit) {
          bFileExceedsLimit = false;
          continue;
        }
        downloadTxtList.add(seekFileString + "<br>");
      }
      filereader.close();
    }
    // An empty list, such as an empty directory listing, leaves the response body empty.
    if (downloadTxtList != null && downloadTxtList.size() > 0) {
      try {
        // A serialization failure is only logged; the client keeps whatever bytes were already
        // written.
        ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
        oos.writeObject(downloadTxtList);
        oos.flush();
        oos.close();
      } catch (Exception ex) {
        System.out.println("Exception Occured in  doPost :" + ex.toString());
        ex.printStackTrace();
      }
    }
  }
}
