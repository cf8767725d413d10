package com.eg;

/**
 * Reorganizes eg_TroubleTicketFilter.ini after components have been deleted. The trouble-ticket
 * filter keeps the same sections and keys as the mail filter (COMP_NAME, LAYER:type, TEST:type,
 * COMP_TYPE, DESCRIPTOR...), so the clean-up is the mail filter's, run on this file.
 */
public class DeleteTTFilterElements extends DeleteMailFilterElements
{
	public DeleteTTFilterElements()
	{
		super("eg_TroubleTicketFilter.ini");
	}
}
