package com.zenrero.pdfmaker;

import java.util.ArrayList;

/**
 * How one table of a PDF report is laid out: its title, column names, widths and types, the x
 * position it starts at, the column groups (group names, and for each column the group it falls
 * under), whether rows are grouped by the value of one field (its column index), and whether the
 * table holds images (chart file names) instead of text.
 */
public class EgTableAttributes
{
	private String title = "";
	private ArrayList columnNames = new ArrayList();
	private ArrayList fieldWidths = new ArrayList();
	private ArrayList fieldTypes = new ArrayList();
	private ArrayList groups = null;
	private ArrayList groupColumnMapping = null;
	private int startX = 0;
	private boolean dataGrouping = false;
	private int dataGroupingField = 0;
	private boolean imageData = false;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public ArrayList getColumnNames()
	{
		return columnNames;
	}

	public void setColumnNames(ArrayList columnNames)
	{
		this.columnNames = columnNames;
	}

	public ArrayList getFieldWidths()
	{
		return fieldWidths;
	}

	public void setFieldWidths(ArrayList fieldWidths)
	{
		this.fieldWidths = fieldWidths;
	}

	public ArrayList getFieldTypes()
	{
		return fieldTypes;
	}

	public void setFieldTypes(ArrayList fieldTypes)
	{
		this.fieldTypes = fieldTypes;
	}

	/** The column group names, or null when the columns are not grouped. */
	public ArrayList getGroups()
	{
		return groups;
	}

	public void setGroups(ArrayList groups)
	{
		this.groups = groups;
	}

	public ArrayList getGroupColumnMapping()
	{
		return groupColumnMapping;
	}

	public void setGroupColumnMapping(ArrayList groupColumnMapping)
	{
		this.groupColumnMapping = groupColumnMapping;
	}

	public int getStartX()
	{
		return startX;
	}

	public void setStartX(int startX)
	{
		this.startX = startX;
	}

	public boolean isDataGrouping()
	{
		return dataGrouping;
	}

	public void setDataGrouping(boolean dataGrouping)
	{
		this.dataGrouping = dataGrouping;
	}

	public int getDataGroupingField()
	{
		return dataGroupingField;
	}

	public void setDataGroupingField(int dataGroupingField)
	{
		this.dataGroupingField = dataGroupingField;
	}

	public boolean isImageData()
	{
		return imageData;
	}

	public void setImageData(boolean imageData)
	{
		this.imageData = imageData;
	}
}
