package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgUserSessionImpl. Each getter is read as an attribute.
 */
public interface EgUserSessionImplMBean {

	public int getActiveSessionCount();

	public int getUniqueUsersCount();

	public int getFailedSessionCount();

	public Hashtable getDetailDiagnosis();

	public void getOperation(String convertedDateTime, String currentTime);
}
