package com.eg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the lines of EgLogger's files: "yyyy-MM-dd HH:mm:ss message", or the message alone
 * when the time stamp is hidden, followed by the stack trace of a logged error.
 */
public class eGLogFormatter extends Formatter {

	private boolean hideTimeStamp = false;

	public eGLogFormatter(boolean hideTimeStamp) {
		this.hideTimeStamp = hideTimeStamp;
	}

	public String format(LogRecord record) {
		StringBuilder line = new StringBuilder();
		if (!hideTimeStamp) {
			line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis()))).append(" ");
		}
		line.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			PrintWriter pw = new PrintWriter(trace);
			record.getThrown().printStackTrace(pw);
			pw.flush();
			line.append(trace);
		}
		return line.toString();
	}
}
