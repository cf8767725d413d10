package com.eg;

import com.zenrero.User;
import com.zenrero.ini.IniUI;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@SuppressWarnings(value={"serial", "unchecked"})
public class ErSaveToXLVMTools {
	private static final String MANAGER = "manager";
	// Field initializers run in textual order during construction, so the user is looked up while
	// userID is still null. Calling setuserID later does not change userLanguage or intlmp.
	private String userLanguage=getUserLanguage();
	private EgMappingInfo  intlmp    = new EgMappingInfo(userLanguage);
	private EgReportInfo   reportInfo    = new EgReportInfo(MANAGER);
	private IniUI  iniui = IniUI.getInstance();
	// This overwrites the value getUserLanguage stored in thisLang a moment earlier.
	private String thisLang = iniui.getDefaultLanguage();   
	private String userID=null;
	Workbook wb = new XSSFWorkbook();
	private Map htData	= null;
	private HashMap htHeading = null;	
	// Shared by every instance. Each generateExcel call replaces it with a style from its own
	// workbook.
	public static CellStyle  cs;
  
	public void setExcelData(Map htData)
	{
		this.htData = htData;
	}

	public Map getExcelData()
	{
		return 	htData;
	}

	public void setExcelHeading(HashMap htHeading)
	{
		this.htHeading = htHeading;
	}

	public void setuserID(String userID){
		this.userID = userID;
	}
	public HashMap getExcelHeading()
	{
		return 	htHeading;
	}

	// Builds the workbook and writes it to a temp file under the install tmp directory. Returns
	// that path, or null when data or headings are empty or on any exception.
	public String generateExcel(){
		try{
			int i = 0 ;
			if ( htData == null || htData.isEmpty())
				return null;
			
			if ( htHeading == null || htHeading.isEmpty())
				return null;
			
			 Row row = null;
			 Cell cell = null;
			 CellStyle cellStyle = null;
			 // The sheet name is fixed, so a second call on the same instance fails to add the
			 // sheet, lands in the outer catch and returns null. Use one instance per report.
			 XSSFSheet worksheet = (XSSFSheet) wb.createSheet("XenVmTools");
			 // turn off gridlines
			 worksheet.setDisplayGridlines(false);
			 worksheet.setPrintGridlines(false);
			 worksheet.setFitToPage(true);
			 worksheet.setHorizontallyCenter(true);
			 PrintSetup printSetup = worksheet.getPrintSetup();
			 printSetup.setLandscape(true);
			
			 worksheet.setRowSumsRight(false);
			 // Summary rows sit above their detail, so the expand button of each collapsed group
			 // shows on the label row above it, not below the group.
			 worksheet.setRowSumsBelow(false);
       
			 int rowNum = 1;
			 int cellNum = 0;
			// A heading for Excel
			  ArrayList arList = (ArrayList)htHeading.get("Heading");
			  if (arList != null && arList.size() > 0)
			  {
			    CellStyle cellStyle1 = wb.createCellStyle();
			    cellStyle1.setAlignment(HorizontalAlignment.CENTER);
			    for( i = 0 ; i < arList.size() ; i++ ) {
					Object obj = arList.get(i);
					Row headRow = worksheet.createRow(rowNum + i);
					if(obj instanceof Vector ) {
						Vector vec = (Vector)obj;
						for( int j = 0 ; j < vec.size() ; j++) {
							Cell cellHead = headRow.createCell(j + 1);
							cellHead.setCellValue((String)vec.get(j));
							cellHead.setCellStyle(cellStyle1);
						}
					}else {
						// A plain string heading is merged across columns 0–9. Vector entries
						// instead fill one cell each from column 1.
						CellRangeAddress cellRangeAddress=new CellRangeAddress(rowNum + i, rowNum + i,0,9);
						worksheet.addMergedRegion(cellRangeAddress);
						Cell cellHead = headRow.createCell(0);
						cellHead.setCellValue((String)obj);
						cellHead.setCellStyle(cellStyle1);
					}
			      }
			      // Headings occupy rows 1 to size, so with 3 entries the title lands on row 4.
			      // Row 0 stays blank.
			      rowNum = arList.size()+1;
			  }
			cellNum = 0;

			// Header style: dark grey fill, white bold font
			cs = wb.createCellStyle();
			try{
				cs.setFillForegroundColor(IndexedColors.GREY_50_PERCENT.getIndex());
				cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				cs.setBorderBottom(BorderStyle.THIN);
				cs.setBorderLeft(BorderStyle.THIN);
				cs.setBorderRight(BorderStyle.THIN);
				cs.setBorderTop(BorderStyle.THIN);
				cs.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				cs.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				cs.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				cs.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}
			Font headFont = wb.createFont();
			headFont.setBold(true);
			headFont.setFontHeightInPoints((short)12);
			headFont.setColor(IndexedColors.WHITE.getIndex());
			cs.setFont(headFont);

			// Thin border on all sides
			CellStyle boxStyle = wb.createCellStyle();
			try{
				boxStyle.setBorderBottom(BorderStyle.THIN);
				boxStyle.setBorderLeft(BorderStyle.THIN);
				boxStyle.setBorderRight(BorderStyle.THIN);
				boxStyle.setBorderTop(BorderStyle.THIN);
				boxStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				boxStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				boxStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				boxStyle.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle bottomTopStyle = wb.createCellStyle();
			try{
				bottomTopStyle.setBorderBottom(BorderStyle.THIN);
				bottomTopStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				bottomTopStyle.setBorderTop(BorderStyle.THIN);
				bottomTopStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle leftStyle = wb.createCellStyle();
			try{
				leftStyle.setBorderLeft(BorderStyle.THIN);
				leftStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle leftBottomStyle = wb.createCellStyle();
			try{
				leftBottomStyle.setBorderLeft(BorderStyle.THIN);
				leftBottomStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				leftBottomStyle.setBorderBottom(BorderStyle.THIN);
				leftBottomStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle rightStyle = wb.createCellStyle();
			try{
				rightStyle.setBorderRight(BorderStyle.THIN);
				rightStyle.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle bottomStyle = wb.createCellStyle();
			try{
				bottomStyle.setBorderBottom(BorderStyle.THIN);
				bottomStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle bottomTopEdgeStyle = wb.createCellStyle();
			try{
				bottomTopEdgeStyle.setBorderBottom(BorderStyle.THIN);
				bottomTopEdgeStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				bottomTopEdgeStyle.setBorderTop(BorderStyle.THIN);
				bottomTopEdgeStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			CellStyle leftBottomTopStyle = wb.createCellStyle();
			try{
				leftBottomTopStyle.setBorderBottom(BorderStyle.THIN);
				leftBottomTopStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				leftBottomTopStyle.setBorderLeft(BorderStyle.THIN);
				leftBottomTopStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				leftBottomTopStyle.setBorderTop(BorderStyle.THIN);
				leftBottomTopStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}

			// Color style for data section headings
			CellStyle dataHeaderStyle = wb.createCellStyle();
			try{
				dataHeaderStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
				dataHeaderStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				dataHeaderStyle.setBorderBottom(BorderStyle.THIN);
				dataHeaderStyle.setBorderLeft(BorderStyle.THIN);
				dataHeaderStyle.setBorderRight(BorderStyle.THIN);
				dataHeaderStyle.setBorderTop(BorderStyle.THIN);
				dataHeaderStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				dataHeaderStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				dataHeaderStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				dataHeaderStyle.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}
			Font dataHeaderFont = wb.createFont();
			dataHeaderFont.setBold(true);
			dataHeaderFont.setFontHeightInPoints((short)12);
			dataHeaderFont.setColor(IndexedColors.WHITE.getIndex());
			dataHeaderStyle.setFont(dataHeaderFont);

			CellStyle subHeaderStyle = wb.createCellStyle();
			try{
				subHeaderStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
				subHeaderStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				subHeaderStyle.setBorderBottom(BorderStyle.THIN);
				subHeaderStyle.setBorderLeft(BorderStyle.THIN);
				subHeaderStyle.setBorderRight(BorderStyle.THIN);
				subHeaderStyle.setBorderTop(BorderStyle.THIN);
				subHeaderStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				subHeaderStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				subHeaderStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
				subHeaderStyle.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
			}catch(Exception e){}
			Font subHeaderFont = wb.createFont();
			subHeaderFont.setBold(true);
			subHeaderFont.setFontHeightInPoints((short)12);
			subHeaderStyle.setFont(subHeaderFont);

			// Report title
			 cellStyle = wb.createCellStyle();
			 // The title keeps the header fill and white bold font but is centred. cs itself stays
			 // left-aligned for later headers.
			 cellStyle.cloneStyleFrom(cs);
			 cellStyle.setAlignment(HorizontalAlignment.CENTER);
			 row = worksheet.createRow(rowNum);
			 cell = row.createCell(4);
			 cell.setCellValue("VM Tools report");
			 cell.setCellStyle(cellStyle);
			 cell = row.createCell(5);
			 // The second cell of the merged title gets the same style so fill and border cover
			 // the whole merged area.
			 cell.setCellValue("");
			 cell.setCellStyle(cellStyle);
			 CellRangeAddress cellRangeAddress=new CellRangeAddress(rowNum,rowNum,4,5);
			 worksheet.addMergedRegion(cellRangeAddress);
		     rowNum++;
			//Report type, component type and their values
			String[] componentType={intlmp.getTextDescription("reporter.common.Report For"),intlmp.getTextDescription("reporter.common.Component Type")};
			String[] componentTypeId={"er_option","erComptype"};
			String type = (String)htData.get("toolType");
			int cellNumRow=0;
			for( i =0; i< componentType.length;i++) {
				 cellNumRow =0;
				 row = worksheet.createRow(rowNum);
				 cell = row.createCell(cellNumRow);
				 cell.setCellValue(componentType[i]);
				 cell.setCellStyle(boxStyle);
				 cellNumRow++;			
				 cell = row.createCell(cellNumRow);
				 cell.setCellValue((String)htData.get(componentTypeId[i]));
				 cell.setCellStyle(boxStyle);
				 rowNum++;
				 // The non-short-circuit & evaluates the er_option lookup on every pass, so
				 // er_option must be present. The extra row with er_site is added only after the
				 // component type row, and only when the option is not "Component".
				 if(!(htData.get(componentTypeId[0])).equals("Component")& i ==1 ) {
					 cellNumRow =0;
					 row = worksheet.createRow(rowNum);
					 cell = row.createCell(cellNumRow);
					 cell.setCellValue((String)htData.get(componentTypeId[0]));
					 cell.setCellStyle(boxStyle);
					 
					 cellNumRow++;
					 cell = row.createCell(cellNumRow);
					 cell.setCellValue((String)htData.get("er_site"));
					 cell.setCellStyle(boxStyle);
					 rowNum++;
				 }
            }
			//Set the width of columns on the basis of length of string or words 
			worksheet.setColumnWidth(0, 4000);
			// erComptype must be non-null. Width is in 1/256 of a character, so 20 characters give
			// 20*250 = 5000.
			String str=htData.get("erComptype").toString();
			int count=str.length();
			worksheet.setColumnWidth(1, count*250);
			//Empty row
			cellRangeAddress=new CellRangeAddress(rowNum,rowNum,cellNumRow,cellNumRow+3);
			worksheet.addMergedRegion(cellRangeAddress);
			
			int summaryCol = 4;
			rowNum++;
			row = worksheet.createRow(rowNum);
			cell = row.createCell(summaryCol);
			cell.setCellValue(intlmp.getTextDescription("reporter.common.Summary"));
			cell.setCellStyle(cs);
			cell = row.createCell(summaryCol+1);
			cell.setCellValue(intlmp.getTextDescription("reporter.common.Number of VMs"));
			cell.setCellStyle(cs);
		
			cellRangeAddress=new CellRangeAddress(rowNum,rowNum,summaryCol,summaryCol);
			worksheet.addMergedRegion(cellRangeAddress);		
			rowNum++;
		
			//Summary section
			ArrayList summaryTitle = (ArrayList) htHeading.get("SummaryHeading");
			String value = null;
			int colNumber = 4;

			for(int j = 0;j < summaryTitle.size(); j++){
				  colNumber = 4;
				  value = (String)summaryTitle.get(j);
				  String summary="";
				  if (value != null && value.equalsIgnoreCase("totalNoOfVMs")){
					  summary=intlmp.getTextDescription("reporter.common.Total Number of VMs");
				  }
				  else if (value != null && value.equalsIgnoreCase("toolInstallsVM")){
					  // The localisation key is built from toolType, so each tool type needs its
					  // own text entries.
					  summary=intlmp.getTextDescription("reporter.common.VMs with "+type+" Tools installed");
				  }
				  else if (value != null && value.equalsIgnoreCase("notToolInstalledCnt")){
					  summary=intlmp.getTextDescription("reporter.common.VMs with "+type+" Tools not installed");
				  }
				  row = worksheet.createRow(rowNum);
				  cell = row.createCell(colNumber);
				  cell.setCellValue(summary);
				  cell.setCellStyle(boxStyle);
				  colNumber++;
				  cell = row.createCell(colNumber);
				  cell.setCellValue((String)htData.get(value));
				  cell.setCellStyle(boxStyle);
				  rowNum++;
			}
			
			// Leaves three blank rows before the first detail section.
			rowNum=rowNum+3;
					
			//Subheading1 section
			ArrayList xensubHeading1 = (ArrayList) htHeading.get("MainHeading");
			if(xensubHeading1 != null && xensubHeading1.size() > 0){
				
				row = worksheet.createRow(rowNum);
				// The first heading goes in column 0 and owns the merged span 0–8. The following
				// headings go in columns 9, 10 and so on.
				for( i = 0 ; i < xensubHeading1.size() ; i++) {
				    cell = row.createCell(cellNum);
				    cell.setCellValue((String)xensubHeading1.get(i));
				    cell.setCellStyle(cs);
	                if(i == 0){
				      cellNum=cellNum+9;
	                }else{
	                	cellNum++;
	                }
				}
			}

			//Heading row merging
			int mergeFirstCol = 0;
			int mergeLastCol = 8;
			cellRangeAddress=new CellRangeAddress(rowNum, rowNum,mergeFirstCol, mergeLastCol);
	        worksheet.addMergedRegion(cellRangeAddress);
	        // The row exists only if MainHeading was non-empty. Otherwise getRow returns null and
	        // the loop below throws.
	        row= worksheet.getRow(rowNum);
	        for( i = mergeFirstCol; i<= mergeLastCol;i++){
	        	Cell formatcell = row.getCell(i);
	        	if (formatcell != null)
	        		formatcell.setCellStyle(cs);
	        	else
					formatcell = row.createCell(i);
				formatcell.setCellStyle(cs);
	        }
	        	        
			
	        cellNum=0;	        
	        List keyList = new ArrayList();
	        keyList.add("uptoDateToolList");
	        keyList.add("notUptoDateToolList");
	        keyList.add("notToolInstalledList");
		    JSONObject hashObj = new JSONObject();
		    hashObj.put("uptoDateToolList", (String)htData.get("updateToolCnt"));
		    hashObj.put("notUptoDateToolList", (String)htData.get("notUptoDateToolCnt"));
		    hashObj.put("notToolInstalledList", (String)htData.get("notToolInstalledCnt"));
			    rowNum++;
			    CellStyle cellStyleBottom= bottomStyle;
			    ArrayList list  = new ArrayList();
			    Set set = hashObj.keySet();
			    
			    // The order of keyList fixes the table index j. setColumnHeading and the j!=2 test
			    // treat the third table as having no version column.
			    for(int j = 0;j < keyList.size(); j++){
			    	String dataKey = (String)keyList.get(j);
			    	if (dataKey != null && dataKey.equalsIgnoreCase("uptoDateToolList")){
			    		list.add(intlmp.getTextDescription("reporter.common."+type+" Tools up to date"));
			    	}
			    	else if (dataKey != null && dataKey.equalsIgnoreCase("notUptoDateToolList")){
			    		list.add(intlmp.getTextDescription("reporter.common."+type+" Tools not up to date"));
			    	}
			    	else if (dataKey != null && dataKey.equalsIgnoreCase("notToolInstalledList")){
			    		list.add(intlmp.getTextDescription("reporter.common."+type+" Tools not installed"));
			    	}
					String sizeOfTool = (String)hashObj.get(dataKey);
					cellNum = 0;
					cellStyle = leftBottomTopStyle;
				    row = worksheet.createRow(rowNum);
				    cell = row.createCell(cellNum);
				    cell.setCellValue((String)list.get(j));
				    cell.setCellStyle(cellStyle);
				    for(int k = 1; k<=8;k++){
				    	Cell NewCell = row.createCell(k);
				    	if(NewCell != null){
				    		if(k==8)
				    			NewCell.setCellStyle(bottomTopEdgeStyle);
				    		else
				    			NewCell.setCellStyle(cellStyleBottom);
				    	}
				    }
				    
				    // After this increment the merge below spans columns 0–8 of the row under the
				    // label. The second increment then steps past that row.
				    rowNum++;
				    
				    // The count goes in column 9, just right of the 0–8 label span.
				    cell = row.createCell(cellNum + 1 + 8);
				    cell.setCellValue(sizeOfTool);
				    cell.setCellStyle(boxStyle);
				    CellRangeAddress cra = new CellRangeAddress(rowNum, rowNum,cellNum, cellNum + 8);
					worksheet.addMergedRegion(cra);
				    cellStyleBottom= bottomTopStyle;
				    ArrayList total = (ArrayList) htData.get(dataKey);
					rowNum++;
					// An empty or missing list still uses two rows but writes no heading and no
					// group.
					if (total != null && total.size() > 0) {
						setColumnHeading(worksheet, rowNum, cellNum+1, dataHeaderStyle,(j+""));
						rowNum++;
						int x = rowNum;
						String actualData;
						 cellStyleBottom= bottomStyle;
						JSONObject row2 = new JSONObject();
						ArrayList array = new ArrayList(total);
						for(int l = 0 ; l < array.size() ; l++) {
							actualData = (String)array.get(l);
							int k = x;
							row = worksheet.createRow(x);
							// Both '@' and '#' act as delimiters, and empty tokens are dropped.
							// "a@#b@#c" gives a, b, c, but an empty field collapses and shifts
							// every later field one column left.
							StringTokenizer st = new StringTokenizer( actualData,"@#"  );
							int count2 = 0;
							String   elementName  = "";
					        String   elementName2 = "";
					        String   elementName3 = "";
					        while(st.hasMoreTokens()){
					        	String nextToken = st.nextToken();
					        	if(count2 == 0){
					        		elementName = nextToken;
					        	}
					        	else if (count2 == 1){
					        		elementName2 = nextToken;
					        	}
					        	else if (count2 == 2){
					        		elementName3 = nextToken;
					        	}
					        	count2++;
					        }
					        cell  = row.createCell(cellNum+1);
					        cell.setCellValue(elementName);
					        cell.setCellStyle(leftBottomTopStyle);
					        cell  = row.createCell(cellNum+1 + 8);
					        cell.setCellValue(elementName2);
							cell.setCellStyle(boxStyle);
					        if (j!=2){
								cell  = row.createCell(cellNum+2 + 8);
								cell.setCellValue(elementName3);
								cell.setCellStyle(boxStyle);
				        	}
					        // Columns 2–8 are styled. cellCnt%8==0 picks column 8 for the right
					        // edge only because cellNum is 0 here.
					        for(int cellCnt = cellNum + 1 + 1; cellCnt<cellNum + 1 + 8;cellCnt++) {
					        	Cell firstCell = row.createCell(cellCnt);
					        	if(firstCell != null){
									if(cellCnt%8==0)
										firstCell.setCellStyle(bottomTopEdgeStyle);
									else
										firstCell.setCellStyle(cellStyleBottom);				    		
					        	}
								
					        }
					        cellStyleBottom= bottomTopStyle;
					        x++;				 
					    }
					    
					        int end = x;
					        int group = rowNum;	 
							 
					        // Each table's group starts two rows above its first data row and ends
					        // at its last data row. With the label at row 10 and three data rows
					        // at 13–15, rows 11–15 are grouped and collapsed, so only the label
					        // row and its count stay visible.
					        worksheet.groupRow((group-2), (end-1));
					        worksheet.setRowGroupCollapsed((group-2), true);
					        
					        // Leaves one blank row after each table.
					        rowNum=x+1;
					}
				}
			    cellStyleBottom= bottomTopStyle;
			
			//Subheading2 section
				rowNum=rowNum+3;
			    arList = (ArrayList)htHeading.get("MainHeading2");
				
				if(arList != null && arList.size() > 0){
					
					row = worksheet.createRow(rowNum);

					for( i = 0 ; i < arList.size() ; i++) {
						
						cell = row.createCell(cellNum);
						cell.setCellValue((String)arList.get(i));
						cell.setCellStyle(cs);
		                if(i == 0){
		                	cellNum=cellNum+9;
		                }else{
		                	cellNum++;
		                }
					}
				}
				//Heading row merging
				mergeFirstCol = 0;
				mergeLastCol = 8;
				cellRangeAddress=new CellRangeAddress(rowNum, rowNum,mergeFirstCol, mergeLastCol);
		        worksheet.addMergedRegion(cellRangeAddress);
		        row= worksheet.getRow(rowNum);
		        for( i = mergeFirstCol; i<= mergeLastCol;i++){
		        	Cell formatcell = row.getCell(i);
		        	if (formatcell != null)
		        		formatcell.setCellStyle(cs);
		        	else
						formatcell = row.createCell(i);
					formatcell.setCellStyle(cs);
		        }
			
		        //Tool Version
		        cellNum = 0;

		        rowNum++;
		        // hmToolVersionDetails must be present. HashMap key order is unspecified, so
		        // version sections may appear in any order.
		        HashMap hmToolVesionWise= (HashMap)htData.get("hmToolVersionDetails");
			    Set set2 = hmToolVesionWise.keySet();
			    List list2 = new ArrayList(set2);
			    for(int j = 0;j < list2.size(); j++){
			    	String keyValue = (String)list2.get(j);
			    	ArrayList toolListVensionWise = (ArrayList)hmToolVesionWise.get(keyValue);
			    	String sizeOfTool="";
			    	if(toolListVensionWise != null){
			    		// A null list shows an empty count rather than 0.
			    		sizeOfTool = Integer.toString(toolListVensionWise.size());
			    	}
					cellNum = 0;
					cellStyle = leftBottomTopStyle;
				    row = worksheet.createRow(rowNum);
				    cell = row.createCell(cellNum);
				    cell.setCellValue(keyValue);
				    cell.setCellStyle(cellStyle);
				    for(int k = 1; k<=8;k++){
				    	Cell NewCell = row.createCell(k);
				    	if(NewCell != null){
				    		if(k==8)
				    			NewCell.setCellStyle(bottomTopEdgeStyle);
				    		else
				    			NewCell.setCellStyle(cellStyleBottom);
				    	}
				    }
				    
				    rowNum++;
				    cell = row.createCell(cellNum + 1 + 8);
				    cell.setCellValue(sizeOfTool);
				    cell.setCellStyle(boxStyle);
				    CellRangeAddress cra = new CellRangeAddress(rowNum, rowNum,cellNum, cellNum + 8);
					worksheet.addMergedRegion(cra);
					rowNum++;
				    if (toolListVensionWise != null && toolListVensionWise.size() > 0) {
						// "table2" makes setColumnHeading relabel the VERSION column as "IS UP
						// DATE?".
						setColumnHeading(worksheet, rowNum, cellNum+1, dataHeaderStyle,("table2"));
						rowNum++; 
						int x = rowNum;
						String actualData;
						cellStyleBottom= bottomStyle;
						JSONObject row2 = new JSONObject();
						ArrayList array = new ArrayList(toolListVensionWise);
						for(int l = 0 ; l < array.size() ; l++) {
							actualData = (String)array.get(l);
							int k = x;
							row = worksheet.createRow(x);
							StringTokenizer st = new StringTokenizer( actualData,"@#"  );
							int count2 = 0;
							String   elementName  = "";
					        String   elementName2 = "";
					        String   isUpdateDate = "";
					        while(st.hasMoreTokens()){
					        	String nextToken = st.nextToken();
					        	if(count2 == 0){
					        		elementName = nextToken;
					        	}
					        	else if (count2 == 1){
					        		elementName2 = nextToken;
					        	}
					        	
					        	else if (count2 == 3){
					        		isUpdateDate = nextToken;
					        	}
					        	count2++;
					        }
					        cell  = row.createCell(cellNum+1);
					        cell.setCellValue(elementName);
					        cell.setCellStyle(leftBottomTopStyle);
					        cell  = row.createCell(cellNum+1 + 8);
					        cell.setCellValue(elementName2);
							cell.setCellStyle(boxStyle);
					        cell  = row.createCell(cellNum+2 + 8);
							cell.setCellValue(isUpdateDate);
							cell.setCellStyle(boxStyle);
							
					        for(int cellCnt = cellNum + 1 + 1; cellCnt < cellNum + 1 + 8;cellCnt++) {
					        	Cell firstCell = row.createCell(cellCnt);
					        	if(firstCell != null){
									if(cellCnt%8==0)
										firstCell.setCellStyle(bottomTopEdgeStyle);
									else
										firstCell.setCellStyle(cellStyleBottom);				    		
					        	}
					        }
					        cellStyleBottom= bottomTopStyle;
					        x++;				 
					    }
					    
					        int end = x;
					        int group = rowNum;	 
							 
					        worksheet.groupRow((group-2), (end-1));
					        worksheet.setRowGroupCollapsed((group-2), true);
					        
					        rowNum=x+1;
					}
				    cellStyleBottom= bottomTopStyle;
				}
			    
			    // Must run after all cells are written, because autoSizeColumn measures only cells
			    // that already exist.
			    for(i =3; i<11;i++ ){
				   worksheet.autoSizeColumn(i); 
			    }
			    File tmpFile;
			    try{
			    	// The tmp directory under the install directory must already exist. Otherwise
			    	// createTempFile throws and null is returned.
			    	tmpFile = File.createTempFile("savexls", ".xlsx",new File(EgInstallInfo.getInstallDir() + "/tmp/"));
			    	FileOutputStream fos = new FileOutputStream(tmpFile);
					wb.write(fos);
					fos.close();
					// The returned path is rebuilt from the install directory and the temp file
					// name, matching the directory the file was created in.
					return EgInstallInfo.getInstallDir() + "/tmp/"+ tmpFile.getName();
			       }catch(Exception e){
			    	e.printStackTrace();
			       }
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	

	// Streams the file to the response, then deletes it. Up to six delete attempts are made with 2
	// s sleeps between them, so the request can block for about 10 s.
	public void wtiteExcel(String filename,HttpServletResponse response){
		try {
				File f = new File(filename); 
				sendImage(f.getAbsolutePath(), f.getName(), response);
				int i = 0;
				while(f.exists() == true) {
					f.delete();
					i++;
					if(i>5)
						break;
					else
						try{Thread.sleep(2000);}catch(Exception e){}
				}
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	// The first SubHeading1 label starts at cellNum and is merged across eight columns. With
	// cellNum 1 that is columns 1–8, and the following labels go in columns 9, 10 and so on.
	private void setColumnHeading(XSSFSheet worksheet, int rowNum, int cellNum, CellStyle cellStyle1,String for_parm) {
		Row row = null;
		Cell cell = null;
		int i;
		row = worksheet.createRow(rowNum);
        // SubHeading1 must be present, or the loop throws.
        ArrayList SH1 = (ArrayList)htHeading.get("SubHeading1");
		CellRangeAddress cra = new CellRangeAddress(rowNum, rowNum, cellNum, cellNum + 7);
		worksheet.addMergedRegion(cra);
		 for( i = 0 ; i < SH1.size() ; i++) {
			 cell = row.createCell(cellNum);
			 // The cell is still created and the column still advances, so the version column is
			 // left blank rather than removed.
			 if("2".equals(for_parm) && "VERSION".equals((String)SH1.get(i))){
				 // the third table has no version column
			 }else if("table2".equals(for_parm) && "VERSION".equals((String)SH1.get(i))){
				 cell.setCellValue("IS UP DATE?");
				 cell.setCellStyle(cellStyle1);
			 }else{
	        cell.setCellValue((String)SH1.get(i));
	        cell.setCellStyle(cellStyle1);	
			 }
	        if(i == 0){
	                cellNum=cellNum+8;
            }else{
                cellNum++;
            }
		} 
		row= worksheet.getRow(rowNum);
		// Styles columns 1–7 so the fill shows across the merged span. This matches the merge only
		// when cellNum is 1, as both callers pass.
		for( i = 1; i<=7;i++){
			Cell formatcell = row.getCell(i);
			if (formatcell != null)
				formatcell.setCellStyle(cellStyle1);
			else{
				formatcell = row.createCell(i);
				formatcell.setCellStyle(cellStyle1);
			}
			}		
	}

	
	private void setSubColumnHeading(XSSFSheet worksheet, int rowNum, int cellNum2, CellStyle cellStyle, CellStyle emptyCell) {
		Row row;
		Cell cell;
		row = worksheet.createRow(rowNum);
		cell = row.createCell(1); //Empty Cell
		cell.setCellStyle(emptyCell );
        ArrayList SH2 = (ArrayList)htHeading.get("SubHeading2");
        int cellNum = cellNum2;
		 for(int i = 0 ; i < SH2.size() ; i++) {
			 cell = row.createCell(cellNum);
			 cell.setCellValue((String)SH2.get(i));
			 cell.setCellStyle(cellStyle);
			 cellNum++;
		} 

	}

	private void sendImage(String file, String saveas,HttpServletResponse response){
      int cnt = 0;
    FileInputStream fi   = null;
    File f    = null;
    try	 {
		f = new File( file );
		fi = new FileInputStream(f);
		response.setContentType("application/excel");
		// Content length is the file size cast to int.
		response.setContentLength((int) f.length());
		// Only an empty name falls back to the file name. A null name is sent as the text "null".
		if (saveas != null && saveas.equals(""))
			saveas = f.getName();
		response.addHeader("Content-Disposition", "attachment; filename=" + saveas);
		ServletOutputStream   outStream = response.getOutputStream();
					
		// Copies one byte per read call.
		while( ( cnt = fi.read() ) != -1 ){
			outStream.write(cnt ) ;
		}
		outStream.flush();
		fi.close();
       } catch(Exception e) {
            try {
                fi.close();
            } catch (Exception ee) {
            }
       } 
	}
	// Also stores the language in thisLang as a side effect.
	private String getUserLanguage()
	{
		thisLang=getUser().getLanguage();
		return thisLang;
	}
	private User getUser()
	{
		return new ErUserData(userID,false).getUser(userID);

	}
	
}
