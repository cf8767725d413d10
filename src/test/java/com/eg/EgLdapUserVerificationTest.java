package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Domain sign-in over LDAP against the in-memory directory of the domain eg.test on loopback. */
class EgLdapUserVerificationTest
{
	private static String port;

	@BeforeAll
	static void directory() throws Exception
	{
		TestDirectory.start();
		port = TestDirectory.port;
	}

	/** The right password signs in; a wrong or empty one is refused, with the reason kept. */
	@Test
	void signInWithTheDomainPassword()
	{
		assertTrue(new EgLdapUserVerification("eg.test").isValidUser("bob@EG.TEST", "eg.test", port, EgCrypt.encrypt("bob-pw"), false));

		EgLdapUserVerification wrong = new EgLdapUserVerification("eg.test");
		assertFalse(wrong.isValidUser("bob@EG.TEST", "eg.test", port, EgCrypt.encrypt("guess"), false));
		assertEquals("EXCEPTION", wrong.errorList.get(0));
		assertTrue(wrong.errorList.get(1) instanceof javax.naming.AuthenticationException);

		assertFalse(new EgLdapUserVerification("eg.test").isValidUser("bob@EG.TEST", "eg.test", port, "", false));
	}

	/** With the manager's domain account: the account's DN, a user found or not, the domain's groups. */
	@Test
	void usersLookedUpWithTheDomainAccount()
	{
		Memberof m = new Memberof();
		String dn = m.findUserDN("svc@eg.test", EgCrypt.encrypt("svc-pw"), "eg.test", port, false, "svc");
		assertEquals("CN=svc,CN=Users", dn);
		String accountDN = dn + "," + m.getSearchBase("eg.test");
		String enc = EgCrypt.encrypt("svc-pw");
		assertTrue(new EgLdapUserVerification(accountDN, "eg.test", "bob", port, enc, false).isUserAvailable());
		assertFalse(new EgLdapUserVerification(accountDN, "eg.test", "nobody", port, enc, false).isUserAvailable());
		assertEquals(java.util.Arrays.asList("Operators"), m.getADGroups(accountDN, enc, "eg.test", port, false, "eg.test"));
	}
}
