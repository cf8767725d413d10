/*
 * Posts a Vector of change lines followed by an ini file name to ReporterTemplateUpload, as an
 * agent sends it to reporter/template, and reads the file back. One test edits a temporary ini in
 * the manager's config folder, adding one key and removing another while a third stays. The other
 * names a path that climbs out of that folder, and expects "false" and no file there.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** An uploaded template's ini changes are applied on this (lone) manager by PMClusterHelper.updateIniFile. */
class ReporterTemplateUploadTest {

	@Test
	void theChangeLinesAreAppliedToTheNamedIni() throws Exception {
		File ini = new File(EgConfigInfo.egMgrConfigDir + "eg_cluster_test.ini");
		try (FileWriter w = new FileWriter(ini)) {
			w.write("[S]\nold=1\nkept=2\n");
		}
		try {
			// A line starting 1 sets a key to everything after it, so new becomes a~b; a line
			// starting 2 removes the key; the Vector's last element names the ini.
			AgentCall call = new AgentCall().send("reporter/template", new Vector(Arrays.asList("1~S~new~a~b", "2~S~old", "eg_cluster_test.ini")))
					.run(new ReporterTemplateUpload(), "POST");

			assertEquals("true", call.objects().get(0));
			IniFile read = new IniFile(ini.getPath());
			assertEquals("a~b", read.getValue("S", "new"));
			assertNull(read.getValue("S", "old"));
			assertEquals("2", read.getValue("S", "kept"));
		} finally {
			// Deleted in finally so the config folder is left as it was.
			ini.delete();
		}
	}

	@Test
	void anIniNamedOutsideTheConfigFolderIsNotWritten() throws Exception {
		File outside = new File(EgConfigInfo.egMgrConfigDir + "../eg_cluster_test.ini");
		// Deleted first so the exists check reflects only this run.
		outside.delete();
		AgentCall call = new AgentCall().send("reporter/template", new Vector(Arrays.asList("1~S~new~a", "../eg_cluster_test.ini")))
				.run(new ReporterTemplateUpload(), "POST");

		// The servlet's first reply object reports the outcome as the text "true" or "false".
		assertEquals("false", call.objects().get(0));
		assertFalse(outside.exists());
	}
}
