/*
 * Sends the discovery file as plain text to an admin who gives a valid login and the expected key.
 * doGet answers 510 until both init flags are set, derives the expected key from EG_SERVER in the
 * manager specs file via generateKey, and validates Id and Pwd through LoginBean before checking
 * role and Key. Outcomes go in the body: 1 for a missing key or a non-admin role, 3 for a wrong
 * key, 2 when the discovery file cannot be read.
 */
package com.eg;

import zenrero.LoginBean;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class DownloadDiscovery extends EgManagerServlet {
  private static String whoami = "manager";

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  public void destroy() {
    if (debug) {
      logToTmpFile("Destroy called in DOWNLOAD..");
    }
    super.destroy();
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // System.exit stops the whole JVM, not just this request.
    if (toDie) {
      System.exit(0);
    }
    if (EgInit.done == false || EgMgrInit.done == false) {
      response.sendError(510, "Not Ready");
      return;
    }
    PrintWriter out = response.getWriter();

    response.setContentType("text/plain");

    String expected_key = null;
    String specsfile = configInfo.getSpecsFile(whoami);
    IniFile ParseSpecsfile = new IniFile(specsfile);
    String egServerAddr = ParseSpecsfile.getValue("SETTINGS", "EG_SERVER");
    // A missing or empty EG_SERVER makes expected_key null, so every request then gets 1.
    expected_key = generateKey(egServerAddr);
    String pkey = request.getParameter("Key");
    String userid = request.getParameter("Id");
    String passwd = request.getParameter("Pwd");
    String originalPassword = null;
    String key = null;
    LoginBean login = null;
    login = new LoginBean();

    // Stays true until validate and the release have both returned, so the catch below releases
    // the connection only if that has not happened yet.
    boolean exceptionOccurred = true;
    try {
      // If no connection can be opened, the method returns with an empty body.
      login.setConnection();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    try {
      String role = login.validate(userid, passwd);
      login.releaseConnection(login.getState());
      exceptionOccurred = false;

      if (expected_key != null && pkey != null) {
        // The role is checked before the key, so a non-admin gets 1 whatever Key holds.
        if (!role.equalsIgnoreCase("Admin")) {
          out.println("1");
          out.close();
          return;
        }
        if (pkey.equals(expected_key) && role.equalsIgnoreCase("Admin")) {
          try {

            String filePath = configInfo.getDiscoveryFile(whoami);

            FileInputStream data = new FileInputStream(filePath);
            BufferedReader bReader =
                new BufferedReader(new InputStreamReader(data));

            String Line = "";
            while ((Line = bReader.readLine()) != null) {
              out.println(Line);
            }
            try {
              bReader.close();
            } catch (Exception ignore) {
            }
          } catch (Exception e) {
            // Lines already sent stay in the body, so a read failure partway through leaves
            // partial content followed by 2.
            out.println("2");
            e.printStackTrace();
          }
          try {
            out.close();
          } catch (Exception ignore) {
          }
        } else {
          out.println("3");
          out.close();
        }
      } else {
        out.println("1");
        out.close();
        return;
      }
    } catch (Exception e) {
      if (exceptionOccurred) {
        login.releaseConnection(login.getState());
      }
    }

  }

  // shifts every character of the input up by two
  private String generateKey(String pstgInputString) {
    String stgOutputString = "";
    int i = 0;
    int intInputLength = 0;
    if ((pstgInputString == null) || (pstgInputString.length() == 0)) {
      return null;
    }
    intInputLength = pstgInputString.length();
    for (; i < intInputLength; ++i) {
      char chrOutputChar =
          (char) (pstgInputString.charAt(i) + 2);
      stgOutputString = stgOutputString + chrOutputChar;
    }
    return stgOutputString;
  }
}
