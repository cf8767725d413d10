package com.eg;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The host name verifier that goes with MyX509TrustManager: the manager reaches its agents and
 * peers by address or nick, which their self-signed certificates don't name, so every host name
 * is accepted (the callers name it "allHostsValid").
 */
public class MyHostnameVerifier implements HostnameVerifier {

	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
