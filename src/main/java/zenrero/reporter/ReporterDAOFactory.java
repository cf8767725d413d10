package zenrero.reporter;

import zenrero.EgApplicationLaunchReportDAO;
import zenrero.EgEsxVMDAO;
import zenrero.EgVMCapacityReportDAO;

/**
 * Hands out the report beans' data-access objects. The VM capacity, infrastructure health and
 * virtual server queries are written in SQL Server's dialect, the database the manager runs on
 * (eg_db.ini DB_Server_Type=EgMsSqlAdapter). The query builders hold no state, so one
 * object serves every bean.
 */
public class ReporterDAOFactory
{
	private static final ReporterDAOFactory instance = new ReporterDAOFactory();

	private final EgVMCapacityReportDAO vmDAO = new EgVMCapacityReportDAO();

	private ReporterDAOFactory()
	{
	}

	public static ReporterDAOFactory getInstance()
	{
		return instance;
	}

	/** A new one each call: the DAO holds its connection while it runs a query. */
	public EgEsxVMDAO getEsxVMDAO()
	{
		return new EgEsxVMDAO();
	}

	public EgVMCapacityReportDAO getVMDAO()
	{
		return vmDAO;
	}

	/** A new one each call: the DAO keeps the columns of the query it built last. */
	public EgApplicationLaunchReportDAO getApplicationLaunchDAO()
	{
		return new EgApplicationLaunchReportDAO();
	}
}
