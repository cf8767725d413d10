package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Domain sign-in over Kerberos against a KDC on loopback (Apache Kerby), with the configuration
 * AuthConf writes for the domain eg.test.
 */
class KerberosAuthenticationTest
{
	private static SimpleKdcServer kdc;
	private static File workDir;

	@BeforeAll
	static void startKdc() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		kdc = new SimpleKdcServer();
		workDir = Files.createTempDirectory("kdc").toFile();
		kdc.setWorkDir(workDir);
		kdc.setKdcRealm("EG.TEST");
		kdc.setKdcHost("127.0.0.1");
		kdc.setAllowUdp(false);
		kdc.setKdcTcpPort(port);
		kdc.init();
		kdc.createPrincipal("bob@EG.TEST", "bob-pw");
		kdc.start();
		assertTrue(new AuthConf().writeKrbFile("eg.test", "127.0.0.1:" + port, false));
		// the JDK asks a KDC over UDP first; this one answers on TCP only
		File conf = AuthConf.confFile("eg.test");
		String text = new String(Files.readAllBytes(conf.toPath())).replace("[libdefaults]\n", "[libdefaults]\n\tudp_preference_limit = 1\n");
		Files.write(conf.toPath(), text.getBytes());
	}

	@AfterAll
	static void stopKdc() throws Exception
	{
		kdc.stop();
		File[] files = workDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		workDir.delete();
	}

	/** The KDC accepts the right password and refuses a wrong one, whose reason is kept. */
	@Test
	void signInWithTheDomainPassword()
	{
		String conf = AuthConf.confFile("eg.test").getPath();
		assertEquals(0, new KerberosAuthentication(conf).login("eg.test", "bob@EG.TEST", EgCrypt.encrypt("bob-pw")));

		KerberosAuthentication wrong = new KerberosAuthentication(conf);
		assertEquals(-1, wrong.login("eg.test", "bob@EG.TEST", "guess"));
		assertEquals("KERBEROS", wrong.errorList.get(0));

		assertEquals(-1, new EgUserVerification().userLogin("eg.test", "bob@EG.TEST", "guess"));
		assertEquals(0, new EgUserVerification().userLogin("eg.test", "bob@EG.TEST", "bob-pw"));
	}
}
