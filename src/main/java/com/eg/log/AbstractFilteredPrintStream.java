package com.eg.log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * This class overrides the behavior of the println method by forwarding the
 * message printed to the old PrintStream object incase the data is not allowed
 * to be printed.
 * 
 */
public abstract class AbstractFilteredPrintStream extends PrintStream {
	
	/**
	 * A PrintStream object to hold the original stream to which the data would
	 * be forwarded incase data is not printed.
	 */
	protected PrintStream oldOut ;

	/**
	 * A constructor that creates a new print stream. The steam, with automatic
	 * flushing or without automatic flushing.
	 * 
	 * @param outStream
	 * @param autoFlush
	 */
	public AbstractFilteredPrintStream(OutputStream outStream,
			boolean autoFlush) {
		super(outStream, autoFlush);
	}

	/**
	 * A constructor that creates a new print stream. The steam, with automatic
	 * flushing or without automatic flushing.
	 * 
	 * @param outStream
	 * @param autoFlush
	 * @param charSet
	 * @throws UnsupportedEncodingException
	 */
	public AbstractFilteredPrintStream(OutputStream outStream,
			boolean autoFlush, String charSet) throws UnsupportedEncodingException {
		super(outStream, autoFlush, charSet);
	}

	/**
	 * Abstract method to be implemented by the subclasses to determine if the
	 * data is to be printed or not.
	 * 
	 * @return boolean value based on the criteria specified in the subclass.
	 */
	public abstract boolean isAllowed();

	/**
	 * Prints a String and then terminate the line. If the data is not allowed
	 * to be printed, then this method inturn makes a call to the original stream
	 * to print the data.
	 * 
	 * @param str
	 */
	public void println(String str) {
		// The check runs on every call, so routing follows whoever is on the call stack at print
		// time. Only these two println overloads are routed; every other print method writes to
		// this stream directly.
		if (isAllowed()) {
			super.println(str);
		} else {
			// setOldOut must be called before any println that is not allowed, because oldOut is
			// used here without a null check.
			oldOut.println(str) ;
		}
	}

	/**
	 * Prints an Object and then terminate the line.
	 * 
	 * @param obj
	 */
	public void println(Object obj) {
		if (isAllowed()) {
			super.println(obj);
		} else {
			oldOut.println(obj) ;
		}
	}

	/**
	 * Returns the old PrintStreamObject.
	 * @return oldOut
	 */
	public PrintStream getOldOut() {
		return oldOut;
	}

	/**
	 * @param oldOut The oldOut to set.
	 */
	public void setOldOut(PrintStream oldOut) {
		this.oldOut = oldOut;
	}
}
