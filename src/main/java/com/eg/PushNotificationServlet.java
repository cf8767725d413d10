/*
 * Serves mobile-device requests to register for, enable or disable push notifications, for both
 * GET and POST. processRequest branches on the "action" parameter and reads or writes the user's
 * "mobile" record through a PushNotificationHandler that init creates once. Each branch prints a
 * JavaScript call of the form callback(json), where the JSON comes from
 * EgJsonObject.parseDeviceMessage(status word, message, code). A non-empty stored status from
 * getPushNotificationStatusDB is what marks a user as already registered.
 */
package com.eg;

import com.zenrero.monitor.mobile.constants.EgJsonObject;
import com.zenrero.monitor.mobile.service.PushNotificationHandler;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

public class PushNotificationServlet extends HttpServlet {

    PushNotificationHandler notificationHandler = null;

    /**
     * The success and failure triples are the status word, text and code passed to
     * parseDeviceMessage; a failure reply still carries a code, "201", rather than an HTTP error
     * status.
     */
    String success = "success";
    String successMessage = "You're device has been registered";
    String successCode = "200";

    String failure = "failure";
    String failureMessage = "You're device was not registered, Try after some time";
    String failureCode = "201";


    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        notificationHandler = new PushNotificationHandler();
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        processRequest(request, response);

    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        processRequest(request, response);
    }

    /* keeps only characters valid in a JavaScript callback name */
    private String sanitizeCallback(String callback) {
        if (callback == null) {
            return null;
        }
        // Strips every character other than letters, digits, "_", "$" and "."; for example
        // "cb(1);x" becomes "cb1x". A null callback stays null, and the concatenation then prints
        // the word "null" before the parenthesis.
        return callback.replaceAll("[^A-Za-z0-9_$.]", "");
    }

    private void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Disabling caching makes each device call reach the servlet rather than reuse an earlier
        // reply.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", -1);
        // The body is a function call wrapping the JSON, so it is sent as JavaScript.
        response.setContentType("application/javascript");
        PrintWriter out = response.getWriter();
        boolean sendPushNotification = false;
        String gateway = request.getParameter("gateway");
        // The flag is set only when gateway equals "onesignal", ignoring case.
        if(gateway != null && gateway.equalsIgnoreCase("onesignal")){
            sendPushNotification = true;
        }

        String action = request.getParameter("action");
        // The action parameter must be present, or equalsIgnoreCase throws NullPointerException.
        // "push" and any unknown action write nothing to the body.
        if (action.equalsIgnoreCase("push")) {
        } else if (action.equalsIgnoreCase("addUser")) {
            EgJsonObject egJsonObject  = new EgJsonObject();
            String regId = request.getParameter("regid");
            String emailAddress = request.getParameter("email");
            String platform = request.getParameter("platform");
            String userName = request.getParameter("uname");
            String jsonCallback = sanitizeCallback(request.getParameter("callback"));
            String status = "yes";
            String notificationStatus = notificationHandler.getPushNotificationStatusDB(userName,"mobile");
            // A user who already has a stored status gets the failure reply and no second record
            // is inserted.
            if(notificationStatus != null && notificationStatus.length() > 0){
                out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(failure, "User already register to receive push notification", failureCode) + ")");
            }else{
                int successStatus = 0;
                if(sendPushNotification){
                    successStatus =  notificationHandler.insertUserDetails(regId, emailAddress, platform,  userName,  status,"mobile");
                }else{
                    successStatus =  notificationHandler.insertUserDetails(regId, emailAddress, platform,  userName,  status,"mobile");
                }
                // Registration counts as successful only when the insert reports exactly one row.
                if(successStatus == 1) {
                    out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(success, successMessage, successCode) + ")");
                } else {
                    out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(failure, failureMessage, failureCode) + ")");
                }
            }
            out.flush();
            
        }else if(action.equalsIgnoreCase("disablePushNotification")){
            EgJsonObject egJsonObject  = new EgJsonObject();
            String uName = request.getParameter("uname");
            String callback = sanitizeCallback(request.getParameter("callback"));
            String platform = request.getParameter("platform");
            // Disabling stores status "no" for this user, channel and platform; any count of one
            // or more counts as success, so several matching rows still give the success reply.
            int status = notificationHandler.updatePushNotificationStatus(uName, "no", "mobile",platform);
            if(status >= 1){
                /*SuccessfulL disabled*/
                out.print(callback + "(" + egJsonObject.parseDeviceMessage(success, "PushNotification Disabled successfully", successCode) + ")");
            }else{
                /*Failed To disabled*/
                out.print(callback + "(" + egJsonObject.parseDeviceMessage(failure, "PushNotification Disabled failed", failureCode) + ")");

            }
            out.flush();
            
        }else if(action.equalsIgnoreCase("enablePushNotification")){
            EgJsonObject egJsonObject  = new EgJsonObject();
            String regId = request.getParameter("regid");
            String emailAddress = request.getParameter("email");
            String platform = request.getParameter("platform");
            String userName = request.getParameter("uname");
            String jsonCallback = sanitizeCallback(request.getParameter("callback"));
            String status = "yes";

            // Enabling updates an existing record (success on one or more rows) or inserts a new
            // one (success only on exactly one row), both with status "yes".
            String notificationStatus = notificationHandler.getPushNotificationStatusDB(userName,"mobile");
            if(notificationStatus != null && notificationStatus.length() > 0){
                int successStatus = 0;
                if(sendPushNotification){
                    successStatus =  notificationHandler.updateUserDetails(regId, emailAddress, platform,  userName,  status,"mobile");
                }else{
                    successStatus =  notificationHandler.updateUserDetails(regId, emailAddress, platform,  userName,  status,"mobile");
                }
                if (successStatus >= 1) {
                    out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(success, "PushNotification Enabled successfully", successCode) + ")");
                } else{
                    out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(failure, "PushNotification Enabled failed", failureCode) + ")");
                }
            }else{
                int successStatus = 0;
                if(sendPushNotification){
                    successStatus =  notificationHandler.insertUserDetails(regId, emailAddress, platform,  userName,  status,"mobile");
                }else{
                    successStatus =  notificationHandler.insertUserDetails(regId, emailAddress, platform,  userName,  status,"mobile");
                }
                if(successStatus == 1){
                    out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(success, "Push notification enabled successfully", successCode) + ")");
                }else{
                    out.print(jsonCallback + "(" + egJsonObject.parseDeviceMessage(failure, "Failed to create user and failed to enable push notification", failureCode) + ")");
                }
            }
            // The output is flushed after each handled action so the callback reaches the device
            // before the method returns.
            out.flush();

        }
    }
}
