package com.eg.apm;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * A command of the APM pages: it is given the request it serves, does its work in process() and
 * may forward to a page named by target (/apm/&lt;target&gt;.jsp).
 */
public abstract class APMCommand
{
	protected ServletContext context;

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	public void init(ServletContext context, HttpServletRequest request, HttpServletResponse response)
	{
		this.context = context;
		this.request = request;
		this.response = response;
	}

	public abstract void process() throws ServletException, IOException;

	/**
	 * The command named name: com.eg.apm.commands.&lt;name&gt;Command, or UnknownCommand when there is
	 * none.
	 */
	public static APMCommand getCommand(String name)
	{
		if (name != null && name.matches("[A-Za-z0-9_]+"))
		{
			try
			{
				Class c = Class.forName("com.eg.apm.commands." + name + "Command");
				if (APMCommand.class.isAssignableFrom(c))
					return (APMCommand) c.getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{
				APMConstants.appFlowLogger.debug("[APMCommand] no command {}: {}", name, e.toString());
			}
		}
		return new UnknownCommand();
	}

	protected void forward(String target) throws ServletException, IOException
	{
		RequestDispatcher dispatcher = context.getRequestDispatcher("/apm/" + target + ".jsp");
		dispatcher.forward(request, response);
	}
}
