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
import java.util.Iterator;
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

/**
 * Builds a one-sheet XLSX report of VM tools status from the maps given to setExcelData and
 * setExcelHeading. Column layout: columns 0-8 hold labels (merged on heading and label rows),
 * column 9 holds counts or values, and column 10 holds a second value in the version section.
 */
public class ErSaveToXLVMToolsVmComp {

  private static final String MANAGER = "manager";
  
  /**
   * Runs during field initialization, before any setter can run, so getUser() always sees userID
   * as null here. getUserLanguage() also assigns thisLang, but the initializer of thisLang below
   * runs later and replaces it with the default language.
   */
  private String userLanguage = this.getUserLanguage();
  private EgMappingInfo intlmp = new EgMappingInfo(userLanguage);
  private EgReportInfo  reportInfo = new EgReportInfo(MANAGER);
  private IniUI ini = IniUI.getInstance();
  private String thisLang = ini.getDefaultLanguage();
  private String userID = null;

  /**
   * One workbook per instance, and a workbook cannot hold two sheets named "XenVmTools", so each
   * report needs a fresh instance.
   */
  Workbook wb = new XSSFWorkbook();

  private Map htData = null;
  private HashMap htHeading = null;
  /**
   * Static, so all instances share it, and each generateExcel call replaces it with a style of its
   * own workbook. Apply it only to cells of the wb that created it.
   */
  public static CellStyle cs ;
  /**
   * The map is kept as given, not copied.
   */
  public void setExcelData(Map Excel){
    htData = Excel;
  }

  public Map getExcelData(){
    return htData;
  }

  public void setExcelHeading(HashMap heading){
    htHeading = heading;
  }
  
  public void setuserID(String userID){
   this.userID = userID;
  }  

  public HashMap getExcelHeading(){
    return htHeading;
  }

  /**
   * Returns the path of the written .xlsx file, or null when data or headings are null or empty,
   * or when the file cannot be written. htData needs "toolType", "er_option", "erComptype", the
   * summary keys, the four status lists and "hmToolVersionDetails". htHeading needs "MainHeading",
   * "MainHeading2", "SummaryHeading" and "SubHeading1" as ArrayLists. A missing one throws into
   * the outer catch, which still writes the partial workbook.
   */
  public String generateExcel( ){
    try{
      int cIdx = 0;
      int rIdx = 1;
      if ( htData == null || htData.isEmpty() ) {
        return null;
      }
      if ( htHeading == null || htHeading.isEmpty() ) {
        return null;
      }
      XSSFSheet sheet = (XSSFSheet)wb.createSheet("XenVmTools");
      sheet.setDisplayGridlines(false);
      sheet.setPrintGridlines(false);
      sheet.setFitToPage(true);
      sheet.setHorizontallyCenter(true);
      PrintSetup printSetup = sheet.getPrintSetup();
      printSetup.setLandscape(true);
      sheet.setRowSumsRight(false);
      // With summary rows above the detail, the expand/collapse control of each collapsed group
      // sits on the label row just above it.
      sheet.setRowSumsBelow(false);

      ArrayList aListTitle = (ArrayList)htHeading.get("Heading");
      if ( aListTitle != null && aListTitle.size() > 0 ) {
        CellStyle tempStyle = wb.createCellStyle();
        tempStyle.setAlignment(HorizontalAlignment.CENTER);
        for ( int i=0; i<aListTitle.size(); i++ ) {
          Object tmpVal = aListTitle.get(i);
          Row tempRow = sheet.createRow(rIdx+i);
          if ( tmpVal instanceof Vector ) {
            Vector tmpVector = (Vector)tmpVal;
            for ( int j=0; j < tmpVector.size(); j++ ) {
              // Vector titles are written one word per cell, starting at column 1.
              Cell tmpCell = tempRow.createCell(cIdx+(j+1));
              tmpCell.setCellValue((String)tmpVector.get(j));
              tmpCell.setCellStyle(tempStyle);
            }
           
          } else {
            // A plain string title is merged over columns 0-9, the full report width.
            CellRangeAddress mergedRegion = new CellRangeAddress(rIdx+i,rIdx+i,cIdx,cIdx+9);
            sheet.addMergedRegion(mergedRegion);
            Cell tmpCell = tempRow.createCell(cIdx);
            tmpCell.setCellValue((String)tmpVal);
            tmpCell.setCellStyle(tempStyle);
          }
      
        }
        // Titles start at row 1, so this is the first row after them. For example, two titles take
        // rows 1-2 and rIdx becomes 3.
        rIdx = aListTitle.size() + 1;
      }
    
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
      Font font0 = wb.createFont();
      font0.setBold(true);
      font0.setFontHeightInPoints((short)12);
      font0.setColor(IndexedColors.WHITE.getIndex());
      cs.setFont(font0);
      

      CellStyle rowCellStyle = wb.createCellStyle();
      try{
        rowCellStyle.setBorderBottom(BorderStyle.THIN);
        rowCellStyle.setBorderLeft(BorderStyle.THIN);
        rowCellStyle.setBorderRight(BorderStyle.THIN);
        rowCellStyle.setBorderTop(BorderStyle.THIN);
        rowCellStyle.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
        rowCellStyle.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
        rowCellStyle.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
        rowCellStyle.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch(Exception e){}
      CellStyle rowCellStyle1 = wb.createCellStyle();
      try {
	  rowCellStyle1.setBorderBottom(BorderStyle.THIN);
      rowCellStyle1.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      rowCellStyle1.setBorderTop(BorderStyle.THIN);
      rowCellStyle1.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch (Exception e) {}
      CellStyle rowCellStyle1_left = wb.createCellStyle();
      try {
    	  rowCellStyle1_left.setBorderLeft(BorderStyle.THIN);
    	  rowCellStyle1_left.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch (Exception e) {}
      CellStyle rowCellStyle1_left_bottom = wb.createCellStyle();
      try {
    	  rowCellStyle1_left_bottom.setBorderLeft(BorderStyle.THIN);
    	  rowCellStyle1_left_bottom.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  rowCellStyle1_left_bottom.setBorderBottom(BorderStyle.THIN);
    	  rowCellStyle1_left_bottom.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch (Exception e) {}

      CellStyle rowCellStyle1_right = wb.createCellStyle();
      try {
    	  rowCellStyle1_right.setBorderRight(BorderStyle.THIN);
    	  rowCellStyle1_right.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch (Exception e) {}

      CellStyle rowCellStyle1_bottom = wb.createCellStyle();
      try {
    	  rowCellStyle1_bottom.setBorderBottom(BorderStyle.THIN);
      rowCellStyle1_bottom.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      
      }catch (Exception e) {}
      CellStyle rowCellStyle1_tb = wb.createCellStyle();
      try {
    	  rowCellStyle1_tb.setBorderBottom(BorderStyle.THIN);
    	  rowCellStyle1_tb.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  rowCellStyle1_tb.setBorderTop(BorderStyle.THIN);
    	  rowCellStyle1_tb.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch (Exception e) {}
      
      CellStyle styleLabel = wb.createCellStyle();
      try{
    	  styleLabel.setBorderBottom(BorderStyle.THIN);
    	  styleLabel.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  styleLabel.setBorderLeft(BorderStyle.THIN);
    	  styleLabel.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  styleLabel.setBorderTop(BorderStyle.THIN);
    	  styleLabel.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch(Exception e){}
      CellStyle styleMainLabel = wb.createCellStyle();
      try{
    	  styleMainLabel.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
    	  styleMainLabel.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    	  styleMainLabel.setBorderBottom(BorderStyle.THIN);
    	  styleMainLabel.setBorderLeft(BorderStyle.THIN);
    	  styleMainLabel.setBorderRight(BorderStyle.THIN);
    	  styleMainLabel.setBorderTop(BorderStyle.THIN);
    	  styleMainLabel.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  styleMainLabel.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  styleMainLabel.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
    	  styleMainLabel.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
      }catch(Exception e){}
      Font Labelfont0 = wb.createFont();
      Labelfont0.setBold(true);
      Labelfont0.setFontHeightInPoints((short)12);
      Labelfont0.setColor(IndexedColors.WHITE.getIndex());
      styleMainLabel.setFont(Labelfont0);
      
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
      Font Labelfont = wb.createFont();
      Labelfont.setBold(true);
      Labelfont.setFontHeightInPoints((short)12);
      subHeaderStyle.setFont(Labelfont);
      
	 ArrayList aListMainHead = (ArrayList)htHeading.get("MainHeading");
	 ArrayList aListMainHead2 = (ArrayList)htHeading.get("MainHeading2");
     // Throws a NullPointerException when "MainHeading" is absent, so that key is required.
     aListMainHead.size();
     ArrayList amapTitle = (ArrayList)htHeading.get("SummaryHeading");
     System.out.println("amapTitle  >> "+amapTitle);
     CellStyle cs1 = wb.createCellStyle();
     cs1.cloneStyleFrom(cs);
     cs1.setAlignment(HorizontalAlignment.CENTER);
      Row keyRow = sheet.createRow(rIdx);
      keyRow.getSheet().addMergedRegion(new CellRangeAddress(rIdx,rIdx,(cIdx+4),(cIdx+5)));
      Cell cell = keyRow.createCell(cIdx+4);
      cell.setCellValue("VM Tools report");
      cell.setCellStyle(cs1); 
      Cell cell1 = keyRow.createCell(cIdx+5);
      // The empty second cell carries the same style so the fill and borders cover the whole
      // merged pair.
      cell1.setCellValue("");
      cell1.setCellStyle(cs1);
      rIdx++;
      
      // amapLong and htLong are parallel: label i is shown beside the value stored under key i.
      String[] amapLong = {intlmp.getTextDescription("Report For"),intlmp.getTextDescription("Component Type")};
      String[] htLong = {"er_option","erComptype"};
      String toolType=(String)htData.get("toolType");
	for(int i=0; i< amapLong.length; i++) {
		cIdx=0;
		Row labRow = sheet.createRow(rIdx);
		Cell cTitle = labRow.createCell(cIdx);
		cTitle.setCellValue(amapLong[i]);
		cTitle.setCellStyle(rowCellStyle);
                cIdx++;
		Cell cValue = labRow.createCell(cIdx);
		cValue.setCellValue((String)htData.get((String)htLong[i]));
  		cValue.setCellStyle(rowCellStyle);
		rIdx++;
                // The comparison is case-sensitive. For any other option, an extra row after the
                // component type shows the option value beside "er_site".
                if(!(htData.get("er_option").equals("Component"))){
                if(i==1){
                    cIdx=0;
       		    labRow = sheet.createRow(rIdx);
		    cTitle = labRow.createCell(cIdx);
		    cTitle.setCellValue((String)htData.get((String)htLong[0]));
		    cTitle.setCellStyle(rowCellStyle);
                    cIdx++;
		    cValue = labRow.createCell(cIdx);
		    cValue.setCellValue((String)htData.get((String)"er_site"));
  		    cValue.setCellStyle(rowCellStyle);
                    rIdx++;
                }
            }
	
	}
	// The loop always leaves cIdx at 1, so this sizes columns 0 and 1. Width is in 1/256 of a
	// character: a 20-character type gives 5000, about 19.5 characters.
	sheet.setColumnWidth(cIdx-1, 4000);
        sheet.setColumnWidth(cIdx, ((htData.get("erComptype").toString()).length())*250);
        sheet.addMergedRegion(new CellRangeAddress(rIdx,rIdx,cIdx,(cIdx+3)));
	cIdx=4;
	rIdx++;
	Row mainHeading = sheet.createRow(rIdx);
	Cell cTitle = mainHeading.createCell(cIdx);
	cTitle.setCellValue(intlmp.getTextDescription("Summary"));
	cTitle.setCellStyle(cs); // grey heading
	Cell cValue = mainHeading.createCell((cIdx+1));
	cValue.setCellValue(intlmp.getTextDescription("Number of VMs"));
        cValue.setCellStyle(cs); // grey heading
	sheet.addMergedRegion(new CellRangeAddress(rIdx,rIdx,cIdx,(cIdx)));
	rIdx++;
	for(int i=0; i< amapTitle.size(); i++) {
		cIdx=4;
		String title = (String)amapTitle.get(i);
		String localString = "";
		// Unknown summary keys get an empty label but still get their value row.
		if(title != null && title.equalsIgnoreCase("totalNoOfVM"))
		  localString=intlmp.getTextDescription("Total Number of VMs");
		else if(title != null && title.equalsIgnoreCase("totalInstalled"))
		  localString=intlmp.getTextDescription("VMs with "+toolType+" Tools installed");
		else if(title != null && title.equalsIgnoreCase("NotInstalleds"))
		  localString=intlmp.getTextDescription("VMs with "+toolType+" Tools not installed");
		  
		Row labRow = sheet.createRow(rIdx);
		Cell cTitle1 = labRow.createCell(cIdx);
		cTitle1.setCellValue(localString);
		cTitle1.setCellStyle(rowCellStyle);
                cIdx++;
		Cell cValue1 = labRow.createCell(cIdx);
		// Values under the summary keys must be Strings.
		cValue1.setCellValue((String)htData.get((String)amapTitle.get(i)));
  		cValue1.setCellStyle(rowCellStyle);
		rIdx++;
		
	}
	// Leaves three blank rows before the status section.
	rIdx=rIdx+3;

cIdx=0;

System.out.println("aListMainHead ----- "+aListMainHead);
if(aListMainHead != null && aListMainHead.size() > 0) {
 Row mainHeading1 = sheet.createRow(rIdx);
  for(int i=0; i<aListMainHead.size(); i++) {
   Cell mc = mainHeading1.createCell(cIdx);
    mc.setCellValue((String)aListMainHead.get(i));
    mc.setCellStyle(cs); // grey heading
    // The first heading takes columns 0-8 (merged below), and the rest line up with the value
    // columns from 9 on.
    if(i == 0)
      cIdx=cIdx+9;
    else
     cIdx++;
    }	  
  }
int rowIdx = rIdx;
int colIdx = 0;
CellRangeAddress mergedRegion3 = new CellRangeAddress(rowIdx,rowIdx,colIdx ,(colIdx + 8));
System.out.println("rowIdx ---- "+rowIdx);
System.out.println("colIdx ---- "+colIdx);
sheet.addMergedRegion(mergedRegion3);
Row tempRow = sheet.getRow(rowIdx);
System.out.println("tempRow >> "+tempRow);
// Every cell of the merged range gets the grey style so the fill and borders span the full width,
// not just the first cell.
for(int j=0; j<=colIdx+8; j++){
  if(tempRow.getCell(j) != null)
    tempRow.getCell(j).setCellStyle(cs);
  else
    tempRow.createCell(j).setCellStyle(cs);
   }

// Fixed display order. Counts come from the plural keys ("Runnings", ...) and detail lists from
// the singular keys ("Running", ...).
List keys1 = new ArrayList();
keys1.add("Running");
keys1.add("NotRunning");
keys1.add("OutofDate");
keys1.add("NotInstalled");
JSONObject jObject = new JSONObject();
jObject.put("Running",(String)htData.get("Runnings"));
jObject.put("NotRunning",(String)htData.get("NotRunnings"));
jObject.put("OutofDate",(String)htData.get("OutofDates"));
jObject.put("NotInstalled",(String)htData.get("NotInstalleds"));
rIdx++;
// Only the first status row uses the bottom-only style. Later rows use top and bottom (set after
// each pass).
CellStyle usedStyle = rowCellStyle1_bottom;
for(int i=0; i < keys1.size(); i++) {
  String compString = (String)keys1.get(i);
  String compString1="";
    if(compString != null && compString.equalsIgnoreCase("Running"))
		compString1=intlmp.getTextDescription(toolType+" Tools Running");
	else if(compString != null && compString.equalsIgnoreCase("NotRunning"))
	    compString1=intlmp.getTextDescription(toolType+" Tools Not Running");
	else if(compString != null && compString.equalsIgnoreCase("OutofDate"))
	   compString1=intlmp.getTextDescription(toolType+" Tools Out of Date");
	else if(compString != null && compString.equalsIgnoreCase("NotInstalled"))
	   compString1=intlmp.getTextDescription(toolType+" Tools Not Installed");
  String Vvalue = (String)jObject.get(compString);
  cIdx = 0;

  Row row = sheet.createRow(rIdx);
  Cell c2 = row.createCell(cIdx);
  c2.setCellValue(compString1);
  c2.setCellStyle(styleLabel);

  for(int x =1; x<=8; x++){
    Cell c9 = row.createCell(x);
    if(c9 != null){
      if(x == 8 )
        c9.setCellStyle(rowCellStyle1_tb);
      else
          c9.setCellStyle(usedStyle);
        }
    }
  rIdx++;
  Cell c4 = row.createCell(cIdx+1+8);
  c4.setCellValue(Vvalue);
  c4.setCellStyle(rowCellStyle);

  // Merges the row below the label. That row becomes the first row of the collapsed group.
  sheet.addMergedRegion(new CellRangeAddress(rIdx,rIdx,cIdx,(cIdx+8)));

  // Each status key must map to an ArrayList. A null list throws at size() before the check below.
  List tList = (ArrayList)htData.get(compString);
  rIdx++;
  System.out.println("htSubData ------ "+tList);
  System.out.println("htSubData.size() ------ "+tList.size());
  if(tList != null && tList.size() > 0) {
    System.out.println("-----comes isi----------");
    setColumnHeading(sheet,rIdx,cIdx+1,styleMainLabel);
    rIdx++;
    int row_temp = rIdx;
    usedStyle = rowCellStyle1_bottom;
    List list = new ArrayList(tList);
    System.out.println("tList ---------- "+list);
    for(int k=0; k<list.size(); k++){      
       // Each element must be a HashMap. Its key goes to column 1 and its value to column 9.
       HashMap hm = (HashMap)list.get(k);
       System.out.println("hm >><<-- "+hm);
       Iterator<Map.Entry<String,String>> entries = hm.entrySet().iterator();
       String keyS  = "";String valS ="";
       Row dataRow3 = sheet.createRow(row_temp);
       // only the last entry of the map is written
      	while (entries.hasNext()) {
      	  Map.Entry<String,String> entry = (Map.Entry<String,String>) entries.next();
      	  keyS = (String)entry.getValue().toString();
      	  valS =(String)entry.getKey().toString();  		  
      	}
      	Cell cKey1 = dataRow3.createCell(cIdx+1);
      	cKey1.setCellValue(valS);
      	cKey1.setCellStyle(styleLabel);

      	Cell cValue3 = dataRow3.createCell(cIdx+1+8);
      	cValue3.setCellValue(keyS);
      	cValue3.setCellStyle(rowCellStyle);

        for(int x =cIdx+1+1; x<cIdx+1+8; x++){
          Cell c9 = dataRow3.createCell(x);
          if(c9 != null){
            // x runs from 2 to 8, so only column 8 gets the top-bottom style. This relies on cIdx
            // being 0.
            if(x%8 == 0)
              c9.setCellStyle(rowCellStyle1_tb);
            else
              c9.setCellStyle(usedStyle);
            }
          }
          usedStyle = rowCellStyle1;
          row_temp++;
    }
    int endCol = row_temp;
    int startRow = rIdx;
    // The group runs from the merged row under the label to the last detail row. For example,
    // label row 20, merged row 21, heading 22 and details 23-25 give a group of rows 21-25, and
    // the next label goes at row 27.
    sheet.groupRow(startRow-2,endCol-1);
    sheet.setRowGroupCollapsed( startRow-2, true );
    rIdx=row_temp+1;
  }
 usedStyle = rowCellStyle1;
}
cIdx=0;
rIdx=rIdx+3;
if(aListMainHead2 != null && aListMainHead2.size() > 0) {
      Row mainHeading1 = sheet.createRow(rIdx);
      for(int i=0; i<aListMainHead2.size(); i++) {
        Cell mc = mainHeading1.createCell(cIdx);
        mc.setCellValue((String)aListMainHead2.get(i));
        mc.setCellStyle(cs); // grey heading
        if(i == 0)
          cIdx=cIdx+9;
        else
          cIdx++;
      }
}
rowIdx = rIdx;
colIdx = 0;
CellRangeAddress mergedRegion4 = new CellRangeAddress(rowIdx,rowIdx,colIdx ,(colIdx + 8));
sheet.addMergedRegion(mergedRegion4);
Row tempRow2 = sheet.getRow(rowIdx);
System.out.println("<<<tempRow >>>"+tempRow2);
for(int j=0; j<=colIdx+8; j++){
  if(tempRow2.getCell(j) != null)
    tempRow2.getCell(j).setCellStyle(cs);
  else
    tempRow2.createCell(j).setCellStyle(cs);
}
    
rIdx++;
// Must be present. Versions appear in the map's key-iteration order.
Map hm = (HashMap)htData.get("hmToolVersionDetails");
Set set1 = hm.keySet();
List arrayList2333 = new ArrayList(set1);
int tempCol = 0;
for(int i=0 ; i < arrayList2333.size(); i++) {
  String toolversion = (String)arrayList2333.get(i);
  List versioList= (ArrayList)hm.get(toolversion);
  String str = "";
  // A null list gives an empty count and no detail rows.
  if(versioList != null)
    str = Integer.toString(versioList.size());
  cIdx=tempCol;
  Row dataRow3_1 = sheet.createRow(rIdx);
  Cell cKey2_1 = dataRow3_1.createCell(cIdx);
  cKey2_1.setCellValue(toolversion);
  cKey2_1.setCellStyle(styleLabel);

  for(int x =cIdx+1; x<=cIdx+8; x++){
    Cell c9 = dataRow3_1.createCell(x);
    if(c9 != null){
      if(x == tempCol+8)
        c9.setCellStyle(rowCellStyle1_tb);
      else
        c9.setCellStyle(usedStyle);
    }
 }
  rIdx++;
  Cell cValue3_1 = dataRow3_1.createCell(cIdx+1+8);
  cValue3_1.setCellValue(str);
  cValue3_1.setCellStyle(rowCellStyle);
  sheet.addMergedRegion(new CellRangeAddress(rIdx,rIdx,cIdx,(cIdx+8)));
  rIdx++;
  if(versioList != null && versioList.size() > 0) {
    setColumnHeading(sheet,rIdx,cIdx+1,styleMainLabel);
    rIdx++;
    int row_temp = rIdx;
    usedStyle = rowCellStyle1_bottom;
    List list = new ArrayList(versioList);
    for(int k=0; k<list.size(); k++){
      String dataToSplit = (String)list.get(k);
      Row dataRow0RESULTS = sheet.createRow(row_temp);
      // Each character of "@#" is a separate delimiter, and runs of delimiters are collapsed. For
      // example, "a@#b@#c@#d" gives a, b, c, d: a goes to column 1, b to column 9 and d to column
      // 10. Empty fields shift the later tokens.
      StringTokenizer tokens = new StringTokenizer(dataToSplit,"@#");
      int colCount = 0; 
      String keyS  = "";
      String valS ="";
      String keyS2  = "";
      // tokens 0, 1 and 3 are written; token 2 is skipped
      while (tokens.hasMoreTokens()) {
        String str1 = tokens.nextToken();
        if(colCount == 0){
          valS = str1;
        }else if(colCount == 1){
          keyS = str1;
        }else if(colCount == 3){
          keyS2 = str1;
        }
        colCount++;
      }
      Cell cKey11 = dataRow0RESULTS.createCell(cIdx+1);
        cKey11.setCellValue(valS);
        cKey11.setCellStyle(styleLabel);
        Cell cValue3_2 = dataRow0RESULTS.createCell(cIdx+1+8);
        cValue3_2.setCellValue(keyS);
        cValue3_2.setCellStyle(rowCellStyle);
        Cell cValue3_2New = dataRow0RESULTS.createCell(cIdx+2+8);
        cValue3_2New.setCellValue(keyS2);
        cValue3_2New.setCellStyle(rowCellStyle);
       for(int x =cIdx+1+1; x<cIdx+1+8; x++){
        Cell c9 = dataRow0RESULTS.createCell(x);
        if(c9 != null){
          if(x%8 == 0)
            c9.setCellStyle(rowCellStyle1_tb);
          else
          c9.setCellStyle(usedStyle);
         }
        }
         usedStyle = rowCellStyle1;
         row_temp++; 
    }
    int endCol = row_temp;
    int startRow = rIdx;
    sheet.groupRow(startRow-2,endCol-1);
    sheet.setRowGroupCollapsed( startRow-2, true );
    rIdx=row_temp+1;	
  }
  usedStyle = rowCellStyle1;
}
// Columns 0 and 1 were sized earlier, and the autosized range 3-10 covers the summary and value
// columns.
for (int g =3; g< 11; g++) {
 sheet.autoSizeColumn(g);
}
try     
{ 
  // The install dir's tmp folder must already exist. Otherwise this throws, and the method returns
  // null.
  File tempXlFile = File.createTempFile("savexls",".xlsx",new File(EgInstallInfo.getInstallDir() + "/tmp/"));
  FileOutputStream fileOut = new FileOutputStream(tempXlFile);
  wb.write(fileOut);
  fileOut.close();
  return EgInstallInfo.getInstallDir() + "/tmp/" + tempXlFile.getName();
} catch(Exception e) {
  e.printStackTrace();
}
    }catch(Exception e){
      e.printStackTrace();
      // write whatever was built before the failure
      try     
      { 
        File tempXlFile = File.createTempFile("savexls",".xlsx",new File(EgInstallInfo.getInstallDir() + "/tmp/"));
        FileOutputStream fileOut = new FileOutputStream(tempXlFile);
        wb.write(fileOut); 
        fileOut.close();
        return EgInstallInfo.getInstallDir() + "/tmp/" + tempXlFile.getName();
      } catch(Exception e1) {
        e1.printStackTrace();
      }
    }
    return null;
  }
  /**
   * Streams the file to the response and then deletes it, even if sending failed, because
   * sendImage swallows its errors.
   */
  public void wtiteExcel(String strFile,HttpServletResponse response){
    try{
      System.out.println("strFile -------- "+strFile);
      File ftemp = new File(strFile);
      sendImage(ftemp.getAbsolutePath(),ftemp.getName(),response);
      int count =0;
      // Tries the delete at most six times, with 2 s pauses, so this can block the request for
      // about 10 s when the file stays undeletable.
      while(ftemp.exists()){
    	  ftemp.delete();
    	  count++;
    	  if (count > 5) break;
    	  try {
    		  Thread.sleep(2000);
    	  } catch(Exception e){}
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Writes SubHeading1 on row rIdx. The first title spans cIdx to cIdx+7, and the rest follow from
   * cIdx+8 on. "SubHeading1" must be present.
   */
  private void setColumnHeading(XSSFSheet sheet,int rIdx,int cIdx, CellStyle style) {
  Row colHead = null;
  colHead = sheet.createRow(rIdx);
  ArrayList aListSubHead1 = (ArrayList)htHeading.get("SubHeading1");
  sheet.addMergedRegion(new CellRangeAddress(rIdx,rIdx,cIdx,cIdx+7));
  for(int i=0; i< aListSubHead1.size(); i++) {
    Cell cTitle = colHead.createCell(cIdx);
    cTitle.setCellValue((String)aListSubHead1.get(i));
    cTitle.setCellStyle(style);
    if(i == 0)
      cIdx=cIdx+8;
    else
      cIdx++;
  }
  Row tmpRow = sheet.getRow(rIdx);
  // Restyles fixed columns 1-7 whatever cIdx is. Both callers pass 1.
  for(int j=1; j<=7; j++){
    if(tmpRow.getCell(j) != null)
      tmpRow.getCell(j).setCellStyle(style);
    else
      tmpRow.createCell(j).setCellStyle(style);
     }
  }
  /**
   * Writes SubHeading2 in consecutive columns from cIdx, with an empty styled cell at column 1.
   */
  private void setSubColumnHeading(XSSFSheet sheet,int rIdx,int cIdx, CellStyle style,CellStyle style1) {
    Row colHead = null;
    colHead = sheet.createRow(rIdx);
    Cell tCell = colHead.createCell(1);
    tCell.setCellStyle(style1);
    ArrayList aListSubHead2 = (ArrayList)htHeading.get("SubHeading2");
    for(int i=0; i< aListSubHead2.size(); i++) {
          Cell cTitle = colHead.createCell(cIdx);
          cTitle.setCellValue((String)aListSubHead2.get(i));
	  cTitle.setCellStyle(style);
          cIdx++;
	}
  }
  
  /**
   * Copies the file byte by byte into the response as an attachment. Any failure is swallowed
   * after closing the input.
   */
  private void sendImage(String filePath,String fileName,HttpServletResponse response) {
    int i = 0;
    FileInputStream fis = null;
    ServletOutputStream sout = null;
    try {
      File file = new File(filePath);
      fis =  new FileInputStream(file);
      response.setContentType("application/excel"); 
      // The int cast limits the declared length to files under 2 GB.
      response.setContentLength((int)file.length()); 
      // Only an empty name is replaced. A null name makes the header read "filename=null".
      if(fileName != null && fileName.equals("")){
        fileName = file.getName();
      }
      response.addHeader("Content-Disposition", "attachment; filename="+fileName);
      sout = response.getOutputStream();
      while ((i = fis.read()) != -1) 
	{
          sout.write(i);
        }
      sout.flush();
      fis.close();
    } catch (Exception e) {
      try {
        fis.close();
      }catch (Exception e1) { }
    }
 }
  /**
   * Has the side effect of setting thisLang. During construction that value is overwritten by the
   * thisLang initializer.
   */
  private String getUserLanguage(){
    thisLang = getUser().getLanguage();
    return thisLang;
  }
  private User getUser() {
    return new ErUserData(userID,false).getUser(userID);
  }

}
