package com.eg;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager that the manager installs for its own HTTPS calls (to its agents, to the
 * other managers of a cluster and to itself for reports). Those peers serve self-signed
 * certificates, so every server certificate is accepted; the callers name it "trustAllCerts".
 */
public class MyX509TrustManager implements X509TrustManager {

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
