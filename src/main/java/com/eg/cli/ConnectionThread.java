package com.eg.cli;

import java.net.HttpURLConnection;

/**
 * The command-line tools' name for the manager's connection thread (com.eg.ConnectionThread):
 * one HTTP exchange on its own thread, polled through done and given up with interrupt()/stop().
 */
public class ConnectionThread extends com.eg.ConnectionThread {

	public ConnectionThread(HttpURLConnection connection, boolean objectReply) {
		super(connection, objectReply);
	}
}
