package com.zenrero.pdfmaker;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Cell values are held flat, row after row, and each row is columnNames.size() values long.
 */
public class EgTableModel extends AbstractTableModel {
    
    private ArrayList columnNames;
    
	private ArrayList data;
    
	
	public EgTableModel(ArrayList data, ArrayList columnNames) {
		this.data = nonNullArrayList(data);
		this.columnNames = nonNullArrayList(columnNames);		
	}
	
	private static ArrayList nonNullArrayList(ArrayList list) {
		return list != null ? list : new ArrayList();
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		int result = 0;
		if (columnNames != null && columnNames.size() > 0) {
			// Integer division drops a trailing partial row: 7 values over 3 columns give 2 rows.
			result =  data.size() / columnNames.size();
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnNames.size();
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
	    String result = "";
	    
	    if (column == -1 || column > columnNames.size()) return result;
	    
		if (columnNames != null && columnNames.size() > 0) {
		    result = (String)columnNames.get(column);
		}
		return result;
	}
	
	
	/**
	 * <code>getColumnClass</code> returns the <code>Class</code> for the 
	 * given column data.
	 *
	 * @param column  An int value representing the column
	 *
	 * @return a Class object representing the column data
	 */
	public Class getColumnClass(int column) {
	    Class result = null;
	    Object obj = null;
	    
	    // The type comes from the first row only; the result is null when there is no data or that
	    // cell is null.
	    if ( (obj = getValueAt(0, column)) == null) return result; 
	    
	    Class tempClass = getValueAt(0, column).getClass();
	    
	    // A BufferedImage is reported as its superclass, java.awt.Image; because the name must
	    // match exactly, subclasses are not converted.
	    if (tempClass.getName().equals(BufferedImage.class.getName())) {
	        tempClass = tempClass.getSuperclass();
	    }
		return tempClass;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object result = null;
		
		// An index of -1 gives null; other out-of-range indices throw from subList or get.
		if (rowIndex == -1 || columnIndex == -1) return result;
		
		if (data != null && data.size() > 0) {
		    int from = rowIndex * getColumnCount();
		    int to = from + getColumnCount();		    
		    result = data.subList(from, to).get(columnIndex);
		}
		return result;
	}
	
	/**
	 * Getter for property columnNames.
	 * @return Value of property columnNames.
	 */
	public ArrayList getColumnNames() {
		// Returns the held list itself, so changes to it alter the model.
		return columnNames;
	}
	
	
	/**
	 * @return the table cell values, row after row
	 */
	public ArrayList getData() {
		return data;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("[");
	    sb.append("columnNames=");
	    sb.append(columnNames);
	    sb.append("@");
	    sb.append("data=");
	    sb.append(data);	    
	    sb.append("]");
	    
	    return sb.toString();
	}
}
