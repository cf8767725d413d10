package com.eg;

/**
 * The manager's SSL settings. The trusted certificates that an administrator imports
 * (EgSSLCertificateManager) are kept in one trust store: the file that the JVM setting
 * javax.net.ssl.trustStore names, else the Java runtime's lib/security/cacerts. Its password is
 * the one saved with the last import, eg_ui.ini [EASE_OF_USE] keystorePass. enableSSL() makes
 * that store (and the saved password, if any) the JVM's default trust store, which the SSL
 * connections opened without a trust manager of their own (LDAP, mail) use.
 */
public class EgSSL {

	private static EgSSL instance = null;

	private EgSSL() {
	}

	public static synchronized EgSSL getInstance() {
		if (instance == null) {
			instance = new EgSSL();
		}
		return instance;
	}

	public static synchronized void enableSSL() {
		System.setProperty("javax.net.ssl.trustStore", getTrustStoreFile());
		String pass = getTrustStorePassword();
		if (pass != null) {
			System.setProperty("javax.net.ssl.trustStorePassword", pass);
		}
	}

	/** The trust store file that imported certificates go to. */
	static String getTrustStoreFile() {
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (store == null || store.trim().length() == 0) {
			store = System.getProperty("java.home") + "/lib/security/cacerts";
		}
		return store;
	}

	/** The trust store's password as saved in eg_ui.ini; null when none is saved. */
	static String getTrustStorePassword() {
		String pass = null;
		try {
			IniFile uiIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
			pass = uiIni.getValue("EASE_OF_USE", "keystorePass");
		} catch (Exception e) {
			System.out.println("EgSSL : eg_ui.ini could not be read - " + e);
		}
		if (pass == null || pass.length() == 0) {
			return null;
		}
		return pass;
	}
}
