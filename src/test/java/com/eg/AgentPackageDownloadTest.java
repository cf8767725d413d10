/*
 * Calls four download servlets through AgentCall with no container: the Kubernetes YAML, the VM
 * agent zip, the one-liner download and the remote installer. Each answer is read as text or
 * unzipped, then checked for the manager host, port and SSL values written into it. A user
 * registered once under a session id lets the session-bound servlets pass, and those tests give
 * AgentCall the same id. Config files are edited in place and saved, and one test copies a package
 * to get a platform without its silent script.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.zenrero.User;
import com.zenrero.UserRegistry;

/**
 * The packages and YAMLs the manager hands out for new agents, built from the shipped templates and
 * the blank Windows x64 packages, pointed at this manager (eg_services.ini MailHomeUrl).
 */
class AgentPackageDownloadTest
{
	/** What the admin pages leave behind: an organisation with its id (the session's user signs in by hand: the sign-in is issue 30's). */
	@BeforeAll
	static void organisation() throws Exception
	{
		// The organisation id saved here is the one the YAML must carry as the agent identifier.
		IniFile uuid = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
		uuid.setValue("ORG_UUID", "admin", "org-uuid-31");
		uuid.saveFile();
		// Registers the admin user under the session id that the tests later set on their
		// AgentCall.
		UserRegistry.getInstance().login("signed-in-31", new User("admin"), "127.0.0.1", null);
	}

	private static Map<String, String> entries(AgentCall call) throws Exception
	{
		Map<String, String> entries = new HashMap<String, String>();
		// Each zip entry is read into the map by name and decoded as UTF-8; an entry with a
		// repeated name would replace the earlier one.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call.answer.toByteArray())))
		{
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		return entries;
	}

	@Test
	void theKubernetesYamlPointsTheAgentAtThisManagerForTheOrganisation() throws Exception
	{
		// The user and the container type are sent encrypted with EgCrypt.
		AgentCall call = new AgentCall().set("gp", EgCrypt.encrypt("admin")).set("ct", EgCrypt.encrypt("Kubernetes"))
			.run(new DownloadYaml(), "GET");
		String yaml = call.answer.toString("UTF-8");
		assertEquals("attachment; filename=egagent_kubernetes.yaml", call.headers.get("Content-Disposition"));
		// A DOTALL match: each variable name is followed on the next line by its quoted value, in
		// this order, with any indentation.
		assertTrue(yaml.matches("(?s).*EG_MANAGER\n *value: \"127.0.0.1\"\n.*EG_MANAGER_PORT\n *value: \"8080\"\n.*EG_MANAGER_SSL\n *value: \"false\"\n"
			+ ".*EG_AGENT_IDENTIFIER_ID\n *value: \"org-uuid-31\".*"), yaml);
		assertTrue(yaml.contains("image:  docker.io/egapm/egagent:latest"), yaml);
	}

	@Test
	void theVmAgentPackageCarriesItsSetupNickAndManagerSetup() throws Exception
	{
		// from and vmType are what the setup script's AGENT_OPTIONS line must reflect; compName
		// becomes the whole content of the nick file.
		AgentCall call = new AgentCall().set("folder", "VM").set("agentVersion", "Latest").set("os", "VmAgent_x64.zip")
			.set("from", "external").set("compName", "vm31").set("vmType", "mgr");
		call.sessionId = "signed-in-31";
		Map<String, String> zip = entries(call.run(new AgentDownloadServlet(), "GET"));
		assertEquals("attachment; filename=eGVmAgent_x64.zip", call.headers.get("Content-Disposition"));
		assertTrue(zip.get("setup.bat").contains("set EG_MANAGER=127.0.0.1\nset EG_MANAGER_PORT=8080\n"), zip.toString());
		assertTrue(zip.get("setup.bat").contains("set AGENT_OPTIONS=external -1 No No \"n\"\n"), zip.toString());
		assertEquals("vm31", zip.get("egvmagent_nick.ini"));
		assertTrue(zip.get("eg_managersetup.ini").contains("ManagerURL=http://127.0.0.1:8080/final/servlet\nManagerIP=127.0.0.1\nManagerPort=8080\nSSL=false\n"),
			zip.toString());
	}

	@Test
	void aPlatformWithoutItsSilentScriptGetsTheErrorPageAlone() throws Exception
	{
		Path latest = Paths.get(EgInstallInfo.getInstallDir(), "manager", "agents", "VM", "Latest");
		// Copies the VM package under the Windows name, so the package is found but that platform
		// lacks its silent script.
		Files.copy(latest.resolve("VmAgent_x64.zip"), latest.resolve("Windows_x64.zip"), StandardCopyOption.REPLACE_EXISTING);
		AgentCall call = new AgentCall().set("folder", "VM").set("agentVersion", "Latest").set("os", "Windows_x64.zip");
		call.sessionId = "signed-in-31";
		call.run(new AgentDownloadServlet(), "GET");
		// Deleted before the assertions, so a failing check does not leave the copy behind.
		Files.delete(latest.resolve("Windows_x64.zip"));
		assertEquals("<h3>Something went wrong! Please try again...</h3>", call.answer.toString("UTF-8"));
		// No Content-Disposition means the error page went out alone, not as an attachment.
		assertFalse(call.headers.containsKey("Content-Disposition"), call.headers.toString());
	}

	@Test
	void theOneLinerDownloadBuildsTheSamePackageFromTheEncodedRequest() throws Exception
	{
		// Turns the one-liner on and sets the default reference, agent types and platforms that
		// the request below picks from.
		IniFile misc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");
		misc.setValue("MISC_ARGS", "enableOneLinerCommand", "true");
		misc.setValue("AGT_DLD_DEF_PARAMS", "rf", "ref31");
		misc.setValue("AGT_DLD_DEF_PARAMS", "at", "ia|va");
		misc.setValue("AGT_DLD_DEF_PARAMS", "os", "vm|aiwin");
		misc.saveFile();
		// Hourly and daily download limits for admin of five and ten, so a single call stays under
		// both.
		IniFile limits = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_downloadagent.ini");
		limits.setValue("admin", "LimitPerHour", "5");
		limits.setValue("admin", "LimitPerDay", "10");
		limits.saveFile();
		// ak carries the chosen agent type, platform, nick name and VM type as an encrypted query
		// string; the session id stays at its default.
		AgentCall call = new AgentCall().set("rf", "ref31").set("gp", EgCrypt.encrypt("admin"))
			.set("ak", EgCrypt.encrypt("at=va&os=vm&nn=vm32&vt=mgr")).run(new DownloadAgent(), "GET");
		Map<String, String> zip = entries(call);
		assertTrue(zip.get("setup.bat").contains("set EG_MANAGER=127.0.0.1\n"), zip.toString());
		assertEquals("vm32", zip.get("egvmagent_nick.ini"));
		assertTrue(zip.get("eg_managersetup.ini").contains("ManagerURL=http://127.0.0.1:8080/final/servlet\n"), zip.toString());
	}

	@Test
	void theInstallerCarriesItsSetupInTheAgentFolder() throws Exception
	{
		// from=remote is the only parameter; the session is the registered one.
		AgentCall call = new AgentCall().set("from", "remote");
		call.sessionId = "signed-in-31";
		Map<String, String> zip = entries(call.run(new DownloadAgentInstaller(), "GET"));
		assertEquals("attachment; filename=eG_RAgent_Installer.zip", call.headers.get("Content-Disposition"));
		assertTrue(zip.get("eG_Agent/setup.bat").contains("set EG_MANAGER=127.0.0.1\nset EG_MANAGER_PORT=8080\nset EG_MANAGER_SSL=n\n"),
			zip.toString());
		// No dollar sign left means every placeholder in the setup template was filled.
		assertFalse(zip.get("eG_Agent/setup.bat").contains("$"), zip.toString());
	}
}
