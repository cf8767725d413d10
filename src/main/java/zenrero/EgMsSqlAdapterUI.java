package zenrero;

/**
 * The SQL Server adapter that the adapter pool (ixriDex.EgObjectPool) builds by name for
 * DB_Server_Type=EgMsSqlAdapter: zenrero.EgMsSqlAdapterUI. EgDbAdapterUI's SQL is written in SQL
 * Server's dialect, so it adds nothing.
 */
public class EgMsSqlAdapterUI extends EgDbAdapterUI
{
}
