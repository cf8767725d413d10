package com.zenrero.monitor;

import com.zenrero.EgQueryRunner;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The top of a gauge for a measure whose unit is not a percentage: the highest maximum the
 * test's trend table (<test>_trend, a <column>_MAX column per measure) holds for the component.
 */
public class GaugeMaxValueHelper {

    public GaugeMaxValueHelper() {
    }

    /**
     * The largest <rrdColumn>_MAX of the component's trend rows, as text ("" when there is none
     * or the table can't be read). Port and measurement host narrow the rows when given; infos is
     * a comma list of descriptors without their leading "+" ("Summary,C:"), matched as stored
     * ("+Summary"); empty takes every descriptor.
     */
    public String getMaxValue(String host, String componentType, String port, String testName, String rrdColumn,
            String infos, String msmtHost) {
        if (StringUtils.isNull(testName) || StringUtils.isNull(rrdColumn)) {
            return "";
        }
        StringBuilder sql = new StringBuilder("select max(").append(rrdColumn).append("_MAX) from ")
                .append(testName).append("_trend where trgt_host = ?");
        List params = new ArrayList();
        params.add(host);
        if (!StringUtils.isNull(port) && !port.equalsIgnoreCase("NULL")) {
            sql.append(" and port_no = ?");
            params.add(port);
        }
        if (!StringUtils.isNull(msmtHost)) {
            sql.append(" and msmt_host = ?");
            params.add(msmtHost);
        }
        ArrayList infoList = StringUtils.egTokenizer(infos == null ? "" : infos, ",", true, true, true);
        if (!infoList.isEmpty()) {
            sql.append(" and info in (");
            for (int i = 0; i < infoList.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
                params.add("+" + infoList.get(i));
            }
            sql.append(")");
        }
        try {
            List rows = new EgQueryRunner().select(sql.toString(), false, params.toArray());
            if (rows != null && !rows.isEmpty()) {
                Object max = ((Object[]) rows.get(0))[0];
                if (max != null) {
                    return String.valueOf(((Number) max).doubleValue());
                }
            }
        } catch (Exception e) {
            System.out.println("GaugeMaxValueHelper: no maximum for " + testName + "." + rrdColumn + ": " + e.getMessage());
        }
        return "";
    }
}
