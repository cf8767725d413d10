/*
 * Marks state_hist as partitioned in eg_dbase.ini, starts DBPartitionHandlingThread with standard
 * output captured, and waits for it to write its last-run file. The file must hold today's date as
 * MM/dd/yyyy. Nothing printed may mention dbPartition, and eg_db.ini must gain no
 * DateToEnableMissedPartitionEntry.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** The thread's pass of the day on the manager's database, which H2 keeps without partitions. */
class DBPartitionHandlingThreadTest
{
	@Test
	void theDaysPassOverAPartitionedTableFindsNoPartitionsAndNoError() throws Exception
	{
		String config = EgInstallInfo.getInstallDir() + "/manager/config/";
		File dbaseIni = new File(config + "eg_dbase.ini");
		// The file's bytes are kept so that the finally block can undo the appended section
		// exactly, whatever the run does.
		byte[] dbaseBefore = Files.readAllBytes(dbaseIni.toPath());
		File lastRun = new File(new EgConfigInfo("manager").getMissedPartitionThreadFile());
		// Deleting the last-run file first makes its length a signal: it stays zero until the
		// thread has written its date.
		lastRun.delete();
		ReportServletCall.db("CREATE TABLE IF NOT EXISTS state_hist (msmt_time datetime)");
		Files.write(dbaseIni.toPath(), "\n[PARTITIONED_TABLES]\nstate_hist=true\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			new DBPartitionHandlingThread();
			// Polls at most 100 times, 100 ms apart, about ten seconds in all, and stops as soon
			// as the file is non-empty.
			for (int i = 0; i < 100 && lastRun.length() == 0; i++)
				Thread.sleep(100);
		}
		finally
		{
			System.setOut(out);
			Files.write(dbaseIni.toPath(), dbaseBefore);
		}
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new EgDateInfo().egetRealDate()), Files.readString(lastRun.toPath()).trim());
		assertFalse(printed.toString().contains("dbPartition"), printed.toString());
		assertNull(new IniFile(config + "eg_db.ini").getValue("Empty_Partition_Cleanup_Settings", "DateToEnableMissedPartitionEntry"));
	}
}
