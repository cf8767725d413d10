package com.zenrero.pdfmaker;

/**
 * The attributes of a whole PDF report: its titles, the module it comes from (e.g. "REPORTER"),
 * its name and whether its pages stand upright. EgPdfPipe fills it, EgJasperReportGenerator lays
 * out the report's title band and page size from it.
 */
public class EgReportAttributes
{
	private String mainTitle = "";
	private String subTitle = "";
	private String module = "";
	private String reportName = "";
	private boolean portrait = true;

	public String getMainTitle()
	{
		return mainTitle;
	}

	public void setMainTitle(String mainTitle)
	{
		this.mainTitle = mainTitle;
	}

	public String getSubTitle()
	{
		return subTitle;
	}

	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}

	public String getModule()
	{
		return module;
	}

	public void setModule(String module)
	{
		this.module = module;
	}

	public String getReportName()
	{
		return reportName;
	}

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	public boolean isPortrait()
	{
		return portrait;
	}

	public void setPortrait(boolean portrait)
	{
		this.portrait = portrait;
	}
}
