package com.eg;

import ixriDex.EgObjectPool;

import java.sql.SQLException;

import zenrero.EgDbAdapterR;

/**
 * Hands out the reporter's query adapters (zenrero.<DB_Server_Type>R, e.g. EgMsSqlAdapterR) from a
 * pool of them, as EgDbAdapterTypeUI does for the UI adapters. ErBasicBean takes one with
 * getObject(), its connection with set_Connection(), and gives both back with release_Connection()
 * and releaseObject().
 */
public class ErDbServer
{
    private static EgObjectPool pool = null;

    private static synchronized EgObjectPool pool()
    {
        if (pool == null)
            pool = EgDbAdapterTypeUI.createPool("EgDbAdapterR");
        return pool;
    }

    /** An adapter, or null when none could be had in time. */
    public static EgDbAdapterR getObject()
    {
        try
        {
            return (EgDbAdapterR) pool().getObject();
        }
        catch (SQLException e)
        {
            return null;
        }
    }

    public static void releaseObject(EgDbAdapterR adapter)
    {
        pool().freeObject(adapter);
    }

    /**
     * For an adapter whose connection failed: the connection is closed and given back, and the
     * adapter takes a fresh one. An adapter that holds no connection has nothing to change and
     * goes back to the pool.
     */
    public static void changeObject(EgDbAdapterR adapter)
    {
        if (adapter == null)
            return;
        if (adapter.conn != null)
        {
            adapter.release_Connection(true);
            adapter.set_Connection();
        }
        else
        {
            pool().freeObject(adapter);
        }
    }
}
