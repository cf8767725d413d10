package com.eg;

import ixriDex.EgObjectPool;

import java.sql.SQLException;

import zenrero.EgDbAdapterC;

/**
 * Hands out the adapters of the configuration queries from a pool of them. The pool (EgObjectPool) builds
 * zenrero.<DB_Server_Type>C, e.g. zenrero.EgMsSqlAdapterC for DB_Server_Type=EgMsSqlAdapter in
 * eg_db.ini; it holds at most as many adapters as the database pool holds connections. The caller
 * takes the adapter's connection with setConnection(), gives it back with releaseConnection(boolean)
 * and then returns the adapter with releaseObject().
 */
public class EgDbAdapterTypeC
{
    private static EgObjectPool pool = null;

    private static synchronized EgObjectPool pool()
    {
        if (pool == null)
            pool = EgDbAdapterTypeUI.createPool("EgDbAdapterC");
        return pool;
    }

    /** An adapter, or null when none could be had in time. */
    public static EgDbAdapterC getObject()
    {
        try
        {
            return (EgDbAdapterC) pool().getObject();
        }
        catch (SQLException e)
        {
            return null;
        }
    }

    public static void releaseObject(EgDbAdapterC adapter)
    {
        pool().freeObject(adapter);
    }
}
