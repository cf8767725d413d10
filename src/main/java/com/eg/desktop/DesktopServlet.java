package com.eg.desktop;

import com.eg.EgManagerServlet;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;

public class DesktopServlet extends EgManagerServlet {

    private Hashtable handlerHash = new Hashtable();

    public DesktopServlet() {}

    /**
     * Called by the Servlet engine to initialize
     * this servlet.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        handlerHash.put("running", new RunningHandler(this));
        handlerHash.put("register", new RegisterHandler(this));
    }

    /**
     * Takes the request and sees if it can be
     * forwarded to a handler. If not, then returns.
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        String action = request.getParameter("action");
        if (action == null) { return; }

        RequestHandler handler = getHandlerInstance(action);
        if (handler == null) { return; }

        List list = handler.handleRequest(getServletContext(), request, response);

        int len = list.size();
        PrintWriter pw = response.getWriter();
        for (int i = 0; i < len; i++) {
            pw.println(list.get(i));
        }

        pw.close();
    }

    /**
     * Returns the handler instantiated object
     * based on the key value passed.
     */
    private RequestHandler getHandlerInstance(String key) {
        return (RequestHandler) handlerHash.get(key);
    }
}
