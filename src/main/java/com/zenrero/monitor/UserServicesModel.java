/*
 * Fills a UserServicesResult with the user's services, most severe state first, and each service's
 * components. process() reads the cast data and fills the result, and print() writes it out, so
 * print() needs process() to have run first.
 */
package com.zenrero.monitor;

import com.zenrero.EgService;
import com.zenrero.ModelBase;

import zenrero.reporter.ErComponentsUtils;

import java.io.PrintWriter;
import java.util.Hashtable;

public class UserServicesModel extends ModelBase {

	UserServicesData servicesData;

	UserServicesResult servicesResult;

	public void process() {

		servicesData = (UserServicesData) data;
		servicesResult = (UserServicesResult) result;

		ErComponentsUtils utils = new ErComponentsUtils(servicesData.user.getLoginID());
		Hashtable serviceComponents = new Hashtable();
		// EgService::new builds each list entry, and each service's component list goes into
		// serviceComponents under the service's name.
		servicesResult.serviceList = UserSegmentsModel.withComponents(servicesData.user.getServices(),
				service -> ZoneListModel.withStates(utils.getServiceComponents(service), service), EgService::new, serviceComponents);
		servicesResult.refreshRate = servicesData.user.getRefreshFrequency();
		servicesResult.serviceComponents = serviceComponents;
	}

	public void createSampleResult() {

	}

	public void print(PrintWriter out) {
		UserSegmentsModel.print(out, servicesResult.serviceList, servicesResult.serviceComponents);
	}

}
