package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class ReporterTemplateUpload extends HttpServlet
{
    public void doPost(HttpServletRequest isReq, HttpServletResponse res) throws ServletException, IOException {

        ObjectOutputStream oos;
    	String iniFileName = null;
    	ObjectInputStream ois = null;
        try
        {
            ServletInputStream inputStream = isReq.getInputStream();
            ois = new ObjectInputStream(inputStream);
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.lang.String;java.util.Vector;java.lang.Object;!*"));
            String relativePath = (String) ois.readObject();
            java.util.Vector v = (java.util.Vector) ois.readObject();
            ois.close();
            if (v != null && !v.isEmpty()) {
            	String currentIni = (String)v.get(v.size() - 1);
            	iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_reportbuilder.ini";
            	if (currentIni != null && currentIni.endsWith(".ini")) {
            		iniFileName = currentIni.indexOf('/') > -1 || currentIni.indexOf('\\') > -1 ? null // a file of the config folder only
            				: EgInstallInfo.getInstallDir() + "/manager/config/" + currentIni;
            		v.remove(v.size() - 1);
            	}
            	inputStream = null;
            	String primaryMgrIP = EgManagersIniForManager.getInstance().getManagerIP();
            	PMClusterHelper nrh = new PMClusterHelper(primaryMgrIP);
            	boolean isSuccess = iniFileName != null && nrh.updateIniFile(iniFileName, v);
    			oos = new ObjectOutputStream(res.getOutputStream());
    			oos.writeObject("" + isSuccess);
    			oos.close();
            }
        }
        catch (Throwable t)
        {
            System.out.println("Error Created from upload template page");
            t.printStackTrace();
        }

    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
        {
            doPost(req, resp);
        }
}
