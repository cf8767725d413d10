package com.zenrero.pdfmaker;

/**
 * One table of a PDF report: its rows (the model) and how it is laid out (the attributes).
 */
public class EgTable
{
	private EgTableModel model;
	private EgTableAttributes attributes;

	public EgTableModel getModel()
	{
		return model;
	}

	public void setModel(EgTableModel model)
	{
		this.model = model;
	}

	public EgTableAttributes getAttributes()
	{
		return attributes;
	}

	public void setAttributes(EgTableAttributes attributes)
	{
		this.attributes = attributes;
	}
}
