/*
 * Handles POSTs whose body is a Java-serialized map, optionally gzip-compressed, from action name
 * to that action's data map. Each request goes through readPayloadObjectFromStream, then
 * buildActionProcessor, then processAPMAction, then sendResponse, and stops early with 422 when a
 * stage yields null. Deserialization passes through filterPayloadClass, which limits the classes
 * and the nesting depth the stream may contain. Each action name resolves to an APMAction subclass
 * through the static actionObjectMap, which every request shares and reflection can extend at
 * runtime. Results are written back as one serialized HashMap from action name to result map.
 */
package com.eg.apm;

import com.eg.apm.action.JavaBTMConfigsDownloadAction;
import com.eg.apm.action.SamplingCallGraphDataDBInsertAction;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * This ActionServlet consumes action requests and processes the actions accordingly.
 *
 */
public class APMActionServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    /**
     * Prepended to every log line from this servlet so its entries can be picked out.
     */
    String loggerPrefix = " [APMActionServlet]";

    /**
     * Cache from action name to implementing class, seeded with two classes below;
     * buildActionProcessor adds each class it finds by reflection, so the map grows across
     * requests and is shared by all of them.
     */
    private static HashMap<String, Class<?>> actionObjectMap = new HashMap<String, Class<?>>();

    static {
        actionObjectMap.put("SamplingCallGraphDataDBInsertAction", SamplingCallGraphDataDBInsertAction.class);
        actionObjectMap.put("JavaBTMConfigsDownloadAction", JavaBTMConfigsDownloadAction.class);
    }

    public APMActionServlet() {}

    // what a Java profiler sends: a HashMap (alone or in a one-element ArrayList) of action name to
    // action data, a HashMap of Strings, Boolean, Long/Integer and an ArrayList or HashMap of Strings
    private static final Set<String> PAYLOAD_CLASSES = Set.of("java.util.ArrayList", "java.util.HashMap", "java.util.Map$Entry",
            "java.lang.Object", "java.lang.String", "java.lang.Boolean", "java.lang.Number", "java.lang.Long", "java.lang.Integer");

    /**
     * Called by ObjectInputStream for each class, array and depth check during readObject: depth
     * above 5 is rejected, arrays are unwrapped to their element type, and only names in
     * PAYLOAD_CLASSES pass, so a String[][] is allowed while a LinkedList is rejected.
     */
    private static ObjectInputFilter.Status filterPayloadClass(ObjectInputFilter.FilterInfo info) {
        Class<?> clazz = info.serialClass();
        // ArrayList > actions > action data > list or map > String: nothing nests deeper
        if (info.depth() > 5) {
            return ObjectInputFilter.Status.REJECTED;
        }
        // serialClass is null for calls that only check depth or reference limits; UNDECIDED lets
        // reading continue.
        if (clazz == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
        }
        if (PAYLOAD_CLASSES.contains(clazz.getName())) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    /**
     * Only POST carries actions; a GET gets status 405 with no body.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
        // sendError() throws IOException
        response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }

    @SuppressWarnings("rawtypes")
    public void doPost(HttpServletRequest request, HttpServletResponse response) {
        APMConstants.appFlowLogger.debug("{} doPost() called !!! ", loggerPrefix);
        APMAction[] apmActions = null;
        try {
            // Read actions request object from stream
            Object requestPayload = readPayloadObjectFromStream(request);
            // readPayloadObjectFromStream returns null both for an empty or non-serialized body
            // and for any class the filter rejects, since it logs the exception and does not
            // rethrow it.
            if (requestPayload != null) {
                // Build the action processor
                apmActions = buildActionProcessor(requestPayload);
            } else {
                APMConstants.appFlowLogger.debug("{} doPost() - Request payload is null or invalid {} ", loggerPrefix, requestPayload);
                response.sendError(422, "Request payload is null or invalid");
                return;
            }
            // apmActions is null only when the payload is not a HashMap; an empty map gives a
            // zero-length array, for which processAPMAction returns null and no body is written.
            if (apmActions != null) {
                // Process all actions synchronously and collect the response
                HashMap resultsMap = processAPMAction(apmActions);
                // If every action returns a null or empty result, resultsMap is empty and
                // sendResponse writes nothing.
                if (resultsMap != null) {
                    // Sending the action response back...
                    sendResponse(response, resultsMap);
                }
            } else {
                APMConstants.appFlowLogger.debug("{} doPost() - Action processor object is null {} ", loggerPrefix, apmActions);
                response.sendError(422, "Invalid Action Processor or Unknown Actions");
                return;
            }
        } catch (Exception ex) {
            // Failures here, including an IOException from sendError or an exception thrown by an
            // action's process(), are only logged; the client gets no error body.
            APMConstants.appFlowLogger.error("{} doPost() - Error while processing request in APMActionServlet ", loggerPrefix, ex);
        }
    }

    private Object readPayloadObjectFromStream(HttpServletRequest request) {
        ObjectInputStream objectInputStream = null;
        Object readObject = null;
        // Only the exact, case-sensitive value "gzip" triggers decompression; any other value is
        // read as an uncompressed stream.
        String contentEncoding = request.getHeader("Content-Encoding");
        APMConstants.appFlowLogger.debug("{} readPayloadObjectFromStream() - Content-Encoding is {} ", loggerPrefix, contentEncoding);
        try {
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                // The ObjectInputStream constructor reads the stream header at once, so a body
                // that is not Java serialization fails here and ends up in the catch below.
                objectInputStream = new ObjectInputStream(
                        new BufferedInputStream(new GZIPInputStream(request.getInputStream(), 65536)));
            } else {
                objectInputStream = new ObjectInputStream(new BufferedInputStream(request.getInputStream(), 65536));
            }
            // Installed before the first readObject, which the JDK requires; the filter then
            // applies to every nested object of the payload.
            objectInputStream.setObjectInputFilter(APMActionServlet::filterPayloadClass);
            // Read request payload from stream
            readObject = objectInputStream.readObject();
            APMConstants.appFlowLogger.debug("{} readPayloadObjectFromStream - Read object from stream is successful : {} ", loggerPrefix, readObject);
        } catch (Exception e) {
            APMConstants.appFlowLogger.error("{} readPayloadObjectFromStream - Exception while reading object from stream ", loggerPrefix, e);
        } finally {
            // Closing the object stream also closes the wrapped gzip and request input streams.
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                    objectInputStream = null;
                }
            } catch (Exception ex) {
                APMConstants.appFlowLogger.error("{} readPayloadObjectFromStream - Exception while closing object input stream ", loggerPrefix, ex);
            }
        }
        return readObject;
    }

    /**
     * Returns an array sized to the map, with built actions packed from slot 0; any entry that is
     * skipped leaves a trailing null. For example, 3 entries with one unknown class give two
     * actions in slots 0 and 1 and null in slot 2.
     */
    @SuppressWarnings("rawtypes")
    private APMAction[] buildActionProcessor(Object requestPayload) {
        Object preBuiltclass = null;
        APMAction action = null;
        APMAction[] actions = null;
        int index = 0;
        // A one-element list is unwrapped to its map; lists of any other size stay lists, fail the
        // HashMap check and make this method return null.
        if (requestPayload instanceof ArrayList) {
            if (((ArrayList) requestPayload).size() == 1) {
                requestPayload = ((ArrayList) requestPayload).get(0);
            }
        }
        if (requestPayload instanceof HashMap) {
            // Map contains actions and related action data objects as well
            HashMap actionsMap = (HashMap) requestPayload;
            actions = new APMAction[actionsMap.size()];
            Iterator iter = actionsMap.keySet().iterator();
            APMConstants.appFlowLogger.debug("{} buildActionProcessor - Received actions are : {} ", loggerPrefix, actionsMap.keySet());
            while (iter.hasNext()) {
                String action_ = iter.next().toString();
                HashMap actionDataMap = (HashMap) actionsMap.get(action_);
                // Validating for null
                if (action_ != null && actionDataMap != null) {
                    APMConstants.appFlowLogger.debug("{} buildActionProcessor - action is {} ", loggerPrefix, action_);
                    APMConstants.appFlowLogger.debug("{} buildActionProcessor - actionDataMap is {} ", loggerPrefix, actionDataMap);
                    try {
                        action = null;
                        // The cache is checked first, so the reflection path runs only for names
                        // not yet seen.
                        preBuiltclass = actionObjectMap.get(action_);
                        // if pre build action class is not found in the hash map for specific action (could be external actions)
                        // then will instantiate action objects via reflection as a fall back mechanism
                        if (preBuiltclass == null) {
                            APMConstants.appFlowLogger.debug(
                                    "{} buildActionProcessor - Pre built action class is not found for action {}, hence creating it via reflection ",
                                    loggerPrefix, action_);
                            try {
                                // The fallback resolves the name only inside com.eg.apm.action;
                                // asSubclass throws if the class is not an APMAction, and
                                // newInstance needs an accessible no-arg constructor. Any failure
                                // is logged and action stays null, so the entry is skipped.
                                preBuiltclass = Class.forName(String.format("com.eg.apm.action.%s", action_));
                                action = ((Class<?>) preBuiltclass).asSubclass(APMAction.class).newInstance();
                                // If class found then add it to actionObject map, so that will be used next time with out reflection.
                                if (preBuiltclass != null) {
                                    // Cached so later requests for the same name skip
                                    // Class.forName.
                                    actionObjectMap.put(action_, (Class<?>) preBuiltclass);
                                } else {
                                    APMConstants.appFlowLogger.debug(
                                            "{} buildActionProcessor - could not locate the matching action class {} ",
                                            loggerPrefix, action_);
                                }
                            } catch (Exception e) {
                                APMConstants.appFlowLogger.error(
                                        "{} buildActionProcessor - could not locate the matching action class {} ",
                                        loggerPrefix, action_, e);
                            }
                        } else {
                            // Each request gets a fresh instance, so the data map set on it is not
                            // shared with other requests.
                            action = (APMAction) ((Class<?>) preBuiltclass).newInstance();
                        }

                        if (action != null) {
                            // Set action data in to APMAction
                            action.setActionDataObject(actionDataMap);
                            // index advances only for built actions, which keeps the array free of
                            // gaps before its first null.
                            actions[index] = action;
                            index++;
                        }
                    } catch (Exception ex) {
                        APMConstants.appFlowLogger.error("{} buildActionProcessor - Exception while instanciating action object ... ", loggerPrefix, ex);
                    }
                } else {
                    APMConstants.appFlowLogger.debug("{} buildActionProcessor - action or actionDataMap is null {} {} ", loggerPrefix, action_, actionDataMap);
                }
            }
        } else {
            APMConstants.appFlowLogger.debug("{} buildActionProcessor - Input requestPayload is not a HashMap {} ", loggerPrefix, requestPayload);
        }
        return actions;
    }

    /**
     * Runs actions one after another in array order and skips null slots. Results are keyed by
     * getActionName, so two actions reporting the same name leave only the later result. The
     * method returns null only for a null or empty array; otherwise it returns a map, which may be
     * empty.
     */
    @SuppressWarnings("rawtypes")
    private HashMap processAPMAction(APMAction[] apmActions) {
        HashMap resultsMap = null;
        HashMap apmTransResultMap = null;
        if (apmActions != null && apmActions.length > 0) {
            resultsMap = new HashMap();
            for (int i = 0; i < apmActions.length; i++) {
                APMAction action = apmActions[i];
                if (action != null) {
                    // An exception from process() is not caught here, so the remaining actions are
                    // not run and doPost sends no response.
                    apmTransResultMap = action.process();
                    if (apmTransResultMap != null && !apmTransResultMap.isEmpty()) {
                        resultsMap.put(action.getActionName(), apmTransResultMap);
                    } else {
                        APMConstants.appFlowLogger.debug("{} processAPMAction There is no response to send back {} ", loggerPrefix, apmTransResultMap);
                    }
                }
            }
        } else {
            APMConstants.appFlowLogger.debug("{} processAPMAction - There are no actions to process {} ", loggerPrefix, apmActions);
        }
        return resultsMap;
    }

    /**
     * Writes the whole result map as a single serialized object, and writes nothing when the map
     * is empty.
     */
    private void sendResponse(HttpServletResponse response, HashMap resultsMap) {
        ObjectOutputStream objectOutputStream = null;
        try {
            if (resultsMap != null && !resultsMap.isEmpty()) {
                objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(response.getOutputStream()));
                objectOutputStream.writeObject(resultsMap);
                objectOutputStream.flush();
            } else {
                APMConstants.appFlowLogger.debug("{} sendResponse resultsMap is null or empty {} ", loggerPrefix, resultsMap);
            }
        } catch (Exception e) {
            APMConstants.appFlowLogger.error("{} sendResponse - Excetion while sending response back to caller ", loggerPrefix, e);
        } finally {
            try {
                // Closing flushes buffered bytes and closes the servlet output stream; errors on
                // close are ignored because the response is already written.
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                    objectOutputStream = null;
                }
            } catch (Exception ex) {
            }
        }
    }
}
