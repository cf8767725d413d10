/*
 * Keeps the user's dashboards in two places that the save and delete methods update together. The
 * USER_DASHBOARD table holds one row per user and template. The shared ini file lists
 * "user:template" entries per column and a layout section per dashboard. Each method gets the ini
 * instance from EgConfigFilesSync and always releases it in a finally block. A failed table write
 * is only printed, so the ini is still updated afterwards.
 */
package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.EgQueryRunner;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The dashboards users keep (USER_DASHBOARD rows: user, template, access type) and, in
 * eg_customdashboard.ini, the column of each ([DASHBOARD_TEMPLATES] column = "user:template,...")
 * and its layout ([user_column_template]).
 */
public class EgCustomDashboardModel {

    static final String DASHBOARD_TEMPLATES = "DASHBOARD_TEMPLATES";

    public EgCustomDashboardModel() {
    }

    private static String iniPath() {
        return EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
    }

    /**
     * Records the user's dashboard of the template with the access type (its row replaces one the
     * user had of that template) and lists "user:template" under the template's column, when it
     * has one.
     */
    public void save(String templateName, String templateCol, String userId, String accessType) {
        // The user's old row of this template is deleted before the insert, so the user keeps a
        // single row per template.
        try {
            EgQueryRunner runner = new EgQueryRunner();
            runner.delete("delete from user_dashboard where userid = ? and templatename = ?", userId, templateName);
            runner.update("insert into user_dashboard (userid, templatename, access_type) values (?, ?, ?)", userId, templateName,
                    accessType);
        } catch (Exception e) {
            System.out.println("EgCustomDashboardModel: dashboard " + templateName + " of " + userId + " not saved: " + e.getMessage());
        }
        // Without a column, only the table is changed and the ini file is left as it was.
        if (templateCol == null || templateCol.trim().length() == 0) {
            return;
        }
        IniFile ini = EgConfigFilesSync.getInstance(iniPath());
        try {
            String entry = userId + ":" + templateName;
            String list = ini.getValue(DASHBOARD_TEMPLATES, templateCol);
            if (list == null || list.trim().length() == 0) {
                ini.setValue(DASHBOARD_TEMPLATES, templateCol, entry);
            } else if (!tokens(list).contains(entry)) {
                ini.setValue(DASHBOARD_TEMPLATES, templateCol, list + "," + entry);
            } else {
                // The entry is already listed, so the file is not written; the finally block still
                // releases the instance.
                return;
            }
            ini.saveFile();
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }

    /**
     * Forgets the user's dashboards: the USER_DASHBOARD rows, the user's "user:template" entries of
     * every column (a column left empty is removed) and the layout sections of those dashboards.
     */
    public void deleteUserRelatedDetails(String userId) {
        try {
            new EgQueryRunner().delete("delete from user_dashboard where userid = ?", userId);
        } catch (Exception e) {
            System.out.println("EgCustomDashboardModel: dashboards of " + userId + " not deleted: " + e.getMessage());
        }
        IniFile ini = EgConfigFilesSync.getInstance(iniPath());
        try {
            boolean changed = false;
            Vector columns = ini.getVariables(DASHBOARD_TEMPLATES, true);
            for (int i = 0; columns != null && i < columns.size(); i++) {
                String col = (String) columns.get(i);
                Vector entries = tokens(ini.getValue(DASHBOARD_TEMPLATES, col));
                StringBuilder kept = new StringBuilder();
                for (int j = 0; j < entries.size(); j++) {
                    String entry = (String) entries.get(j);
                    // The colon in the prefix stops user "an" from matching the entry "ann:t1".
                    if (entry.startsWith(userId + ":")) {
                        // Removes the dashboard's layout section, named user_column_template: the
                        // entry "ann:t1" in column c1 deletes "ann_c1_t1".
                        ini.deleteSubject(userId + "_" + col + "_" + entry.substring(userId.length() + 1));
                        changed = true;
                    } else {
                        kept.append(kept.length() == 0 ? "" : ",").append(entry);
                    }
                }
                // A column that lost all of its entries is removed, while a column that was
                // already empty is left alone.
                if (kept.length() == 0 && !entries.isEmpty()) {
                    ini.removeVariable(DASHBOARD_TEMPLATES, col);
                } else if (kept.length() > 0) {
                    // Kept entries are written back even when none were removed, but the file is
                    // saved only when something changed.
                    ini.setValue(DASHBOARD_TEMPLATES, col, kept.toString());
                }
            }
            if (changed) {
                ini.saveFile();
            }
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }

    /**
     * Splits on commas, trims each token and drops empty ones: " a:1, ,b:2" gives [a:1, b:2], and
     * null gives an empty Vector.
     */
    private static Vector tokens(String list) {
        Vector v = new Vector();
        if (list == null) {
            return v;
        }
        StringTokenizer st = new StringTokenizer(list, ",");
        while (st.hasMoreTokens()) {
            String t = st.nextToken().trim();
            if (t.length() > 0) {
                v.add(t);
            }
        }
        return v;
    }
}
