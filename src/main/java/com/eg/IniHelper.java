package com.eg;

/**
 * One pending change of an ini file: an action (SET or DELETE, or none when the caller decides),
 * the subject, the variable and the value. Callers gather these while they scan a file and apply
 * them afterwards in one pass with a single save.
 */
public class IniHelper
{
	public static final String SET = "SET";
	public static final String DELETE = "DELETE";

	private String action;
	private String subject;
	private String variable;
	private String value;

	public IniHelper()
	{
	}

	public IniHelper(String subject, String variable)
	{
		this(null, subject, variable, null);
	}

	public IniHelper(String subject, String variable, String value)
	{
		this(null, subject, variable, value);
	}

	public IniHelper(String action, String subject, String variable, String value)
	{
		this.action = action;
		this.subject = subject;
		this.variable = variable;
		this.value = value;
	}

	public String getAction()
	{
		return action;
	}

	public String getSubject()
	{
		return subject;
	}

	public String getVariable()
	{
		return variable;
	}

	public String getValue()
	{
		return value;
	}
}
