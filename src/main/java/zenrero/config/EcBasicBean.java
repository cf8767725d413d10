package zenrero.config;

import com.eg.EgDbAdapterTypeC;

import zenrero.EgDbAdapterC;

/**
 * The base of the configuration-management beans: holds at most one pooled configuration adapter
 * (EgDbAdapterC) in egDb, with its connection taken. Each getAdapter is paired with a
 * releaseAdapter, which gives the connection and the adapter back to their pools.
 */
public class EcBasicBean
{
	public EgDbAdapterC egDb = null;

	public void getAdapter()
	{
		// A second getAdapter without a release gives the first adapter back before taking another.
		if (egDb != null)
			releaseAdapter();
		egDb = EgDbAdapterTypeC.getObject();
		// The pool may hand back null, in which case no connection is set.
		if (egDb != null)
			egDb.set_Connection();
	}

	public void releaseAdapter()
	{
		if (egDb == null)
			return;
		egDb.release_Connection(false);
		EgDbAdapterTypeC.releaseObject(egDb);
		// Cleared so a later getAdapter starts afresh.
		egDb = null;
	}
}
