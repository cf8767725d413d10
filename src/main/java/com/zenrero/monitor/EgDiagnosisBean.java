package com.zenrero.monitor;

import com.eg.EgFormatInfo;
import com.eg.EgMappingInfo;
import com.zenrero.EgQueryRunner;

import java.util.List;
import java.util.Vector;

/**
 * Detailed diagnosis for the monitor pages and the mails: the columns a test's diagnosis holds,
 * the texts that head it, and the experience a real-user or transaction record stands for.
 */
public class EgDiagnosisBean {

    public EgDiagnosisBean() {
    }

    /**
     * {description, heading} of a test's diagnosis of one measure (subtest): the measure's display
     * name and the test's display name (the default language's ini). Null when either is
     * missing.
     */
    public String[] getDescription(Object test, Object subtest) {
        if (test == null || subtest == null) {
            return null;
        }
        EgMappingInfo mapping = new EgMappingInfo(null);
        String testName = String.valueOf(test).trim();
        String measure = String.valueOf(subtest).trim();
        return new String[] { mapping.getMeasureDescription(testName, measure), mapping.getTestDescription(testName) };
    }

    /**
     * The detailed-diagnosis columns of the test (eg_format.ini [DDD_TESTS]), in their order;
     * empty when it has none.
     */
    public Vector populateMeasures(String test) {
        Vector measures = new Vector();
        String[] fields = new EgFormatInfo("manager").getFieldsForDDDTest(test);
        for (int i = 0; fields != null && i < fields.length; i++) {
            measures.add(fields[i]);
        }
        return measures;
    }

    /**
     * The experience of a transaction: the first column of the first row of the caller's query
     * (BTM_USER_EXPERIENCE.BTM_EXPERIENCE: "healthy", "slow", "error", "stalled"), trimmed; null
     * when no row has it.
     */
    public String getOverallExperience(String query) {
        Object[] row = firstRow(query);
        if (row == null || row.length == 0 || row[0] == null) {
            return null;
        }
        return String.valueOf(row[0]).trim();
    }

    /**
     * The experience of a real-user page view: "experience:pagetype" from the first row of the
     * caller's query (RUM_DETAILS.RUM_USER_EXP, PAGETYPE); "" when no row has it.
     */
    public String getOverallExperienceForRum(String query) {
        Object[] row = firstRow(query);
        if (row == null || row.length < 2 || row[0] == null) {
            return "";
        }
        return String.valueOf(row[0]).trim() + ":" + (row[1] == null ? "" : String.valueOf(row[1]).trim());
    }

    private static Object[] firstRow(String query) {
        try {
            List rows = new EgQueryRunner().select(query, false);
            if (rows != null && !rows.isEmpty()) {
                return (Object[]) rows.get(0);
            }
        } catch (Exception e) {
            System.out.println("EgDiagnosisBean: " + e.getMessage());
        }
        return null;
    }
}
