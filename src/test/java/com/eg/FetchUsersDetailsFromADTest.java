package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FetchUsersDetailsFromADTest
{
	/** The domain's users land in ADUserDetails.ini in the format the geo-location reports read. */
	@Test
	void usersDetailsAreKeptPerDomain() throws Exception
	{
		TestDirectory.start();
		new FetchUsersDetailsFromAD().processUserData();
		IniFile details = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/ADUserDetails.ini");
		assertEquals("Sales~!~-~!~-~!~-~!~Chennai~!~-~!~-~!~-~!~-", details.getValue("eg.test", "bob"));
		assertEquals("-~!~-~!~-~!~-~!~-~!~-~!~-~!~-~!~-", details.getValue("eg.test", "svc"));
	}
}
