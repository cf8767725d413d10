package com.zenrero.monitor;

import com.zenrero.EgList;

/** The result of MeasuresModel: a component's measures in a problem state. */
public class MeasuresResult {

	public String componentName;

	public String componentType;

	/** EgObject "layer/test/info/measure" each, most severe state first. */
	public EgList measureList;
}
