/*
 * Holds a desktop record plus the time it was disallowed, and names "disallowed_desktops" as its
 * table.
 */
package com.eg.desktop;

public class DisallowedDesktopVO extends DesktopVO {

    // ------------------- [public/static vars] -------------------
    public static String TABLE_NAME = "disallowed_desktops";

    // ------------------- [hidden/private vars] -------------------

    private String disallowedTime = null;

    // ------------------- [constructors] -------------------
    public DisallowedDesktopVO() {}

    // ------------------- [public methods] -------------------
    public String getDisallowedTime() { return disallowedTime; }
    public void   setDisallowedTime(String passed) { disallowedTime = passed; }
    /**
     * TABLE_NAME is static and not final, so a reassignment changes the result for every instance.
     */
    public String getTableName() { return TABLE_NAME; }
}
