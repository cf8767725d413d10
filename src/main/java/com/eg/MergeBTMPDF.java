package com.eg;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.util.Matrix;

/**
 * Builds one PDF in the order header file, generated table of contents, then the merged report
 * body.
 */
public class MergeBTMPDF {

	public String IMAGE = null;
	public String TOC_IMAGE = null;
	public String END_IMAGE = null;
	private PDType0Font fontNormal = null;  
	private float docPageWidth = 0.0f;
	private float docPageHeight = 0.0f;
	private int currentYear = 0;
	private String footerText = "";
	private String footerText1 = "";
	private String pathToFont = EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/fonts";
	private String customFont6216 = pathToFont + "/6216/6216.ttf";
	private String roboto = pathToFont + "/Roboto-Regular/Roboto-Regular.ttf" ;
	private String robotoBold = pathToFont + "/Roboto-Bold/Roboto-Bold.ttf";
	
	public MergeBTMPDF(){
		instanceCreation();
	}
	
	private void instanceCreation(){
		try{
			currentYear = Calendar.getInstance().get(Calendar.YEAR);			
			footerText = "\u00A9 Powered by Example Suite.";
			footerText1 = currentYear+" Example Software Corp. All Rights Reserved.";
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Element 0 of fileList is the header. Elements 1 onward are merged into
	 * <folder>/<name>TOC.pdf, and null entries are skipped. Errors are only printed, so
	 * outputStream may be left empty or partly written.
	 */
	public void concatPDFs(List fileList, OutputStream outputStream, String reportFileName, ArrayList tocReportData, String outReportFolderPath){
		ArrayList tempTreporting = new ArrayList();
		try{
			
			File headerPDF = new File((String)fileList.get(0));			
			PDFMergerUtility PDFmerger = new PDFMergerUtility();
			PDFMergerUtility PDFmergerHeader = new PDFMergerUtility();					
							
			/** Adding Report Pages **/						
						
			int listSize = fileList.size();
			for(int itrFile = 1; itrFile < listSize; itrFile++){
				String filePath = (String)fileList.get(itrFile);
				if(filePath != null){
					PDFmerger.addSource(new File(filePath));	
				}				
			}
			PDFmerger.setDestinationFileName(outReportFolderPath+"/"+reportFileName+"TOC.pdf");
	        PDFmerger.mergeDocuments();
			
			/** Add TOC **/
			org.apache.pdfbox.pdmodel.PDDocument tocDoc = org.apache.pdfbox.pdmodel.PDDocument.load(new File(outReportFolderPath+"/"+reportFileName+"TOC.pdf"));
			// The outline is read from the merged body, so TOC page numbers count body pages only
			// and exclude the header and TOC pages.
			tempTreporting.addAll(getOutlines(tocDoc, tocDoc.getDocumentCatalog().getDocumentOutline(),""));
			// Must be closed before addPageNumber reloads the same file and overwrites it.
			tocDoc.close();
						
			addPageNumber(outReportFolderPath+"/"+reportFileName+"TOC.pdf");
			
			
			String tocPdfPath = createTOCPDF(tempTreporting, outReportFolderPath+"/"+reportFileName+"TOC.pdf", outReportFolderPath+"/"+reportFileName);
			
			File tocPdf = new File(tocPdfPath);
			File btmPdf= new File(outReportFolderPath+"/"+reportFileName+"TOC.pdf");
			
			/** Adding Part **/
						
			PDFmergerHeader.addSource(headerPDF);
			PDFmergerHeader.addSource(tocPdf);
			PDFmergerHeader.addSource(btmPdf);
			
			
			/** Merge the PDF Header and Report Documents **/
								
			PDFmergerHeader.setDestinationStream(outputStream);
	        PDFmergerHeader.mergeDocuments();	        
					
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Stamps "Page i of N" and two footer lines onto every page except the last one, then saves
	 * over the same file.
	 */
	public void addPageNumber(String reportPDF)
	{
		float width=0.0f;
		float height=0.0f;
        boolean compression=false;
        boolean resetContext=true;
        PDPageContentStream stream=null;
		 
		try
		{
			org.apache.pdfbox.pdmodel.PDDocument bkDoc = org.apache.pdfbox.pdmodel.PDDocument.load(new File(reportPDF));
			int Totalpages=bkDoc.getNumberOfPages();
			for(int i=0;i<Totalpages-1;i++)
			{	
				try {

			         PDPage page = bkDoc.getPage(i);
			         // APPEND keeps the existing page content. resetContext restores the graphics
			         // state first, so transforms left by the page do not move the stamp.
			         stream = new PDPageContentStream(bkDoc, page, PDPageContentStream.AppendMode.APPEND,compression,resetContext);
			         stream.setNonStrokingColor(Color.BLACK);
			         
			         // A failure on one page is printed and the loop goes on to the next page.
			         fontNormal = PDType0Font.load(bkDoc, new File(customFont6216));  	
			       
			         
			        // for numbering the pages
			         
			        stream.beginText();
					int fontSize = 7;
					// The font's string width is in 1/1000 text-space units, so dividing by 1000
					// and multiplying by the point size gives the width in points.
					width = (fontNormal.getStringWidth("Page "+(i+1)+" of "+Totalpages)/1000)* fontSize;
					height = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000 * fontSize;
					stream.setFont(fontNormal, fontSize);					
					// The x offset is taken from the media box height and the y offset from its
					// width.
					stream.moveTextPositionByAmount((page.getMediaBox().getHeight() + 980 - height) / 2, ((page.getMediaBox().getWidth() - 770) - width) / 2);
					stream.drawString("Page "+(i+1)+" of "+Totalpages);
					stream.endText();					
					// end
					
					stream.beginText();
					width = (fontNormal.getStringWidth(footerText)/1000)* fontSize;
					height = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000 * fontSize;
					stream.setFont(fontNormal, fontSize);					
					stream.moveTextPositionByAmount((page.getMediaBox().getHeight() - 550 - height) / 2, ((page.getMediaBox().getWidth() - 715) - width) / 2);
					stream.drawString(footerText);
					stream.endText();					
					
					stream.beginText();
					width = (fontNormal.getStringWidth(footerText1)/1000)* fontSize;
					height = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000 * fontSize;
					stream.setFont(fontNormal, fontSize);					
					stream.moveTextPositionByAmount((page.getMediaBox().getHeight() - 550 - height) / 2, ((page.getMediaBox().getWidth() - 675) - width) / 2);
					stream.drawString(footerText1);
					stream.endText();
					
					stream.close();
			        
                                        

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				
			}
			
			bkDoc.save(reportPDF);
	    	bkDoc.close();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Writes the TOC as <reportName>Temp.pdf and returns that path. Each TOC page is 595x842 with
	 * a page rotation of 90.
	 */
	public String createTOCPDF(ArrayList tocList, String reportPDF, String reportName) throws IOException{
		
		PDDocument tocdocument = new PDDocument();				
		PDPage tocpage = new PDPage(new PDRectangle(595, 842));		
		tocpage.setRotation(90);
	
		PDRectangle mediaBox = tocpage.getMediaBox();
		PDType0Font.load(tocdocument, new File(robotoBold));
		fontNormal =  PDType0Font.load(tocdocument, new File(customFont6216));
		tocdocument.addPage(tocpage);
		int j=0;int k=0;		
	
		/**First title page* */
		PDPage tocpage1= tocdocument.getPage(0);
		float pageWidth = tocpage1.getMediaBox().getWidth();
		PDPageContentStream contentstream1 = new PDPageContentStream(tocdocument, tocpage1);
		// Matrix(0,1,-1,0,595,0) maps a drawing point (x, y) to page point (595 - y, x). Text is
		// therefore laid out on an 842-wide by 595-high landscape canvas.
		contentstream1.transform(new Matrix(0,1,-1,0,pageWidth,0));

		contentstream1.beginText();
		int fontSize = 25;
		docPageWidth = (fontNormal.getStringWidth("Table of Contents")/1000)* fontSize;
		docPageHeight = fontNormal.getFontDescriptor().getFontBoundingBox().getHeight()/1000 * fontSize;
		contentstream1.setFont(fontNormal, fontSize);
		contentstream1.moveTextPositionByAmount((tocpage1.getMediaBox().getHeight()-docPageWidth)/40, tocpage1.getMediaBox().getWidth() -30 -docPageHeight);
		contentstream1.drawString("Table of Contents");
		contentstream1.endText();
		
		int flag=0;int flag1=0;
		int itr=0,key=0; 
		// On the first page the extra 70-point offset leaves room for the title. Later pages use
		// 20.
		int tocSize = 70;
		String towdata="";
		for(int i=0; i < tocList.size(); i++){
			HashMap tocHM1 = (HashMap) tocList.get(i);

			 //Creating new page
			
			
				if (flag != 0 && flag % 16 == 0)
				{
					contentstream1.close();
					tocpage = new PDPage(new PDRectangle(595, 842));
					tocpage.setRotation(90);
					mediaBox = tocpage.getMediaBox();
					pageWidth = mediaBox.getWidth();
					tocdocument.addPage(tocpage);
									
					// key is the index of the last page, so key+1 is the page that was just added.
					tocpage1= tocdocument.getPage(key+1);					
					contentstream1 = new PDPageContentStream(tocdocument, tocpage1);
					contentstream1.transform(new Matrix(0,1,-1,0,pageWidth,0));
					
					itr=0;
					tocSize = 20;
					key=key+1;
					// Stops the child check from breaking again right away, because flag does not
					// change until the first child row is drawn.
					flag1 = 1;
				}
						
			
			// Rows step down 30 points each. The first row on the first page sits at 595 - 30 - 70
			// = 495, and on later pages at 545.
			float bottom = pageWidth - 30 * (itr + 1) -tocSize;

			contentstream1.setStrokingColor(0, 0, 0);
			contentstream1.beginText();
			contentstream1.setFont(fontNormal, 15);
			contentstream1.moveTextPositionByAmount(100,bottom);
			
		
			contentstream1.drawString((i+1)+". "+tocHM1.get("title"));
			// Every level ends its page number at x 790: 100+690, 150+640 and 200+590.
			contentstream1.moveTextPositionByAmount(690,0);
			// pageNumber must hold an Integer, or the cast throws.
			contentstream1.drawString(Integer.toString((Integer)tocHM1.get("pageNumber")));
			contentstream1.endText();
			contentstream1.setStrokingColor(230, 230, 230);
			// Draws a light separator under the row, from its indent out to x 800.
			contentstream1.drawLine(100+700, (bottom-3), 100, (bottom-3));
			itr++;

			ArrayList tocKids = (ArrayList)tocHM1.get("kids");
			if(tocKids != null && tocKids.size() > 0){
				for(j=0; j<tocKids.size();j++){
					HashMap tocHM2 = (HashMap) tocKids.get(j);

					//Creating new page
					
					
						if (flag1 == 0 && flag != 0 && flag % 16 == 0)
						{
							contentstream1.close();
							tocpage = new PDPage(new PDRectangle(595, 842));
							tocpage.setRotation(90);
							mediaBox = tocpage.getMediaBox();
							pageWidth = mediaBox.getWidth();
							tocdocument.addPage(tocpage);
											
							tocpage1= tocdocument.getPage(key+1);					
							contentstream1 = new PDPageContentStream(tocdocument, tocpage1);
							contentstream1.transform(new Matrix(0,1,-1,0,pageWidth,0));
							
							itr=0;
							key=key+1;
							tocSize = 20;
						}
								
					
					flag1 = 0;
					
					 bottom = pageWidth - 30 * (itr + 1) -tocSize;

					contentstream1.setStrokingColor(0, 0, 0);
					contentstream1.beginText();
					contentstream1.setFont(fontNormal, 15);
					contentstream1.moveTextPositionByAmount(100+50,bottom);
					
				
					contentstream1.drawString((i+1)+"."+(j+1)+". "+ tocHM2.get("title"));
					contentstream1.moveTextPositionByAmount(640,0);
					contentstream1.drawString(Integer.toString((Integer) tocHM2.get("pageNumber")));
					contentstream1.endText();
					contentstream1.setStrokingColor(230, 230, 230);
					contentstream1.drawLine(100+700, (bottom-3), 150, (bottom-3));
					flag++;
					itr++;
					
					ArrayList tocKids2 = (ArrayList) tocHM2.get("kids");
					if (tocKids2 != null && tocKids2.size() > 0) {
						for (k=0; k<tocKids2.size(); k++) {
							HashMap tocHM3 = (HashMap) tocKids2.get(k);

							//Creating new page
							
							
								if (flag1 == 0 && flag != 0 && flag % 16 == 0)
								{
									contentstream1.close();
									tocpage = new PDPage(new PDRectangle(595, 842));
									tocpage.setRotation(90);
									mediaBox = tocpage.getMediaBox();
									pageWidth = mediaBox.getWidth();
									tocdocument.addPage(tocpage);
													
									tocpage1= tocdocument.getPage(key+1);					
									contentstream1 = new PDPageContentStream(tocdocument, tocpage1);
									contentstream1.transform(new Matrix(0,1,-1,0,pageWidth,0));
									
									itr=0;
									key=key+1;
									tocSize = 20;
								}
										
							
							flag1 = 0;
							
							 bottom = pageWidth - 30 * (itr + 1) -tocSize;

							contentstream1.setStrokingColor(0, 0, 0);
							contentstream1.beginText();
							contentstream1.setFont(fontNormal, 15);
							contentstream1.moveTextPositionByAmount(100+100,bottom);
							
						
							contentstream1.drawString((i+1)+"."+(j+1)+"."+(k+1)+". "+ tocHM3.get("title"));
							contentstream1.moveTextPositionByAmount(590,0);
							contentstream1.drawString(Integer.toString((Integer) tocHM3.get("pageNumber")));
							contentstream1.endText();
							contentstream1.setStrokingColor(230, 230, 230);
							contentstream1.drawLine(100+700, (bottom-3), 200, (bottom-3));
							
							flag++;
							itr++;
						}
					}
				}
			}
			flag++;
		}
		contentstream1.close();
		PDDocumentOutline outline =   new PDDocumentOutline();
        tocdocument.getDocumentCatalog().setDocumentOutline( outline );
            
        //Toc
		PDPageFitWidthDestination tocdest = new PDPageFitWidthDestination();
    	((PDPageDestination) tocdest).setPage( tocdocument.getPage(0));
    	PDOutlineItem tocChapter = new PDOutlineItem(); 
    	tocChapter.setTitle("Table of Content");
    	tocChapter.setDestination( tocdest );
    	
        outline.addLast( tocChapter );
        tocChapter.openNode();
		outline.openNode();
	         
		tocdocument.save(reportName+"Temp.pdf");		
		tocdocument.close();
        	 
		return reportName+"Temp.pdf";
	}
									
	/**
	 * Reads at most three outline levels, and any deeper items are ignored. Each entry holds a
	 * title, a 1-based pageNumber (indexOf is 0-based) and, only when the item has children, a
	 * "kids" list.
	 */
	public ArrayList getOutlines( PDDocument document, PDOutlineNode bookmark, String indentation ) throws IOException
	{        
		PDOutlineItem current = bookmark.getFirstChild();
		
		ArrayList tocList = new ArrayList();
		ArrayList tocKids = new ArrayList();
		ArrayList kidsOfKids = new ArrayList();
		HashMap tocHM1 = new HashMap();
		HashMap tocHM2 = new HashMap();
		HashMap tocHM3 = new HashMap();
		 
		while( current != null ){
				 
        	PDPage destPage = current.findDestinationPage( document);
        	// A null or unmatched destination makes indexOf return -1, so the stored pageNumber
        	// becomes 0.
        	Integer index = document.getDocumentCatalog().getPages().indexOf(destPage) + 1;
        	tocHM1 = new HashMap();
        	tocHM1.put("title",current.getTitle());
        	tocHM1.put("pageNumber", index);
        	// each entry keeps only its own children
        	tocKids = new ArrayList();
			 
        	PDOutlineItem curKid = current.getFirstChild();
			 if(curKid != null){
					 
				 while( curKid != null ){
    	        	PDPage destPageKid = curKid.findDestinationPage( document);
    	        	Integer indexKid = document.getDocumentCatalog().getPages().indexOf(destPageKid) + 1;
    	        	    	   
					 tocHM2 = new HashMap();
					 tocHM2.put("title",curKid.getTitle());
					 tocHM2.put("pageNumber", indexKid);
					 kidsOfKids = new ArrayList();
					 
					 PDOutlineItem kidOfKid = curKid.getFirstChild();
					 if(kidOfKid != null){
						 
						 while( kidOfKid != null ){
				    		  
    						PDPage destPageKidOfKid = kidOfKid.findDestinationPage(document);
    				       	Integer indexKidOfKid = document.getDocumentCatalog().getPages().indexOf(destPageKidOfKid) + 1;
    				     	   
    						tocHM3 = new HashMap();
    						tocHM3.put("title", kidOfKid.getTitle());
    						tocHM3.put("pageNumber", indexKidOfKid);
    						   
    						kidsOfKids.add(tocHM3);
				    		kidOfKid = kidOfKid.getNextSibling();
				    	 }
					     tocHM2.put("kids", kidsOfKids);
					     tocKids.add(tocHM2);
					}else{
						 tocKids.add(tocHM2);
					}
	        			    		 
				   curKid = curKid.getNextSibling();
    		   }
				 
    		   tocHM1.put("kids", tocKids);
			   tocList.add(tocHM1);
			 }else{
				 tocList.add(tocHM1);
			 }
			 current = current.getNextSibling();
		}
    	 
		return tocList;
	}
	
	/**
	 * Merges two local files, using the first one as the header.
	 */
	public static void main(String args[]) throws FileNotFoundException, IOException 
	{	
		try
		{
			List fileList = new ArrayList();
			fileList.add("C:\\eGurkha\\manager\\tomcat\\webapps\\final\\AppFlowPdfFiles\\1.pdf");
			fileList.add("C:\\eGurkha\\manager\\tomcat\\webapps\\final\\AppFlowPdfFiles\\2.pdf");
			
			
			OutputStream out = new FileOutputStream("C:\\eGurkha\\manager\\tomcat\\webapps\\final\\AppFlowPdfFiles\\Test.pdf");
			
			MergeBTMPDF dm = new MergeBTMPDF();						
			
			dm.concatPDFs(fileList, out,"aaa", null, "C:\\eGurkha\\manager\\tomcat\\webapps\\final\\AppFlowPdfFiles\\");
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
		
}
