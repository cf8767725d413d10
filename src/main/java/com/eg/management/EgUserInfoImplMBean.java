package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgUserInfoImpl. Each getter is read as an attribute.
 */
public interface EgUserInfoImplMBean {

	public Hashtable getDetailDiagnosis();

	public int getTotalUsers();

	public int getNewUsers();

	public int getExpiredUsers();

	public int getNearingExpiryUsers();

	public int getDomainUsers();

	public int getLocalUsers();

	public int getConfiguredDomains();

	public int getActiveUsers();
}
