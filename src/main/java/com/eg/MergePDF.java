package com.eg;

import com.zenrero.ini.IniUI;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.w3c.dom.svg.SVGDocument;

/** MergePdf utility class
 *  with new cover page and new Index page and in cover page logo,title,authorname and description.
 *  pageNo merged with old Pdf pageNo and new pageNo
 */
public class MergePDF {

    public String				IMAGE		= null;
    public String				TOC_IMAGE	= null;
    public String				END_IMAGE	= null;
    private float 				currentY = 0;
    private String              bookletName          = "Example Booklet";
    
    private String              logoImgPath         = null;
    private int					currentYear			= 0;
    private int					totalPages		    = 0;
    private boolean 			needPageNo = false;
    private boolean             disablePageFooter   = false;
    private boolean             disableEndPage      = false;
    private Map                 coverMap            = null;
    private boolean         	newContentPage      = false;
    private boolean         	addNewContentPageBG = false;
    private String				footerText = "";
    private String				footerText1 = "";
    private String pathToFinal =  EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final";
    private String roboto = pathToFinal + "/fonts/Roboto-Regular/Roboto-Regular.ttf";
    private String robotoBold = pathToFinal + "/fonts/Roboto-Bold/Roboto-Bold.ttf";
    private String doublebyteFontName = "";
    private PDType0Font fontNormal = null;
    private PDType0Font fontBold = null;
    private float INCH = 172f;
    private float titleWidth = 0;
    private float titleHeight = 0;
    private long maxMergePageSize = 20971520; //Set 20M Bytes as the default maximum page size
 
    public MergePDF() {
        instanceCreation();

    }

    //Disabling the EndPage creation and the page footer
    public void setDisablePageFooter(Boolean disablePageFooter) {
        // Whatever the argument is, the booklet name is cleared and the end-page flag is set.
        bookletName = null;
        disableEndPage = true;
        this.disablePageFooter = disablePageFooter;
    }

    /**
     * Exceptions are printed, not thrown, so the constructor always completes. If an INI lookup
     * fails, the footer texts stay empty and the Roboto paths stay in place.
     */
    private void instanceCreation() {
        try {
            currentYear        = Calendar.getInstance().get(Calendar.YEAR);
            IniUI iniUi = IniUI.getInstance();
            footerText = iniUi.getPDFFooterText();
            doublebyteFontName = iniUi.getFontName();
            if(footerText == null || footerText.length() == 0) {
                footerText = "\u00A9 Powered by Example Suite.";
                footerText1 = currentYear + " Example Corp. All Rights Reserved.";
            } else
            {
                footerText = footerText;
                footerText1 = currentYear + ". All rights reserved.";
            }

            // A matching double-byte TTF replaces both the regular and the bold path. Bold text
            // then uses the same face.
            String fontPath = EgInstallInfo.getInstallDir() + "/manager/fonts/" + doublebyteFontName + ".ttf";

          File file = new File(fontPath);

          if (file != null && file.exists()) 
            {
                roboto = fontPath;
                robotoBold = fontPath;

            }


        }catch (Exception ie) {
        	ie.printStackTrace();
        }
    }
    /** 
     ** Concatenate pdf files
     */
    public void concatPDFs(String  clientId, List pdf, OutputStream outputStream) {
       concatPDFs(clientId, pdf, outputStream, null, null, null);
    }


    /**
     * Pages come out in addSource order: cover, TOC, each input in list order, end page. The
     * numbering and link passes reopen reportFileName, so they only see the merge if outputStream
     * has written that file.
     */
    public void concatPDFs(String  clientId, List pdf, OutputStream outputStream, List toc, String tocHeading, String reportFileName) {
        boolean cover = true;
        int tocSize = 0;
        String tempDirPath = EgInstallInfo.getInstallDir()+"/manager/temp/";
        File tempDir = new File(tempDirPath);
        if(!tempDir.exists()){
        	tempDir.mkdirs();
        }
    	ArrayList<String> tempFileList = new ArrayList<String>();
    	 PDFMergerUtility ut = new PDFMergerUtility();
        HashMap startPageMap = new HashMap();
        int accuPageCount = 0;
        
        
        //Get the from pdf accurate page count
        for (int i = 0, size = pdf.size(); i < size; i++) {
			try {
				String fileName = (String) pdf.get(i);
				
				PDDocument inputDoc = PDDocument.load(new File(fileName));
		        PDDocumentCatalog docCatalog = inputDoc.getDocumentCatalog();
		        PDPageTree pageTree = docCatalog.getPages();
		        int pageCount = pageTree.getCount();
		        startPageMap.put(""+i, accuPageCount+1);
		        accuPageCount += pageCount;
		        
		        inputDoc.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
        
        //Coverpage Front Page
        try {
        	// startPage returns false only when no cover map is set. In that case the TOC, the end
        	// page and the index links are all skipped.
        	File toFinalPageOutput = File.createTempFile("startPage", ".pdf", new File(tempDirPath));
        	if(startPage(toFinalPageOutput.getPath())){
            ut.addSource(toFinalPageOutput.getPath());
            tempFileList.add(toFinalPageOutput.getPath());
        	}else{
                cover = false;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }

        //TOC
        if (toc!= null && toc.size() > 0) {
            try {
            	File toTocOutput = File.createTempFile("TOC", ".pdf", new File(tempDirPath));
	            if(cover){
		            // A TOC needs the cover. tocSize stays 0 without it, so page numbering and
		            // link targets do not shift.
		            tocSize = createToc(toc, startPageMap, toTocOutput.getPath());
		            ut.addSource(toTocOutput.getPath());
		            tempFileList.add(toTocOutput.getPath());
	            } 
            } catch(Exception e) {
            	e.printStackTrace();
            }
        }
        
        //Main
		for (int i = 0, size = pdf.size(); i < size; i++) {
			String fileName = (String) pdf.get(i);
			try {
                ut.addSource(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//Coverpage Last Page
		try {
			if(cover){
				File toFinalOutput = File.createTempFile("PdfEndCover", ".pdf", new File(tempDirPath));
				endPage(toFinalOutput.getPath());
				ut.addSource(toFinalOutput.getPath());
				tempFileList.add(toFinalOutput.getPath());
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
           	ut.setDestinationStream(outputStream);
           	ut.mergeDocuments();
        } catch(Exception e) {
        	e.printStackTrace();
        }
   		
   		// File.length() is 0 for a missing file, so numbering is still tried in that case. Only
   		// files over maxMergePageSize (20 × 1024 × 1024 bytes) skip numbering. Links are added
   		// either way.
   		File outFile = new File(reportFileName);
		long fileSize = 0L;
		if(outFile != null){
			fileSize = outFile.length(); 
		}
		
		//if file size is not larger than Max size then call the method  
		if(fileSize <= maxMergePageSize){
			//Page walk and number the pages
			addPageNumber(reportFileName, tocSize, cover);
		}
		
		PDDocument document = null;
		try {
			document = PDDocument.load(new File(reportFileName));
			
			/*Link the index entries to their report pages*/
			if(cover) {
				int indexValue = 0;
				int indexPage = 1;
				int numberOfpages = 16; //16 entries per index page
				PDPage page16 = null;
				PDRectangle rect16 = null;
				int yPosition = 100;

				PDRectangle[] positions = new PDRectangle[pdf.size()];
				for(int i = 0, pdfSize = pdf.size(); i < pdfSize; i++) {
					if (i == 0 || ( i % numberOfpages == 0)) {
						page16 = document.getPage(indexPage);
						rect16 = page16.getMediaBox(); 
						indexPage++;
						indexValue = 0;
					}

					if (i >= 16) { 
						yPosition = 80;
					}

					// INCH ends up as the file name's length and sets the link border width in
					// getPage. "19.pdf" gives 6 / 72 ≈ 0.083.
					INCH = ((String)pdf.get(i)).length(); 
					positions[i] = new PDRectangle();
					positions[i].setLowerLeftX(50);
					// The bottom edge follows the row baselines in createToc on the first index
					// page: 842 − 40·n − 100, so 702 for the first entry.
					positions[i].setLowerLeftY(rect16.getHeight() - (40 * (indexValue+=1)) - yPosition);
					positions[i].setUpperRightX((rect16.getWidth() - 20));
					positions[i].setUpperRightY(745 - ((i) * 40) - 10);
					
					/* So that when one page fails the other pages continue */
					try {
						// The start page is 1-based among the inputs. Adding tocSize turns it into
						// a zero-based index past the cover and TOC. With a one-page TOC, start 1
						// maps to index 2.
						getPage(document, page16, (String)pdf.get(i), ((Integer)startPageMap.get(i+"")) + tocSize, positions[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			document.save(reportFileName);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (document != null) {
					document.close();
				}

			} catch(Exception e) {
				e.printStackTrace();
			} 
		}
		
		// Only the generated cover, TOC and end-page files are deleted. The input PDFs are left
		// alone.
		for(int i = 0; i < tempFileList.size(); i++){
			String fileName = (String)tempFileList.get(i);
			File file = new File(fileName);
			file.delete();
		}
    }

    /**
     * Sets the information used for the cover page (title, author, description, logo, backGroundImage).
     * @param coverInfo  : Map with required information for first page 
     */

    public void setCovepageInfo(Map coverInfo) {
        this.coverMap = coverInfo;
    }

    /**
     * TOC entry i has to describe pdf entry i, because its page number comes from startPageMap key
     * i. Returns the number of TOC pages written, or 0 if building fails.
     */
    private int createToc(List toc, Map startPageMap, String tocOutPath) {
    	int pages = 0;
    	Integer index = null;
    	int tocSize = toc.size();

    	//index
    	PDDocument index1 = new PDDocument();
    	try {

    		// A PDType0Font is loaded into one PDDocument, so every method reloads the fonts into
    		// the document it builds.
    		fontBold = PDType0Font.load(index1, new File(robotoBold));
    		fontNormal = PDType0Font.load(index1, new File(roboto));
    		PDPage firstPage = new PDPage( new PDRectangle(595,842)); //Width, Height
    		PDRectangle firstPageMediaBox = firstPage.getMediaBox();
    		index1.addPage(firstPage);

    		PDPage page = index1.getPage(0);
    		PDPageContentStream contendStream = new PDPageContentStream(index1, page);
    		
    		//BG
    		PDImageXObject backgroundImage = PDImageXObject.createFromFile(pathToFinal+"/images/pdf-index-bg.png", index1);
    		contendStream.drawImage(backgroundImage, 0, 0);

    		//Get Top Header Image
            String logo = pathToFinal+"/images/eGLogo.png";
            if(coverMap!=null){
                logo = (String)coverMap.get("logo");
            }
            
            if(logo == null || logo.length() == 0){
            	logo = pathToFinal+"/images/eGLogo.png";
            }

            //If logo is SVG then convert SVG 
          	if(logo == null || !logo.endsWith(".svg")) {
          		PDImageXObject model = PDImageXObject.createFromFile(logo, index1);
          		contendStream.drawImage(model, 480, 800);
          	} else {
        		String parser = XMLResourceDescriptor.getXMLParserClassName();
        		SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
        		SVGDocument document = f.createSVGDocument(new File(logo).toURL().toString());
        		PNGTranscoder t = new PNGTranscoder();
        		TranscoderInput input = new TranscoderInput(document);
        		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        		TranscoderOutput output = new TranscoderOutput(ostream);
        		t.transcode(input, output);
        		PDImageXObject model = PDImageXObject.createFromByteArray(index1, ostream.toByteArray(), "png");
            	contendStream.drawImage(model, 420, 800);
          	}
    		
    		 //Title
            contendStream.beginText();
            // getStringWidth is in 1/1000 text-space units. Multiplying by the font size gives
            // points, so a width of 5000 at size 30 is 150 pt.
            titleWidth = fontBold.getStringWidth("CONTENTS")/1000*30;
            titleHeight = fontBold.getFontDescriptor().getFontBoundingBox().getHeight()/1000*30;
            contendStream.setFont(fontBold, 30); 
            contendStream.moveTextPositionByAmount( (page.getMediaBox().getWidth() - titleWidth)/10, page.getMediaBox().getHeight() - 60 - titleHeight);
            contendStream.drawString("CONTENTS");
            contendStream.newLine();
            contendStream.endText();
            PDRectangle position = new PDRectangle();

    		int indexValue = 0;
    		int indexPage = 1;
    		int numberOfpages = 16; //16 entries per index page
    		// This equals the number of TOC pages this loop creates: 16 entries give 1, 17 give 2.
    		int page16Count =  (int) Math.ceil(((float)tocSize/(float)numberOfpages));
    		
    		//Write the IndexPage
    		for(int i = 0; i < tocSize; i++) {
    			Integer pageNo = Integer.parseInt(String.valueOf(startPageMap.get(i+"")));
    			// Adds the TOC pages plus the cover to get the printed 1-based page. With 20
    			// entries and an input starting at 1, the printed page is 1 + 2 + 1 = 4.
    			Integer newPageNo = new Integer(pageNo+page16Count+1); //For adding the Cover front page
    	        // Every 16 entries, the current stream is closed before a new page and its own
    	        // stream are opened. indexValue restarts so the rows begin again at the top.
    	        if (i != 0 && ( i % numberOfpages == 0)) {
    	        	contendStream.close();
    	            PDPage newPage = new PDPage( new PDRectangle(595,842)); //Width, Height
            		firstPageMediaBox = newPage.getMediaBox();
    	            index1.addPage(newPage);
    	            page = index1.getPage(indexPage);
    	            contendStream = new PDPageContentStream(index1, page);
    	    		contendStream.drawImage(backgroundImage, 0, 0);
    	    		indexValue = 0;
    	    		indexPage++;
    	        }
    	        
    		    contendStream.beginText();
    	    	contendStream.setFont(fontNormal, 15);
    	    	// Row n sits at 842 − 40·n − 100: 702 for the first row and 62 for the sixteenth.
    	    	contendStream.moveTextPositionByAmount( 50 , firstPageMediaBox.getHeight() - (40 * (indexValue+=1)) - 100);
    			contendStream.drawString((i+1) + ". " + (String)toc.get(i));
    			// Text moves are relative, so the page number lands at x = 50 + 500 = 550.
    			contendStream.moveTextPositionByAmount( 500, 0);
    			contendStream.drawString(newPageNo.toString());
    	        contendStream.endText();
    		}

    		contendStream.close();
    		index1.save(tocOutPath);
    		pages = index1.getNumberOfPages();
    	}
    	catch (Exception io) {
    		io.printStackTrace();
    	}
    	finally {
    		try {
    			if (index1 != null) {
    				index1.close();
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return pages;
    }

    /**
     * The footer lines are drawn in white, centred about 46 and 36 points above the bottom of the
     * 842-point page.
     */
    private void endPage(String fileName) throws InvalidPasswordException, IOException {
    	try
    	{
	        String tOutputFile = fileName;
	        File inputFile = new File(fileName);
	        PDDocument endPageDoc = new PDDocument();
	        PDImageXObject ximage = null;
	        PDPage blankPage = new PDPage( new PDRectangle(595,842)); //Width, Height
	        endPageDoc.addPage(blankPage);
	        PDImageXObject backgroundImage = PDImageXObject.createFromFile(pathToFinal+"/images/pdf-cover-back.png", endPageDoc);

	        fontBold = PDType0Font.load(endPageDoc, new File(robotoBold));
    		fontNormal = PDType0Font.load(endPageDoc, new File(roboto));
	        PDPageContentStream supply = new PDPageContentStream(endPageDoc, blankPage);

	        //Get Top Header Image
	        String logo = pathToFinal+"/images/eGLogo.png";
            if(coverMap!=null){
                logo = (String)coverMap.get("logo");
            }
            
            if(logo == null || logo.length() == 0){
                logo = pathToFinal+"/images/eGLogo.png";
            }

            //If logo is SVG then convert SVG 
          	if(logo == null || !logo.endsWith(".svg")) {
          		PDImageXObject model = PDImageXObject.createFromFile(logo, endPageDoc);
          		supply.drawImage(model, 480, 800);
          	} else {
        		String parser = XMLResourceDescriptor.getXMLParserClassName();
        		SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
        		SVGDocument document = f.createSVGDocument(new File(logo).toURL().toString());
        		PNGTranscoder t = new PNGTranscoder();
        		TranscoderInput input = new TranscoderInput(document);
        		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        		TranscoderOutput output = new TranscoderOutput(ostream);
        		t.transcode(input, output);
        		PDImageXObject model = PDImageXObject.createFromByteArray(endPageDoc, ostream.toByteArray(), "png");
            	supply.drawImage(model, 400, 800);
          	}

	        
		     //Title
	        supply.beginText();
	        titleWidth = fontBold.getStringWidth("END OF REPORTS")/1000*25;
            titleHeight = fontBold.getFontDescriptor().getFontBoundingBox().getHeight()/1000*25;
	        supply.setFont(fontBold, 25); 
	        supply.moveTextPositionByAmount( (blankPage.getMediaBox().getWidth() - titleWidth)/2, (blankPage.getMediaBox().getHeight() - titleHeight)/2);
	        supply.drawString("END OF REPORTS");
	        supply.newLine();
	        PDRectangle position = new PDRectangle();
	        supply.endText();
	        
	        supply.beginText();
            titleWidth = fontNormal.getStringWidth(footerText)/1000*8;
            titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
            supply.setNonStrokingColor(Color.WHITE);
            supply.setFont(fontNormal, 8);
            supply.moveTextPositionByAmount( (blankPage.getMediaBox().getWidth() - titleWidth)/2, (blankPage.getMediaBox().getHeight() - 750 - titleHeight)/2);
            supply.drawString(footerText);
            supply.endText();
            
            supply.beginText();
            titleWidth = fontNormal.getStringWidth(footerText1)/1000*8;
            titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
            supply.setNonStrokingColor(Color.WHITE);
            supply.setFont(fontNormal, 8);
            supply.moveTextPositionByAmount( (blankPage.getMediaBox().getWidth() - titleWidth)/2, (blankPage.getMediaBox().getHeight() - 770 - titleHeight)/2);
            supply.drawString(footerText1);
            supply.endText();
	        
	      	supply.close();
	        endPageDoc.save(tOutputFile);
	        endPageDoc.close();
    	}
    	catch (Exception io) {
    		io.printStackTrace();
    	}
    }

    /**
     * Returns true whenever a cover map is set, even if building the page fails. The caller then
     * still adds the TOC, end page and links. The map needs "title" and "backGroundImage".
     */
    private boolean startPage(String outputPath) throws InvalidPasswordException, IOException
    {
    	if(coverMap  != null){
			try {
	            File startFile = new File(outputPath);
	            String titleName = (String)coverMap.get("title");
	            String authorName = (String)coverMap.get("author");
	            String description = (String)coverMap.get("description");
	            String logoBackGroundImage = (String)coverMap.get("backGroundImage");
	            String headerLogo = (String)coverMap.get("logo");
	            
	            //Cover page creation 
	            PDDocument document = new PDDocument();
	            PDImageXObject ximage = null;
	            PDPage blankPage = new PDPage( new PDRectangle(595,842)); //Width, Height
	            document.addPage(blankPage);
	            PDImageXObject backgroundImage = PDImageXObject.createFromFile(logoBackGroundImage, document);
	            PDPage page = document.getPage(0);
	            fontBold = PDType0Font.load(document, new File(robotoBold));
	            fontNormal = PDType0Font.load(document, new File(roboto));
	            PDPageContentStream contendStream = new PDPageContentStream(document, page);
	            
	            //Background image
	            contendStream.drawImage(backgroundImage, 0, 0);
	            
	          	//If logo is SVG then convert SVG 
	          	if(headerLogo == null || !headerLogo.endsWith(".svg")) {
	          		PDImageXObject model = PDImageXObject.createFromFile(headerLogo, document);
	          		contendStream.drawImage(model, 480, 800);
	          	} else {
	        		String parser = XMLResourceDescriptor.getXMLParserClassName();
	        		SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
	        		SVGDocument document1 = f.createSVGDocument(new File(headerLogo).toURL().toString());
	        		PNGTranscoder t = new PNGTranscoder();
	        		TranscoderInput input = new TranscoderInput(document1);
	        		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
	        		TranscoderOutput output = new TranscoderOutput(ostream);
	        		t.transcode(input, output);
	        		PDImageXObject model = PDImageXObject.createFromByteArray(document, ostream.toByteArray(), "png");
	            	contendStream.drawImage(model, 420, 800);
	          	}

	            //Title
	            contendStream.beginText();
	            titleWidth = fontBold.getStringWidth(titleName)/1000*25;
	            titleHeight = fontBold.getFontDescriptor().getFontBoundingBox().getHeight()/1000*25;
	            contendStream.setFont(fontBold, 25);
	            // Vertical centres are offset from mid-page: the title 50 points above, the
	            // description 10 points above, the author line 50 points below.
	            contendStream.moveTextPositionByAmount( (page.getMediaBox().getWidth() - titleWidth)/2, (page.getMediaBox().getHeight()+100 - titleHeight)/2);
	            contendStream.drawString(titleName);
	            contendStream.newLine();
	            PDRectangle position = new PDRectangle();
	            contendStream.endText();

	            //Author Name
	            if(authorName!=null){
                    contendStream.beginText();
                    titleWidth = fontNormal.getStringWidth("Created by "+authorName)/1000*9;
                    titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*9;
                    contendStream.setFont(fontNormal, 9);
                    contendStream.moveTextPositionByAmount( (page.getMediaBox().getWidth() - titleWidth)/2, (page.getMediaBox().getHeight()-100 - titleHeight)/2);
                    contendStream.drawString("Created by "+authorName);
                    contendStream.newLine();
                    position = new PDRectangle();
                    contendStream.endText();
	            }

	           // Description
            	if(description!=null){
            	contendStream.beginText();
                titleWidth = fontNormal.getStringWidth(description)/1000*15;
                titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*15;
                contendStream.setFont(fontNormal, 15);
                contendStream.moveTextPositionByAmount( (page.getMediaBox().getWidth() - titleWidth)/2, (page.getMediaBox().getHeight()+20 - titleHeight)/2);
                contendStream.drawString(description);
                contendStream.newLine();
                position = new PDRectangle();
                contendStream.endText();
            	}
            	
		         // Add Footer    
		        contendStream.beginText();
                titleWidth = fontNormal.getStringWidth(footerText)/1000*8;
                titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
                contendStream.setNonStrokingColor(Color.BLACK);
                contendStream.setFont(fontNormal, 5);
                contendStream.moveTextPositionByAmount( (page.getMediaBox().getWidth() - titleWidth)/2, (page.getMediaBox().getHeight() - 750 - titleHeight)/2);
                contendStream.drawString(footerText);
                contendStream.endText();
                
                contendStream.beginText();
                titleWidth = fontNormal.getStringWidth(footerText1)/1000*8;
                titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
                contendStream.setNonStrokingColor(Color.BLACK);
                contendStream.setFont(fontNormal, 5);
                contendStream.moveTextPositionByAmount( (page.getMediaBox().getWidth() - titleWidth)/2, (page.getMediaBox().getHeight() - 770 - titleHeight)/2);
                contendStream.drawString(footerText1);
                contendStream.endText();
	            
	            contendStream.close();	
	            document.save(startFile);
	            document.close();
	            
			} catch(Exception e) {
				e.printStackTrace();
			}
			return true;
    	}else{
    		return false;
    	}
    }
    
    /** 
     ** add page number to the document
     */
    public void addPageNumber(String clientId, int tocSize, boolean cover ) {
    	int i = 1;
    	if (!cover) {
    		i= 0;
    	} 
    	//skip the cover page and the TOC pages
    	i = i+tocSize;
        PDDocument document = null; 
        PDPage      block           = null;
        PDRectangle rect            = null;
        boolean     textit			= false;
        boolean     compressStream	= true;
        try {
            document = PDDocument.load(new File(clientId));
            int eachPageCount = document.getNumberOfPages();

           	if(cover) {
    			// With a cover, the last page (the end page) is left out of both the loop and the
    			// total. Take a cover, one TOC page, five report pages and the end page: the file
    			// has 8 pages, the total is 7, and pages are labelled "Page 3 of 7" through "Page
    			// 7 of 7".
    			eachPageCount = eachPageCount - 1;
        	}

            for (int j = i; j < eachPageCount; j++) {
                try {
    	            block       = document.getPage(j);
    	            rect        = block.getMediaBox();

    	            // APPEND mode keeps each page's existing content and draws the footer on top.
    	            // A failure on one page is printed, and the loop moves on to the next.
    	            PDPageContentStream supply = new PDPageContentStream(document, block, PDPageContentStream.AppendMode.APPEND, textit, compressStream );
    	            supply.setNonStrokingColor(Color.BLACK);
    	            fontNormal = PDType0Font.load(document, new File(roboto));
    	            
    	            // pageNumber add
    	            supply.beginText();
                    titleWidth = fontNormal.getStringWidth("Page "+ (j + 1) + " of " + (eachPageCount))/1000*8;
                    titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
                    supply.setFont(fontNormal, 5);
                    supply.moveTextPositionByAmount( ((rect.getWidth() - titleWidth)+500)/2, (rect.getHeight() - 780 - titleHeight)/2);
                    supply.drawString("Page "+ (j + 1) + " of " +(eachPageCount));      
                    supply.endText();
                    
                    // pageFooter add 
                    supply.beginText();
                    titleWidth = fontNormal.getStringWidth(footerText)/1000*8;
                    titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
                    supply.setFont(fontNormal, 5);
                    // Footer text longer than 27 characters is pinned to x = 5 instead of being
                    // centred.
                    if(footerText!=null && footerText.length()>27){
                    	supply.moveTextPositionByAmount( 5, (rect.getHeight() - 780 - titleHeight)/2);
                    }else{
                    	supply.moveTextPositionByAmount( ((rect.getWidth() - titleWidth)-450)/2, (rect.getHeight() - 780 - titleHeight)/2);
                    }
                    supply.drawString(footerText);
                    supply.endText();
                    
                    // pageFooter1 add 
                    supply.beginText();
                    titleWidth = fontNormal.getStringWidth(footerText1)/1000*8;
                    titleHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000*8;
                    supply.setFont(fontNormal, 5);
                    supply.moveTextPositionByAmount( ((rect.getWidth() - titleWidth)-390)/2, (rect.getHeight() - 800 - titleHeight)/2);
                    supply.drawString(footerText1);
                    supply.endText();
    	        
    	            
    	            supply.close();
    	          
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        	
        	document.save(clientId);
        }
        catch (Exception e) {
            	e.printStackTrace();
        } finally {
        	try {
        	if ( document != null ) {
        	    document.close();
        	    document = null;
        	    }
        	}catch(Exception io) {

        	}
        }
	}
    
    /**
     * Adds a link annotation to blockCover that opens the zero-based page startPageNumber at
     * fit-width. The annotation covers coverLink, and its border width is the file name's length
     * divided by 72.
     */
    public void getPage(PDDocument document, PDPage blockCover, String fileName, int startPageNumber, PDRectangle coverLink) throws Exception {
    	INCH = fileName.length();
    	List<PDAnnotation> annotations = blockCover.getAnnotations();
		PDBorderStyleDictionary border = new PDBorderStyleDictionary();
	    border.setStyle(PDBorderStyleDictionary.STYLE_SOLID);
	    border.setWidth( INCH / 72f );
        PDPage firstPage = blockCover;
        PDRectangle firstPageMediaBox = firstPage.getMediaBox();
        float x = firstPageMediaBox.getUpperRightX();
        float y = firstPageMediaBox.getUpperRightY(); 
        PDAnnotationLink txtLink = new PDAnnotationLink();
        txtLink.setBorderStyle(border);
        txtLink.setRectangle(coverLink);
        PDActionGoTo action = new PDActionGoTo();  
 	    PDPageDestination pageDestination = new PDPageFitWidthDestination();
 	    pageDestination.setPage( document.getPage( (startPageNumber) ) );
        action.setDestination( pageDestination );
        txtLink.setAction( action );
        annotations.add( txtLink );
    }
    
    /**
     * Demo run: the input, logo and background paths are relative to the working directory. No
     * output stream is given, and the result is read back from merged.pdf.
     */
    public static void main(String args[]) throws FileNotFoundException, IOException{
    	try{
	
	    	/* Set the Pdf file path */
	    	List pdf = new ArrayList(); 
	    	pdf.add("19.pdf");
	       	pdf.add("20.pdf");
			
	       	Map coverInfo = new HashMap();
	       	coverInfo.put("title", "Report Binder by Example Suite");
	       	coverInfo.put("description", "This booklet contains group of Network performance report of windows components");
	       	coverInfo.put("timePeriod", "Between Nov 11,2016 03.56 hrs to Nov 30,2016 03.56 hrs");
	       	coverInfo.put("author", "Example Suite");
	       	coverInfo.put("logo", "eGLogo.PNG");
	       	coverInfo.put("backGroundImage", "pdf-cover-bg.png");
	       	coverInfo.put("TocBackGroundImage", "pdf-cover-back.png");
        
	       	ArrayList tocList = new ArrayList();
	       	tocList.add("Network Performance");
	       	tocList.add("System Performance");
	       	
	       	MergePDF merge = new MergePDF();
	       	merge.setCovepageInfo(coverInfo);
	       	merge.concatPDFs(null, pdf, null, tocList, "Test", "merged.pdf");
        } catch(Exception e) {
        	e.printStackTrace();
        }

    }
}
