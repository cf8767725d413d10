/*
 * Drives the manager's admin servlets and JSP pages over HTTP through one ManagerWebApp, started
 * and signed in as an administrator before any test runs and closed after all of them. Tests seed
 * ini files or database rows, request pages or post multipart forms, then check the status, HTML
 * fragments or JSON replies, and the effects left on disk such as changed ini values, saved files
 * and trust store entries. The get helper adds the /final prefix and joins status and body into
 * one string, so one assertion can check both.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.EgCertificateController;
import com.zenrero.admin.AddUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin pages as their servlets open them, for an administrator signed in through the sign-in page. */
class AdminPagesTest
{
	private static ManagerWebApp app;
	private static HttpClient admin;

	@BeforeAll
	static void start() throws Exception
	{
		app = new ManagerWebApp();
		admin = app.signIn("pageadmin");
	}

	@AfterAll
	static void stop() throws Exception
	{
		app.close();
	}

	/** The status and the text of the page at a path under /final, as the client gets it. */
	private static String get(HttpClient client, String path) throws Exception
	{
		HttpResponse<byte[]> page = app.get(client, "/final" + path);
		// Putting the status first lets tests check for success with startsWith("200 ").
		return page.statusCode() + " " + new String(page.body(), StandardCharsets.UTF_8);
	}

	/** The install directory's tmp folder, taken away as on a fresh install. */
	private static Path noTmpFolder() throws Exception
	{
		Path tmp = new java.io.File(EgInstallInfo.getInstallDir(), "tmp").toPath();
		if (Files.exists(tmp))
			Files.walk(tmp).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		return tmp;
	}

	@Test
	void aPolicyDissociatedFromItsGroupShowsInTheTreeAndTheResultsAndEveryMaintenancePageOpens() throws Exception
	{
		IniFile m = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_maintenance.ini");
		m.setValue("Nightly", "w1", "23:00-02:00");
		m.setValue("Weekend", "w1", "06:00-08:00");
		m.setValue("POLICY_GROUPS", "Night", "Nightly,Weekend");
		m.setValue("SERVERS", "web1", "Night");
		// Group Night holds the policies Nightly and Weekend, and server web1 belongs to Night, so
		// the pages below have a group with members to show.
		m.saveFile();

		String tree = get(admin, "/servlet/com.eg.EgMaintenanceServlet?opt=dissociatePolicy&PolicyName=Nightly&parentNodeName=Night&nodePid=1");
		assertTrue(tree.startsWith("200 ") && tree.contains("Done: PolicyDissociate Night"), tree);
		assertTrue(tree.contains("/final/styles/eGblueTheme.css"), "the Skin tag writes the user's admin skin: " + tree);
		assertTrue(tree.contains("src=\"/final/admin/egMaintenanceResults.jsp?\""), tree);
		// After dissociating Nightly, the group's value goes from "Nightly,Weekend" to "Weekend".
		assertEquals("Weekend", new IniFile(EgConfigInfo.egMgrConfigDir + "eg_maintenance.ini").getValue("POLICY_GROUPS", "Night"));

		String results = get(admin, "/admin/egMaintenanceResults.jsp?");
		// The results page lists the action's message with tabs between its parts.
		assertTrue(results.contains("Policy Dissociation") && results.contains("Policy\t'Nightly' Dissociated from the Group\t'Night'."), results);

		// Each maintenance view must open with status 200 and show the group Night seeded above.
		for (String opt : new String[] { "Tree", "createPolicy", "createPolicyGroup", "modifyGroup", "addToGroup", "Analysis", "groupProcess", "associate" })
		{
			String page = get(admin, "/servlet/com.eg.EgMaintenanceServlet?opt=" + opt);
			assertTrue(page.startsWith("200 ") && page.contains("Night"), opt + ": " + page);
		}
	}

	/** Nobody signed in: the Skin tag writes the login screen's theme until the install step adds the administrator, then its skin. */
	@Test
	void withNobodySignedInTheSkinTagWritesTheLoginScreensThemeThenTheInstalledAdministratorsSkin() throws Exception
	{
		// With the admin rows gone, the install looks fresh: the page must fall back to the light
		// theme and must not build a theme name from a missing skin.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'admin'", "DELETE FROM user_pref WHERE user_id = 'admin'");
		HttpClient nobody = HttpClient.newHttpClient();
		String page = get(nobody, "/admin/egMaintenanceResults.jsp?");
		assertTrue(page.contains("/final/styles/eGLightTheme.css") && !page.contains("eGnullTheme"), page);
		// The same client, still not signed in, then gets the blue theme once the installed
		// administrator exists.
		assertTrue(new AddUser("admin", "127.0.0.1", "AutoSessionID").addInstalledAdmin("admin", "Adm1nPass"));
		assertTrue(get(nobody, "/admin/egMaintenanceResults.jsp?").contains("/final/styles/eGblueTheme.css"));
	}

	@Test
	void theTestConfigurationOfAComponentOnThePageAndInPrint() throws Exception
	{
		String page = get(admin, "/servlet/com.eg.EgTestConfigParamController?requestFor=PAGE&fromSub=onSbmt&componentType=Web_server&componentName=web1:80");
		// The PAGE request lists the single component asked for, with its type and name as the
		// heading.
		assertTrue(page.startsWith("200 ") && page.contains("Displaying 1 to 1 of 1 components") && page.contains("<h4>Web_server: web1:80</h4>"), page);

		String print = get(admin, "/servlet/com.eg.EgTestConfigParamController?requestFor=PDF&componentType=Web_server&componentName=web1:80");
		assertTrue(print.startsWith("200 ") && print.contains("<h4>Web_server: web1:80</h4>"), print);
	}

	@Test
	void aTestParameterValueIsShownAsText() throws Exception
	{
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
		ini.setValue("TEST_MAPPING", "Web_server", "HttpTest");
		ini.setValue("TEST_SPECIFICATION", "HttpTest:Web_server:web2:80", "-host web2 -match \"<title>Home\", 5");
		ini.saveFile();
		// Each getInstance is paired with releaseInstance so the shared ini handle is released
		// after saving.
		EgConfigFilesSync.releaseInstance(ini);

		String page = get(admin, "/servlet/com.eg.EgTestConfigParamController?requestFor=PAGE&fromSub=onSbmt&componentType=Web_server&componentName=web2:80");
		// The parameter value holds a title tag and quotes; the page must show it escaped, never
		// as live markup.
		assertTrue(page.contains("&lt;title&gt;Home") && !page.contains("<title>Home"), page);
	}

	@Test
	void aCertificateInstallsWhereTheInstallDirectoryHasNoTmpFolderYet(@TempDir Path dir) throws Exception
	{
		// setProperty returns the earlier value, which is restored after the post so other tests
		// keep their trust store.
		String store = System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.p12").toString());
		noTmpFolder();
		// The boundary b47 here must match the one named in the Content-Type header, and parts are
		// separated by CRLF as multipart requires.
		String part = "--b47\r\nContent-Disposition: form-data; name=\"certFile\"; filename=\"agent.cer\"\r\n\r\n" + EgSSLCertificateManagerTest.AGENT_CERT + "\r\n--b47--\r\n";
		String answer = admin.send(HttpRequest.newBuilder(URI.create(app.url + "/final/servlet/com.zenrero.EgCertificateController?doMethod=install&aliasName=cert47"))
			.header("Content-Type", "multipart/form-data; boundary=b47").POST(HttpRequest.BodyPublishers.ofString(part)).build(), HttpResponse.BodyHandlers.ofString()).body();
		if (store == null)
			System.clearProperty("javax.net.ssl.trustStore");
		else
			System.setProperty("javax.net.ssl.trustStore", store);
		assertTrue(answer.contains("\"requestStatus\":\"success\""), answer);
		// The store the servlet wrote in the temporary folder is opened to check that the alias is
		// a certificate entry.
		assertTrue(KeyStore.getInstance(dir.resolve("trust.p12").toFile(), "changeit".toCharArray()).isCertificateEntry("cert47"));
	}

	@Test
	void anAlertSoundUploadsWhereTheInstallDirectoryHasNoTmpFolderYet() throws Exception
	{
		Path tmp = noTmpFolder();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write("--b51\r\nContent-Disposition: form-data; name=\"alertFile\"; filename=\"alert51.wav\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		// 800 frames of one 8-bit mono channel are 800 bytes of silence, a tenth of a second at
		// 8000 Hz, written as a WAV body.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), new AudioFormat(8000, 8, 1, true, false), 800), AudioFileFormat.Type.WAVE, body);
		body.write("\r\n--b51--\r\n".getBytes(StandardCharsets.UTF_8));
		String answer = admin.send(HttpRequest.newBuilder(URI.create(app.url + "/final/servlet/com.eg.EgFileUploadForAudio"))
			.header("Content-Type", "multipart/form-data; boundary=b51").POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(answer.contains("\"success\":true"), answer);
		// The upload must make the tmp folder again and save the file under its own name.
		assertTrue(Files.exists(tmp.resolve("alert51.wav")));
	}

	@Test
	void aMaintenancePolicyFileThatIsNoSheetIsNotKeptInTheWebApplicationsFolder() throws Exception
	{
		java.io.File kept = new java.io.File(EgInstallInfo.getInstallDir(), "manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/BulkServerMaintenancePolicyDetails.csv");
		// Any copy left from an earlier run is deleted first, so the check below reflects only
		// this upload.
		kept.delete();
		String part = "--b44\r\nContent-Disposition: form-data; name=\"file\"; filename=\"policies.csv\"\r\n\r\nhost,start\r\nweb1,23:00\r\n--b44--\r\n";
		String answer = admin.send(HttpRequest.newBuilder(URI.create(app.url + "/final/servlet/com.eg.EgMaintenanceServlet?opt=uploadMaintenancePolicy&policyNamePrefixVal=p44"))
			.header("Content-Type", "multipart/form-data; boundary=b44").POST(HttpRequest.BodyPublishers.ofString(part)).build(), HttpResponse.BodyHandlers.ofString()).body();
		// A plain CSV is not a sheet the servlet can read, so no policies are made and the
		// uploaded file must not stay behind.
		assertTrue(answer.contains("\"isPoliciesCreated\":false"), answer);
		assertFalse(kept.exists());
	}

	@Test
	void anInstalledCertificateIsListedWithItsUninstallForm() throws Exception
	{
		// A certificate is saved under pagecert first, so the uploader page has an installed entry
		// to list with its uninstall form.
		new EgCertificateController().saveToFile("pagecert", "pagecert", "changeit");

		String page = get(admin, "/admin/EgSSLCertificateUploader.jsp?operation=install&fromProcess=yes&doExecute=done");
		assertTrue(page.contains("has been installed successfully") && page.contains("name=\"certName\" value=\"pagecert\""), page);
	}
}
