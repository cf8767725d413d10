/*
 * Base type for actions run by the servlet: callers store an input HashMap with
 * setActionDataObject, then call process() for a result map, which getActionName keys.
 */
package com.eg.apm;

import java.util.HashMap;

public abstract class APMAction {

    private HashMap actionData = null;

    public abstract HashMap process();

    public void setActionDataObject(HashMap actionDataMap) {
        this.actionData = actionDataMap;
    }

    /**
     * 
     * @return actionName
     */
    public abstract String getActionName();

    @Override
    public String toString() {
        // Prints the name and the data map together, e.g. "X={a=1}"; getActionName is abstract, so
        // subclasses decide the left part.
        return getActionName() + "=" + actionData;
    }

    /**
     * 
     * @return actionData
     */
    public HashMap getActionDataObject() {
        return actionData;
    }

}
