/*
 * Turns report data, held in a settings map and a title vector, into an EgPdfData made of EgTable
 * objects. Each table pairs an EgTableModel of flat cell values with EgTableAttributes for the
 * title, column headers, header groups, widths and cell types. The constructors only capture the
 * map and the vector, and convert does all the work. It takes a single-table path when the dataBag
 * holds one entry and fields is a String, and otherwise a multi-table path driven by the
 * #-separated fieldTitleMapping. Widths are expressed against COLUMN_WIDTH_NEW and then padded by
 * distributeRemainingWidth so the columns fill the room right of startX. For a portrait layout
 * convert switches the width fields to the portrait values and never restores them, so later
 * conversions on the same instance keep those widths.
 */
package com.zenrero.pdfmaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * EgPdfPipe - a pipe line to translate report data to <code>EgPdfData</code>
 *
 */
public class EgPdfPipe {
    /**
     * Report settings that convert reads by key: pageLayout, dataBag, fields, display, xCoor,
     * fieldWidth and related entries.
     */
    private Map map;
    /**
     * Title vector: element 0 is the main title and element 1 the subtitle.
     */
    private Vector vector;
    /**
     * getWidth treats incoming widths as relative to the old width and rescales them to the new
     * one; convert overwrites both fields with the portrait pair below.
     */
    private int COLUMN_WIDTH_OLD = 762;
    private int COLUMN_WIDTH_NEW = 830;   

    private int COLUMN_WIDTH_PORTRAIT_OLD = 515;
    private int COLUMN_WIDTH_PORTRAIT_NEW = 583;	 
    
    public EgPdfPipe(Map map) {
        if (map != null) {
            // The pdfData entry must be a Vector whose element 0 is the settings map and element 1
            // the title vector; a missing or empty entry leaves both fields null, and convert then
            // returns null.
            Vector reportData = (Vector)map.get("pdfData");
            if (reportData != null && reportData.size() > 0) {
                this.map = (Map)reportData.get(0);
                vector = (Vector)reportData.get(1);
            }             
        }
    }
    
    public EgPdfPipe(Vector reportData) {
        if (reportData != null && reportData.size() > 0) {
            map = (Map)reportData.get(0);
            vector = (Vector)reportData.get(1);
        }  
    }
    
    public EgPdfPipe(Map map, Vector vector) {
        this.map = map;
        this.vector = vector;
    }
    
    
    
    /**
     * Process conversion 
     * 
     * @return <code>EgPdfData</code>
     */
    public EgPdfData convert() {
        ArrayList pdfTables = new ArrayList();
        EgPdfData pdfData = new EgPdfData();
        
        if (map != null && vector !=null) {
            EgReportAttributes reportAttributes = new EgReportAttributes();
            
            reportAttributes.setMainTitle((String)vector.get(0));
            reportAttributes.setSubTitle((String)vector.get(1));
            
            // pageLayout must be present; it is compared with Portrait without regard to case, and
            // only a match switches the widths to 515 and 583.
            if(((String)map.get("pageLayout")).equalsIgnoreCase("Portrait")) {
            	COLUMN_WIDTH_OLD = COLUMN_WIDTH_PORTRAIT_OLD;
            	COLUMN_WIDTH_NEW = COLUMN_WIDTH_PORTRAIT_NEW;
            	reportAttributes.setPortrait(true);
            }
            
            // set EgReportAttributes
            reportAttributes.setModule("REPORTER");

            pdfData.setAttributes(reportAttributes);
            
            Map dataBag = (Map)map.get("dataBag");
            int tableCount = dataBag.size();
            
            Object f = map.get("fields");
            // One Table
            if (tableCount == 1 && (f instanceof String) ) {  
                String fields = (String)f;
                int[] xCoors = (int[])map.get("xCoor");
                String display = (String)map.get("display");
                int[] fieldWidth = (int[])map.get("fieldWidth");
                Boolean fieldWidthInPercentage = (Boolean)map.get("fieldWidthInPercentage");
                Class[] fieldClassTypes = (Class[])map.get("fieldClassTypes");
                String addDisplay = (String)map.get("addDisplay");
                String addMapping = (String)map.get("addMapping");
                
                
                Iterator ii = dataBag.keySet().iterator();
                String title = "";
                Vector dataVec = null;
                // The loop keeps the last key and its rows; with one entry, that is the only
                // table's title.
                while (ii.hasNext()) {
                    title = (String)ii.next();
                    dataVec = (Vector)dataBag.get(title);
                }
                // EgTableModel
                ArrayList data = new ArrayList(dataVec.subList(0, dataVec.size()));
                // Title entries are dropped from this list, so the model's column count excludes
                // them.
                ArrayList columnNames = getArrayList(fields);
                EgTableModel tableModel = new EgTableModel(data, columnNames);
                
                // EgTableAttributes
                EgTableAttributes tableAttributes = new EgTableAttributes();
                tableAttributes.setTitle(title);
                tableAttributes.setColumnNames(getArrayList(display));
                
                // group names
                if(addDisplay != null && addDisplay.length() > 0){
                	tableAttributes.setGroups(getArrayList(addDisplay));
                	
                	ArrayList horzSpan = new ArrayList();
    		        ArrayList al = getArrayList(addMapping);
    		        // tmp is the running column index across all groups, so each group gets the
    		        // next consecutive indices. Example: mappings a#a, b#c and d#e#f give 0, 1#2
    		        // and 3#4#5.
    		        int tmp = 0;
    		        for(int i=0;i<al.size();i++){					          
	    		          String str2 = (String)al.get(i);
    		         
	    		          StringTokenizer st1 = new StringTokenizer(str2,"#");
	    		          // Two equal tokens mark a group over one column; two different tokens
	    		          // mark a group over two.
	    		          if(st1.countTokens()==2){
	    		        	  String one = st1.nextToken();
	                          String two = st1.nextToken(); 
							  if(one.equalsIgnoreCase(two) ){
								  horzSpan.add(""+tmp);
								  tmp++;
							  }
							  else {
								  horzSpan.add(""+(tmp)+"#"+(tmp+1));
								  tmp+=2;		
							  } 	    							      		
	    		          }
	    		          else{
	    		        	  String str1 = "";
	    		          	  while(st1.hasMoreTokens()){
	    		          		  str1 = str1 + tmp + "#";
	    		          		  tmp++;
	    		          		  st1.nextToken();
	    		          	  }
	    		          	  // This drops the trailing # that the loop leaves.
	    		          	  str1 = str1.substring(0,str1.length() - 1);
	    		          	  
	    		          	  horzSpan.add(str1);
	    		          }  		          						      		   			          
		        }
                  tableAttributes.setGroupColumnMapping(horzSpan);                 
                }
                
                // setFieldWidths
                ArrayList columnWidth = null;
                if(fieldWidthInPercentage != null && fieldWidthInPercentage){
                	if(fieldWidth != null){
                		columnWidth = new ArrayList();
                	
                		// Index 0 of fieldWidth, xCoors and fieldClassTypes is skipped throughout.
                		// Percent widths become page units through integer division, so 25 percent
                		// of 830 gives 207.
                		for(int i=1;i<fieldWidth.length;i++){
                			int width = (fieldWidth[i] * COLUMN_WIDTH_NEW )/100;
                			columnWidth.add(""+width);
                		}                	                	
                	}                
                }
                else{
                	if(fieldWidth != null){
                		columnWidth = new ArrayList();

                		for(int i=1;i<fieldWidth.length;i++){
                			columnWidth.add(""+getWidth(fieldWidth[i]));
                		}
                	} 	
                }
                	
                if(xCoors != null){
                	// The start x feeds distributeRemainingWidth, which pads the columns only into
                	// the room to the right of it.
                	tableAttributes.setStartX(xCoors[1]);
                }
                
				// The field widths stay unset when no widths are given.
				if(columnWidth!= null && !columnWidth.isEmpty())
    				tableAttributes.setFieldWidths(
    				  distributeRemainingWidth(columnWidth,tableAttributes.getStartX())
    				);
    			
    			
				ArrayList fieldTypes = new ArrayList();
				if(fieldClassTypes != null){
					for(int i=1;i<fieldClassTypes.length;i++){
						// String columns are typed 0 and all others 1. A table with no String
						// column is flagged as image data, and this includes a class array that
						// holds only index 0.
						if(fieldClassTypes[i]== String.class ){
							fieldTypes.add("0");
						}
						else fieldTypes.add("1");
					}
					if(!fieldTypes.contains("0"))
						tableAttributes.setImageData(true);					
				}
				else{
					// Without class types, every column is typed 0, one entry for each name kept
					// by getArrayList.
					for(int i=0;i < columnNames.size();i++)
						fieldTypes.add("0");
				}				
				tableAttributes.setFieldTypes(fieldTypes);
                
                
                // build EgTable
                EgTable tempTable = new EgTable();
                tempTable.setModel(tableModel);
                tempTable.setAttributes(tableAttributes);
                pdfTables.add(tempTable);
            }
            else {
            	
            	
                // In the multi-table path, fields, display and the per-table arrays are indexed by
                // i, the position of the table's title in fieldTitleMapping, not by dataBag order.
                String[] fields = (String[])f;
                int[][] xCoor = (int[][])map.get("xCoor");
                String fieldTitleMapping = (String)map.get("fieldTitleMapping");
                String[] display = (String[])map.get("display");
                int[][] fieldWidth = (int[][])map.get("fieldWidth");
                Boolean fieldWidthInPercentage = (Boolean)map.get("fieldWidthInPercentage");
                Class[][] fieldClassTypes = (Class[][])map.get("fieldClassTypes");
                String[] addDisplay = (String[])map.get("addDisplay");
                String[] addMapping = (String[])map.get("addMapping");
                // Each #-separated token must be a dataBag key, and its rows become one table.
                StringTokenizer tokenizer = new StringTokenizer(fieldTitleMapping,
                                                                "#");
                String temp = "";
                int i =0;
                Vector dataVec;
                ArrayList data, columnNames;
                EgTableModel tableModel;
                EgTableAttributes tableAttributes;
                
                while (tokenizer.hasMoreTokens()) {
                    temp = tokenizer.nextToken();
                    
                    dataVec = (Vector)dataBag.get(temp);
                    data = new ArrayList(dataVec.subList(0, dataVec.size()));
                    columnNames = getArrayList(fields[i]);
                    
                    // EgTableModel
                    tableModel = new EgTableModel(data, columnNames);

                    // EgTableAttributes
                    tableAttributes = new EgTableAttributes();
                    tableAttributes.setTitle(temp);
                    tableAttributes.setColumnNames(getArrayList(display[i]));
                    
                    //horZSpan                    
                    
                    if(addDisplay != null && addDisplay[i] != null){
                		 ArrayList al1 = getArrayList(addDisplay[i]);
                		 if(al1.size() > 0){
                			 tableAttributes.setGroups(al1);
                			                			 
                			 ArrayList al = getArrayList(addMapping[i]);
                			 
                			 
		    		          ArrayList horzSpan = new ArrayList();
		    		          int tmp = 0;
		    		          for(int k=0;k<al.size();k++){					          
			    		          String str2 = (String)al.get(k);
			    		         
			    		          StringTokenizer st1 = new StringTokenizer(str2,"#");
			    		          if(st1.countTokens()==2){
			    		        	  String one = st1.nextToken();
			                          String two = st1.nextToken(); 
									  if(one.equalsIgnoreCase(two) ){
										  horzSpan.add(""+tmp);
										  tmp++;
									  }
									  else {
										  horzSpan.add(""+(tmp)+"#"+(tmp+1));
										  tmp+=2;		
									  } 	    							      		
			    		          }
			    		          else{
			    		        	  String str1 = "";
			    		          	  while(st1.hasMoreTokens()){
			    		          		  str1 = str1 + tmp + "#";
			    		          		  tmp++;
			    		          		  st1.nextToken();
			    		          	  }
			    		          	  str1 = str1.substring(0,str1.length() - 1);
			    		          	  horzSpan.add(str1);
			    		          }
			    		        						      		
								 
			    		      								    		      								    								 
		    		      }
		                  tableAttributes.setGroupColumnMapping(horzSpan);                  
                		 }
                }
                
                ArrayList columnWidth = null;
                if(fieldWidthInPercentage != null && fieldWidthInPercentage){
                	if(fieldWidth != null && fieldWidth[i] != null){
                		columnWidth = new ArrayList();
                		// With groups, each group's width is the sum of consecutive fieldWidth
                		// entries starting at index 1, taking as many as there are indices in the
                		// group's mapping. Example: mappings 0 and 1#2 with percent widths 10, 20
                		// and 30 give 83 and 415.
                		if(tableAttributes.getGroups() != null){
                			ArrayList groupMap = tableAttributes.getGroupColumnMapping();
                			int k = 1;
                			for(int m=0;m<groupMap.size();m++){
                				String colMap = (String)groupMap.get(m);
                				StringTokenizer st1 = new StringTokenizer(colMap,"#");
                				int tokenLen = st1.countTokens();
                				int totalWidth = 0;
                				while(tokenLen > 0){
                					totalWidth += fieldWidth[i][k];
                					k++;
                					tokenLen--;
                				}
                				int width = (totalWidth * COLUMN_WIDTH_NEW )/100;
                				columnWidth.add(""+width);                				
                			}
                			
                		}
                		else {
                			
                			for(int k=1;k<fieldWidth[i].length;k++){
                				int width = (fieldWidth[i][k] * COLUMN_WIDTH_NEW )/100;
                				columnWidth.add(""+width);
                			}
                		}                	
                	}                
                }
                else{
                	if(fieldWidth != null && fieldWidth[i] != null){
                		columnWidth = new ArrayList();
                		
                		if(tableAttributes.getGroups() != null){
                			ArrayList groupMap = tableAttributes.getGroupColumnMapping();
                			int k = 1;
                			for(int m=0;m<groupMap.size();m++){
                				String colMap = (String)groupMap.get(m);
                				StringTokenizer st1 = new StringTokenizer(colMap,"#");
                				int tokenLen = st1.countTokens();
                				int totalWidth = 0;
                				while(tokenLen > 0){
                					
                					// Each width is rescaled before summing, so a group total can
                					// differ by rounding from rescaling the sum.
                					totalWidth += getWidth(fieldWidth[i][k]);
                					
                					k++;
                					tokenLen--;
                				}
                				columnWidth.add(""+totalWidth);                				
                			}                			
                		}
                		else {
                			for(int k=1;k<fieldWidth[i].length;k++){
                				columnWidth.add(""+getWidth(fieldWidth[i][k]));
                			}
                		}
                	} 	
                }
                
				
				// Element 1 of the table's coordinate row is the start x, as in the single-table
				// path.
				if(xCoor != null && xCoor[i] != null){
                	tableAttributes.setStartX(xCoor[i][1]);
                	
                }
                
                
                
				if(columnWidth!= null && !columnWidth.isEmpty()){
    				tableAttributes.setFieldWidths(
    				  distributeRemainingWidth(columnWidth,tableAttributes.getStartX())
    				);    					
    			}
    			
				ArrayList fieldTypes = new ArrayList();
				// The same typing rule applies as in the single-table path: 0 for String and 1
				// otherwise, with image data flagged when no String column exists.
				if(fieldClassTypes != null && fieldClassTypes[i] != null){
					for(int k=1;k<fieldClassTypes[i].length;k++){
						if(fieldClassTypes[i][k]== String.class ){
							fieldTypes.add("0");
						}
						else fieldTypes.add("1");
					}
					if(!fieldTypes.contains("0"))
						tableAttributes.setImageData(true);					
				}
				else{
					for(int k=0;k < columnNames.size();k++)
						fieldTypes.add("0");
				}				
				tableAttributes.setFieldTypes(fieldTypes);
                 
                // build EgTable
                EgTable tempTable = new EgTable();
                tempTable.setModel(tableModel);
                tempTable.setAttributes(tableAttributes);
                pdfTables.add(tempTable);
                // i advances once per token, which keeps it aligned with the per-table arrays.
                i++;
                
                
            }
            }
            pdfData.setData(pdfTables);
            
            return pdfData;
        }
        
        // This is reached when either the settings map or the title vector was never set.
        return null;
    }
    
    /**
     * splits fields at ","
     * 
     * @param fields comma separated field names
     * @return the field names, without title entries
     */
    private ArrayList getArrayList(String fields) {
        ArrayList oa = new ArrayList();
        // StringTokenizer skips empty tokens, so a,,b gives two names; the title check ignores
        // case.
        StringTokenizer st = new StringTokenizer(fields, ",");
        String temp = "";
        while (st.hasMoreTokens()) {
            temp = st.nextToken();
            if(!(temp.equalsIgnoreCase("title") || temp.equalsIgnoreCase("$F{title}")))
            	oa.add(temp);
        }
        return oa;
    }

    /**
     * Convert String[] to ArrayList
     * 
     * @param fields the values to copy
     * @return a new list holding the values
     */
    private ArrayList getArrayList(String[] fields) {
        // Arrays.asList returns a fixed-size list, so the values are copied into a growable
        // ArrayList.
        List oa = Arrays.asList(fields);
        return new ArrayList(oa);
    }
    
    
    private int getWidth(int width){
    	// Rescales a width from the old page width to the new one with rounding: 100 gives
    	// round(108.9) = 109 in landscape and 113 in portrait.
    	int width2 = Math.round( ((float)width * COLUMN_WIDTH_NEW )/ COLUMN_WIDTH_OLD );
    	return width2;
    }
    
    /**
     * Spreads whatever room is left between startX plus the summed widths and COLUMN_WIDTH_NEW
     * evenly over the columns.
     */
    private ArrayList distributeRemainingWidth(ArrayList columnWidth,
			int x) {
		ArrayList retList = new ArrayList();
		
		int sumWidth = 0;
		for(int i=0;i<columnWidth.size();i++){
			String val = (String)columnWidth.get(i);
			int tmp=0;
			try{
				// A width that does not parse counts as 0, both in the sum and in the padded
				// result.
				tmp = Integer.parseInt(val);
			}
			catch(Exception e){
			
			}
			sumWidth += tmp;			
		}
		
		int space = COLUMN_WIDTH_NEW - (sumWidth + x);
		// When no room is left, the input list itself is returned unchanged.
		if(space < 0 || space==0) return columnWidth;
		
		float fx = space;
		// Example in landscape: widths 200 and 300 with x 30 leave 300 units, so each column gets
		// 150 and the result is 350 and 450. Rounding the share can make the total miss the page
		// width by up to half a unit per column.
		int rem = Math.round(fx/columnWidth.size());
		
		for(int i=0;i<columnWidth.size();i++){
			int tmp=0;
			String val = (String)columnWidth.get(i);
			try{
				tmp = Integer.parseInt(val);
			}
			catch(Exception e){
			
			}
			retList.add(""+(tmp+rem));		
		}
		
		return retList;
	}
    
}
