/*
 * Handles an unrecognized command by forwarding to the "unknown" target.
 */
package com.eg.apm;

import jakarta.servlet.ServletException;

import java.io.IOException;

public class UnknownCommand extends APMCommand 
{

	@Override
	public void process() throws ServletException, IOException {
		
		forward("unknown");

	}

}
