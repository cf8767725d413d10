package com.eg;

import ixriDex.EgObjectPool;

import java.sql.SQLException;

import zenrero.EgDbAdapterUI;

/**
 * Hands out the adapters of the user-interface queries from a pool of them. The pool (EgObjectPool) builds
 * zenrero.<DB_Server_Type>UI, e.g. zenrero.EgMsSqlAdapterUI for DB_Server_Type=EgMsSqlAdapter in
 * eg_db.ini; it holds at most as many adapters as the database pool holds connections. The caller
 * takes the adapter's connection with setConnection(), gives it back with releaseConnection(boolean)
 * and then returns the adapter with releaseObject().
 */
public class EgDbAdapterTypeUI
{
    private static EgObjectPool pool = null;

    private static synchronized EgObjectPool pool()
    {
        if (pool == null)
            pool = createPool("EgDbAdapterUI");
        return pool;
    }

    /** A pool of adapters sized from the settings of the manager's database pool (EgDbInfo.dbType). */
    static EgObjectPool createPool(String adapterName)
    {
        EgDbInfo dbInfo = new EgDbInfo("manager");
        return new EgObjectPool(adapterName, toInt(dbInfo.getMaxconnsForDb(EgDbInfo.dbType)), 0,
                                toInt(dbInfo.getLogintimeoutForDb(EgDbInfo.dbType)),
                                toInt(dbInfo.getConntimeoutForDb(EgDbInfo.dbType)), EgDbInfo.checkDBType());
    }

    /** 0 (the pool's default) for a missing or non-numeric setting. */
    static int toInt(String value)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** An adapter, or null when none could be had in time. */
    public static EgDbAdapterUI getObject()
    {
        try
        {
            return (EgDbAdapterUI) pool().getObject();
        }
        catch (SQLException e)
        {
            return null;
        }
    }

    public static void releaseObject(EgDbAdapterUI adapter)
    {
        pool().freeObject(adapter);
    }
}
