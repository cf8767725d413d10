package com.zenrero.admin;

import com.zenrero.DataBag;

import java.util.List;

/**
 * The rows an <code>AuditLogDAO</code> query found: one <code>DynaBean</code> a row, whose
 * properties are the auditlog columns in lower case (user_id, host_ip, identity_type, login_time,
 * logout_time, ...), the times as "MM/dd/yyyy HH:mm:ss".
 */
public class AuditLogDatabag implements DataBag {

	private List result = null;

	public AuditLogDatabag(List result) {
		this.result = result;
	}

	public List getResult() {
		return result;
	}
}
