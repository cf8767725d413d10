/*
 * Contract for the desktop servlet's request handlers: each serves one request and returns a list
 * of status messages.
 */
package com.eg.desktop;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

public interface RequestHandler 
{
	
	public  List handleRequest(ServletContext application, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
		
}
