/*
 * Gets an OAuth access token for the Azure management scope with the MSAL client-credentials flow
 * and prints it to standard output. All the work happens in the constructor, which main calls with
 * the command-line arguments. Those arguments are the tenant, the client ID and an encrypted
 * client secret, optionally followed by proxy host, port, user and password. For a usable proxy,
 * getProxy installs a JVM-wide default Authenticator and returns the Proxy given to the MSAL
 * builder.
 */
package com.eg;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientSecret;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.Collections;
import java.util.Set;

public class EgMSAzureAccessToken {

    private String tenantID = "";
    private String clientID = "";
    private String clientPwd = "";
    private String proxyHost = "";
    private String proxyPort = "";
    private String proxyUser = "";
    private String proxyPwd = "";

    public EgMSAzureAccessToken(String[] args) {

        if (args.length < 3) {
            System.out.println("[GetAccessToken] not having credentials. <Tenant_ID> <Client_ID> <Client_pwd>");
            return;
        }

        tenantID = new String(args[0]);
        clientID = new String(args[1]);
        clientPwd = new String(args[2]);
        // The secret argument is trimmed and passed through EgCrypt.decrypt before being used as
        // the client secret.
        if(clientPwd != null && clientPwd.trim().length() > 0) {
            clientPwd = EgCrypt.decrypt(clientPwd.trim());
        }

        // Proxy settings are read only when all four extra arguments exist. With four to six
        // arguments the extras are ignored and no proxy is used.
        if(args.length >= 7) {
            proxyHost = new String(args[3]);
            proxyPort = new String(args[4]);
            proxyUser = new String(args[5]);
            proxyPwd = new String(args[6]);
        }

        IClientSecret clientSecret = null;
        try {
            String authority = "https://login.windows.net/" + tenantID;
            Set<String> scope = Collections.singleton("https://management.azure.com/.default");
            clientSecret = ClientCredentialFactory.createFromSecret(clientPwd);
            System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "false");
            System.setProperty("jdk.http.auth.proxying.disabledSchemes", "false");
            ConfidentialClientApplication app = null;
            // A blank host or port, or the word none in any case, means no proxy. A non-numeric
            // port makes parseInt throw, which the catch below prints as an error message.
            if(proxyHost != null && proxyHost.trim().length() > 0 && !proxyHost.equalsIgnoreCase("none") && proxyPort != null && proxyPort.trim().length() > 0 && !proxyPort.equalsIgnoreCase("none")) {
                Proxy proxy = getProxy(proxyHost, Integer.parseInt(proxyPort), proxyUser, proxyPwd);
                app = ConfidentialClientApplication.builder(clientID, clientSecret).authority(authority).proxy(proxy).build();
            } else {
                app = ConfidentialClientApplication.builder(clientID, clientSecret).authority(authority).build();
            }
            ClientCredentialParameters clientCredentialParam = ClientCredentialParameters.builder(scope).build();
            // join blocks until the token request finishes, and a failure surfaces as an exception
            // caught below.
            IAuthenticationResult result = app.acquireToken(clientCredentialParam).join();
            if(result != null) {
                System.out.println("AccessToken:" + result.accessToken());
            }
        } catch(Exception ce) {
            System.out.println("AccessToken error message:" + ce.getMessage());
        }
    }

    public Proxy getProxy(String host, int port, final String proxyUser, final String proxyPassword) {
        if(host == null || host.trim().length() == 0) {
            return null;
        }
        // This sets the default for the whole JVM, so the proxy user and password answer any later
        // authentication request in this process.
        Authenticator.setDefault(
           new Authenticator() {
             @Override
             public PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
             }
           }
        );
        Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
        return proxy;
    }

    public static void main(String[] args) {
        try {
            EgMSAzureAccessToken msAccessToken = new EgMSAzureAccessToken(args);
            // The exit status is 0 whenever the constructor returns, even when it only printed a
            // usage or error message.
            System.exit(0);
        } catch (Exception ex) {
        }
    }
}
