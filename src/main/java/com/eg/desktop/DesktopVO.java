package com.eg.desktop;

/**
 * A desktop (a host running the desktop agent) as the desktop tables hold it: its host name,
 * and in the subclasses the time it was registered, allowed or refused. A desktop equals
 * another with the same host name, and equals a host name given as text (case ignored).
 */
public abstract class DesktopVO
{
	private String hostName = null;

	public DesktopVO()
	{
	}

	public String getHostName()
	{
		return hostName;
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	/** The desktop table this kind of desktop is kept in. */
	public abstract String getTableName();

	public boolean equals(Object other)
	{
		if (other instanceof String)
			return hostName != null && hostName.equalsIgnoreCase((String) other);
		if (other instanceof DesktopVO)
			return hostName != null && getClass() == other.getClass()
					&& hostName.equalsIgnoreCase(((DesktopVO) other).getHostName());
		return false;
	}

	public int hashCode()
	{
		return hostName == null ? 0 : hostName.toLowerCase().hashCode();
	}

	public String toString()
	{
		return hostName;
	}
}
