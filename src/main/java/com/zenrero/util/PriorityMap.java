/*
 * Remembers for each key the highest-priority alarm state put so far, merging through
 * EgAlarmTable.getHighestPriority, and returns AlarmPriorities.GOOD_STATE for unknown keys; both
 * overloads apply only when the static argument types are String.
 */
package com.zenrero.util;

import com.eg.EgAlarmTable;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.util.HashMap;

public class PriorityMap extends HashMap {

    public Object put(String key,String state) {
        String temp =(String)super.get(key);
        if(temp!= null){
            String higher = EgAlarmTable.getHighestPriority(temp,state);
             return super.put(key,higher);

        }
        return super.put(key,state);
    }

    public Object get(String key) {
        Object state = super.get(key);
        if (state  != null ) {
            return state;
        }
        return AlarmPriorities.GOOD_STATE;
    }
}
