/*
 * Starts EgManagementServlet with proxy config and context objects whose context path is /final.
 * It then counts the distinct type keys among the MBeans in the zenreRo domain of the platform
 * MBean server.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.TreeSet;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/** The start under /final registers an MBean of every *MBean class the build put in the install directory's web folder. */
class EgManagementServletTest {

	@Test
	void theStartRegistersTheSeventeenMBeans() throws Exception {
		ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
				(x, m, a) -> m.getName().equals("getContextPath") ? "/final" : null);
		// The static initialized flag is reset before init, so this test starts the servlet even
		// in a JVM where it may already have run.
		EgManagementServlet.initialized = false;
		new EgManagementServlet().init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletConfig.class },
				(x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		Set<String> types = new TreeSet<String>();
		// Names are collected by their type key in a set, so the count is of distinct types.
		for (ObjectName n : ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName("zenreRo:*"), null))
			types.add(n.getKeyProperty("type"));
		// The set's text is shown if the count differs.
		assertEquals(17, types.size(), types.toString());
	}
}
