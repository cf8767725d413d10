/*
 * Builds a single-sheet Excel workbook that summarises error counts by type, saves it as a
 * temporary file under the install directory's tmp folder, and later streams that file to an HTTP
 * response and deletes it. Callers first store the count data and the heading map through the
 * setters, then call generateExcel to get the saved path, then pass that path to wtiteExcel.
 * generateExcel reads both stored objects and calls setColumnHeading once per error type.
 * wtiteExcel checks that the path lies in the tmp folder before sendImage copies the bytes out.
 */
package com.eg;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ErSaveToXLJavaScriptReport {
    
    /**
     * Maps each error type name to a JSONObject of message to Integer count; generateExcel casts
     * every inner value to Integer while summing.
     */
    private JSONObject htData = null;
   
    /**
     * Keys read by the code are Heading, MainHeading, SummaryHeading, SummaryMap, SubHeading1 and
     * SubHeading2; generateExcel returns null if this map is null or empty.
     */
    private HashMap htHeading = null; //Here keeps Map variables LHS and RHS for a Table 


    /**
     * When non-null, this text is written after each error type block, prefixed with an asterisk.
     */
    private String disclaimerNote=null;

    public void setExcelData(JSONObject data) {
        this.htData = data;
    }
    public JSONObject getExcelData() {
        return this.htData;
    }
    
    public void setExcelHeading(HashMap heading){
        this.htHeading = heading;
    }
    
    public void setDisclaimerNote(String disclaimerNote){
        this.disclaimerNote=disclaimerNote;
    }
    
    public String getDisclaimerNote(){
        return this.disclaimerNote;
    }
    
    public HashMap getExcelHeading(){
        return this.htHeading;
    }


    
    /**
     * Lays out, top to bottom: the report heading rows, a merged Summary title, a label row and a
     * value row from SummaryMap, the main heading bar, and then one collapsible block per error
     * type. Returns the absolute path of the saved file, or null if the inputs are missing or
     * anything throws.
     */
    public String generateExcel(){
        Row row=null;
        Cell cell=null;
        try{
            
            // Neither input may be null or empty; each case ends the method before a workbook is
            // created.
            if( htData == null || htData.isEmpty() ) return null;
            if( htHeading == null || htHeading.isEmpty() ) return null;
            
            Workbook wb = new XSSFWorkbook();
           
            int startRow = 0;
            // Gridlines are hidden because every visible line comes from the cell border styles
            // built below.
            XSSFSheet sheet = (XSSFSheet) wb.createSheet("JavaScript_Errors");
            
            sheet.setDisplayGridlines(false);
            sheet.setPrintGridlines(false);
            sheet.setFitToPage(true);
            sheet.setHorizontallyCenter(true);
            PrintSetup printSetup = sheet.getPrintSetup();
            printSetup.setLandscape(true);
            //Summary row sits above its detail rows; the detail rows
            //get collapsed further down.

            sheet.setRowSumsRight(false);
            sheet.setRowSumsBelow(false);
   
            /**
             * Row1 contains Heading
             */
            startRow = 1; // row-1
            //Set Heading for Report
            int series = 0;
            // Each Heading entry takes its own row from row 1 down, so row 0 stays empty.
            ArrayList heading = (ArrayList) htHeading.get("Heading");
            if( heading != null && heading.size() > 0 ){
                CellStyle headCS = wb.createCellStyle();
                headCS.setAlignment(HorizontalAlignment.CENTER);

                for( int i=0; i<heading.size(); i++ ){
                    Object obj = null;
                    Vector v = null;
                    obj = heading.get(i);
                    row = sheet.createRow(startRow+i);
                    if( obj instanceof Vector ){
                        v = (Vector) obj;
                        // A Vector entry puts its strings in side-by-side columns starting at
                        // column 1, all centred.
                        for( int j=0; j<v.size(); j++ ){
                            int k = j+1;
                            cell=row.createCell(k);
                            cell.setCellValue( (String) v.get(j) );
                            cell.setCellStyle(headCS);
                        }
                    }else{
                        // Any other entry is cast to String and centred across merged columns 0 to
                        // 9.
                        CellRangeAddress cellRA = new CellRangeAddress(startRow+i,startRow+i,0,9);
                        sheet.addMergedRegion( cellRA );
                        cell=row.createCell( 0 );
                        cell.setCellValue( (String) obj);
                        cell.setCellStyle(headCS);
                    }        

                }
                // With two heading entries on rows 1 and 2, startRow becomes 3; the increment
                // before the Summary row then leaves row 3 blank.
                startRow = heading.size() + 1;
            }
 
            int columnPlace = 0;
            //Creating cellstyle for heading
            CellStyle bold = wb.createCellStyle();
             // Dark grey filled, thin grey-bordered style that, with the white bold 12pt font set
             // just after, marks the Summary title and the main heading bar.
             try{
                bold.setFillForegroundColor(IndexedColors.GREY_50_PERCENT.getIndex());
                bold.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                bold.setBorderBottom(BorderStyle.THIN);
                bold.setBorderLeft(BorderStyle.THIN);
                bold.setBorderRight(BorderStyle.THIN);
                bold.setBorderTop(BorderStyle.THIN);
                bold.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                bold.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                bold.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                bold.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}
            org.apache.poi.ss.usermodel.Font font = wb.createFont();
            font.setBold(true);
            font.setFontHeightInPoints((short)12);
            font.setColor(IndexedColors.WHITE.getIndex());
            bold.setFont(font);
            

            // Fully bordered style for the summary label and value cells and for the count cells
            // in column 9.
            CellStyle cs = wb.createCellStyle();
            try{
                cs.setBorderBottom(BorderStyle.THIN);
                cs.setBorderLeft(BorderStyle.THIN);
                cs.setBorderRight(BorderStyle.THIN);
                cs.setBorderTop(BorderStyle.THIN);
                cs.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            // Top and bottom borders only; used for filler cells on detail rows after the first
            // and on type rows after the first type.
            CellStyle cs2 = wb.createCellStyle();
            try{
                cs2.setBorderBottom(BorderStyle.THIN);
                cs2.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs2.setBorderTop(BorderStyle.THIN);
                cs2.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}
            
            CellStyle cs3 = wb.createCellStyle();
            try{
                cs3.setBorderLeft(BorderStyle.THIN);
                cs3.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            CellStyle cs4 = wb.createCellStyle();
            try{
                cs4.setBorderLeft(BorderStyle.THIN);
                cs4.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs4.setBorderBottom(BorderStyle.THIN);
                cs4.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            CellStyle cs5 = wb.createCellStyle();
            try{
                cs5.setBorderRight(BorderStyle.THIN);
                cs5.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            // Bottom border only; used for the filler cells of the first detail row and of the
            // first type row.
            CellStyle cs6 = wb.createCellStyle();
            try{
                cs6.setBorderBottom(BorderStyle.THIN);
                cs6.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            // Top and bottom border style given to column 8, the last column before the counts.
            CellStyle cs7 = wb.createCellStyle();
            try{
                cs7.setBorderBottom(BorderStyle.THIN);
                cs7.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs7.setBorderTop(BorderStyle.THIN);
                cs7.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            // Left, top and bottom borders, so it opens a bordered band; used for the first cell
            // of type, message and disclaimer rows.
            CellStyle cs72 = wb.createCellStyle();
            try{
                cs72.setBorderBottom(BorderStyle.THIN);
                cs72.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs72.setBorderLeft(BorderStyle.THIN);
                cs72.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                cs72.setBorderTop(BorderStyle.THIN);
                cs72.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception e){}

            //Creating cellstyle for heading
            CellStyle subHead = wb.createCellStyle();
            // Mid-grey header style with a white bold font, passed to setColumnHeading for each
            // type's sub-heading row.
            try{
                subHead.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
                subHead.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                subHead.setBorderBottom(BorderStyle.THIN);
                subHead.setBorderLeft(BorderStyle.THIN);
                subHead.setBorderRight(BorderStyle.THIN);
                subHead.setBorderTop(BorderStyle.THIN);
                subHead.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                subHead.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                subHead.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                subHead.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception ee){}
            org.apache.poi.ss.usermodel.Font font1 = wb.createFont();
            font1.setBold(true);
            font1.setFontHeightInPoints((short)12);
            font1.setColor(IndexedColors.WHITE.getIndex());
            subHead.setFont(font1);
            
            //Creating cellstyle for heading
            CellStyle subBoldCS = wb.createCellStyle();
            try{
                subBoldCS.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                subBoldCS.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                subBoldCS.setBorderBottom(BorderStyle.THIN);
                subBoldCS.setBorderLeft(BorderStyle.THIN);
                subBoldCS.setBorderRight(BorderStyle.THIN);
                subBoldCS.setBorderTop(BorderStyle.THIN);
                subBoldCS.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                subBoldCS.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                subBoldCS.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
                subBoldCS.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
            }catch(Exception ee){}
            org.apache.poi.ss.usermodel.Font subBoldFont = wb.createFont();
            subBoldFont.setBold(true);
            subBoldFont.setFontHeightInPoints((short)12);
            subBoldCS.setFont(subBoldFont);

            // Its size is read here, before the null check further down.
            ArrayList mainHeading = (ArrayList) htHeading.get("MainHeading");
            int mainColumnSize = mainHeading.size();
            System.out.println("mainColumnSize::"+mainColumnSize);
            /**
             * Summary title row.
             */
            int COL_PLACE = 4;
            String mapKey = null;
            startRow++;
            // The Summary title sits one row below the last heading row.
            row = sheet.createRow( startRow );

            cell=row.createCell( COL_PLACE );
            cell.setCellValue("Summary");
            cell.setCellStyle(bold);
            
            // A second, empty, styled cell is created so the merged title block shows the fill and
            // borders across both columns.
            cell=row.createCell( COL_PLACE+1 );
            cell.setCellValue("");
            cell.setCellStyle(bold);

            int lastColNum = COL_PLACE+1;
            CellRangeAddress cellRA = new CellRangeAddress(startRow,startRow,COL_PLACE,lastColNum );
            sheet.addMergedRegion( cellRA );
             
            //Summary heading row and summary value row
            startRow++;
            ArrayList summaryHeading = (ArrayList)htHeading.get("SummaryHeading");
            HashMap summaryMap = (HashMap)htHeading.get("SummaryMap");
            // Labels go on this row and their values on the next row, in the same column.
            Row rowLHS = sheet.createRow( startRow );
            startRow++;
            Row rowRHS = sheet.createRow( startRow );
            // Columns start at 4 and advance by one per label; three labels fill columns 4, 5 and
            // 6, and each value is looked up in SummaryMap by its label and cast to String.
            for( int j=0; j<summaryHeading.size(); j++ ){
                String shd = (String)summaryHeading.get(j);
                Cell cellLHS=rowLHS.createCell( COL_PLACE );
                cellLHS.setCellValue( shd );
                cellLHS.setCellStyle(cs);

                Cell cellRHS = rowRHS.createCell( COL_PLACE );
                cellRHS.setCellValue( (String)summaryMap.get(shd) );
                cellRHS.setCellStyle(cs);
                COL_PLACE++;
            }

            // Starting from the value row, this leaves two blank rows before the main heading bar.
            startRow += 3;
           
            // The first label goes in column 0, which is merged up to column 8; the rest go from
            // column 9 on, so ["Error", "Count"] lands in columns 0 and 9.
            if( mainHeading != null && mainHeading.size() > 0 ){
                row = sheet.createRow(startRow );

                for( int i=0; i<mainHeading.size(); i++ ){

                    cell=row.createCell( columnPlace );
                    cell.setCellValue((String)mainHeading.get(i));

                    cell.setCellStyle(bold);
                    if( i == 0 )
                        columnPlace = columnPlace + 9;
                    else
                        columnPlace ++;
                }
            }
            columnPlace = 0;
            // set range of heading
            sheet.addMergedRegion(new CellRangeAddress(startRow,startRow,columnPlace,columnPlace+8));
            // Every cell from 0 to 8 gets the bold style so the merged block shows the fill and
            // borders across its full width, including cells that had no label.
            Row row0 = sheet.getRow(startRow);
            for( int i=0; i<=(columnPlace+8); i++ ){
                if( row0.getCell(i) != null ){
                    Cell ttt = row0.getCell(i);
                    ttt.setCellStyle(bold);

                }else{
                    Cell ttt = row0.createCell(i);
                    ttt.setCellStyle(bold);

                }
            }
            startRow++;

            columnPlace = 0;

            Iterator it = null;
            
           
            CellStyle cellStyle = null;
            // Filler style for type rows; it starts as cs6 and is switched to cs2 at the end of
            // the first pass, so only the first type row lacks a top border.
            CellStyle cellStyleOne = cs6 ;

            JSONObject summatyTotalMap=new JSONObject();
            
            // First pass: adds up the counts of each type; a type mapping {"a":3,"b":2} is stored
            // as the string "5" under its type name.
            it = htData.keySet().iterator();
            List index= new ArrayList();
            while (it.hasNext()) {
                String type = (String) it.next();
                
                index.add(type);
                
                
                JSONObject hData = (JSONObject)htData.get(type);
                Iterator it22 = hData.keySet().iterator();
                int total=0;int size=0;
                Set pageNames=new HashSet();
                while (it22.hasNext()) {
                    String userName = (String) it22.next();
                    System.out.println("usr::"+userName);
                    total=total+(Integer)hData.get(userName);
                    
                }
                summatyTotalMap.put(type,total+"");
            }

            // Types are laid out in the key order of the totals object, which need not match the
            // order in htData.
            Set setoFGroup = (Set)summatyTotalMap.keySet();
            List list=new ArrayList(setoFGroup);
            for(int i=0;i<list.size();i++){

               String type=(String)list.get(i);
               String value=(String)summatyTotalMap.get(type);
               columnPlace = 0;
               // A type row holds the name in column 0, filler cells in columns 1 to 8, and, when
               // the type has messages, its total in column 9.
               row = sheet.createRow( startRow );
               
               Cell custPageNamecell = row.createCell( columnPlace );
               custPageNamecell.setCellValue(type);
               custPageNamecell.setCellStyle(cs72);
               for(int k=1;k<=8;k++){
                   cell = row.createCell( k );
                   if( cell != null ){
                       if( k == 8){
                           cell.setCellStyle(cs7);
                       } else
                           cell.setCellStyle(cellStyleOne);

                   }
               }
               startRow++;
               // The merge is applied to the row just below the type row; that row becomes the
               // first row of the collapsible group.
               sheet.addMergedRegion(new CellRangeAddress(startRow,startRow,columnPlace,columnPlace+8));

               
               JSONObject treeMap = (JSONObject)htData.get(type);
               startRow++;
               columnPlace++;

               // The sub-heading row sits two rows below the type row, starting at column 1.
               setColumnHeading(sheet,startRow,columnPlace,subHead);

               startRow++;
               if( treeMap != null && treeMap.size() > 0 ){
                 // row still points at the type row here, so the total is written to column 9 of
                 // the type row, not to a detail row.
                 cell = row.createCell( columnPlace+8 );
                 cell.setCellValue( value );
                 cell.setCellStyle(cs);
                 Iterator hIt = treeMap.keySet().iterator();
                 int tempRow = startRow;
                 cellStyle=cs6;
                 JSONObject hMap=new JSONObject();

                 Integer counter = 0;
                 // Counts are turned into strings in a new object, and the detail rows follow that
                 // object's key order.
                 while (hIt.hasNext()) {
                    String errorMsg = (String) hIt.next();
                    Integer iCount = ((Integer)treeMap.get(errorMsg));


                    hMap.put(errorMsg, iCount+"");

                 }

                 Set setoFGroup2 = (Set)hMap.keySet();
    
                 List list2=new ArrayList(setoFGroup2);

                   for( int j=0; j<list2.size(); j++ ){
                   String cName = (String)list2.get(j);

                   String cCountString = (String)hMap.get(cName);

                   // Each message gets its own row: the text in column 1 and its count as a string
                   // in column 9.
                   row = sheet.createRow(tempRow);
                   cell = row.createCell( columnPlace );
                   cell.setCellValue(cName);
                   cell.setCellStyle(cs72);
                   cell = row.createCell( columnPlace+8 );
                   cell.setCellValue(cCountString);
                    
                   cell.setCellStyle(cs);


                   // Columns 2 to 7 take the filler style; the w % 8 test matches no column in
                   // this range, so cs7 is not applied here.
                   for(int w=columnPlace + 1;w<(columnPlace + 8);w++){
                       cell = row.createCell( w );
                       if( cell != null ){
                           if( w % 8 == 0)
                               cell.setCellStyle(cs7);
                           else
                               cell.setCellStyle(cellStyle);

                       }
                   }
                    // Only the first detail row uses cs6; later rows use cs2, which also has a top
                    // border.
                    cellStyle=cs2;
                    
                    tempRow++;
                 }
                 
                 // Grouping runs from the merged row below the type row through the last message
                 // row. With the type row at R, the sub-heading is at R+2, and two messages occupy
                 // R+3 and R+4, the group covers R+1 to R+4.
                 int endRow = tempRow;
                 int startRow1 = startRow;
                 //group rows together row=startRow and group to endRow 
                 sheet.groupRow(startRow1-2,endRow-1);
                 // Because row sums sit above, collapsing leaves the type row and its total
                 // visible and hides the sub-heading and detail rows until expanded.
                 sheet.setRowGroupCollapsed( startRow1-2, true );
                 startRow = tempRow + 1;//bcoz above row is group, here startRow will set start
               }
               
               
               // The note row is placed one row below where startRow stood after the block.
               if( getDisclaimerNote() != null ){
                   startRow++;
                 row = sheet.createRow(startRow);
                 cell = row.createCell( 0 );
                 cell.setCellValue(" *   "+getDisclaimerNote());
                 cell.setCellStyle(cs72);
               }
               

               
               CellStyle cellStyleOne2 = cs2 ;
              
               cellStyleOne = cellStyleOne2;
            }

            // Columns 3 to 10 are sized after all rows exist, because autosizing measures the
            // cells that are present at the time of the call.
            for(int i=3;i<11;i++)
                sheet.autoSizeColumn(i);
                
            try{
                // The file name is savexls plus a generated unique part with an .xls suffix;
                // createTempFile throws if the tmp folder does not exist.
                File fff = File.createTempFile("savexls",".xls",new File( EgInstallInfo.getInstallDir()+"/tmp/"));
                FileOutputStream fout = new FileOutputStream(fff);
                wb.write(fout);
                fout.close();
                // The returned path is built from the install directory string, not from the
                // canonical form of the file.
                return ""+EgInstallInfo.getInstallDir()+"/tmp/"+fff.getName();
            }catch(Exception e){
                e.printStackTrace();
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached when either try block catches an exception; the stack trace is printed and the
        // caller gets null.
        return null;
    }

    /**
     * Sends a file produced by generateExcel to the response and then deletes it; paths outside
     * the tmp folder are ignored silently.
     */
    public void wtiteExcel( String imagePath, HttpServletResponse res ){
        File ff = null;
        try{
            // Canonicalising resolves links and segments such as .. before the parent check, so
            // the comparison uses real locations.
            ff = new File(imagePath).getCanonicalFile();
            File tmpDir = new File( EgInstallInfo.getInstallDir()+"/tmp/" ).getCanonicalFile();
            // The file's direct parent must be the tmp folder itself; files in its subfolders are
            // refused as well.
            if( !tmpDir.equals( ff.getParentFile() ) )
                return;
            sendImage( ff.getAbsolutePath(), ff.getName(), res );
        
            // Deletion is tried up to six times, with a two-second sleep after each of the first
            // five failed attempts, so the method can block for about ten seconds before giving
            // up.
            int ii=0;
            while( ff.exists() ){
                ff.delete();
                if( ++ii > 5 )
                    break;
                try{ Thread.sleep(2000);}catch(Exception eeee){}
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Writes one sub-heading row from SubHeading1. The first label fills the merged span from
     * startColumn to startColumn+7; later labels go one column each after that span, so with
     * startColumn 1 they land in columns 9, 10 and so on.
     */
    private void setColumnHeading(XSSFSheet sheet, int startRow,int startColumn, CellStyle headCS){
        
        Cell cell = null;
        Row row = sheet.createRow(startRow);
        CellStyle style = null;
        ArrayList heading = new ArrayList();

        heading = (ArrayList) htHeading.get("SubHeading1");
        
        // The merge is added before the cells exist. POI merges by address, so the cells are
        // styled afterwards.
        sheet.addMergedRegion(new CellRangeAddress(startRow,startRow,startColumn,startColumn+7));
        
        for( int i=0; i<heading.size(); i++ ){
            cell=row.createCell( startColumn );
            cell.setCellValue( (String) heading.get(i) );
            cell.setCellStyle(headCS);
            if( i == 0 )
                startColumn = startColumn + 8;
            else
                startColumn ++;
        }
        // set heading cell range
        Row headRow = sheet.getRow(startRow);
        // Columns 1 to 7 are fixed here, not derived from startColumn, which matches the merged
        // span only when startColumn is 1.
        for( int i=1; i<=7; i++ ){
            if( headRow.getCell(i) != null )
                headRow.getCell(i).setCellStyle(headCS);
            else
                headRow.createCell(i).setCellStyle(headCS);
        }
    }
    
    /**
     * Writes the SubHeading2 labels into consecutive columns from startColumn, after first giving
     * column 1 the light grey bold style.
     */
    private void setSubColumnHeading( XSSFSheet sheet, int startRow,int startColumn, CellStyle headCS,CellStyle subBoldCS ){
        
        Cell cell = null;
        Row row = sheet.createRow(startRow);
        CellStyle style = null;
        ArrayList heading = new ArrayList();
        // If startColumn is 1, the first label's cell replaces this one and takes headCS instead.
        cell=row.createCell( 1 );
        cell.setCellStyle( subBoldCS );
        heading = (ArrayList) htHeading.get("SubHeading2");
        for( int i=0; i<heading.size(); i++ ){
            cell=row.createCell( startColumn );
            cell.setCellValue( (String) heading.get(i) );
            cell.setCellStyle(headCS);
            startColumn ++;
        }
    }
    
    /**
     * Copies the file at imagePath to the response as an attachment, setting content type, length
     * and a Content-Disposition file name first.
     */
    private void sendImage(String imagePath, String fileName, HttpServletResponse res) {
      int length = 0;
      FileInputStream ins = null;
      ServletOutputStream outs1=null;
      try
      {
        //get the physical path of the image
        File imageFile = new File(imagePath);
        // The long length is cast to int for setContentLength.
        length = (int)imageFile.length();
        ins = new FileInputStream(imageFile);
        res.setContentType("application/excel");
        res.setContentLength(length);

        // An empty fileName is replaced by the file's own name; a null one is left as it is.
        if( fileName != null && fileName.equals("") )
            fileName = imageFile.getName();

        res.addHeader("Content-Disposition","attachment; filename=" + fileName);
        outs1 = res.getOutputStream();

        int ch;
  
        // Copies one byte per read call; the servlet output stream is flushed here but not closed
        // by this method.
        while ((ch = ins.read()) != -1)
        {
          outs1.write(ch);
        }
        outs1.flush();
        ins.close();
      } 
      catch (Exception e) 
      {
          // Any failure only closes the input stream, so wtiteExcel goes on to delete the file
          // even if sending failed.
          try{ins.close();}catch(Exception ee1){}
      }

    }


}
