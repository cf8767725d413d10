package com.zenrero;

import java.io.PrintWriter;

/**
 * A monitor model: process() turns its input (data, a Data read from the request) into its
 * result (a result object of the model's own type), which print writes out.
 */
public abstract class ModelBase
{
	public Data data;
	public Object result;

	public abstract void process();

	public abstract void createSampleResult();

	public abstract void print(PrintWriter out);
}
