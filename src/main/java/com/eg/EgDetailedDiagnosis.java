package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

/**
 * Servlet class for handling Detailed Diagnosis option. 
 * The class reports whether the detailed diagnosis feature is enabled.
 */
public class EgDetailedDiagnosis extends HttpServlet 
{
	private boolean isDdEnabled;
	private static String sync = new String("me");
	
	/**
	 * Default Constructor
	 */
	public EgDetailedDiagnosis()
	{ } 
	
	/**
	 * Method used to initialize this servlet.
	 */
	@Override
	public void init() throws ServletException
	{
	 	super.init();
	 	synchronized(sync)
		{
	 		isDdEnabled = isDdEnabled();
	 	}
	}
	
	/**
	 * Processes a HTTP GET request by printing a welcome message to the user
	 * 
	 * @param req
	 * @param res
	 * @exception ServletException
	 * @exception IOException
	 */
 	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
 	{
	 	res.setContentType("text/html");
	 	PrintWriter out = res.getWriter();	
	 	out.println("Welcome to DetailedDiagnosis !!!");
	 	out.close() ;
 	}
 
 	/**
	 * Processes a HTTP POST request by sending the result to the client. It returns true at client side
	 * indicating that DDiagnosis feature is turned on. It returns false otherwise indicating the feature
	 * is turned off.
	 * 
	 * @param req
	 * @param res
	 * @exception ServletException
	 * @exception IOException
	 */
 	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
 	{
 	 	ObjectOutputStream out = null;
 	 	try
	 	{
	 	 	out = new ObjectOutputStream( res.getOutputStream() );
	 	 	out.writeObject( new Boolean( isDdEnabled ) );
	 	 	out.flush();
	 	 	out.close();
 	 	}
	 	catch( Exception e )
	 	{
	 	 	System.out.println("EXCEPTION IN POST METHOD IN EGDETAILEDDIAGNOSIS IS "+e.toString());
	 	}
	}
 	
	/** 
	 * Returns true if enabled and false otherwise
	 *  
	 * @return boolean
	 */
	private boolean isDdEnabled()
	{
		EgMemCheck emc = new EgMemCheck();		
		emc.getMemory();
		isDdEnabled = emc.isDdEnabled();
		return isDdEnabled;	
	}

}
