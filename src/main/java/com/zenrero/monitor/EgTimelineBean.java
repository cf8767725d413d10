package com.zenrero.monitor;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The timelines a dashboard widget's "timeline" combo offers (MyDashboardWidgetConfigBean): the
 * monitor's canned date ranges, "Any" first (no range), then from one hour to two months. Each is
 * an option {displayField, valueField}, both the range as the dashboards read it, eg. "3 hours".
 */
public class EgTimelineBean {

    /** The canned ranges, as the monitor's graphs name them (EgMonRemoteScriptingBean.getGraphType). */
    static final String[] TIMELINES = {"Any", "1 hour", "3 hours", "6 hours", "9 hours", "12 hours", "15 hours", "18 hours", "21 hours",
            "24 hours", "2 days", "3 days", "4 days", "5 days", "6 days", "1 week", "2 weeks", "3 weeks", "4 weeks", "1 month", "2 months"};

    public EgTimelineBean() {
    }

    /** The options of the timeline combo, "Any" first; a new array each call (callers remove from it). */
    public JSONArray getTimelineJson() {
        JSONArray options = new JSONArray();
        for (int i = 0; i < TIMELINES.length; i++) {
            JSONObject option = new JSONObject();
            option.put("displayField", TIMELINES[i]);
            option.put("valueField", TIMELINES[i]);
            options.add(option);
        }
        return options;
    }
}
