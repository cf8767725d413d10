package com.eg;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An in-memory directory for the domain eg.test on loopback, which eg_authenticate.ini names as
 * the domain's controller (section EGTEST, domain account svc). Like Active Directory it takes
 * user@domain for a bind.
 */
public final class TestDirectory
{
	/**
	 * Set by listen and kept for the life of the JVM; port is the listening port as text, as it
	 * goes into the ini.
	 */
	public static InMemoryDirectoryServer ds;
	public static String port;

	private TestDirectory()
	{
	}

	/**
	 * The method is synchronized around the null check, so concurrent starts create a single
	 * server.
	 */
	public static synchronized void start() throws Exception
	{
		if (ds == null)
			listen();
		// written on each start: other tests write their own domains into the same file
		Files.write(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_authenticate.ini").toPath(),
			("[EGTEST]\ndomain_name=eg.test\nparent_domain_name=none\nuser=svc\npassword=" + EgCrypt.encrypt("svc-pw")
				+ "\nDCIPAddress=127.0.0.1\nport_no=" + port + "\nisSSL=false\nAuthenticationMode=ldap\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void listen() throws Exception
	{
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("DC=eg,DC=test");
		// A null schema turns off schema checking, so entries of classes such as user and
		// container are accepted as given.
		cfg.setSchema(null);
		// Port 0 lets the system pick a free port, which is read back after listening starts.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		cfg.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
		{
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request)
			{
				String name = request.getRequest().getBindDN();
				if (name.toLowerCase().endsWith("@eg.test"))
					request.setRequest(new SimpleBindRequest("CN=" + name.substring(0, name.indexOf('@')) + ",CN=Users,DC=eg,DC=test",
						request.getRequest().getPassword().getValue()));
			}
		});
		ds = new InMemoryDirectoryServer(cfg);
		ds.add("dn: DC=eg,DC=test", "objectClass: domain", "dc: eg");
		ds.add("dn: CN=Users,DC=eg,DC=test", "objectClass: container", "cn: Users");
		ds.add("dn: CN=svc,CN=Users,DC=eg,DC=test", "objectClass: user", "cn: svc", "sAMAccountName: svc", "userPassword: svc-pw");
		ds.add("dn: CN=bob,CN=Users,DC=eg,DC=test", "objectClass: user", "cn: bob", "sAMAccountName: bob", "userPassword: bob-pw",
			"department: Sales", "city: Chennai");
		ds.add("dn: CN=Operators,CN=Users,DC=eg,DC=test", "objectClass: group", "cn: Operators");
		// Listening starts only after every entry is added, so no bind can see a partly built
		// tree.
		ds.startListening();
		port = String.valueOf(ds.getListenPort());
	}
}
