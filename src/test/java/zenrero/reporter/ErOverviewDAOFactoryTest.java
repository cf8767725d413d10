package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgDbInfo;

import org.junit.jupiter.api.Test;

class ErOverviewDAOFactoryTest
{
	@Test
	void theDatabaseSettingPicksTheQueries()
	{
		boolean saved = EgDbInfo.isOraAdapter;
		try
		{
			EgDbInfo.isOraAdapter = false;
			assertTrue(ErOverviewDAOFactory.getInstance().getDAO() instanceof ErOverviewMsSql);
			EgDbInfo.isOraAdapter = true;
			assertTrue(ErOverviewDAOFactory.getInstance().getDAO() instanceof ErOverviewOracle);
		}
		finally
		{
			EgDbInfo.isOraAdapter = saved;
		}
	}
}
