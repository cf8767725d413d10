package com.eg.log;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * The subclass of the AbstractFilteredPrintStream that implements the
 * isAllowed() method to true incase the package of the calling class is present
 * in the package list.
 * 
 */
public class PackageFilteredPrintStream extends AbstractFilteredPrintStream {

	/** Set of Strings that contains the package names. */
	private Set<String> includedPackages = new HashSet<String>();

	/**
	 * Constructor that creates a new print stream with the specified OutputSteam
	 * object.
	 * 
	 * @param oStream
	 *            OutputStreamObject.
	 * @param autoFlush
	 *            Boolean to specify automatic flushing
	 * @param packages
	 *            Set of Strings that contains the package names.
	 */
	public PackageFilteredPrintStream(OutputStream oStream, boolean autoFlush,
			Set<String> packages) {
		super(oStream, autoFlush);
		// The caller's set is stored as given, not copied, so later changes to it change the
		// filtering.
		includedPackages = packages;
	}

	/**
	 * Constructor that creates a new print stream with the specified OutputSteam
	 * object.
	 * 
	 * @param oStream
	 *            OutputStreamObject.
	 * @param autoFlush
	 *            Boolean to specify automatic flushing
	 * @param charSet
	 *            String indicating the charSet
	 * @param packages
	 *            Set of Strings that contains the package names.
	 * @throws UnsupportedEncodingException
	 */
	public PackageFilteredPrintStream(OutputStream oStream, boolean autoFlush,
			String charSet, Set<String> packages)
			throws UnsupportedEncodingException {
		super(oStream, autoFlush, charSet);
		includedPackages = packages;
	}

	/**
	 * Infers the caller and returns true if the caller should be allowed else
	 * returns false. A string of the caller package is generated and then
	 * searched in the set of include packages.
	 */
	public boolean isAllowed() {
		// A print is allowed when any frame on the current stack matches, including this class's
		// own frames. Listing this class's package would therefore allow every print.
		return (inferCaller() != null);
	}

	/**
	 * Infers the caller and returns Stack Trace Element of the caller.
	 */
	private StackTraceElement inferCaller() {
		String expandedPackage = null;
		// Use the stack trace of a new Throwable to find the caller.
		StackTraceElement[] stackElements = new Throwable().getStackTrace();
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length; i++) {
				StackTraceElement element = stackElements[i];
				String className = element.getClassName();
				// The package is the class name up to its last dot. For example, com.eg.sla.Util
				// gives com.eg.sla.
				String classPackage = element.getClassName().substring(0,
						element.getClassName().lastIndexOf("."));
				expandedPackage = classPackage ;
				// Matching is exact. A listed package does not cover its subpackages, and a listed
				// class name matches only that class.
				if (includedPackages.contains(expandedPackage) || includedPackages.contains(className)) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the set of include packages.
	 * 
	 * @return includedPackages
	 */
	public Set<String> getIncludedPackages() {
		return includedPackages;
	}

	/**
	 * @param includedPackages
	 *            The includedPackages to set.
	 */
	public void setIncludedPackages(Set<String> includedPackages) {
		this.includedPackages = includedPackages;
	}

}
