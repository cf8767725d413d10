package com.eg;

import ixriDex.EgObjectPool;

import java.sql.SQLException;

import zenrero.EgDbAdapterM;

/**
 * Hands out the adapters of the mail and threshold queries from a pool of them. The pool (EgObjectPool) builds
 * zenrero.<DB_Server_Type>M, e.g. zenrero.EgMsSqlAdapterM for DB_Server_Type=EgMsSqlAdapter in
 * eg_db.ini; it holds at most as many adapters as the database pool holds connections. The caller
 * takes the adapter's connection with setConnection(), gives it back with releaseConnection(boolean)
 * and then returns the adapter with releaseObject().
 */
public class EgDbAdapterTypeM
{
    private static EgObjectPool pool = null;

    private static synchronized EgObjectPool pool()
    {
        if (pool == null)
            pool = EgDbAdapterTypeUI.createPool("EgDbAdapterM");
        return pool;
    }

    /** An adapter, or null when none could be had in time. */
    public static EgDbAdapterM getObject()
    {
        try
        {
            return (EgDbAdapterM) pool().getObject();
        }
        catch (SQLException e)
        {
            return null;
        }
    }

    public static void releaseObject(EgDbAdapterM adapter)
    {
        pool().freeObject(adapter);
    }
}
