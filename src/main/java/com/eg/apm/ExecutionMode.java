/*
 * Represents the sync or async execution mode as a small constant class whose integer index
 * selects the name, display name and code from parallel arrays, with lookup by name and ordering
 * by index.
 */
package com.eg.apm;

import java.io.Serializable;

public class ExecutionMode implements Comparable, Serializable
{

	public static final ExecutionMode SYNC = new ExecutionMode(0);
	public static final ExecutionMode ASYNC = new ExecutionMode(1);
	
	int iExecutionMode;
	
    private static final String[] name = { "SYNC", "ASYNC"};
    
    private static final String[] displayName = { "Sync", "Async"};
    
	private static final int[] code = { 0, 1};
	
	/**
	 * Matches case-insensitively, so "async" yields ASYNC; any other string, null included,
	 * returns null.
	 */
	public static ExecutionMode geExecutionMode(String executionModeName)
	{
		ExecutionMode executionMode = null;
		
		if(SYNC.getName().equalsIgnoreCase(executionModeName))
			executionMode = SYNC;
		else if(ASYNC.getName().equalsIgnoreCase(executionModeName))
			executionMode = ASYNC;
			
		return executionMode;
	}

	public ExecutionMode()
	{
		this.iExecutionMode = 0;
	}

	/**
	 * Only 0 and 1 fit the arrays; any other value makes the getters throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public ExecutionMode(int iExecutionMode)
	{
		this.iExecutionMode = iExecutionMode;
    }

    public String getName()
    {
        return name[iExecutionMode];
    }

    public int getCode()
    {
        return code[iExecutionMode];
    }

    public String getDisplayName()
    {
        return displayName[iExecutionMode];
    }

    
    /**
     * Overloads rather than overrides equals(Object), so callers and collections working through
     * Object get identity comparison instead.
     */
    public boolean equals( ExecutionMode targetCst )
    {
        if (targetCst != null && iExecutionMode == targetCst.iExecutionMode)
            return true;
        else
            return false;
    }

    
    public boolean equals( String targetStr )
    {
        if (name[iExecutionMode].equalsIgnoreCase(targetStr))
            return true;
        else
            return false;
    }

    @Override
    public int compareTo(Object obj)
    {
        // An argument that is not an ExecutionMode is compared against this object's own index, so
        // the result is 0.
        int other = (obj instanceof ExecutionMode) ? ((ExecutionMode) obj).iExecutionMode : iExecutionMode;
        if (iExecutionMode == other)
            return 0;
        else if (iExecutionMode < other )
            return -1;
        else
            return 1;
    }

    public void print()
    {
        System.out.println(getName());
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
