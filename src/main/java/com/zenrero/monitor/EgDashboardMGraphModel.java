package com.zenrero.monitor;

/**
 * The measure graph model of a dashboard; EsxTreeModel creates one for its graphs and calls
 * none of its members.
 */
public class EgDashboardMGraphModel {

    public EgDashboardMGraphModel() {
    }
}
