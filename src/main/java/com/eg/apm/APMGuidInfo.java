package com.eg.apm;

import com.eg.EgApmGuidInfo;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class APMGuidInfo extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private EgApmGuidInfo guidInfo = null;
    private static final String egApmGuidIniFile = APMConstants.apmGuidIniFile;
    private final static String loggerPrefix = " [APMGuidInfo] Servlet - ";

    @Override
    public void init(ServletConfig config) throws ServletException {
        guidInfo = new EgApmGuidInfo("manager", false, true);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
        try {
            doPost(request, response);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @SuppressWarnings("unchecked")
    private void processRequest(HttpServletRequest request, HttpServletResponse response) {

        ObjectInputStream objectInputStream = null;
        ObjectOutputStream objectOutputStream = null;
        if (guidInfo == null) {
            guidInfo = new EgApmGuidInfo("manager", false, true);
        }
        try {
            objectInputStream = new ObjectInputStream(request.getInputStream());
            objectInputStream.setObjectInputFilter(APMGuidInfo::filterRequestClass);
            boolean isComponent = (boolean) objectInputStream.readObject();
            String requestedKey = (String) objectInputStream.readObject();
            APMManagerUtils.apmLogger.trace(loggerPrefix + "isComponent - {} , requestedKey - {} ", isComponent, requestedKey);
            boolean dataNotFound = false;
            response.setContentType("text/plain");
            if (isComponent) {
                String guidValue = null;
                guidInfo.checkForUpdate();
                guidValue = guidInfo.readJvmGUID(requestedKey);
                APMManagerUtils.apmLogger.trace(loggerPrefix + "guidValue [{}] for requestedKey - {} ", guidValue, requestedKey);
                if (guidValue != null) {
                    objectOutputStream = new ObjectOutputStream(response.getOutputStream());
                    HashMap<String, String> responseMap = new HashMap<String, String>();
                    responseMap.put(requestedKey, guidValue);
                    objectOutputStream.writeObject(responseMap);
                    objectOutputStream.flush();
                } else {
                    dataNotFound = true;
                }
            } else {
                HashMap<String, String> guidMap = null;
                String agentKey = (String) requestedKey;
                String impName = "";
                try {
                	guidMap = guidInfo.getAllGuidsForAgent(agentKey, impName);
                	APMManagerUtils.apmLogger.debug(loggerPrefix + "guidMap [{}] for requestedKey - {} ", guidMap, requestedKey);
                } catch(Exception ex) {
                	APMManagerUtils.apmLogger.error(loggerPrefix + " Unabele to get guids for this agent. RequestedKey - {} : {} ", requestedKey, ex);
                }
                if (guidMap != null && guidMap.size() > 0) {
                    objectOutputStream = new ObjectOutputStream(response.getOutputStream());
                    objectOutputStream.writeObject(guidMap);
                    objectOutputStream.flush();
                } else {
                    dataNotFound = true;
                }
            }
            if (dataNotFound) {
                APMManagerUtils.apmLogger.info(loggerPrefix + "Data_Not_Found for requestedKey - {} ", requestedKey);
                objectOutputStream = new ObjectOutputStream(response.getOutputStream());
                objectOutputStream.writeObject("Data_Not_Found");
                objectOutputStream.flush();
            }
        } catch (Exception ex) {
            APMManagerUtils.apmLogger.error("Unable to get GUID :", ex);
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                    objectInputStream = null;
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                    objectOutputStream = null;
                }
            } catch (Exception ex) {
                APMManagerUtils.apmLogger.error("Unable to close streams", ex);
            }
        }
    }

    private static ObjectInputFilter.Status filterRequestClass(ObjectInputFilter.FilterInfo info) {
        Class<?> clazz = info.serialClass();
        // the request is a Boolean and a String: nothing nests in them, and they hold no array
        if (info.depth() > 2 || info.references() > 8 || info.arrayLength() > 0) {
            return ObjectInputFilter.Status.REJECTED;
        }
        if (clazz == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
        }
        if (clazz.isPrimitive() || clazz.getModule() == Object.class.getModule()) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    private void sleep(long sleepInMilli) {
        try {
            Thread.sleep(sleepInMilli);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
