/*
 * Tests that ErOverviewDAOFactory chooses the query class from the static EgDbInfo.isOraAdapter
 * flag. It also tests how the SQL Server class puts the request's logon value into a dynamic chart
 * condition, quoting it inside the literal.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgDbInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ErOverviewDAOFactoryTest
{
	@Test
	void theDatabaseSettingPicksTheQueries()
	{
		// The flag is static and shared, so its value is restored in finally even when an
		// assertion fails.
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

	/** A chart whose condition takes the request's logon value (dynamic): the SQL Server query keeps the value inside its literal. */
	@Test
	void aDynamicConditionTakesTheLogonAsItsValue()
	{
		Map request = new HashMap();
		request.put("panelName", "logons");
		request.put("startDateDb", "05/03/2024 08:00:00");
		request.put("endDateDb", "05/03/2024 12:00:00");
		request.put("timeFrom", "00:00:00");
		request.put("toTime", "00:00:00");
		request.put("isDirector", Boolean.FALSE);
		request.put("XenAppCategory", "");
		request.put("er_logon", "O'Neil");
		ErOverviewMsSql dao = new ErOverviewMsSql();
		dao.setRequestData(request);
		Map data = new HashMap();
		data.put("logons", "{}");
		// The condition names the column, the operator dynamicnotEq and x. The test expects the
		// request's er_logon value to replace x under <>, with its apostrophe doubled inside the
		// literal.
		data.put("logons_detail", "{barMeasure:'user_name', barFunctionMeasure:'count(*)$$logons$$Logons', barTest:'CtxLogonTest', barCondition:'user_name@@dynamicnotEq@@x'}");
		String sql = (String) dao.getQuery_templateOneAndTwoSimpleChart(data, new String[] {"xa1:1494"}, null).get(0);
		assertTrue(sql.contains("user_name <> 'O''Neil'"), sql);
	}
}
