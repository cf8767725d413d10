/*
 * Runs APM commands looked up by name through APMCommand.getCommand, feeding each its input map as
 * the request attribute thisHashMap and recording every path it forwards to. The test shows that
 * the node order and node GUID commands write the appflow ini. It also shows that an unknown name,
 * or a name carrying a path, forwards to the unknown page. clean deletes the appflow file after
 * each test.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.IniFile;
import com.eg.apm.commands.AppflowUtils;

class APMCommandTest {

	private final List<String> forwarded = new ArrayList<>();

	@AfterEach
	void clean() {
		new File(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH).delete();
	}

	private void run(String name, HashMap map) throws Exception {
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getAttribute") && "thisHashMap".equals(a[0]) ? map : null);
		RequestDispatcher rd = (RequestDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RequestDispatcher.class }, (p, m, a) -> null);
		ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServletContext.class }, (p, m, a) -> {
					if (m.getName().equals("getRequestDispatcher")) {
						forwarded.add((String) a[0]);
						return rd;
					}
					return null;
				});
		APMCommand command = APMCommand.getCommand(name);
		command.init(ctx, req, null);
		command.process();
	}

	@Test
	void aKnownCommandWritesTheAppflowFileAndAnUnknownOneForwardsToTheUnknownPage() throws Exception {
		HashMap orders = new HashMap();
		// Spaces in the order list are dropped on write, giving 3,1,2.
		orders.put("12", "3, 1, 2");
		run("CreateNodeOrderIniEntry", orders);
		HashMap guids = new HashMap();
		guids.put("0f8fad5b-d9cb-469f-a165-70867728950e", "node1");
		// A key that is not a GUID goes to the component mapping rather than to the node's GUID
		// list.
		guids.put("Tomcat:tc1:8080", "node1");
		run("CreateNodeGUIDIniEntry", guids);
		guids.clear();
		guids.put("7c9e6679-7425-40de-944b-e07fc1f90ae7", "node1");
		// A second call for the same node appends its GUID after the first instead of replacing
		// it.
		run("CreateNodeGUIDIniEntry", guids);

		IniFile ini = new IniFile(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH);
		assertEquals("3,1,2", ini.getValue("APPFLOW_NODEORDER_MAPPING", "12"));
		assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e,7c9e6679-7425-40de-944b-e07fc1f90ae7",
				ini.getValue("APM_GUID_MAPPING", "node1"));
		assertEquals("Tomcat:tc1:8080", ini.getValue("APM_GUID_MAPPING_WITH_COMPONENT", "node1"));
		assertTrue(forwarded.isEmpty());

		run("NoSuchThing", new HashMap());
		run("../CreateNodeOrderIniEntry", orders);
		assertEquals(List.of("/apm/unknown.jsp", "/apm/unknown.jsp"), forwarded);
	}
}
