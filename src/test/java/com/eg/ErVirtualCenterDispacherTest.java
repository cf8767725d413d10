package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The virtual center report (com.eg.ErVirtualCenterDispacher) as the background reports ask for it
 * (er_userid: the report as serialized objects): the clusters of a virtual center over a morning.
 */
class ErVirtualCenterDispacherTest
{
	@Test
	void eachClustersAverageAndMaximumAndTheirSummary() throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_report.ini");
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
		if (!text.contains("VMware_vCenter_Virtual_Cluster="))
			Files.write(ini.toPath(), ("\n[VIRTUAL_CENTER]\nVMware_vCenter_Virtual_Cluster=VMware_vCenter:Virtual_Cluster:VcClusterCpuTest:cpu_usage\n"
				+ "VMware_vCenter:Virtual_Cluster:VcClusterCpuTest:cpu_usage=Avg,Max\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'vcuser'", "DELETE FROM user_serv WHERE user_id = 'vcuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('VcRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('vcuser', 'VcRole')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('vcuser', 'vc1:443', 'VMware_vCenter')",
			"DROP TABLE IF EXISTS VcClusterCpuTest",
			"CREATE TABLE VcClusterCpuTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_usage float)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+prod','2024-03-05 09:00:00',20)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+prod','2024-03-05 10:00:00',40)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+prod','2024-03-05 10:30:00',-1)", // not measured
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+test','2024-03-05 09:00:00',70)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+test','2024-03-05 18:00:00',99)"); // after the period
		UserRegistry.getInstance().login("vc-session", new User("vcuser"), "127.0.0.1", null);

		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("reqfromVC", new String[] { "Yes" });
		params.put("er_userid", new String[] { "vcuser" });
		params.put("userID", new String[] { "vcuser" });
		params.put("er_comptype", new String[] { "VMware_vCenter" });
		params.put("er_timeline", new String[] { "Any" });
		params.put("er_showby", new String[] { "Top - 10" });
		params.put("select_group", new String[] { "Component" });
		params.put("select_groupName", new String[] { "vc1:443:VMware_vCenter" });
		params.put("select_sort", new String[] { "Virtual_Center_Cluster" });
		params.put("startdate", new String[] { "05-03-2024" });
		params.put("enddate", new String[] { "05-03-2024" });
		params.put("starthr", new String[] { "08" });
		params.put("startmin", new String[] { "00" });
		params.put("endhr", new String[] { "12" });
		params.put("endmin", new String[] { "00" });
		params.put("timefrom", new String[] { "00" });
		params.put("minfrom", new String[] { "00" });
		params.put("timeto", new String[] { "00" });
		params.put("minto", new String[] { "00" });

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b)
			{
				bytes.write(b);
			}

			public boolean isReady()
			{
				return true;
			}

			public void setWriteListener(WriteListener l)
			{
			}
		};
		Map<String, Object> session = new HashMap<String, Object>();
		HttpSession s = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			if (m.getName().equals("setAttribute"))
				session.put((String) a[0], a[1]);
			return m.getName().equals("getAttribute") ? session.get(a[0]) : null;
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return s;
				case "getParameter": return params.get(a[0]) == null ? null : params.get(a[0])[0];
				case "getParameterValues": return params.get(a[0]);
				case "getParameterMap": return params;
				default: return null;
			}
		});
		String[] type = new String[1];
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> {
			if (m.getName().equals("setContentType"))
				type[0] = (String) a[0];
			return m.getName().equals("getOutputStream") ? out : null;
		});
		ErVirtualCenterDispacher servlet = new ErVirtualCenterDispacher();
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> null));
		servlet.service(req, resp);

		assertEquals("application/octet-stream", type[0], "a serialized stream, not JSON");
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(List.of("Virtual_Center_Cluster"), in.readObject());
		Map clusters = (Map) in.readObject();
		Map summary = (Map) in.readObject();
		Map summaryMax = (Map) in.readObject();
		Map<String, Vector> rows = new HashMap<String, Vector>();
		for (Object row : (List) clusters.get("Virtual_Center_Cluster:Virtual_Cluster"))
			rows.put((String) ((Vector) row).get(0), (Vector) row);
		assertEquals(2, rows.size(), rows.toString());
		assertEquals(List.of("vc1:443|prod", 30f, 40f), rows.get("vc1:443|prod"), "average and maximum of the measured values");
		assertEquals(List.of("vc1:443|test", 70f, 70f), rows.get("vc1:443|test"), "only the period's values");
		Map avg = (Map) summary.get("Virtual_Center_Cluster:Virtual_Cluster");
		assertEquals(50.0, Double.parseDouble((String) avg.get("VcClusterCpuTest:cpu_usage")), 1e-9, "the average of the clusters' averages");
		Map max = (Map) summaryMax.get("Virtual_Center_Cluster:Virtual_Cluster");
		assertEquals(70.0, Double.parseDouble((String) max.get("VcClusterCpuTest:cpu_usage")), 1e-9);
	}

	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErVirtualCenterDispacherTest.class.getClassLoader(), new Class[] { c }, h);
	}
}
