package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

/**
 * Imports an administrator's certificate into the manager's trust store (EgSSL), and removes
 * it. When a call fails, errorResult holds "EXCEPTION" followed by the exception, which
 * EgCertificateController turns into a message.
 */
public class EgSSLCertificateManager {

	public ArrayList errorResult = new ArrayList();

	/**
	 * Adds the X.509 certificate in the file certPath (PEM or DER) under aliasName, replacing an
	 * entry of that name. A store file that doesn't exist yet is created with this password.
	 */
	public boolean importSSLCertificate(String certPath, String keyPassword, String aliasName) {
		errorResult.clear();
		try {
			Certificate cert;
			try (InputStream in = new FileInputStream(certPath)) {
				cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
			File storeFile = new File(EgSSL.getTrustStoreFile());
			KeyStore store = loadStore(storeFile, keyPassword);
			store.setCertificateEntry(aliasName, cert);
			saveStore(store, storeFile, keyPassword);
			return true;
		} catch (Exception e) {
			errorResult.add("EXCEPTION");
			errorResult.add(e);
			e.printStackTrace();
			return false;
		}
	}

	/** Removes the entry aliasName; false when the store has no such entry or can't be written. */
	public boolean deleteSSLCertificate(String aliasName, String keyPassword) {
		errorResult.clear();
		try {
			File storeFile = new File(EgSSL.getTrustStoreFile());
			KeyStore store = loadStore(storeFile, keyPassword);
			if (aliasName == null || !store.containsAlias(aliasName)) {
				return false;
			}
			store.deleteEntry(aliasName);
			saveStore(store, storeFile, keyPassword);
			return true;
		} catch (Exception e) {
			errorResult.add("EXCEPTION");
			errorResult.add(e);
			e.printStackTrace();
			return false;
		}
	}

	private KeyStore loadStore(File storeFile, String password) throws Exception {
		if (storeFile.exists()) {
			return KeyStore.getInstance(storeFile, password.toCharArray());
		}
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, password.toCharArray());
		return store;
	}

	private void saveStore(KeyStore store, File storeFile, String password) throws Exception {
		try (OutputStream out = new FileOutputStream(storeFile)) {
			store.store(out, password.toCharArray());
		}
	}
}
