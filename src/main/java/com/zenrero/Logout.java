package com.zenrero;

import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.eg.supermanager.EgSuperInit;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.admin.mfa.GoogleAuthenticator;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.TransactionBean;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Ends the login tied to this session, writes an audit entry and forwards to "/ld" with a message.
 * The listed demo accounts are instead forwarded straight back into login.
 */
public class Logout extends HttpServlet {

    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        AuditLogThread auditLogThread = new AuditLogThread();

        String errmsg = request.getParameter("errmsg");
        int flag = 0;
        EgDateInfo ds = new EgDateInfo();
        Vector components = new Vector();
        String strLogoutTime = ds.egetDateUS();
        // getSession(true) creates a session when none exists, so session and sessionId always
        // have a value here.
        HttpSession session = request.getSession(true);
        String sessionId = session.getId();
        UserRegistry tmpreg = UserRegistry.getInstance();
        // The user is read from the registry before User.logout runs below, so the audit entries
        // can still carry the login ID.
        User user = tmpreg.getUser(sessionId);
        String lanFile = IniUI.getInstance().getDefaultLanguage();
        EgMappingInfo label = new EgMappingInfo(lanFile);

        if (user != null) {
            flag = 0;
        } else {
            flag = 1;
        }
        TransactionBean transactionBean = new TransactionBean();
        transactionBean.createFile("eg_services.ini");

        String strTrial = (String) session.getAttribute("clsTrial");
        String strCitrix = (String) session.getAttribute("citrix");
        String from = request.getParameter("reqFrom");
        String fromTab = request.getParameter("fromTab");
        // A missing or empty fromTab parameter falls back to the value stored in the session.
        if (fromTab == null || fromTab.equals("")) {
            fromTab = (String) session.getAttribute("fromTab");
        }

        String eg_server = request.getRemoteAddr();
        Vector Errors_new = new Vector();
        String msg = "";
        String demoUser = (String) session.getAttribute("demoUser");
        String demoPass = (String) session.getAttribute("demoPass");
        String userName = (String) session.getAttribute("userNameStr");
        String isLocal = (String) session.getAttribute("isLocalStr");
        String loginVia = (String) session.getAttribute("loginVia");
        String savingDashboard = (String) session.getAttribute("clickLogoutButton");

        /*
         *MFA - Multi Factor Authentication .
         * Flags set when the user entered a wrong OTP or the OTP has expired.
         */
        String MFA_WRONG_OTP = (String) session.getAttribute("MFA_WRONG_OTP");
        String MFA_OTP_EXPIRED = (String) session.getAttribute("MFA_OTP_EXPIRED");

        String Postgres_Server = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_specs.ini").getValue("SETTINGS", "EG_SERVER");
        // ENCRYPT SERVER
        Postgres_Server = com.eg.EgCrypt.encrypt(Postgres_Server);
        String sessionIdleTime = transactionBean.getStrValue("Session_Idle_Time", "Max_Idle_Time");
        // On the super manager, the audited host comes from x-forwarded-for when that header is
        // present, else from the remote address.
        if (EgInstallInfo.isSuperManager) {
            String requestFrom = request.getHeader("x-forwarded-for");
            if (!StringUtils.isNull(requestFrom)) {
                eg_server = requestFrom; //it could be a proxy, LB or CDN forwarding the request
            }
            // A colon marks an IPv6 address, so the remote host name is used instead, cut at the
            // first dot; "web01.corp.local" becomes "web01".
            if (eg_server.indexOf(":") > -1) {
                eg_server = request.getRemoteHost();
                if (eg_server.indexOf(".") > -1) {
                    eg_server = eg_server.substring(0, eg_server.indexOf("."));
                }
            }
            // Loopback in IPv4, short IPv6 or full IPv6 form maps to the local server name.
            if (eg_server.equals("127.0.0.1") || eg_server.equals("::1") || eg_server.equals("0:0:0:0:0:0:0:1")) {
                eg_server = EgSuperInit.local_eg_server;
            }
        }
        // An errmsg of "1" writes no entry here. "2" records a deleted user and "3" records an
        // expired license.
        if (!(errmsg != null && errmsg.trim().equals("1"))) {
            if ((errmsg != null) && (errmsg.equals("2"))) {
                msg = " User has been deleted from the eG system. Please contact the administrator for details.";
                auditLogThread.setValue("User_id", user.getLoginID());
                auditLogThread.setValue("Host_ip", eg_server);
                auditLogThread.setValue("Session_id", sessionId);
                auditLogThread.setValue("Category", "Login or Logout");
                auditLogThread.setValue("Module", "Login or Logout");
                auditLogThread.setValue("Activity", "Login Failed");
                auditLogThread.setValue("Description", (user.getLoginID() + " user has been deleted from the eG system"));
                auditLogThread.setValue("Logout_Time", strLogoutTime);
                auditLogThread.sendItToDB();
            } else {
                if ((errmsg != null) && (errmsg.equals("3"))) {
                    msg = transactionBean.getStrValue("MISC_ARGS", "LicenseExpiredMess");
                    // For "3" the entry is sent only when a user is known; the "eG Manager" id
                    // never reaches the database on this path.
                    if (user == null) {
                        auditLogThread.setValue("User_id", "eG Manager");
                    } else {
                        auditLogThread.setValue("User_id", user.getLoginID());
                    }
                    auditLogThread.setValue("Host_ip", eg_server);
                    auditLogThread.setValue("Session_id", sessionId);
                    auditLogThread.setValue("Category", "Login or Logout");
                    auditLogThread.setValue("Module", "Login or Logout");
                    auditLogThread.setValue("Activity", "Login Failed");
                    auditLogThread.setValue("Description", "Login has expired");
                    auditLogThread.setValue("Logout_Time", strLogoutTime);
                    if (user != null) {
                        auditLogThread.sendItToDB();
                    }
                }
            }
        }

        //MFA-Multi Factor Authentication.
        //If the user is locked due to invalid OTP confirmations, a custom message is displayed.
        if (MFA_WRONG_OTP != null && MFA_WRONG_OTP.equalsIgnoreCase("true")) {

            String strMsg = userName;
            String errMsg = "The user account is locked";
            String username = "";
            // SAML logins store the name with a path prefix, and only the last segment is shown:
            // "samlsso/idp/user1" gives "user1".
            if (strMsg != null && strMsg.startsWith("samlsso/")) {
                int pos = strMsg.lastIndexOf("/");
                username = strMsg.substring(pos + 1);
                errMsg = "The user account " + username + " is locked";
            }
            session.removeAttribute("MFA_WRONG_OTP");
            String invalidLoginMsg = transactionBean.getStrValue("MISC_ARGS", "InvalidLoginMsg");
            String accLockUser = (String) session.getAttribute("accLockUser");
            String userLS = (String) session.getAttribute("userLS");
            String minutes = "";
            // userLS may carry a lock state and a minute count joined by '#': "T#5" gives state
            // "T" and minutes "5".
            if (userLS != null && userLS.indexOf("#") != -1) {
                strMsg = userLS;
                userLS = strMsg.substring(0, strMsg.indexOf("#"));
                minutes = strMsg.substring(strMsg.indexOf("#") + 1);
            }
            // State "R" asks for an administrator unlock. Otherwise the wording depends on whether
            // minutes is "1" (singular) and whether InvalidLoginMsg is "G", which leaves out the
            // count.
            if (userLS.equalsIgnoreCase("R")) {
                msg = errMsg + ". " + label.getTextDescription("admin.login.Contact your administrator to unlock your account") + ".";
            } else if (minutes.equals("1")) {
                // When the account was locked by "admin", the message only asks to retry after the
                // minute and leaves out the administrator contact.
                if ((accLockUser != null) && (accLockUser.equals("admin"))) {
                    if ((invalidLoginMsg != null) && (invalidLoginMsg.equalsIgnoreCase("G"))) {
                        msg = errMsg + ". " + label.getTextDescription("admin.login.Try logging in after a minute") + ".";
                    } else {
                        msg = errMsg + ". " + label.getTextDescription("admin.login.Try logging in after 1 minute") + ".";
                    }
                } else if ((invalidLoginMsg != null) && (invalidLoginMsg.equalsIgnoreCase("G"))) {
                    msg = errMsg + ". " + label.getTextDescription("admin.login.Try logging in after sometime or contact your administrator to unlock your account") + ".";
                } else {
                    msg = errMsg + ". " + label.getTextDescription("admin.login.Try logging in after") + " " + minutes + " " + label.getTextDescription("admin.login.minute or contact your administrator to unlock your account") + ".";
                }
            } else {
                if ((invalidLoginMsg != null) && (invalidLoginMsg.equalsIgnoreCase("G"))) {
                    msg = errMsg + ". " + label.getTextDescription("admin.login.Try logging in after sometime or contact your administrator to unlock your account") + ".";
                } else {
                    msg = errMsg + ". " + label.getTextDescription("admin.login.Try logging in after") + " " + minutes + " " + label.getTextDescription("admin.login.minutes or contact your administrator to unlock your account") + ".";
                }
            }
        } else if (MFA_OTP_EXPIRED != null && MFA_OTP_EXPIRED.equalsIgnoreCase("true")) {
            session.removeAttribute("MFA_OTP_EXPIRED");
            msg = label.getTextDescription("admin.login.The verification code has expired") + ". " + label.getTextDescription("admin.login.Please login to continue") + ".";
        }

        // The generic logged-out line is added only when the logout button was used and no other
        // message was set. msg is still appended even when it is empty.
        if ((savingDashboard != null) && (msg.length() == 0)) {
            session.removeAttribute("clickLogoutButton");
            Errors_new.add("You have been logged out. Please login to continue.");
        }
        Errors_new.add(msg);

        // Named demo accounts are logged straight back in. The session id, a fresh secret key, a
        // timestamp and a TOTP code derived from the key and timestamp are each encrypted and
        // passed with the encrypted server name.
        if (demoUser != null && (demoUser.equalsIgnoreCase("egdemo") || demoUser.equalsIgnoreCase("egpartner") || demoUser.equalsIgnoreCase("egpartner_de") || demoUser.equalsIgnoreCase("egussupport"))) {
            String spe = EgCrypt.encrypt(sessionId);
            String secretKey = GoogleAuthenticator.getRandomSecretKey();
            String kpe =  EgCrypt.encrypt(secretKey);
            Date currentDate = new Date();
            String timePattern = "MM/dd/yyyy HH:mm:ss";
            String timeStamp = new SimpleDateFormat(timePattern).format(currentDate);
            String dpe = EgCrypt.encrypt(timeStamp);
            // The same timeStamp string feeds both dpe and the TOTP code, so the two always
            // describe the same moment.
            String oneTimePassword = GoogleAuthenticator.getTOTPCode(secretKey, timeStamp);
            String rpe = EgCrypt.encrypt(oneTimePassword);
            RequestDispatcher rd = request.getRequestDispatcher("/servlet/com.zenrero.EgNewLoginServlet?uname=" + demoUser + "&upass=" + demoPass + "&ape=" + Postgres_Server + "&spe=" + spe + "&kpe=" + kpe+ "&dpe=" + dpe + "&rpe=" + rpe);
            rd.forward(request, response);

        }
        else {
            if (request != null) {
                try {
                    // The error messages are set on the request so the "/ld" page can show them.
                    request.setAttribute("vec_Errors_new", Errors_new);
                    if (user != null) {
                        Map grpUserMap = tmpreg.getLoggedInGroupUsers();
                        String loggedOutUser = (String) tmpreg.getSessionMappings().get(sessionId);

                        // Group logins map to session names containing "/Grp/". For those, the
                        // name shown comes from the logged-in group users map.
                        if (loggedOutUser != null && loggedOutUser.indexOf("/Grp/") != -1) {
                            loggedOutUser = (String) grpUserMap.get(sessionId);
                        }
                        request.setAttribute("loggedOutUser", loggedOutUser);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            RequestDispatcher dispatch1;
            // Only a plain logout with no errmsg writes the logout entry, and only when a user is
            // known.
            if (errmsg == null) {
                if (user == null) {
                    auditLogThread.setValue("User_id", "eG Manager");
                } else {
                    auditLogThread.setValue("User_id", user.getLoginID());
                }
                auditLogThread.setValue("Category", "Login or Logout");
                auditLogThread.setValue("Session_id", sessionId);
                auditLogThread.setValue("Host_ip", eg_server);
                auditLogThread.setValue("Logout_Time", strLogoutTime);
                if (user != null) {
                    auditLogThread.sendItToDB();
                }
            }
            // Login state is cleared only after the audit entry, so the entry still has the user
            // and session id.
            String checkSesId = session.getId();
            if (session != null && checkSesId != null) {
                User.logout(session);
                User.removeUserIP(checkSesId);
            }
            if (errmsg != null) {
                dispatch1 = request.getRequestDispatcher("/ld");
                dispatch1.forward(request, response);
            }

            if (request != null) {
                try {
                    // && binds tighter than ||. Trial and Citrix logins pass only the user name,
                    // DemoScenarios also passes isLocal and fromTab, and all others pass the name
                    // and isLocal.
                    if (strTrial != null && strTrial.equalsIgnoreCase("Yes") || from != null && from.equalsIgnoreCase("clsTrial")) {
                        request.setAttribute("userName", userName);
                    } else if (strCitrix != null && strCitrix.equalsIgnoreCase("Yes") || from != null && from.equalsIgnoreCase("citrix")) {
                        request.setAttribute("userName", userName);
                    } else {
                        if (fromTab != null && fromTab.equalsIgnoreCase("DemoScenarios")) {
                            request.setAttribute("userName", userName);
                            request.setAttribute("isLocal", isLocal);
                            request.setAttribute("fromTab", fromTab);
                        } else {
                            request.setAttribute("userName", userName);
                            request.setAttribute("isLocal", isLocal);
                        }
                    }

                    // Only the "defaultLogin" and "fblgn" login routes are passed on to the page.
                    if (loginVia != null && loginVia.equalsIgnoreCase("defaultLogin")) {
                        request.setAttribute("loginVia", loginVia);
                    } else if (loginVia != null && loginVia.equalsIgnoreCase("fblgn")) {
                        request.setAttribute("loginVia", loginVia);
                    }

                    dispatch1 = request.getRequestDispatcher("/ld");
                    dispatch1.forward(request, response);

                } catch (IllegalStateException e) {

                    System.out.println("Cannot forward after response has been committed ....................");
                }
            }
        }
    }
}
