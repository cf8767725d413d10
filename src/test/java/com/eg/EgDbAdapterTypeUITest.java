package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import zenrero.EgDbAdapterUI;

class EgDbAdapterTypeUITest
{
    /** The factory builds the adapter that eg_db.ini's DB_Server_Type names, whose connection
     *  comes from the manager's pool; an adapter given back is handed out again. */
    @Test
    void theFactoryHandsOutTheSqlServerAdapterWithAPooledConnection() throws Exception
    {
        EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
        assertNotNull(db);
        assertEquals("zenrero.EgMsSqlAdapterUI", db.getClass().getName());
        assertEquals("CONNECTED", db.setConnection());
        assertNotNull(db.dbselect("select count(*) from INFORMATION_SCHEMA.TABLES WITH (NOLOCK)"));
        db.releaseConnection(false);
        EgDbAdapterTypeUI.releaseObject(db);
        // the adapter that went back is handed out again (other tests may have left others free)
        java.util.List<EgDbAdapterUI> taken = new java.util.ArrayList<EgDbAdapterUI>();
        EgDbAdapterUI again;
        do
            taken.add(again = EgDbAdapterTypeUI.getObject());
        while (again != db && taken.size() < 10);
        assertSame(db, again);
        for (EgDbAdapterUI a : taken)
            EgDbAdapterTypeUI.releaseObject(a);
    }
}
