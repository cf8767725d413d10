/*
 * Exercises IniFile on files written to a JUnit temporary directory. The tests cover reading
 * values by subject and key, editing, deleting and saving with comments kept, and the answers
 * given for a missing file. Each test writes its own file and builds an IniFile over it. After
 * saveFile it often opens a second instance to see what actually reached disk.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileTest {

	@TempDir
	Path dir;

	/**
	 * Returns the path as a String, the form IniFile's constructor takes.
	 */
	private String write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.writeString(p, text);
		return p.toString();
	}

	@Test
	void changesAndCommentsSurviveASave() throws Exception {
		// The url value itself holds ';' and '=', and the read below shows that neither one cuts
		// the value short.
		String path = write("a.ini", "; head comment\n[DB]\n; about url\nurl=jdbc:h2:mem:x;MODE=MSSQLServer\nuser=sa\n");
		IniFile ini = new IniFile(path);
		assertEquals("jdbc:h2:mem:x;MODE=MSSQLServer", ini.getValue("DB", "url"));
		ini.setValue("DB", "user", "eg");
		ini.setValue("NEW", "k", "v");
		ini.deleteValue("DB", "url");
		ini.saveFile();
		assertTrue(ini.wasFileSaved);

		IniFile back = new IniFile(path);
		// Subjects keep file order, and the new subject is appended after DB.
		assertEquals(Arrays.asList("DB", "NEW"), Arrays.asList(back.getSubjects()));
		assertEquals("eg", back.getValue("DB", "user"));
		assertNull(back.getValue("DB", "url"));
		assertEquals("v", back.getValue("NEW", "k"));
		String text = Files.readString(Path.of(path));
		assertTrue(text.startsWith("; head comment"), text);
	}

	@Test
	void missingFileAndKeysReadAsAbsent() {
		IniFile ini = new IniFile(dir.resolve("none.ini").toString());
		// For a missing file, lookups give null or an empty list. getAllValues gives an empty
		// Vector, and deleteSubject gives false.
		assertEquals(0, ini.getSubjects().length);
		assertNull(ini.getValue("S", "k"));
		assertNull(ini.getVariables("S"));
		assertNull(ini.getLinesUnderSubject("S"));
		assertTrue(ini.getAllValues("S").isEmpty());
		assertNull(ini.getVariables("S", false));
		assertFalse(ini.deleteSubject("S"));
	}

	@Test
	void variablesAndValuesLineUpAndCopyToANewSubject() throws Exception {
		String path = write("b.ini", "[T]\na=1\nb=2\nc=3\n");
		IniFile ini = new IniFile(path);
		Vector vars = ini.getVariables("T", true);
		Vector vals = ini.getAllValues("T");
		// getVariables and getAllValues list in the same order, so index i pairs each key with its
		// value.
		for (int i = 0; i < vars.size(); i++)
			assertEquals(ini.getValue("T", (String) vars.get(i)), vals.get(i));
		assertTrue(ini.addSubject("U", vars, vals));
		// A second addSubject with an existing name is refused.
		assertFalse(ini.addSubject("U", vars, vals));
		assertEquals("2", ini.getValue("U", "b"));
		assertTrue(ini.deleteSubject("T"));
		assertEquals(Arrays.asList("U"), Arrays.asList(ini.getSubjects()));
	}

	@Test
	void ignoreCaseAndQuotesOnRequest() throws Exception {
		String path = write("c.ini", "[L]\nMyTest:Measure=\"Response time\"\n");
		// The third argument makes the key match ignore case. Quotes are stripped only when the
		// file is opened with the second constructor argument true.
		assertNull(new IniFile(path).getValue("L", "mytest:measure", false));
		assertEquals("\"Response time\"", new IniFile(path).getValue("L", "mytest:measure", true));
		assertEquals("Response time", new IniFile(path, true).getValue("L", "mytest:measure", true));
	}

	@Test
	void setValuesReplacesASubjectOnlyWhenAsked() throws Exception {
		String path = write("d.ini", "[S]\nold=1\n");
		IniFile ini = new IniFile(path);
		// With false, the new pair is added and old keys stay; with true, the subject's lines are
		// replaced by the given pairs.
		ini.setValues("S", new Vector(Arrays.asList("a")), new Vector(Arrays.asList("x")), false);
		assertEquals("1", ini.getValue("S", "old"));
		ini.setValues("S", new Vector(Arrays.asList("b")), new Vector(Arrays.asList("y")), true);
		assertNull(ini.getValue("S", "old"));
		assertEquals(Arrays.asList("b=y"), Arrays.asList(ini.getLinesUnderSubject("S")));
	}

	@Test
	void lastModifiedFollowsTheFile() throws Exception {
		String path = write("e.ini", "[S]\nk=v\n");
		// getLastSize reads the file's current length, so it grows after the longer value is
		// saved.
		assertEquals(new File(path).length(), IniFile.getLastSize(path));
		IniFile ini = new IniFile(path);
		ini.setValue("S", "k", "a much longer value");
		ini.saveFile();
		assertEquals(new File(path).length(), IniFile.getLastSize(path));
		// A file that does not exist gives 0.
		assertEquals(0, IniFile.getLastModified(dir.resolve("gone.ini").toString()));
	}
}
