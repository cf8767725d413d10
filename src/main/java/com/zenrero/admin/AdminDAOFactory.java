package com.zenrero.admin;

/**
 * Hands out the data-access objects of the admin pages. Each call gives a fresh object: the DAOs
 * keep per-query settings (dates, sort field).
 */
public class AdminDAOFactory {

	public static AuditLogDAO getAuditLogDAO() {
		return new AuditLogDAO();
	}
}
