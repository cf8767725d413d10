package com.eg.desktop;

import com.eg.EgDateInfo;

import java.util.ArrayList;

public class DesktopOracleAdapter extends DesktopAdapter {

    // ------------------- [hidden/private vars] -------------------
    private static boolean _DEBUG_ = false;

    private static EgDateInfo date = new EgDateInfo();

    // ------------------- [constructors] -------------------
    public DesktopOracleAdapter() {}

    // ------------------- [public methods] -------------------

    public String getTime(String passedTime) {
        String time = null;

        if (passedTime.indexOf("to_date") == -1) {
            time = "to_date('"+passedTime+"',\'DD/MM/YYYY HH24:MI:SS\')";
        }
        else {
            time = passedTime;
        }

        return time;
    }

    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // ------------------- [registered methods] -------------------

    public String insertIntoRegisteredDesktops(DesktopVO passedVO) {
        RegisteredDesktopVO vo = (RegisteredDesktopVO) passedVO;
        String registeredTime = getTime(vo.getRegisteredTime());

        StringBuffer buf = new StringBuffer();
        buf.append("insert into registered_desktops values");
        buf.append("(");
        buf.append("'");buf.append(escape(vo.getHostName()));buf.append("'");buf.append(",");
        buf.append(registeredTime);
        buf.append(")");

        String query = buf.toString();
        log("insertIntoRegisteredDesktops","query=" + query);

        return query;
    }

    public String getRegisteredDesktops() {
        return "select * from registered_desktops";
    }

    public String updateRegisteredDesktop(DesktopVO passedVO) {
        RegisteredDesktopVO vo = (RegisteredDesktopVO) passedVO;
        String registeredTime = getTime(vo.getRegisteredTime());

        return "update registered_desktops set registered_time=" + registeredTime + " where host_name='" + escape(vo.getHostName()) + "'";
    }

    public String deleteRegisteredDesktop(DesktopVO passedVO) {
        RegisteredDesktopVO vo = (RegisteredDesktopVO) passedVO;
        StringBuffer buf = new StringBuffer();

        buf.append("delete from registered_desktops where host_name=");
        buf.append("'"); buf.append(escape(vo.getHostName())); buf.append("'");

        return buf.toString();
    }

    public String findRegisteredDesktop(DesktopVO passedVO) {
        RegisteredDesktopVO vo = (RegisteredDesktopVO) passedVO;
        StringBuffer buf = new StringBuffer();

        buf.append("select * from registered_desktops where host_name=");
        buf.append("'"); buf.append(escape(vo.getHostName())); buf.append("'");

        return buf.toString();
    }

	// ------------------- [allowed methods] -------------------

	public String insertIntoAllowedDesktops(DesktopVO passedVO) {
		AllowedDesktopVO vo = (AllowedDesktopVO) passedVO;
		String allowedTime = getTime(vo.getAllowedTime());

		StringBuffer buf = new StringBuffer();
		buf.append("insert into allowed_desktops values");
		buf.append("(");
		buf.append("'");buf.append(escape(vo.getHostName()));buf.append("'");buf.append(",");
		buf.append(allowedTime);
		buf.append(")");

		return buf.toString();
	}

	public String getAllowedDesktops() {
		return "select * from allowed_desktops";
	}

	public String updateAllowedDesktop(DesktopVO passedVO) {
		AllowedDesktopVO vo = (AllowedDesktopVO) passedVO;
		String allowedTime = getTime(vo.getAllowedTime());

		return "update allowed_desktops set allowed_time="+allowedTime+" where host_name='" + escape(vo.getHostName()) + "'";
	}

	public String deleteAllowedDesktop(DesktopVO passedVO) {
		AllowedDesktopVO vo = (AllowedDesktopVO) passedVO;
		StringBuffer buf = new StringBuffer();

		buf.append("delete from allowed_desktops where host_name=");
		buf.append("'"); buf.append(escape(vo.getHostName())); buf.append("'");

		return buf.toString();
	}

	public String findAllowedDesktop(DesktopVO passedVO) {
		AllowedDesktopVO vo = (AllowedDesktopVO) passedVO;
		StringBuffer buf = new StringBuffer();

		buf.append("select * from allowed_desktops where host_name=");
		buf.append("'"); buf.append(escape(vo.getHostName())); buf.append("'");

		return buf.toString();
	}

    // ------------------- [arbitrary methods] -------------------
    public String getExistingDesktopAgents(Object passedObj[]) {
        if (passedObj == null || passedObj.length == 0) { return ""; }

        int index = 0;
        String query = "";
		String nowTime = (String) passedObj[index++];
		Integer intersectedMinutes = (Integer) passedObj[index++];
        if (nowTime == null || intersectedMinutes == null) { return query; }
        int minutes = intersectedMinutes.intValue();

        StringBuffer buf = new StringBuffer();
        buf.append("select * from allowed_desktops ");
        buf.append("where allowed_time between ");
        buf.append(nowTime);buf.append("-(60*");buf.append(minutes);buf.append(")/1440");
        buf.append(" and ");
        buf.append(nowTime);

        query = buf.toString();
        log("getExistingDesktopAgents","query=" + query);

        return query;
    }

    public String getNamesOfExistingDesktopAgents(Object passedObj[]) {
        if (passedObj == null || passedObj.length == 0) { return ""; }

        int index = 0;
        String query = "";
		String nowTime = (String) passedObj[index++];
		Integer intersectedMinutes = (Integer) passedObj[index++];
        if (nowTime == null || intersectedMinutes == null) { return query; }
        int minutes = intersectedMinutes.intValue();

        StringBuffer buf = new StringBuffer();
        buf.append("select host_name from allowed_desktops ");
        buf.append("where allowed_time between ");
        buf.append(nowTime);buf.append("-(60*");buf.append(minutes);buf.append(")/1440");
        buf.append(" and ");
        buf.append(nowTime);

        query = buf.toString();
        log("getNamesOfExistingDesktopAgents","query=" + query);

        return query;
    }

    // ------------------- [disallowed methods] -------------------

    public String insertIntoDisallowedDesktops(DesktopVO passedVO) {
        DisallowedDesktopVO vo = (DisallowedDesktopVO) passedVO;
        String disallowedTime = getTime(vo.getDisallowedTime());

        StringBuffer buf = new StringBuffer();
        buf.append("insert into disallowed_desktops values");
        buf.append("(");
        buf.append("'");buf.append(escape(vo.getHostName()));buf.append("'");buf.append(",");
        buf.append(disallowedTime);
        buf.append(")");

        return buf.toString();
    }

    public String getDisallowedDesktops() {
        return "select * from disallowed_desktops";
    }

    public String updateDisallowedDesktop(DesktopVO passedVO) {
        DisallowedDesktopVO vo = (DisallowedDesktopVO) passedVO;
        String disallowedTime = getTime(vo.getDisallowedTime());

        return "update disallowed_desktops set disallowed_time=" + disallowedTime + " where host_name='" + escape(vo.getHostName()) + "'";
    }

    public String deleteDisallowedDesktop(DesktopVO passedVO) {
        DisallowedDesktopVO vo = (DisallowedDesktopVO) passedVO;
        StringBuffer buf = new StringBuffer();

        buf.append("delete from disallowed_desktops where host_name=");
        buf.append("'"); buf.append(escape(vo.getHostName())); buf.append("'");

        return buf.toString();
    }

    public String findDisallowedDesktop(DesktopVO passedVO) {
        DisallowedDesktopVO vo = (DisallowedDesktopVO) passedVO;
        StringBuffer buf = new StringBuffer();

        buf.append("select * from disallowed_desktops where host_name=");
        buf.append("'"); buf.append(escape(vo.getHostName())); buf.append("'");

        return buf.toString();
    }

    // ------------------- [running methods] -------------------

    /**
     * This arbitrary method returns the query to use for
     * finding running desktops.
     */
    public String getRunningDesktopAgents(Object passedObj[]) {
        if (passedObj == null || passedObj.length == 0) { return ""; }

        int index = 0;
        String query = "";
        Object tmp = null;

        int minutes = (Integer) passedObj[index++];

        ArrayList groupNames = (ArrayList) passedObj[index++];

        String nowTime = (String) passedObj[index++];

        int len = groupNames.size();
        String inStr = "";
        String tmpGroupStr = "";
        for (int i = 0; i < len; i++) {
            tmpGroupStr = escape((String) groupNames.get(i));
            if (i == len-1) {
                inStr += "'" + tmpGroupStr + "'";
            }
            else {
                inStr += "'" + tmpGroupStr + "',";
            }
        }

        StringBuffer buf = new StringBuffer();

        buf.append("select distinct trgt_host,test_name from measure_last ");
        buf.append("where (msmt_time between ");
        buf.append(nowTime);buf.append("-");buf.append(minutes);buf.append("/1440");
        buf.append(" and ");
        buf.append(nowTime);
        buf.append(") ");
        buf.append("and test_name in (");
        buf.append(inStr);buf.append(")");

        query = buf.toString();
        log("getRunningDesktopAgents","query=" + query);

        return query;
    }

    // ------------------- [static methods] -------------------

    public static void log(String method, String message) {
        if (_DEBUG_==false) { return; }

        System.out.println("[" + date.egetDate() + "][" + DesktopMsSqlAdapter.class.getName() + "][" + method + "] " + message);
    }

    public static void main (String args[]) {
        System.out.println("Hello World!");
    }
}
