/*
 * Reads one serialized String from the request body, normalizes it as an ampersand-separated list
 * of name=value pairs, and stores the result in the HTTP session under "QueryStringFrCnfg". Each
 * pair's value is passed through EgURLDecoder when it is a timeline parameter or still holds one
 * of the listed encoded sequences. The session id is then written back to the client as a
 * serialized object. On any exception, the stack trace is printed and nothing further is written
 * to the response.
 */
package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

//Reads a serialized query string, stores it in the session and returns the session id.
public class EcSchedulerdummy extends HttpServlet {

    public void service(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {

        String queryString = "";
        ObjectInputStream inStream = null;
        ObjectOutputStream outStream = null;
        try {
            HttpSession session = request.getSession();
            inStream = new ObjectInputStream(request.getInputStream());
            // Only String instances are accepted; checks that carry no class, where serialClass is
            // null, are left undecided so the stream's other limits still apply.
            inStream.setObjectInputFilter(info -> {
                Class<?> cls = info.serialClass();
                if (cls == null) {
                    return ObjectInputFilter.Status.UNDECIDED;
                }
                return cls == String.class ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
            });
            Object inputObject = inStream.readObject();
            queryString = (String) inputObject;            
            String urlEncodingArray[] = {"%3A", "%2C", "%7C", "%3D%3E"};
            StringTokenizer tokens = new StringTokenizer(queryString, "&");
            String queryString1 = "";
            // Tokens without "=" are dropped, so "a=1&b&c=2" yields "a=1&c=2".
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken(); // param1=value1
                int instIndx = token.indexOf("=");
                if (instIndx < 0) {
                    continue;
                }
                String param = token.substring(0, instIndx);// param1
                String value = token.substring(instIndx + 1);// value1
               if (param != null) {
                    // The three timeline parameters are decoded once whatever they contain, before
                    // the sequence checks below.
                    if ((param != null && param.equalsIgnoreCase("ec_usertimeline")) || (param.equalsIgnoreCase("ec_timeline") || param.equalsIgnoreCase("ec_prevtimeline"))) {
                        value = EgURLDecoder.decode(value, "UTF-8");
                    }
                    // Each sequence is tested against the value as already decoded by earlier
                    // passes, so one value can be decoded several times.
                    for (int i = 0; i < urlEncodingArray.length; i++) {
                        if (value.indexOf(urlEncodingArray[i]) > -1) {
                            value = EgURLDecoder.decode(value, "UTF-8"); // decode values that are still URL-encoded
                        }
                    }
                }
                 queryString1 += param + "=" + value.trim() + "&";
            }
            // Removes the single trailing "&" added after the last kept pair.
            if(queryString1!=null && queryString1.endsWith("&")){
                queryString1 = queryString1.substring(0, queryString1.length()-1);
            }
            // If no token contained "=", for example "abc", the original string is stored
            // unchanged.
            if(queryString1 == null || queryString1.equals(""))
            queryString1 = queryString;
            session.setAttribute("QueryStringFrCnfg", queryString1);
            inStream.close();
            // Written only after the session attribute is set, so the returned id refers to a
            // session that already holds the query string.
            outStream = new ObjectOutputStream(response.getOutputStream());
            outStream.writeObject(session.getId());

            outStream.flush();
            outStream.close();
            outStream = null;

        } catch (Exception e) {            
            if (outStream != null) {
                outStream.flush();
                outStream.close();
                outStream = null;
            }
            if (inStream != null) {
                inStream.close();
            }
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
