/*
 * Checks that MonitorDAOFactory.getInstance picks its aggregate DAO from DB_Server_Type in the
 * install directory's eg_db.ini, reading it again on each call: EgMsSqlAdapter yields
 * MsSqlAggregateDAO and EgOracleAdapter yields OracleAggregateDAO.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class MonitorDAOFactoryTest
{
	@Test
	void theAggregateQueriesFollowTheDatabaseTypeOfEgDbIni() throws Exception
	{
		assertTrue(MonitorDAOFactory.getInstance().getAggregateDAO() instanceof MsSqlAggregateDAO);

		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_db.ini");
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
		try
		{
			Files.write(ini.toPath(), text.replace("DB_Server_Type=EgMsSqlAdapter", "DB_Server_Type=EgOracleAdapter")
				.getBytes(StandardCharsets.UTF_8));
			assertTrue(MonitorDAOFactory.getInstance().getAggregateDAO() instanceof OracleAggregateDAO);
		}
		finally
		{
			// Puts the saved text back even when the Oracle assertion fails, so later tests still
			// see the MsSql adapter; the last assertion checks that the factory follows the file
			// back.
			Files.write(ini.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(MonitorDAOFactory.getInstance().getAggregateDAO() instanceof MsSqlAggregateDAO);
	}
}
