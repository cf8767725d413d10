package com.eg.supermanager;

/**
 * The super manager's session data of the request that the current thread serves: a servlet
 * sets it before it calls the data layer (which then knows the session and the managers to ask)
 * and clears what an earlier request on the same pooled thread left.
 */
public class EgThreadLocal {

	private static final ThreadLocal<SmSessionData> sessionData = new ThreadLocal<SmSessionData>();

	public static void set(SmSessionData data) {
		sessionData.set(data);
	}

	/** The session data the current request set; null when none. */
	public static SmSessionData get() {
		return sessionData.get();
	}

	public static void clear() {
		sessionData.remove();
	}
}
