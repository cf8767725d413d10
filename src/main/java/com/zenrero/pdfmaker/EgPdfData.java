package com.zenrero.pdfmaker;

import java.util.ArrayList;

/**
 * What a PDF report is made of: the report's attributes, its tables (EgTable, in order), the
 * tests it covers and how its rows are viewed (the report's "view by" choice).
 */
public class EgPdfData
{
	private EgReportAttributes attributes;
	private ArrayList data = new ArrayList();
	private ArrayList test = new ArrayList();
	private String viewBy = "";

	public EgReportAttributes getAttributes()
	{
		return attributes;
	}

	public void setAttributes(EgReportAttributes attributes)
	{
		this.attributes = attributes;
	}

	public ArrayList getData()
	{
		return data;
	}

	public void setData(ArrayList data)
	{
		this.data = data;
	}

	public ArrayList getTest()
	{
		return test;
	}

	public void setTest(ArrayList test)
	{
		this.test = test;
	}

	public String getViewBy()
	{
		return viewBy;
	}

	public void setViewBy(String viewBy)
	{
		this.viewBy = viewBy;
	}
}
