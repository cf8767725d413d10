/*
 * Checks the hypervisor types offered for a widget, read from the [VM_ALARMS_WIDGET_TEST_MAPPING]
 * section written first. A user owning one component of type Web is logged in under session id
 * MON1, then the bean is asked once for the template builder and once for another page.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.UserRegistry;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;

import org.junit.jupiter.api.Test;

/** The hypervisor types of a "vms|desktop|users" widget: every one on the template builder, the user's own elsewhere. */
class EgMonitorServiceBeanTest
{
	@Test
	void templateBuilderOffersEveryHypervisorTypeOtherPagesTheUsers() throws Exception
	{
		MonitorTestDb.writeIni("eg_customdashboard.ini", "[VM_ALARMS_WIDGET_TEST_MAPPING]\nVMware_vSphere_ESX=VmGstTest\nWeb=HttpTest\nHyper_V=HvGstTest\n");
		UserRegistry.getInstance().login("MON1", EgSummaryGraphResultBeanTest.user(), "10.1.1.4", null);
		EgMonitorServiceBean bean = new EgMonitorServiceBean(EgMeasuresResultBeanTest.request(Map.of(), new HashMap<String, Object>()));
		JSONArray all = bean.getComponentTypesJsonForVMsDeskTopsUsers("templateBuilder", "P1");
		assertEquals(3, all.size());
		// The entry written last comes first, so the list is not in file order.
		assertEquals("Hyper_V", all.getJSONObject(0).getString("valueField"));
		// On other pages only the type of the user's own component, Web, is left.
		JSONArray own = bean.getComponentTypesJsonForVMsDeskTopsUsers("myDashboard", "P1");
		assertEquals(1, own.size());
		assertEquals("Web", own.getJSONObject(0).getString("valueField"));
	}
}
