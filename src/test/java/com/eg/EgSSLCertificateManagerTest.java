/*
 * Checks importing a PEM certificate into the trust store named by the javax.net.ssl.trustStore
 * system property, deleting it again, and the error reported for an empty file. Each test points
 * that property at a keystore file in a fresh temp directory. The field captures the property's
 * earlier value when the instance is created, and restore puts that value back after every test,
 * so other tests keep the original store.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgSSLCertificateManagerTest {

	/**
	 * PEM text that the first test writes to a file and imports under the alias agent1.
	 */
	static final String AGENT_CERT = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBQzCB6qADAgECAgkAvT4ZNtoP+1MwCgYIKoZIzj0EAwIwFTETMBEGA1UEAxMK\n"
			+ "YWdlbnQudGVzdDAgFw0yNjEyMTIxMzE5MDNaGA8yMTI2MTExODEzMTkwM1owFTET\n"
			+ "MBEGA1UEAxMKYWdlbnQudGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEvn\n"
			+ "OPLdKfLWOpE95is/fyRxA1y8mfoqQj3cvp7ek0mJ2hmxmZNjh50QfVXn2cM0rBcy\n"
			+ "ulrLfTf4jaQBaBFlh46jITAfMB0GA1UdDgQWBBRzWBlb1P38CHcDNBiF2EYNSSKa\n"
			+ "2jAKBggqhkjOPQQDAgNIADBFAiEAsvWY6c4szh1eqd6rAyD7ST/i4i/fymFZ8wqv\n"
			+ "GnuVYaACIF5gUp2BbsNaxHFNzWD32tW0BzZEAqUHZzNjcwdhrlep\n"
			+ "-----END CERTIFICATE-----\n";

	/**
	 * JUnit creates a new instance for each test, so this reads the property before the test
	 * changes it.
	 */
	final String savedStore = System.getProperty("javax.net.ssl.trustStore");

	@AfterEach
	void restore() {
		// A property that was unset is cleared, because System.setProperty throws on a null value.
		if (savedStore == null) System.clearProperty("javax.net.ssl.trustStore");
		else System.setProperty("javax.net.ssl.trustStore", savedStore);
	}

	@Test
	void importsIntoTheTrustStoreAndDeletesAgain(@TempDir Path dir) throws Exception {
		File store = dir.resolve("truststore.p12").toFile();
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		Path cert = Files.writeString(dir.resolve("agent.cer"), AGENT_CERT);

		EgSSLCertificateManager mgr = new EgSSLCertificateManager();
		// The message argument shows errorResult if the import fails.
		assertTrue(mgr.importSSLCertificate(cert.toString(), "changeit", "agent1"), "" + mgr.errorResult);
		// KeyStore.getInstance(File, char[]) detects the store type from the file, so this only
		// passes if the manager wrote a store that opens with this password.
		KeyStore ks = KeyStore.getInstance(store, "changeit".toCharArray());
		assertTrue(ks.isCertificateEntry("agent1"));

		assertTrue(new EgSSLCertificateManager().deleteSSLCertificate("agent1", "changeit"));
		assertFalse(KeyStore.getInstance(store, "changeit".toCharArray()).containsAlias("agent1"));
		// Deleting an alias that is no longer present returns false.
		assertFalse(new EgSSLCertificateManager().deleteSSLCertificate("agent1", "changeit"));
	}

	@Test
	void aFileThatIsNoCertificateLeavesTheExceptionForTheMessage(@TempDir Path dir) throws Exception {
		System.setProperty("javax.net.ssl.trustStore", dir.resolve("truststore.p12").toString());
		Path empty = Files.writeString(dir.resolve("empty.cer"), "");

		EgSSLCertificateManager mgr = new EgSSLCertificateManager();
		assertFalse(mgr.importSSLCertificate(empty.toString(), "changeit", "agent1"));
		// errorResult holds the marker EXCEPTION at index 0 and the thrown exception at index 1.
		assertEquals("EXCEPTION", mgr.errorResult.get(0));
		String msg = ((Exception) mgr.errorResult.get(1)).getMessage();
		// Either of two messages is accepted, so the check does not depend on the exact wording of
		// the certificate parser.
		assertTrue(msg.contains("Could not parse certificate") || msg.contains("Empty input"), msg);
	}
}
