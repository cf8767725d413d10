/*
 * Holds search form values read once from a request, the OS name, flag value, search criteria,
 * search name and service name, together with the user, and hands them out through getters; the
 * no-argument constructor leaves them all null.
 */
package zenrero.config;

import com.zenrero.User;

import jakarta.servlet.http.HttpServletRequest;

public class EcServiceForm
{
	private String osName				= null;
	private String flagValue			= null;
	private String searchName			= null;
	private String searchCriteria		= null;
	private String view					= null;
	private String serviceName			= null;
	private User user;
	public EcServiceForm()
	{
	}

	/**
	 * Parameters are stored as given, so any missing one stays null.
	 */
	public EcServiceForm(HttpServletRequest request,User user)
	{
		osName = request.getParameter("osName");
		flagValue = request.getParameter("flagValue");
		searchCriteria = request.getParameter("searchCriteria");
		searchName = request.getParameter("searchName");
		serviceName = request.getParameter("serviceName");

		this.user = user;
	}
	public User getUserObject()
	{
		return this.user;
	}

	public String getOsName()
	{
		return osName;
	}

	public String getFlagValue()
	{
		return flagValue;
	}

	/**
	 * Returns the searchCriteria parameter.
	 */
	public String getSearchCriteriaName()
	{
		return searchCriteria;
	}

	public String getSearchName()
	{
		return searchName;
	}

	public String getServiceName()
	{
		return serviceName;
	}
}
