package zenrero.reporter;

/**
 * One row of the logon simulator report (ErCtxLogonSimulatorBean): a simulator component with the
 * location it ran from (location-based report) or the application it launched (application-based
 * report), and the averages of each step of the simulated logon over the report period, as the
 * queries read them (text, null when the step has no measurement).
 *
 * The getters that take thresholds give a cell of the report table: { value, color }. The value
 * is rounded to two places ("-" when there is none); the color is the one of the worst threshold
 * the value crosses, or "" when it crosses none or no thresholds are set. Availabilities (percent)
 * go bad downwards: at or below critical, major, minor. Durations (seconds) go bad upwards: at or
 * above critical, major, minor.
 */
public class ErCtxLogonSimulatorInfoBean
{
	private String components;
	private String location;
	private String application;
	private String logonAvailability;
	private String logonDuration;
	private String appEnumAvailability;
	private String appEnumDuration;
	private String icaAvailability;
	private String icaDuration;
	private String appAvailability;
	private String appDuration;

	public String getComponents() { return components; }
	public void setComponents(String components) { this.components = components; }

	public Object getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }

	public Object getApplication() { return application; }
	public void setApplication(String application) { this.application = application; }

	public void setLogonAvailability(String v) { logonAvailability = v; }
	public void setLogonDuration(String v) { logonDuration = v; }
	public void setAppEnumAvailability(String v) { appEnumAvailability = v; }
	public void setAppEnumDuration(String v) { appEnumDuration = v; }
	public void setICAvailability(String v) { icaAvailability = v; }
	public void setICADuration(String v) { icaDuration = v; }
	public void setAppAvailability(String v) { appAvailability = v; }
	public void setAppDuration(String v) { appDuration = v; }

	public Object getLogonAvailability(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(logonAvailability, false, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getLogonDuration(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(logonDuration, true, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getAppEnumAvailability(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(appEnumAvailability, false, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getAppEnumDuration(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(appEnumDuration, true, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getICAAvailability(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(icaAvailability, false, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getICADuration(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(icaDuration, true, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getAppAvailability(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(appAvailability, false, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	public Object getAppDuration(String major, String minor, String critical, String criticalColor, String majorColor, String minorColor)
	{
		return cell(appDuration, true, major, minor, critical, criticalColor, majorColor, minorColor);
	}

	/** { value rounded to two places or "-", color of the worst threshold crossed or "" }. */
	private static String[] cell(String value, boolean higherIsWorse, String major, String minor, String critical,
			String criticalColor, String majorColor, String minorColor)
	{
		Double v = number(value);
		if (v == null)
			return new String[] { "-", "" };
		String shown = new ErUtils().roundOffDigit(v.doubleValue(), 2);
		String color = "";
		if (crosses(v, number(critical), higherIsWorse))
			color = criticalColor;
		else if (crosses(v, number(major), higherIsWorse))
			color = majorColor;
		else if (crosses(v, number(minor), higherIsWorse))
			color = minorColor;
		return new String[] { shown, color == null ? "" : color };
	}

	private static boolean crosses(Double v, Double limit, boolean higherIsWorse)
	{
		if (limit == null)
			return false;
		return higherIsWorse ? v.doubleValue() >= limit.doubleValue() : v.doubleValue() <= limit.doubleValue();
	}

	private static Double number(String s)
	{
		if (s == null)
			return null;
		try
		{
			return Double.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
