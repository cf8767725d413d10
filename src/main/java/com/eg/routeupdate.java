package com.eg;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class routeupdate extends HttpServlet {

  private static String whoami = "manager";
  private static String entity = "RouteUpdateServlet";

  private EgDiscInfo discInfo = new EgDiscInfo (whoami);

  /**
   * Init.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  /**
   * Destroy.
   */
  public void destroy() {
    super.destroy();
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

    PrintWriter out =  response.getWriter();
    response.setContentType("text/html");

    out.println("<html><body>");
    out.println("welcome zenrero");
    out.println("</body></html>");
    out.close();
  }


  /**
   *
   * This is the implementation for the Post method on the Servlets.
   * This method must be implemented for servicing the HTTP Post request.
   *
   * @param request The HttpServletRequest that contains the information to get the parameters.
   * @param response The HttpServletResponse that can be used to get the information to return back to user.
   */
  public void doPost(HttpServletRequest request,
                     HttpServletResponse response) throws IOException, ServletException {

    int lineCount = 0;
    response.setContentType("text/html");
    ServletInputStream inStream = request.getInputStream();
    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));

    if (reader != null) {
      String firstLine = reader.readLine();
      int eqindex = firstLine.indexOf("=");
      String message = "";
      boolean decryptLines = false;

      if (eqindex >= 0) {
        String header = (new String(firstLine.substring(eqindex+1)));
        if (header.equalsIgnoreCase("True")) {
          decryptLines = true;
        }
      } else {
        message = "InValid Request";
        response.sendError (HttpServletResponse.SC_FORBIDDEN, message);
        reader.close();
        return;
      }

      Hashtable hostNickMap = discInfo.getIpNickMap();

      synchronized (entity) {

        try {

          EgRouteInfo egroute = new EgRouteInfo (whoami,true);

          String line = null;

          while ((line = reader.readLine()) != null) {

            if (decryptLines) {
              line = EgCrypt.decrypt (line);
            }

            int index = line.indexOf("=");
            if (index < 0) continue;

            String key = line.substring(0,index);
            String val = line.substring(index+1);

            int newIdx = key.indexOf(":");
            if (newIdx < 0) continue;

            String keyNick = key.substring(0,newIdx);

            StringTokenizer valST = new StringTokenizer(val,":");
            int numTokens = valST.countTokens();
            if (numTokens <= 0) continue;

            String goodVal = "";
            String substVal = "";
            ArrayList checkVal = new ArrayList();

            for (int i = 0; i < numTokens; i++) {

              String route = valST.nextToken();

              if (checkVal.contains(route)) {
                continue;
              }

              checkVal.add(route);

              if (!hostNickMap.containsKey(route)) {
                continue;
              }

              String nick = (String)hostNickMap.get(route);

              if (nick.indexOf(":") < 0) {
                if (nick.equals(keyNick)) {
                  continue;
                }
                substVal = substVal + ":" + nick;
              }

              goodVal = goodVal + ":" + route;

            } 

            if (goodVal.equals("")) continue;
            if (goodVal.startsWith(":")) {
              goodVal = goodVal.substring(1);
            }
            if (substVal.startsWith(":")) {
              substVal = substVal.substring(1);
            }

            String finalRoute = goodVal + "|" + substVal;
            if (((goodVal.equals(keyNick)) || (substVal.equals(keyNick)))) {
              continue;
            }

            egroute.addRoute (key,finalRoute);

          }

          egroute.save();

          egroute = null;

          reader.close();
          reader = null;

          response.getWriter().close();
          return;
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          reader.close();
        } catch(Exception e) {}
        message = "I/O error";
        response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
        return;



      }

    } else {

      String message = "InValid Request";
      response.sendError (HttpServletResponse.SC_FORBIDDEN, message);

    }

  }

}
