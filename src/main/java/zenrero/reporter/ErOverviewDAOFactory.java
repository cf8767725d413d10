package zenrero.reporter;

import com.eg.EgDbInfo;

/**
 * Gives the overview queries for the database the manager uses: Oracle (EgDbInfo.isOraAdapter)
 * or SQL Server (any other).
 */
public class ErOverviewDAOFactory {

	private static final ErOverviewDAOFactory instance = new ErOverviewDAOFactory();

	private ErOverviewDAOFactory() {
	}

	public static ErOverviewDAOFactory getInstance() {
		return instance;
	}

	/** A fresh query maker for the database in use (each keeps its own request's data). */
	public ErOverviewDAO getDAO() {
		if (EgDbInfo.isOraAdapter)
			return new ErOverviewOracle();
		return new ErOverviewMsSql();
	}
}
