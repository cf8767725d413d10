/*
 * Serializable bean for one shutdown-and-reboot record: the shutdown and reboot times, a
 * preformatted duration, the last up time and a user name. compareTo sorts records so the latest
 * shutdown comes first.
 */
package zenrero.reporter.uptime;

import zenrero.reporter.ErBasicBean;

import java.io.Serializable;
import java.util.Calendar;

public class ErRebootDetailBean  extends ErBasicBean implements Serializable,Comparable{
	private Calendar shutdown;
	private Calendar reboot;
	/**
	 * Duration is stored as ready-to-show text, not as a number.
	 */
	private String duration;
    private String lastUpTime;
    private String userName;
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public Calendar getReboot() {
		return reboot;
	}
	public void setReboot(Calendar reboot) {
		this.reboot = reboot;
	}
	public Calendar getShutdown() {
		return shutdown;
	}
	public void setShutdown(Calendar shutdown) {
		this.shutdown = shutdown;
	}
	/**
	 * Compares the other record's shutdown time against this one's, so sorting puts the newest
	 * shutdown first. A non-bean argument compares equal, and a null shutdown time throws.
	 */
	public int compareTo(Object o) {
		if(o instanceof ErRebootDetailBean)
			return((ErRebootDetailBean)o).getShutdown().getTime().compareTo(getShutdown().getTime());
		else
			return 0;
	}
    public void setLastUpTime(String lastUpTime) {
        this.lastUpTime = lastUpTime;
    }
    public String getLastUpTime() {
        return lastUpTime;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }
}
