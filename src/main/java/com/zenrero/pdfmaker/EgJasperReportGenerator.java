package com.zenrero.pdfmaker;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import zenrero.reporter.ErChart;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class EgJasperReportGenerator {
	
	/**
	 * Flat list of (report, data source, parameter map) triples, one per valid table, filled by
	 * addSubReport.
	 */
	private ArrayList tableData = new ArrayList();
	private EgPdfData egPdfData;
	private int PAGE_WIDTH = 842; //Landscape
	private int PAGE_HEIGHT = 595; //Landscape
	private int COLUMN_WIDTH = 832; //Landscape
	private int PAGE_WIDTH_PORTRAIT = 595; //Portrait
	private int PAGE_HEIGHT_PORTRAIT = 842; //Portrait
	private int COLUMN_WIDTH_PORTRAIT = 585; //Portrait
	private String tableTitleAlignment="LEFT";
	private boolean tableColumnShaded=true;
	private String logoFileName;
	private String footerName;
	private String footerName1;
	private String fontDirectoryPath;
	private String fontName;
	private String language;
	private boolean isDoubleByte=false;
	
	/**
	 * egPdfData may be null here; getReport checks it and returns null.
	 */
	public EgJasperReportGenerator(EgPdfData egPdfData) {
		this.egPdfData=egPdfData;
	}
	
	public String getTableTitleAlignment() {
		return tableTitleAlignment;
	}

	public void setTableTitleAlignment(String tableTitleAlignment) {
		this.tableTitleAlignment = tableTitleAlignment;
	}

	public boolean isTableColumnShaded() {
		return tableColumnShaded;
	}

	public void setTableColumnShading(boolean tableColumnShaded) {
		this.tableColumnShaded = tableColumnShaded;
	}
	
	public void setLanguage(String language){
		this.language=language;
	}
	
	public String getLanguage(){
		return language;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public void setLogoFileName(String logoFileName) {
		this.logoFileName = logoFileName;
	}

	public String getFooterName() {
		return footerName;
	}

	public void setFooterName(String footerName) {
		this.footerName = footerName;
	}
	
	public String getFooterNameNext() {
		return footerName1;
	}
	
	public void setFooterNameNext(String footerName1) {
		this.footerName1 = footerName1;
	}
	
	public String getFontDirectoryPath() {
		return fontDirectoryPath;
	}

	public void setFontDirectoryPath(String fontDirectoryPath) {
		this.fontDirectoryPath = EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/fonts/6216/";
	}
	
	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = "6216.ttf";
	}
	
	public boolean isDoubleByteEnabled() {
		return isDoubleByte;
	}
	
	public void setDoubleByte(boolean isDoubleByte) {
		this.isDoubleByte = isDoubleByte;	
	}
	
	/**
	 * True only if FONT_NAME under DOUBLE_BYTE_SETTINGS in eg_ui.ini names a file <name>.ttf in
	 * manager/fonts and lib/font.jar exists. A missing or empty name counts as a missing file.
	 */
	public boolean isDoubleByteFontAvailable() {
		boolean isAvailable = false;
		try {
			IniFile uiIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
			String fontName = uiIni.getValue("DOUBLE_BYTE_SETTINGS", "FONT_NAME");
			
			String fontDirectoryPath = "";
			if (fontName != null && !fontName.equals("")) {
				fontDirectoryPath = EgInstallInfo.getInstallDir() + "/manager/fonts/" + fontName + ".ttf";
			}
			File fontFile = new File(fontDirectoryPath);
			boolean isFontFileExists = !fontDirectoryPath.equals("") && fontFile.exists();
			
			String fontJarFilePath = EgInstallInfo.getInstallDir() + "/lib/font.jar";
			File fontJarFile = new File(fontJarFilePath);
			boolean isFontJarFileExists = fontJarFile.exists();

			isAvailable = (isFontJarFileExists && isFontFileExists);

			// Only a missing font file is appended to error_log with a date. A missing font.jar
			// returns false without a log line.
			if (!isFontFileExists) {
				String errorFileName = EgInstallInfo.getInstallDir() + "/manager/logs/error_log";
				BufferedWriter out = new BufferedWriter(new FileWriter(errorFileName, true));
				EgDateInfo egDateInfo = new EgDateInfo();
				String date = egDateInfo.egetDate(false);
				out.write(date + " Could not load font '" + fontName + "' from location : " + EgInstallInfo.getInstallDir() + "/manager/fonts");
				out.newLine();
				out.close();
			}
		}catch (Exception exception) {
			System.out.println("Exception in [EgJasperReportGenerator] :" + exception);
		}
		return isAvailable;
	}
	
	/**
	 * Looks for fontName under manager/fonts, not under fontDirectoryPath, and only logs. It never
	 * changes the font used.
	 */
	public void checkForFont(){
		try {
			String fontDirectoryPath = EgInstallInfo.getInstallDir() + "/manager/fonts/" + fontName;
			File fontFile = new File(fontDirectoryPath);
			if (!fontFile.exists()) {
				String errorFileName = EgInstallInfo.getInstallDir() + "/manager/logs/error_log";
				BufferedWriter out = new BufferedWriter(new FileWriter(errorFileName, true));
				EgDateInfo egDateInfo = new EgDateInfo();
				String date = egDateInfo.egetDate(false);
				out.write(date + " Could not load font '" + fontName + "' from location : " + EgInstallInfo.getInstallDir() + "/manager/fonts");
				out.newLine();
				out.close();
			}
		}catch (Exception exception) {
			System.out.println("Exception in [EgJasperReportGenerator] :" + exception);
		}
	}
		
	/**
	 * report generation algorithm
	 */
	public JasperPrint getReport() {
		JasperDesign masterDesign = null;
		JasperReport mainReport = null;
		JasperPrint print  = null;
		Map parametersMap = new HashMap();
		ArrayList masterData = new ArrayList();
		JRTableModelDataSource dataSource = null;
		
		try {
			//validating egPdfData
			if(egPdfData==null)
				throw new JRException("No data available for PDF generation");
			
			//creating masterData
			masterData.add("SubReportTemplate");
			masterData.add("SubReportDatasource");
			masterData.add("SubReportParametersMap");
			
			//creating masterParametersMap
			parametersMap.put("ImageFile", logoFileName);
			EgReportAttributes reportAttributes = egPdfData.getAttributes();
			// Switching to portrait overwrites the page fields of this instance, so every design
			// built by it afterwards uses portrait sizes.
			if(reportAttributes.isPortrait()) {
				PAGE_WIDTH = PAGE_WIDTH_PORTRAIT; //Portrait
				PAGE_HEIGHT = PAGE_HEIGHT_PORTRAIT; //Portrait
				COLUMN_WIDTH = COLUMN_WIDTH_PORTRAIT; //Portrait
			}
			
			String mainTitle=reportAttributes.getMainTitle();
			if(mainTitle==null)
				mainTitle = "";
			String subTitle=reportAttributes.getSubTitle();
				if(subTitle==null)
					subTitle = "";
			parametersMap.put("MainTitle", mainTitle);
			parametersMap.put("SubTitle", subTitle);
			parametersMap.put("footerName", footerName);
			parametersMap.put("footerName1", footerName1);
						
			//calling addSubReport for each table
			ArrayList eGTables = egPdfData.getData();
			
			//for empty egTables
			if(eGTables.isEmpty())
				throw new JRException("No data available for PDF generation");
			
			for(int index=0;index<eGTables.size();index++) {
				EgTable egTable = (EgTable)eGTables.get(index);
				EgTableModel tableModel = egTable.getModel();
				EgTableAttributes tableAttributes = egTable.getAttributes();
				// Tables that fail validation are skipped without notice. If every table fails,
				// the master report is filled with no rows.
				if(validate(index, tableModel, tableAttributes))
					addSubReport(index, tableModel, tableAttributes);
			}
			
			// tableData is a flat list read three values per row against the three masterData
			// names. Two valid tables give six entries and so two master rows, each printing one
			// subreport.
			EgTableModel masterModel = new EgTableModel(tableData, masterData);
			dataSource = new JRTableModelDataSource( masterModel );
			masterDesign = getMasterDesign(masterModel, reportAttributes);
			mainReport = JasperCompileManager.compileReport(masterDesign);
			
			print = JasperFillManager.fillReport(mainReport,parametersMap,dataSource);
		} catch(Exception exception) {
			System.out.println("[EgJasperReportGenerator] Exception : " + exception.getMessage());
		}
		// Null on any failure, including null egPdfData or an empty table list. Both print methods
		// reject a null print.
		return print;
	}
	
	/**
	 * validating egPdfData Attributes
	 */
	private boolean validate(int index, EgTableModel tableModel, EgTableAttributes tableAttributes) {
		// Only the messages count tables from 1. Parameter names built elsewhere use the unshifted
		// 0-based index.
		index = index + 1;
		boolean status = true;
		try {
			//Fields and Data
			ArrayList fields = ((EgTableModel)tableModel).getColumnNames();
			ArrayList data = ((EgTableModel)tableModel).getData();
			if(fields.isEmpty())
				throw new JRException("Table "+index+" : [Fields cannot be empty]");
			if(data.isEmpty())
				throw new JRException("Table "+index+" : [Data cannot be empty]");
			// Data is one flat row-major list, so its size must be a whole multiple of the column
			// count. For example, 2 fields with 4 values give 2 rows, while 5 values are rejected.
			if(((data.size())%(fields.size()))!=0)
				throw new JRException("Table "+index+" : [Data is insufficient]");
			for(int fieldIndex=0;fieldIndex<fields.size();fieldIndex++) {
				String field = (String)fields.get(fieldIndex);
				if(field.equals(" ") || field.length()==0 || field.equals("-1") || (field.indexOf(" ")!=-1))
				throw new JRException("Table "+index+" : [Field names should not contain \" \" or -1 or of length 0]");
				// Field names are spliced into $F{...} expression text, so only letters, digits
				// and underscore pass. Any other character, including a space, fails the table.
				for(int fieldCharLengthIndex=0;fieldCharLengthIndex<field.length();fieldCharLengthIndex++){
					char charAt=field.charAt(fieldCharLengthIndex);
						if(!((Character.isDigit(charAt))||(Character.isLetter(charAt))||(charAt=='_'))){
							throw new JRException("Table "+index+" : [No special characters allowed in field names except underscore]");
						}
				}
			}
			
			//group name
			ArrayList groups = tableAttributes.getGroups();
			//GroupColumnMapping
			ArrayList groupColumnMapping = tableAttributes.getGroupColumnMapping();
			if(groups!=null) {
				if(groupColumnMapping==null||groupColumnMapping.isEmpty())
					throw new JRException("Table "+index+" : [GroupColumnMapping is either null or empty]");;
				// Mapping entries beyond the group count are still checked, but the layout reads
				// only the first groups.size() entries.
				if(groupColumnMapping.size()<groups.size())
					throw new JRException("Table "+index+" : [Mapping mismatch between Groups and GroupColumnMapping]");
				// Each mapping entry is a '#'-separated list of column indices; for example, "0#1"
				// puts columns 0 and 1 under one group header. A leading or trailing '#' is
				// rejected. Together with the non-empty check, this guarantees at least one token
				// for the width division in getDetailDesign.
				for(int groupColumnMappingIndex=0;groupColumnMappingIndex<groupColumnMapping.size();groupColumnMappingIndex++) {
					String string = (String)groupColumnMapping.get(groupColumnMappingIndex);
					if(string.equals(" ") || string.length()==0 || string.equals("-1") || (string.startsWith("#")) || (string.endsWith("#")))
						throw new JRException("Table "+index+" : [Field in GroupColumnMapping cannot be \" \" or -1 or of length 0]");
					StringTokenizer tokens = new StringTokenizer(string, "#");
					while (tokens.hasMoreTokens()) {
						String token = tokens.nextToken();
						if(token.equals(" ") || token.equals("-1") || (token.startsWith(" ")) || (token.endsWith(" ")))
							throw new JRException("Table "+index+" : [Field in GroupColumnMapping cannot contain \" \" or  -1]");
						// A token that is not an integer throws NumberFormatException here, and
						// the catch below turns it into a false result like any other rule
						// violation.
						int token1=Integer.parseInt(token);
						if(token1>=fields.size())
							throw new JRException("Table "+index+" : [Non existing field in GroupColumnMapping]");
					}
				}
			}
			
			//For Data Grouping
			boolean dataGrouping = tableAttributes.isDataGrouping();
			int dataGroupingField=tableAttributes.getDataGroupingField();
			if(dataGrouping) {
				// A negative index is rejected by its minus sign. With the next test, the grouping
				// column must lie in 0 to fields.size()-1.
				if(Integer.toString(dataGroupingField).indexOf("-")!=-1)
					throw new JRException("Table "+index+" : [Invalid field]");
				else if(dataGroupingField>=fields.size())
					throw new JRException("Table "+index+" : [Non existing field in DataGroupingField]");
			}
		}catch(Exception exception) {
			System.out.println("[EgJasperReportGenerator] Exception : " + exception.getMessage());
			status =false;
		}
		return status;
	}
	
	/**
	 * compiles the sub report of a table and adds it to the master data
	 */
	private void addSubReport(int index, EgTableModel tableModel, EgTableAttributes tableAttributes) {
		try {
			JRTableModelDataSource subReportDataSource = new JRTableModelDataSource(tableModel);
			JasperDesign detailDesign = getDetailDesign(index, tableModel, tableAttributes);
			JasperReport detailReport = JasperCompileManager.compileReport(detailDesign);
			Map subReportParametersMap = getSubReportParametersMap(index, tableModel, tableAttributes);
			// These three adds must stay together and in this order: the master report reads each
			// consecutive triple as one row whose columns are the compiled subreport, its data
			// source and its parameter map. Everything that can throw runs before the first add,
			// so a failing table never leaves a partial row.
			tableData.add(detailReport);
			tableData.add(subReportDataSource);
			tableData.add(subReportParametersMap);
		} catch(Exception exception) {
			System.out.println("[EgJasperReportGenerator] Exception : " + exception.getMessage());
		}
	}
	
	/**
	 * table parameters
	 */
	private Map getSubReportParametersMap(int index, EgTableModel tableModel, EgTableAttributes subReportAttributes){
		String title = subReportAttributes.getTitle();
		ArrayList fields = subReportAttributes.getColumnNames();
		ArrayList groups = subReportAttributes.getGroups();
		
		boolean imageData = subReportAttributes.isImageData();
		// Image-only tables get an empty map because the image branch of getDetailDesign declares
		// no parameters.
		if(imageData)
			return new HashMap();
		
		if(title==null)
			title = "";
		// When no display names are given, the model column names double as header texts.
		if(fields==null||fields.isEmpty())
			fields = tableModel.getColumnNames();
		
		Map tableParametersMap = new HashMap(); 
		// Parameter names follow T<index>H for the title, T<index>C<i> for column headers and
		// T<index>G<i> for group headers, with index counting from 0. getDetailDesign declares
		// exactly these names, so both sides must change together.
		tableParametersMap.put("T"+index+"H", title);
		
		for(int i=0;i<fields.size();i++) {
			String field=(String)fields.get(i);
			tableParametersMap.put("T"+index+"C"+i, field);
		}
		
		if(groups!=null && !groups.isEmpty()) {
			for(int i=0;i<groups.size();i++) {
				String group=(String)groups.get(i);
				tableParametersMap.put("T"+index+"G"+i, group);
			}
		}
		return tableParametersMap;
	}
	
	/**
	 * master design
	 */
	private JasperDesign getMasterDesign(EgTableModel tableModel, EgReportAttributes reportAttributes) {
		JasperDesign masterDesign = null;
		try {
			ArrayList masterField = null;
			
			JRDesignReportFont templateFont = null;
			JRDesignReportFont titleFont = null;
			JRDesignParameter imageFileParameter = null;
			JRDesignImage image = null;
			JRDesignExpression _expression = null;
			JRDesignBand detail = null;
			JRDesignTextField mainTitleField = null;
			JRDesignParameter mainTitleParameter = null;
			JRDesignTextField subTitleField = null;
			JRDesignParameter subTitleParameter = null;
			  
			masterDesign = new JasperDesign();
			masterDesign.setName("JasperMasterReport");
			// With 5-point margins on each side, the usable width is the page width minus 10:
			// 842-10 = 832 in landscape and 595-10 = 585 in portrait, matching COLUMN_WIDTH.
			masterDesign.setPageWidth(PAGE_WIDTH);
			masterDesign.setPageHeight(PAGE_HEIGHT);
			masterDesign.setColumnWidth(COLUMN_WIDTH);
			masterDesign.setLeftMargin(5);
			masterDesign.setRightMargin(5);
			masterDesign.setTopMargin(5);
			masterDesign.setBottomMargin(5);
			
			//Frame and Template
			if(!EgDbInfo.doubleByteEnabled && language.equals("en_US")){
				templateFont = new JRDesignReportFont();
				templateFont.setName("Arial_Bold");
				templateFont.setFontName("Arial");
				templateFont.setBold(true);
				templateFont.setSize(11);
				templateFont.setPdfFontName("Helvetica-Bold");
				templateFont.setPdfEncoding("Cp1252");
				templateFont.setPdfEmbedded(true);
				
				titleFont = new JRDesignReportFont();
				titleFont.setName("Arial_Bold");
				titleFont.setFontName("Arial");
				titleFont.setBold(true);
				titleFont.setSize(9);
				titleFont.setPdfFontName("Helvetica-Bold");
				titleFont.setPdfEncoding("Cp1252");
				titleFont.setPdfEmbedded(true);
			} else {
				templateFont = new JRDesignReportFont();
				templateFont.setName(fontName);
				templateFont.setFontName(fontDirectoryPath+fontName);
				templateFont.setBold(true);
				templateFont.setSize(11);
				templateFont.setPdfFontName(fontDirectoryPath+fontName);
				templateFont.setPdfEncoding("Identity-H");
				templateFont.setPdfEmbedded(true);
				
				titleFont = new JRDesignReportFont();
				titleFont.setName(fontName);
				titleFont.setFontName(fontDirectoryPath+fontName);
				titleFont.setBold(true);
				titleFont.setSize(9);
				titleFont.setPdfFontName(fontDirectoryPath+fontName);
				titleFont.setPdfEncoding("Identity-H");
				titleFont.setPdfEmbedded(true);
			}
			
			//Image
			imageFileParameter = new JRDesignParameter();
			imageFileParameter.setName("ImageFile");
			imageFileParameter.setValueClass(String.class);
			masterDesign.addParameter(imageFileParameter);
			  			
			image = new JRDesignImage();
			image.setX(5);
			image.setY(5);
			image.setHeight(45);
			image.setWidth(85);
			image.setHorizontalAlignment((byte) 2);
			image.setVerticalAlignment((byte) 2);
			image.setMode((byte) 2);
			_expression = new JRDesignExpression();
			_expression.setValueClass(String.class);
			_expression.setText("$P{ImageFile}");
			image.setExpression(_expression);
			image.setScaleImage((byte) 3);
			
			//Background
			JRDesignBand background = new JRDesignBand();
			// A height of PAGE_HEIGHT-10 (585 in landscape) fills the page inside the top and
			// bottom margins. The width COLUMN_WIDTH-2 keeps the frame inside the column.
			background.setHeight(PAGE_HEIGHT-10);
			JRDesignRectangle rectangle = new JRDesignRectangle();
			rectangle.setX(0);
			rectangle.setY(0);
			rectangle.setHeight(PAGE_HEIGHT-10);
			rectangle.setWidth(COLUMN_WIDTH-2);
			rectangle.setForecolor(new Color(225, 225, 225));
			background.addElement(rectangle);
			masterDesign.setBackground(background);
			
			//Title
			mainTitleParameter = new JRDesignParameter();
			mainTitleParameter.setName("MainTitle");
			mainTitleParameter.setValueClass(String.class);
			masterDesign.addParameter(mainTitleParameter);
			
			subTitleParameter = new JRDesignParameter();
			subTitleParameter.setName("SubTitle");
			subTitleParameter.setValueClass(String.class);
			masterDesign.addParameter(subTitleParameter);
			
			detail = new JRDesignBand();
			detail.setHeight(50);
			detail.addElement(image);
			
			//mainTitleField
			mainTitleField = new JRDesignTextField();
			mainTitleField.setStretchWithOverflow(true);
			// The text starts at x=95, just right of the logo, which spans x=5 to 90. The width
			// COLUMN_WIDTH-2-100 (730 in landscape) ends at 825, inside the 830-point frame.
			mainTitleField.setX(95);
			mainTitleField.setY(10);
			mainTitleField.setHeight(10);
			mainTitleField.setWidth(COLUMN_WIDTH-2-100);
			mainTitleField.setFont(templateFont);
			mainTitleField.setTextAlignment((byte) 3);
			_expression = new JRDesignExpression();
			_expression.setValueClass(String.class);
			_expression.setText("$P{MainTitle}");
			mainTitleField.setExpression(_expression);
			detail.addElement(mainTitleField);
			
			//subTitleField
			subTitleField = new JRDesignTextField();
			subTitleField.setStretchWithOverflow(true);
			subTitleField.setX(95);
			subTitleField.setY(25);
			subTitleField.setHeight(10);
			subTitleField.setWidth(COLUMN_WIDTH-2-100);
			subTitleField.setFont(templateFont);
			subTitleField.setTextAlignment((byte) 3);
			_expression = new JRDesignExpression();
			_expression.setValueClass(String.class);
			_expression.setText("$P{SubTitle}");
			subTitleField.setExpression(_expression);
			detail.addElement(subTitleField);
			
			//lineField
			JRDesignLine frameField = new JRDesignLine();
			frameField.setX(95);
			frameField.setY(40);
			frameField.setWidth(COLUMN_WIDTH-2-100);
			frameField.setHeight(0);
			frameField.setForecolor(new Color(225, 225, 225));
			detail.addElement(frameField);
			
			masterDesign.setTitle(detail);
			
			//Main Table
			masterField = new ArrayList();
			// The master model always has exactly the three masterData columns, so indices 0 to 2
			// exist.
			masterField.add(tableModel.getColumnName(0));
			masterField.add(tableModel.getColumnName(1));
			masterField.add(tableModel.getColumnName(2));
			  			
			JRDesignField field = new JRDesignField();
			field.setName((String)masterField.get(0));
			field.setValueClass(Object.class);
			masterDesign.addField(field);
			  			
			field = new JRDesignField();
			field.setName((String)masterField.get(1));
			field.setValueClass(Object.class);
			masterDesign.addField(field);
			  			
			field = new JRDesignField();
			field.setName((String)masterField.get(2));
			field.setValueClass(Object.class);
			masterDesign.addField(field);
			
			detail = new JRDesignBand();
			detail.setHeight(50);
			JRDesignSubreport jrdesignsubreport = new JRDesignSubreport();
			// The subreport is COLUMN_WIDTH-2 wide, the same as the detail design's column width,
			// so each table fills the frame.
			jrdesignsubreport.setWidth(COLUMN_WIDTH-2);
			jrdesignsubreport.setHeight(20);
			jrdesignsubreport.setX(0);
			jrdesignsubreport.setY(20);
			
			_expression = new JRDesignExpression();
			_expression.setText("$F{"+(String)masterField.get(0)+"}");
			_expression.setValueClass(JasperReport.class);
			jrdesignsubreport.setExpression(_expression);
			
			_expression = new JRDesignExpression();
			_expression.setText("$F{"+(String)masterField.get(1)+"}");
			_expression.setValueClass(JRTableModelDataSource.class);
			jrdesignsubreport.setDataSourceExpression(_expression);
			
			_expression = new JRDesignExpression();
			_expression.setText("$F{"+(String)masterField.get(2)+"}");
			_expression.setValueClass(Map.class);
			jrdesignsubreport.setParametersMapExpression(_expression);

			jrdesignsubreport.setPrintWhenDetailOverflows(false);
			jrdesignsubreport.setRemoveLineWhenBlank(true);
			jrdesignsubreport.setPrintInFirstWholeBand(false);

			detail.addElement(jrdesignsubreport);
			masterDesign.setDetail(detail);

			//Page footer
			boolean isPortrait = reportAttributes.isPortrait();
			JRDesignBand footer = new JRDesignBand();
			footer.setHeight(20);
			
			//pageNumberField
			JRDesignTextField pageNumberField = new JRDesignTextField();
			if(isPortrait) {
				// The page number and the total sit side by side with a 4-point gap: landscape
				// 350+75 = 425 with the total at 429, portrait 232+75 = 307 with the total at 311.
				pageNumberField.setX(232);
			} else{
				pageNumberField.setX(350);
			}
			
			pageNumberField.setY(5);
			pageNumberField.setWidth(75);
			pageNumberField.setHeight(15);
			// Code 3 is the value the title mapping uses for RIGHT and code 1 the value for LEFT,
			// so "Page N of" meets the total number between the two fields.
			pageNumberField.setTextAlignment((byte) 3);
			pageNumberField.setFont(titleFont);
			pageNumberField.setEvaluationTime((byte) 3);
			_expression = new JRDesignExpression();
			_expression.setValueClass(String.class);
			_expression.setText("\"Page \" + String.valueOf($V{PAGE_NUMBER}) + \" of\"");
			pageNumberField.setExpression(_expression);
			footer.addElement(pageNumberField);

			//totalPageNumberField
			JRDesignTextField totalPageNumberField = new JRDesignTextField();
			if(isPortrait) {
				totalPageNumberField.setX(311);
			} else{
				totalPageNumberField.setX(429);
			}
			totalPageNumberField.setY(5);
			totalPageNumberField.setWidth(50);
			totalPageNumberField.setHeight(15);
			totalPageNumberField.setTextAlignment((byte) 1);
			totalPageNumberField.setFont(titleFont);
			totalPageNumberField.setEvaluationTime((byte) 2);
			_expression = new JRDesignExpression();
			_expression.setValueClass(String.class);
			_expression.setText("String.valueOf($V{PAGE_NUMBER})");
			totalPageNumberField.setExpression(_expression);
			footer.addElement(totalPageNumberField);
			
			//footerNameParameter
			JRDesignParameter footerNameParameter = new JRDesignParameter();
			footerNameParameter.setName("footerName");
			footerNameParameter.setValueClass(String.class);
			masterDesign.addParameter(footerNameParameter);
			
			//footerNameParameter1
			JRDesignParameter footerNameParameter1 = new JRDesignParameter();
			footerNameParameter1.setName("footerName1");
			footerNameParameter1.setValueClass(String.class);
			masterDesign.addParameter(footerNameParameter1);
			  			
			//footerNameField
			if(footerName!=null){
				JRDesignTextField footerNameField = new JRDesignTextField();
				if(isPortrait)
					footerNameField.setX(5);
				else
					footerNameField.setX(10);
				footerNameField.setY(5);
				footerNameField.setWidth(250);
				footerNameField.setHeight(15);
				footerNameField.setTextAlignment((byte) 1);
				footerNameField.setFont(templateFont);
				footerNameField.setEvaluationTime((byte) 2);
				_expression = new JRDesignExpression();
				_expression.setValueClass(String.class);
				_expression.setText("$P{footerName}");
				footerNameField.setExpression(_expression);
				footer.addElement(footerNameField);
			}
			if(footerName1!=null){
				JRDesignTextField footerNameField1 = new JRDesignTextField();
				if(isPortrait)
					footerNameField1.setX(20);
				else
					footerNameField1.setX(10);
				footerNameField1.setY(5);
				footerNameField1.setWidth(COLUMN_WIDTH-2-100);
				footerNameField1.setHeight(15);
				footerNameField1.setTextAlignment((byte) 3);
				footerNameField1.setFont(templateFont);
				footerNameField1.setEvaluationTime((byte) 2);
				_expression = new JRDesignExpression();
				_expression.setValueClass(String.class);
				_expression.setText("$P{footerName1}");
				footerNameField1.setExpression(_expression);
				footer.addElement(footerNameField1);
			}
			  			
			masterDesign.setPageFooter(footer);
		} catch(Exception exception) {
			exception.printStackTrace();
			masterDesign = null;
		}
		return masterDesign;
	}
	
	/**
	 * detail design
	 */
	private JasperDesign getDetailDesign(int index, EgTableModel tableModel, EgTableAttributes subReportAttributes) {
		JasperDesign detailDesign = null;
		try {
			JRDesignParameter parameter = null;
			JRDesignField field = null;
			
			JRDesignBand columnHeaderBand = null;
			JRDesignBand groupHeaderBand = null;
			JRDesignBand detailBand = null;
			JRDesignTextField groupHeaderField = null;
			JRDesignTextField titleBandField = null;
			JRDesignTextField columnHeaderField = null;
			
			JRDesignGroup group = null;
			JRDesignExpression _expression = null;
			
			JRDesignLine line = null;
			JRDesignRectangle frameField = null;
			
			JRDesignReportFont templateFont = null;
			JRDesignReportFont headerFont = null;
			JRDesignReportFont grpHeadFont = null;
			  			
			detailDesign = new JasperDesign();
			detailDesign.setName("JasperDetailReport");
			// The detail design is sized to the master's printable area, the page minus 10 points
			// of margins, and carries no margins of its own.
			detailDesign.setPageWidth(PAGE_WIDTH-10);
			detailDesign.setPageHeight(PAGE_HEIGHT-10);
			detailDesign.setColumnWidth(COLUMN_WIDTH-2);
			
			detailDesign.setLeftMargin(0);
			detailDesign.setRightMargin(0);
			detailDesign.setTopMargin(0);
			detailDesign.setBottomMargin(0);
			  			
			detailDesign.setColumnCount(1);
				
			// Same font rule as the master design. Here the body font is size 10 and, in the en_US
			// branch, is not embedded.
			if(!EgDbInfo.doubleByteEnabled && language.equals("en_US")){
				//Template font
				templateFont = new JRDesignReportFont();
				templateFont.setName("Arial_Bold");
				templateFont.setFontName("Arial");
				templateFont.setBold(true);
				templateFont.setSize(9);
				templateFont.setPdfFontName("Helvetica-Bold");
				templateFont.setPdfEncoding("Cp1252");
				templateFont.setPdfEmbedded(true);
				
				//Header fonts
				headerFont = new JRDesignReportFont();
				headerFont.setName("Arial_Bold");
				headerFont.setFontName("Arial");
				headerFont.setBold(true);
				headerFont.setSize(11);
				headerFont.setPdfFontName("Helvetica-Bold");
				headerFont.setPdfEncoding("Cp1252");
				headerFont.setPdfEmbedded(true);
				
				//Detail fonts
				grpHeadFont = new JRDesignReportFont();
				grpHeadFont.setName("Arial_Normal");
				grpHeadFont.setDefault(true);
				grpHeadFont.setFontName("Arial");
				grpHeadFont.setSize(10);
				grpHeadFont.setPdfFontName("Helvetica");
				grpHeadFont.setPdfEncoding("Cp1252");
				grpHeadFont.setPdfEmbedded(false);
			} else{
				//Template font
				templateFont = new JRDesignReportFont();
				templateFont.setName(fontName);
				templateFont.setFontName(fontDirectoryPath+fontName);
				templateFont.setBold(true);
				templateFont.setSize(9);
				templateFont.setPdfFontName(fontDirectoryPath+fontName);
				templateFont.setPdfEncoding("Identity-H");
				templateFont.setPdfEmbedded(true);
				
				//Header fonts
				headerFont = new JRDesignReportFont();
				headerFont.setName(fontName);
				headerFont.setFontName(fontDirectoryPath+fontName);
				headerFont.setBold(true);
				headerFont.setSize(11);
				headerFont.setPdfFontName(fontDirectoryPath+fontName);
				headerFont.setPdfEncoding("Identity-H");
				headerFont.setPdfEmbedded(true);
				
				//Detail fonts
				grpHeadFont = new JRDesignReportFont();
				grpHeadFont.setName(fontName);
				grpHeadFont.setFontName(fontDirectoryPath+fontName);
				grpHeadFont.setSize(10);
				grpHeadFont.setPdfFontName(fontDirectoryPath+fontName);
				grpHeadFont.setPdfEncoding("Identity-H");
				grpHeadFont.setPdfEmbedded(true);
			}
			
			//Report parameters and fields
			ArrayList fields = subReportAttributes.getColumnNames();
			ArrayList groups = subReportAttributes.getGroups();
			ArrayList groupColumnMapping = subReportAttributes.getGroupColumnMapping();
			ArrayList fieldWidths = subReportAttributes.getFieldWidths();
			int startX = subReportAttributes.getStartX();
			boolean dataGrouping = subReportAttributes.isDataGrouping();
			int dataGroupingField = subReportAttributes.getDataGroupingField();
			
			boolean imageData = subReportAttributes.isImageData();
			ArrayList fieldTypes = subReportAttributes.getFieldTypes();
			
			// Image-only tables get no title, headers or parameters; every column becomes a scaled
			// image.
			if(!imageData) {
				//fields
				if(fields==null||fields.isEmpty())
					fields = tableModel.getColumnNames();
				
				//fields parameters
				parameter = new JRDesignParameter(); 
				parameter.setName("T"+index+"H");
				parameter.setValueClass(String.class);
				detailDesign.addParameter(parameter);
				
				for(int i=0;i<fields.size();i++) {
					parameter = new JRDesignParameter();
					parameter.setName("T"+index+"C"+i);
					parameter.setValueClass(String.class);
					detailDesign.addParameter(parameter);
				}
				
				//Group for data grouping column
				if(dataGrouping) {
					//Group Variable
					group = new JRDesignGroup();
					group.setName("eGGroup");
					group.setMinHeightToStartNewPage(60);
			  		
					_expression = new JRDesignExpression();
					_expression.setValueClass(String.class);
					// A new group header prints whenever this column's value differs from the
					// previous row, so rows should already be ordered by it.
					_expression.setText("$F{"+tableModel.getColumnName(dataGroupingField)+"}");
					group.setExpression(_expression);
							  		
					groupHeaderBand = new JRDesignBand();
					groupHeaderBand.setHeight(15);
							  		
					groupHeaderField = new JRDesignTextField();
					groupHeaderField.setX(0);
					groupHeaderField.setY(1);
					groupHeaderField.setWidth(COLUMN_WIDTH-2);
					groupHeaderField.setHeight(13);
					groupHeaderField.setBackcolor(new Color(215, 215, 215));
					groupHeaderField.setMode((byte) 1);
					groupHeaderField.setTextAlignment((byte) 1);
					groupHeaderField.setFont(templateFont);
					_expression = new JRDesignExpression();
					_expression.setValueClass(String.class);
					// The header prints the group value after two leading spaces.
					_expression.setText("\"  \" + String.valueOf($F{"+tableModel.getColumnName(dataGroupingField)+"})");
					groupHeaderField.setExpression(_expression);
					groupHeaderBand.addElement(groupHeaderField);
								  		
					group.setGroupHeader(groupHeaderBand);
					detailDesign.addGroup(group);
				}
				
				//titleBand
				groupHeaderBand = new JRDesignBand();
				groupHeaderBand.setHeight(15);
				titleBandField = new JRDesignTextField();
				titleBandField.setStretchWithOverflow(true);
				titleBandField.setX(5);
				titleBandField.setY(3);
				titleBandField.setHeight(10);
				titleBandField.setWidth(COLUMN_WIDTH-8);
				titleBandField.setFont(headerFont);
				// Alignment codes used here are 2 for CENTER, 3 for RIGHT, and 1 for LEFT or any
				// other value.
				if(tableTitleAlignment.equalsIgnoreCase("CENTER"))
					titleBandField.setTextAlignment((byte) 2);
				else if(tableTitleAlignment.equalsIgnoreCase("RIGHT"))
					titleBandField.setTextAlignment((byte) 3);
				else
					titleBandField.setTextAlignment((byte) 1);
				_expression = new JRDesignExpression();
				_expression.setValueClass(String.class);
				_expression.setText("$P{T"+index+"H}");
				titleBandField.setExpression(_expression);
				groupHeaderBand.addElement(titleBandField);
				detailDesign.setTitle(groupHeaderBand);
				
				//Groups
				if(groups!=null && groups.size()>0) {
					columnHeaderBand = new JRDesignBand();
					columnHeaderBand.setHeight(20);
				  			
					line = new JRDesignLine();
					line.setX(0);
					line.setY(0);
					line.setWidth(COLUMN_WIDTH-2);
					line.setHeight(0);
					line.setPositionType((byte) 1);
					columnHeaderBand.addElement(line);
							  		
					if(tableColumnShaded) {
						frameField = new JRDesignRectangle();
						frameField.setX(0);
						frameField.setY(2);
						frameField.setHeight(18);
						frameField.setWidth(COLUMN_WIDTH-2);
						frameField.setBackcolor(new Color(192, 192, 192));
						frameField.setStretchType((byte) 1);
						columnHeaderBand.addElement(frameField);
					}
							  		
					// A startX of 0 means the default left inset of 5 points.
					int startPosition = startX;
					if(startPosition==0)
						startPosition = 5;
					int defaultFieldWidth=0;
					if(fieldWidths==null)
						defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/groups.size();
							  		
					for(int i=0;i<groups.size();i++) {
						parameter = new JRDesignParameter(); 
						parameter.setName("T"+index+"G"+i);
						parameter.setValueClass(String.class);
						detailDesign.addParameter(parameter);
					}
							  		
					for(int i=0;i<groups.size();i++) {
						int fieldWidth=0;
						// fieldWidths holds strings parsed as ints. With groups, entries are
						// indexed by group, not by column.
						if(fieldWidths!=null)
							fieldWidth = Integer.parseInt((String)fieldWidths.get(i));
						else
							fieldWidth=defaultFieldWidth;
						groupHeaderField = new JRDesignTextField();
						groupHeaderField.setStretchWithOverflow(true);
						groupHeaderField.setX(startPosition);
						groupHeaderField.setY(2);
						groupHeaderField.setHeight(18);
						// Each cell is drawn 5 points narrower than its slot, leaving a gap before
						// the next cell.
						groupHeaderField.setWidth(fieldWidth-5);
						groupHeaderField.setFont(templateFont);
						groupHeaderField.setVerticalAlignment((byte) 2);
						groupHeaderField.setTextAlignment((byte) 2);
						_expression = new JRDesignExpression();
						_expression.setValueClass(String.class);
						_expression.setText("$P{T"+index+"G"+i+"}");
						groupHeaderField.setExpression(_expression);
						columnHeaderBand.addElement(groupHeaderField);
						startPosition = startPosition+fieldWidth;
					}
				  			
					detailDesign.setPageHeader(columnHeaderBand);
				}
				
				//columnHeaderBand
				columnHeaderBand = new JRDesignBand();
				columnHeaderBand.setHeight(20);
				
				if(groups==null) { 
					line = new JRDesignLine();
					line.setX(0);
					line.setY(0);
					line.setWidth(COLUMN_WIDTH-2);
					line.setHeight(0);
					line.setPositionType((byte) 1);
					columnHeaderBand.addElement(line);
				}
						  		
				if(groups==null) {
					//Putting headers on page
					int fieldCount = tableModel.getColumnCount();
					if(tableColumnShaded) {
						frameField = new JRDesignRectangle();
						frameField.setX(0);
						frameField.setY(2);
						frameField.setHeight(15);
				  		frameField.setWidth(COLUMN_WIDTH-2);
				  		frameField.setBackcolor(new Color(192, 192, 192));
						frameField.setStretchType((byte) 1);
				  		columnHeaderBand.addElement(frameField);
					}
							  		
					int startPosition = startX;
					if(startPosition==0)
						startPosition = 5;
							  	
					int defaultFieldWidth=0;
					if(fieldWidths==null) {
						if(dataGrouping)
							defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/(fieldCount-1);
						else
							defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/fieldCount;
					}	
							  			
					for(int i=0;i<fieldCount;i++) {
						if(dataGrouping) {
							if(i==dataGroupingField)
								continue;
						}
						int width=0;
						if(fieldWidths!=null)
							width = Integer.parseInt((String)fieldWidths.get(i));
						else
							width = defaultFieldWidth;
						columnHeaderField = new JRDesignTextField();
						columnHeaderField.setStretchWithOverflow(true);
						columnHeaderField.setX(startPosition);
						columnHeaderField.setY(2);
						columnHeaderField.setHeight(15);
						columnHeaderField.setWidth(width-5);
						columnHeaderField.setFont(templateFont);
						columnHeaderField.setVerticalAlignment((byte) 2);
						_expression = new JRDesignExpression();
						_expression.setValueClass(String.class);
						_expression.setText("$P{T"+index+"C"+i+"}");
						columnHeaderField.setExpression(_expression);
						columnHeaderBand.addElement(columnHeaderField);
						startPosition = startPosition+width;
					}
				} else {
					//Putting headers on page
					if(tableColumnShaded) {
						frameField = new JRDesignRectangle();
						frameField.setX(0);
						frameField.setY(2);
						frameField.setHeight(15);
				  		frameField.setWidth(COLUMN_WIDTH-2);
				  		frameField.setBackcolor(new Color(192, 192, 192));
						frameField.setStretchType((byte) 1);
				  		columnHeaderBand.addElement(frameField);
					}
							  		
					int startPosition = startX;
					if(startPosition==0)
						startPosition = 5;
							  	
					int defaultFieldWidth=0;
					if(fieldWidths==null)
						defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/groups.size();
							  			
					for(int i=0;i<groups.size();i++) {
						int width=0;
						if(fieldWidths!=null)
							width = Integer.parseInt((String)fieldWidths.get(i));
						else
							width=defaultFieldWidth;
						String columnMappingString = (String)groupColumnMapping.get(i);
						StringTokenizer tokens = new StringTokenizer(columnMappingString, "#");
						// A group's width is split evenly across its mapped columns, with the
						// remainder dropped. For example, a 412-point group mapped "0#1" gives 206
						// each.
						int groupFieldWidth = width/tokens.countTokens();
						while (tokens.hasMoreTokens()) {
							columnHeaderField = new JRDesignTextField();
							columnHeaderField.setStretchWithOverflow(true);
							columnHeaderField.setX(startPosition);
							columnHeaderField.setY(2);
							columnHeaderField.setHeight(15);
							columnHeaderField.setWidth(groupFieldWidth-5);
							columnHeaderField.setFont(templateFont);
							columnHeaderField.setVerticalAlignment((byte) 2);
							columnHeaderField.setTextAlignment((byte) 2);
							String token = tokens.nextToken();
							_expression = new JRDesignExpression();
							_expression.setValueClass(String.class);
							// The token is a model column index, so the T<index>C<token> parameter
							// exists only if the display-name list has an entry at that index.
							_expression.setText("$P{T"+index+"C"+token+"}");
							columnHeaderField.setExpression(_expression);
							columnHeaderBand.addElement(columnHeaderField);
							startPosition = startPosition+groupFieldWidth;
						}
					}
				}
						  		
				// At y=19 the line sits on the bottom edge of the 20-point header band.
				line = new JRDesignLine();
				line.setX(0);
				line.setY(19);
				line.setWidth(COLUMN_WIDTH-2);
				line.setHeight(0);
				line.setPositionType((byte) 1);
				columnHeaderBand.addElement(line);
						  
				//Add Column header
				detailDesign.setColumnHeader(columnHeaderBand);
						  		
				//Fields
				int fieldCount = tableModel.getColumnCount();
				for(int i=0;i<fieldCount;i++) {
					field = new JRDesignField();
					field.setName(tableModel.getColumnName(i));
					field.setValueClass(tableModel.getColumnClass(i));
					detailDesign.addField(field);
				}
						  		
				detailBand = new JRDesignBand();
				detailBand.setHeight(20);
			
				// Without field types, every column defaults to "0", which is text. Any other
				// value draws an image whose path comes from the cell.
				if(fieldTypes==null||fieldTypes.isEmpty()) {
					fieldTypes = new ArrayList();
					for(int i=0;i<fieldCount;i++)
						fieldTypes.add("0");
				}
				
				if(groups==null) {
					//Putting row on page
					int startPosition = startX;
					if(startPosition==0)
						startPosition = 5;
							  	
					int defaultFieldWidth=0;
					if(fieldWidths==null) {
						if(dataGrouping)
							defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/(fieldCount-1);
						else
							defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/fieldCount;
					}	
					
					JRDesignTextField detailField = null;
					JRDesignImage detailImage = null;
					
					for(int i=0;i<fieldCount;i++) {
						if(dataGrouping) {
							if(i==dataGroupingField)
								continue;
						}
						int width=0;
						if(fieldWidths!=null)
							width = Integer.parseInt((String)fieldWidths.get(i));
						else
							width = defaultFieldWidth;
						
						// fieldTypes is indexed by model column, so a supplied list needs one
						// entry per column.
						String fieldType=(String)fieldTypes.get(i);
						_expression = new JRDesignExpression();
						_expression.setValueClass(String.class);
						_expression.setText("$F{"+tableModel.getColumnName(i)+"}");
						if(fieldType.equals("0")) {
							detailField = new JRDesignTextField();
							detailField.setStretchWithOverflow(true);
							detailField.setX(startPosition);
							detailField.setY(1);
							detailField.setHeight(18);
							detailField.setWidth(width-5);
							detailField.setPositionType((byte) 1);
							detailField.setFont(grpHeadFont);
							detailField.setExpression(_expression);
							detailBand.addElement(detailField);
						}else {
							detailImage = new JRDesignImage();
							detailImage.setX(startPosition);
							detailImage.setY(1);
							detailImage.setHeight(18);
							detailImage.setWidth(width-5);
							detailImage.setHorizontalAlignment((byte) 1);
							detailImage.setVerticalAlignment((byte) 2);
							detailImage.setExpression(_expression);
							detailBand.addElement(detailImage);
						}
						startPosition = startPosition+width;
					}
				} else {
					int startPosition = startX;
					if(startPosition==0)
						startPosition = 5;
							  	
					int defaultFieldWidth=0;
					if(fieldWidths==null)
						defaultFieldWidth = ((COLUMN_WIDTH-2)-startPosition)/groups.size();
							  			
					for(int i=0;i<groups.size();i++) {
						int width=0;
						if(fieldWidths!=null)
							width = Integer.parseInt((String)fieldWidths.get(i));
						else
							width=defaultFieldWidth;
						String columnMappingString = (String)groupColumnMapping.get(i);
						StringTokenizer tokens = new StringTokenizer(columnMappingString, "#");
						int groupFieldWidth = width/tokens.countTokens();
						while (tokens.hasMoreTokens()) {
							String token = tokens.nextToken();
							_expression = new JRDesignExpression();
							_expression.setValueClass(String.class);
							_expression.setText("$F{"+tableModel.getColumnName(Integer.parseInt(token))+"}");
							String fieldType=(String)fieldTypes.get(Integer.parseInt(token));
							if(fieldType.equals("0")) {
								columnHeaderField = new JRDesignTextField();
								columnHeaderField.setStretchWithOverflow(true);
								columnHeaderField.setX(startPosition);
								columnHeaderField.setY(1);
								columnHeaderField.setHeight(18);
								columnHeaderField.setWidth(groupFieldWidth-5);
								columnHeaderField.setFont(grpHeadFont);
								columnHeaderField.setVerticalAlignment((byte) 2);
								columnHeaderField.setTextAlignment((byte) 2);
								columnHeaderField.setExpression(_expression);
								detailBand.addElement(columnHeaderField);
							}else {
								JRDesignImage detailImage = new JRDesignImage();
								detailImage.setX(startPosition);
								detailImage.setY(1);
								detailImage.setHeight(18);
								detailImage.setWidth(groupFieldWidth-5);
								detailImage.setHorizontalAlignment((byte) 1);
								detailImage.setVerticalAlignment((byte) 2);
								detailImage.setExpression(_expression);
								detailImage.setScaleImage((byte) 3);
								detailBand.addElement(detailImage);
							}
							startPosition = startPosition+groupFieldWidth;
						}
					}
				}
	  			
				line = new JRDesignLine();
				line.setX(0);
				line.setY(19);
				line.setWidth(COLUMN_WIDTH-2);
				line.setHeight(0);
				line.setForecolor(new Color(225, 225, 225));
				line.setPositionType((byte) 1);
				detailBand.addElement(line);
				
				//Detail band
				detailDesign.setDetail(detailBand);
			} else {
				int fieldCount = tableModel.getColumnCount();
				// The image-only layout divides the full column evenly. For example, two images in
				// landscape get 830/2 = 415 points each, drawn 410 wide and 380 high inside a
				// 390-point band.
				int fieldWidth = (COLUMN_WIDTH-2)/fieldCount;
				for(int i=0;i<fieldCount;i++) {
					field = new JRDesignField();
					field.setName(tableModel.getColumnName(i));
					field.setValueClass(Object.class);
					detailDesign.addField(field);
				}
				detailBand = new JRDesignBand();
				detailBand.setHeight(390);
				int xPosition=0;
				JRDesignImage detailImage = null;
				for(int i=0;i<fieldCount;i++) {
					detailImage = new JRDesignImage();
					detailImage.setX(xPosition);
					detailImage.setY(5);
					detailImage.setHeight(380);
					detailImage.setWidth(fieldWidth-5);
					detailImage.setHorizontalAlignment((byte) 2);
					detailImage.setVerticalAlignment((byte) 2);
					_expression = new JRDesignExpression();
					// The value class comes from the model column, since image cells may hold
					// non-String values such as chart images.
					_expression.setValueClass(tableModel.getColumnClass(i));
					_expression.setText("$F{"+tableModel.getColumnName(i)+"}");
					detailImage.setExpression(_expression);
					detailImage.setScaleImage((byte) 3);
					xPosition = xPosition + fieldWidth;
					detailBand.addElement(detailImage);
				}
				detailDesign.setDetail(detailBand);
			}
		} catch(Exception exception) {
			exception.printStackTrace();
			detailDesign = null;
		}
		return detailDesign;
  	}
	
	/**
	 * print PDF report
	 */
	public void printReportToPdfFile(JasperPrint print, String filename) {
		FileOutputStream pdfFileOutputStream = null;
		try {
			if(print==null)
				throw new JRException("No print object available for PDF generation");
			if(filename==null || filename.length()==0)
				throw new JRException("Please provide a valid filename");
			// The whole PDF is built in memory as a byte array before the file is opened, and an
			// existing file is overwritten.
			byte[] report = JasperPrintManager.printReportToPdf(print);
			pdfFileOutputStream = new FileOutputStream(filename);
			pdfFileOutputStream.write(report);
		} catch(Exception exception) {
			// Errors are printed, not thrown, so callers cannot tell from the call whether a file
			// was written.
			System.out.println("[EgJasperReportGenerator] Exception : " + exception.getMessage());
		}
		finally {
			try {
				pdfFileOutputStream.close();
			} catch(Exception exception) {
				System.out.println("[EgJasperReportGenerator] Exception : " + exception.getMessage());
			}
		}
	}
		
	/**
	 * print Html report
	 */
	public void printReportToHTMLFile(JasperPrint print, String filename) {
		try {
			if(print==null)
				throw new JRException("No print object available for PDF generation");
			if(filename==null || filename.length()==0)
				throw new JRException("Please provide a valid filename");
			// Errors are printed, not thrown, just as in the PDF export.
			JasperExportManager.exportReportToHtmlFile(print, filename);
		} catch(Exception exception) {
			System.out.println("[EgJasperReportGenerator] Exception : " + exception.getMessage());
		}
	}
	
	public static void main(String[] args) {
		// Builds six demo tables, each one exercising a different layout path.
		EgPdfData data = new EgPdfData();
		
		//table data
		ArrayList allTablesData = new ArrayList();
		//table model
		ArrayList fields = new ArrayList();
		fields.add("_A");
		fields.add("2");
		ArrayList tableRows = new ArrayList();
		tableRows.add("0");
		tableRows.add("1");
		tableRows.add("2");
		tableRows.add("3");

		// Two fields with four values give two rows; "_A" and "2" both pass the field-name rule.
		EgTableModel tableModel=new EgTableModel(tableRows, fields);
		EgTable table = new EgTable();
		table.setModel(tableModel);
		allTablesData.add(table);

		//Table 2 String 4 columns Grouping on
		fields = new ArrayList();
		fields.add("A");
		fields.add("B");
		fields.add("C");
		fields.add("D");
		tableRows = new ArrayList();
		for(int i=0;i<5;i++) {
			tableRows.add(i+"0");
			tableRows.add(i+"1");
			tableRows.add(i+"2");
			tableRows.add(i+"3");
		}
		tableModel = new EgTableModel(tableRows, fields);
		EgTableAttributes tableAttributes = new EgTableAttributes();
		tableAttributes.setTitle("Table Title 2");
		ArrayList groups = new ArrayList();
		groups.add("Group1");
		groups.add("Group2");
		tableAttributes.setGroups(groups);
		ArrayList groupColumnMapping = new ArrayList();
		// Columns 0 and 1 go under Group1, and columns 2 and 3 under Group2.
		groupColumnMapping.add("0#1");
		groupColumnMapping.add("2#3");
		tableAttributes.setGroupColumnMapping(groupColumnMapping);
		table = new EgTable();
		table.setModel(tableModel);
		table.setAttributes(tableAttributes);
		allTablesData.add(table);
		
		//Table 3 String 5 columns grouping ON, dataGroupingField 4
		fields = new ArrayList();
		fields.add("A");
		fields.add("B");
		fields.add("C");
		fields.add("D");
		fields.add("E");
		tableRows = new ArrayList();
		for(int i=0;i<5;i++) {
			tableRows.add(i+"0");
			tableRows.add(i+"1");
			tableRows.add(i+"2");
			tableRows.add(i+"3");
			tableRows.add("Example");
		}
		for(int i=0;i<5;i++) {
			tableRows.add(i+"0\u0b85\u0bae\u0bcd\u0bae\u0bbea");
			tableRows.add(i+"1");
			tableRows.add(i+"2");
			tableRows.add(i+"3");
			tableRows.add("ExampleUS");
		}
		
		tableModel = new EgTableModel(tableRows, fields);
		tableAttributes = new EgTableAttributes();
		tableAttributes.setTitle("அ");
		ArrayList fields1 = new ArrayList();
		fields1.add("அ");
		fields1.add("ஆ");
		fields1.add("இ");
		fields1.add("ஈ");
		fields1.add("உ");
		tableAttributes.setColumnNames(fields1);
		groups = new ArrayList();
		groups.add("ம");
		groups.add("ய");
		tableAttributes.setGroups(groups);
		groupColumnMapping = new ArrayList();
		groupColumnMapping.add("0#1");
		groupColumnMapping.add("2#3");
		tableAttributes.setGroupColumnMapping(groupColumnMapping);
		tableAttributes.setStartX(200);
		tableAttributes.setDataGrouping(true);
		// Column 4 becomes the grouping key and is hidden from the columns. Its 50 values make 10
		// rows of 5.
		tableAttributes.setDataGroupingField(4);
		table = new EgTable();
		table.setModel(tableModel);
		table.setAttributes(tableAttributes);
		allTablesData.add(table);
		
		//Table 4 String 5 columns Grouping ON, Group by data
		fields = new ArrayList();
		fields.add("A");
		fields.add("B");
		fields.add("C");
		fields.add("D");
		fields.add("E");
		tableRows = new ArrayList();
		for(int i=0;i<5;i++) {
			tableRows.add(i+"A");
			tableRows.add(i+"B");
			tableRows.add(i+"C");
			tableRows.add(i+"D");
			tableRows.add(i+"E");
		}
		tableModel = new EgTableModel(tableRows, fields);
		tableAttributes = new EgTableAttributes();
		tableAttributes.setTitle("Table Title 4");
		ArrayList fields2 = new ArrayList();
		fields2.add("AA");
		fields2.add("BB");
		fields2.add("CC");
		fields2.add("DD");
		fields2.add("EE");
		tableAttributes.setColumnNames(fields2);
		tableAttributes.setStartX(0);
		tableAttributes.setDataGrouping(true);
		// Groups on column 1 without header groups, so the other four columns share the width.
		tableAttributes.setDataGroupingField(1);
		ArrayList fieldTypes = new ArrayList();
		fieldTypes.add("0");
		fieldTypes.add("0");
		fieldTypes.add("0");
		fieldTypes.add("0");
		fieldTypes.add("0");
		tableAttributes.setFieldTypes(fieldTypes);
		table = new EgTable();
		table.setModel(tableModel);
		table.setAttributes(tableAttributes);
		allTablesData.add(table);
		
		//Table 5 Image Column and String column, two rows
		//Image column must have image type as 1. 0 corresponds to String and 1 to Image
		//Add the image type to the table attributes
		//Add the image path to the data
		fields = new ArrayList();
		fields.add("A");
		fields.add("B");
		tableRows = new ArrayList();
		tableRows.add("logo.gif");
		tableRows.add("Example Corp");
		tableRows.add("logo.gif");
		tableRows.add("Example");
		tableModel = new EgTableModel(tableRows, fields);
		tableAttributes = new EgTableAttributes();
		//control where the Report is aligned horizontally 
		tableAttributes.setStartX(100);
		tableAttributes.setTitle("Table Title 5\nExample Corp\nSample City\n000000");
		ArrayList fields3 = new ArrayList();
		fields3.add("AA");
		fields3.add("BB");
		tableAttributes.setColumnNames(fields3);
		fieldTypes = new ArrayList();
		fieldTypes.add("1");
		fieldTypes.add("0");
		tableAttributes.setFieldTypes(fieldTypes);
		//Give field widths to make alignment proper
		ArrayList fieldWidths = new ArrayList();
		// With startX 100, the image slot spans x=100 to 133 and the text slot starts at 133 and
		// is 450 wide.
		fieldWidths.add("33");
		fieldWidths.add("450");
		tableAttributes.setFieldWidths(fieldWidths);
		table = new EgTable();
		table.setModel(tableModel);
		table.setAttributes(tableAttributes);
		allTablesData.add(table);
		
		//Table 6 Has only bar Chart in two columns
		//Two chart images as data
		fields = new ArrayList();
		fields.add("A");
		fields.add("B");
		tableRows = new ArrayList();
		try {
			Hashtable chartParameters=new Hashtable();
			chartParameters.put("chart","bar");
			chartParameters.put("sampleValues","10,20,30,40,50");
			ErChart chart = new ErChart("com.objectplanet.chart.ChartApplet", chartParameters, true, "en_US");
			tableRows.add(chart.getImage());
			tableRows.add(chart.getImage());
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		tableModel = new EgTableModel(tableRows, fields);
		tableAttributes = new EgTableAttributes();
		//Since Table contains only Images
		tableAttributes.setImageData(true);
		table = new EgTable();
		table.setModel(tableModel);
		table.setAttributes(tableAttributes);
		allTablesData.add(table);
		
		//Set table data
		data.setData(allTablesData);
		
		//report attributes
		EgReportAttributes egReportAttributes = new EgReportAttributes();
		egReportAttributes.setMainTitle("\u0bc6\u0b95\u0bbe");
		egReportAttributes.setSubTitle("\u0b85\u0bae\u0bcd\u0bae\u0bbea");
		egReportAttributes.setPortrait(false);
		data.setAttributes(egReportAttributes);
		
		//getting pdf
		EgJasperReportGenerator jasperReportGenerator = new EgJasperReportGenerator(data);
		jasperReportGenerator.setTableTitleAlignment("LEFT");
		jasperReportGenerator.setTableColumnShading(true);
		jasperReportGenerator.setLogoFileName("logo.gif");
		jasperReportGenerator.setFontDirectoryPath("C:/zenrero/jre/lib/fonts/");
		jasperReportGenerator.setFontName("CODE2000.ttf");
		jasperReportGenerator.setDoubleByte(true);
		JasperPrint jasperPrint = jasperReportGenerator.getReport();
		//print report
		jasperReportGenerator.printReportToPdfFile(jasperPrint, "PdfReport.pdf");
		//print Html report
		jasperReportGenerator.printReportToHTMLFile(jasperPrint, "PdfReport.html");
	}
}
