package zenrero.reporter;

import java.util.List;
import java.util.Map;

/**
 * The queries of the Citrix overview report's panels, written for one database: ErOverviewMsSql
 * (SQL Server) or ErOverviewOracle; ErOverviewDAOFactory picks by the database in use. Each query
 * method gives a list whose first element is the SQL text and whose second is the list of the
 * names of the columns it selects (a third, when present, carries panel details).
 */
public abstract class ErOverviewDAO {

	    //Doubles single quotes so the value stays inside its SQL string literal
	    protected static String sqlText(String value)
	    {
	    	return value == null ? null : value.replace("'", "''");
	    }

	    //Keeps a numeric value as it is, any other value becomes an SQL string literal
	    protected static String sqlValue(String value)
	    {
	    	if (value == null)
	    		return null;
	    	try
	    	{
	    		new java.math.BigDecimal(value.trim());
	    		return value;
	    	}
	    	catch (NumberFormatException e)
	    	{
	    		return "'" + sqlText(value) + "'";
	    	}
	    }

	    //Operators whose value is written inside quotes
	    protected static boolean isTextOperator(String operator)
	    {
	    	return operator.equalsIgnoreCase("notEq") || operator.equalsIgnoreCase("notLike") || operator.equalsIgnoreCase("like");
	    }

	/** The panel being drawn and its period (buttonId, panelName, startDateDb, endDateDb, timeFrom, toTime, weekends, ...). */
	public abstract void setRequestData(Map requestData);

	/** The user's time difference from the manager (ms, ErUtils.calculateTimeDifference); the queries shift the times by it. */
	public abstract void setTimeDiff(long timeDifference);

	/** The query of a digital panel (a single figure, with its graph). */
	public abstract List getQueryTemplateOne_Digital(Map dataForQuery, String[] compData);

	/** The query of a timeline graph panel, grouped by moduleName when one is given. */
	public abstract List getQuery_templateOneAndTwoSimpleChart(Map dataForQuery, String[] compData, String moduleName);

	/** The query of a pie or donut panel ("pieTitle" for the figure in its title). */
	public abstract List getQuery_templateThreePieChart(String templateSpecial, Map dataForQuery, String[] compData);

	/** The query of the events pie of the second panel, for a view (component, segment, zone) and its filters. */
	public abstract List getQuery_piechartEventPanelTwo(String view, Map dataForQuery, String moduleName, String[] filters);
}
