package com.zenrero.admin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A <code>Hashtable</code> that remembers the order in which its keys were first put:
 * <code>iterator()</code> walks the keys in that order, so an audit entry lists its changes, and a
 * CSV export its header and tables, in the order they were set. The iterator runs over a copy of
 * the keys, so entries may be removed while iterating (as <code>AuditLogThread.sendItToDB</code> does).
 */
public class AuditLogHashtable extends Hashtable {

	private final ArrayList keyOrder = new ArrayList();

	public AuditLogHashtable() {
		super();
	}

	public synchronized Object put(Object key, Object value) {
		if (!containsKey(key)) {
			keyOrder.add(key);
		}
		return super.put(key, value);
	}

	public synchronized void putAll(Map data) {
		if (data instanceof AuditLogHashtable) {
			for (Iterator iter = ((AuditLogHashtable) data).iterator(); iter.hasNext();) {
				Object key = iter.next();
				put(key, data.get(key));
			}
		} else {
			super.putAll(data);
		}
	}

	public synchronized Object remove(Object key) {
		keyOrder.remove(key);
		return super.remove(key);
	}

	public synchronized void clear() {
		keyOrder.clear();
		super.clear();
	}

	/**
	 * The keys in the order they were first put.
	 */
	public synchronized Iterator iterator() {
		return new ArrayList(keyOrder).iterator();
	}
}
