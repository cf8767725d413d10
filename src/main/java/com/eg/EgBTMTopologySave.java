/*
 * Builds a one-page landscape PDF report around a transaction flow diagram. generatePDFFile runs
 * an external capture script against a manager URL, which it builds from an INI setting and the
 * session id. It writes the SVG lines from the first block of the script's output to a file,
 * rasterizes that SVG to PNG with Batik, and lays the PNG out with PDFBox under a title and a
 * sub-header of caller-supplied time values. It then adds legend icons, a logo and one bookmark,
 * and saves the PDF beside the SVG. main draws the same layout from fixed local files and literal
 * header text, and the two methods share no state.
 */
package com.eg;

import com.zenrero.util.EgUtilities;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.sf.json.JSONObject;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.svg.SVGDocument;

public class EgBTMTopologySave {
	/**
	 * Returns the saved PDF's path, or null when the capture output has fewer than two blocks or
	 * any step throws. Only the name part of fileName is used, to derive a base name: "flow.html"
	 * gives flow.svg, flow.png and flow.pdf.
	 */
	public String generatePDFFile(JSONObject options,String fileName,String jsessionId,String dateAndTime,String execTime,String received,String logoImage) throws IOException, TranscoderException
	{
		PDImageXObject ioobj = null;
		PDPage page = null;
		float pageWidth = 0;
		float pageLeft = 0;
		String fontPath="";
		String pdfPath="";
		// Fonts and output files both sit under the install directory; if a font is absent,
		// PDType0Font.load throws and the method returns null.
		fontPath=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/fonts";
		OutputStream out = null;
		try {
			pdfPath=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/AppFlowPdfFiles/";
			File inputFile=new File(pdfPath+fileName);
			String htmlFileName=inputFile.getName();
			String pdfFileName="";
			// Cuts the name at the first ".html"; a name without it, such as "report", is used
			// whole as the base name.
			if(htmlFileName!=null && htmlFileName.indexOf(".html")>-1)
				htmlFileName=htmlFileName.substring(0,htmlFileName.indexOf(".html"));
			EgConfigInfo manager=new EgConfigInfo("manager");
			IniFile managerFile = new IniFile(manager.getDbFile());
			String managerUrl=managerFile.getValue("DB_PROPERTIES","ManagerUrl");
			// The session id is URL-encoded so that it can be appended to the page URL as a
			// ;jsessionid path parameter.
			String sessionParam=(jsessionId==null)?null:URLEncoder.encode(jsessionId,"UTF-8");
			String execCommand="cmd.exe /c "+EgInstallInfo.getInstallDir()+"/bin/phantomjs.exe --ignore-ssl-errors=true "+EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/monitor/eg_scripts/CaptureBTMTopology.js "+managerUrl+"/final/monitor/BTMTopology.jsp;jsessionid="+sessionParam+"";
			String osName=System.getProperty("os.name");
			// On Windows the executable is launched through cmd.exe /c; elsewhere the binary is
			// run directly. Both forms pass the capture script and the page URL as arguments.
			if(osName.toLowerCase().indexOf("win")>=0)
				execCommand="cmd.exe /c "+EgInstallInfo.getInstallDir()+"/bin/phantomjs.exe --ignore-ssl-errors=true  "+EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/monitor/eg_scripts/CaptureBTMTopology.js "+managerUrl+"/final/monitor/BTMTopology.jsp;jsessionid="+sessionParam+"";
			else
				execCommand=EgInstallInfo.getInstallDir()+"/bin/phantomjs  --ignore-ssl-errors=true  "+EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/monitor/eg_scripts/CaptureBTMTopology.js "+managerUrl+"/final/monitor/BTMTopology.jsp;jsessionid="+sessionParam+"";
			
			EgUtilities egUtilities = EgUtilities.createInstance();
			// The result must be a list with at least two elements whose first element is itself a
			// list of strings, as the check and the cast below require.
			ArrayList execCommandOutputLines =	egUtilities.getExecOutputLines(execCommand);
			pdfFileName=htmlFileName+".pdf";
			String svgFileName=htmlFileName+".svg";
			// This exits before any file is written, so a failed capture leaves nothing behind.
			if(execCommandOutputLines==null || execCommandOutputLines.size()<2){
				return null;
			}
			ArrayList svgOutputLines= (ArrayList)execCommandOutputLines.get(0);
			
			FileOutputStream f = null;
			OutputStreamWriter os = null;
			BufferedWriter writer = null;
			try {
				f = new FileOutputStream(pdfPath+"/"+svgFileName);
				os = new OutputStreamWriter(f,"UTF-8");
				writer = new BufferedWriter(os);
				for(int i=0;i<svgOutputLines.size();i++)
				{
					String lineStr=(String)svgOutputLines.get(i);
					// Only lines starting with "<svg" are kept, so each kept line must carry a
					// whole SVG element; they are written with no line separators between them.
					if(lineStr!=null && lineStr.startsWith("<svg"))
					{
						// Rewrites plain href= to the xlink:href= form that Batik's SVG parser
						// reads. The guard stops replaceAll from turning an existing xlink:href
						// into xlink:xlink:href, but it also leaves a line alone if it mixes both
						// forms.
						if(lineStr!=null && lineStr.indexOf("href=")>-1 && lineStr.indexOf("xlink:href=")==-1)
							lineStr=lineStr.replaceAll("href=", "xlink:href=");
						writer.write(lineStr, 0, lineStr.length());
					}
				}
			}catch(Exception ex){
			} finally {
				// Each stream is closed in its own try, in reverse order of creation, so a failing
				// close doesn't skip the rest.
				try {if(writer != null) writer.close();} catch (Exception e) {}
				try {if(os != null) os.close();} catch (Exception e) {}
				try {if(f != null) f.close();} catch (Exception e) {}
			}
			

			String regularFont=fontPath+"/6216/6216.ttf";
		    String boldFont=fontPath+"/Roboto-Bold/Roboto-Bold.ttf";
			PDDocument doc = new PDDocument();

			// Both fonts are embedded in doc, which is why the document is created first.
			PDType0Font regular=PDType0Font.load(doc, new File(regularFont));
	        PDType0Font bold=PDType0Font.load(doc, new File(boldFont));
	        
			String xmlParser = XMLResourceDescriptor.getXMLParserClassName();
			SVGDocument svg = null;
			SAXSVGDocumentFactory svning = new SAXSVGDocumentFactory(xmlParser);
			svg = svning.createSVGDocument(new File(pdfPath+"/"+svgFileName).toURL().toString());
			TranscoderInput input = new TranscoderInput(svg);
			// The PNG path is relative, so the file lands in the process's working directory
			// rather than pdfPath; createFromFile below reads it back from that same relative
			// path.
			out = new FileOutputStream(htmlFileName+".png");
			TranscoderOutput output = new TranscoderOutput(out);
			PNGTranscoder transcoder = new PNGTranscoder();
			transcoder.transcode(input, output);
			out.flush();
			out.close();
			
			ioobj = PDImageXObject.createFromFile(htmlFileName+".png", doc);
			// A rotation of 90 makes viewers show the portrait A4 media box, about 595 by 842
			// points, as landscape.
			page = new PDPage(PDRectangle.A4);
			page.setRotation(90);
			doc.addPage(page);
			PDPageContentStream contents = new PDPageContentStream(doc, page);
			
			// pageWidth holds the short side (about 595) and pageLeft the long side (about 842),
			// as they appear in the rotated view.
			pageWidth = page.getMediaBox().getWidth();
			pageLeft = page.getMediaBox().getHeight();
			// The matrix maps a point (x, y) to (595 - y, x). From here on, x runs along the
			// 842-point landscape width and y up the 595-point height, with the origin at the
			// viewer's bottom-left.
			contents.transform(new Matrix(0, 1, -1, 0, pageWidth, 0));
			/*Header Starts Here*/
			contents.beginText();							
			int fontSize=18;
			String reportHeader="Cross Application Transaction Flow Report";
			// Glyph metrics are in thousandths of an em, so they scale by size/1000; a string
			// 20000 units wide at 18 pt is 360 pt wide.
			float widthHeader = bold.getStringWidth(reportHeader) / 1000 * fontSize;
		    float heightHeader = bold.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			contents.setFont(bold, 18);
			// x = (842 - width)/40 gives a small left margin, about 12 pt for a 360 pt title. y
			// sits 5 pt plus one font-box height below the top edge.
			contents.moveTextPositionByAmount((pageLeft-widthHeader)/40,(page.getMediaBox().getWidth()-5-heightHeader));
			contents.drawString(reportHeader);
			contents.endText();
			/*Header Ends Here*/
			
			/*Sub Header Starts Here*/
			contents.beginText();									
			fontSize=10;
			float widthSubHeader = bold.getStringWidth(dateAndTime) / 1000 * fontSize;
		    float heightSubHeader = bold.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
			contents.setFont(bold, 10);
			// The four-int overload sets a CMYK fill colour from components in the range 0 to 255.
			contents.setNonStrokingColor(230,230,230,230);
			contents.moveTextPositionByAmount((pageLeft-widthSubHeader)/40,(page.getMediaBox().getWidth()-33-heightSubHeader));
			contents.drawString(dateAndTime);
			contents.setFont(regular, 10);
			contents.setNonStrokingColor(100,100,100,100);
			// Successive drawString calls inside one text block continue from where the previous
			// string ended, so these fragments form one line with changing font and colour.
			contents.drawString(" | ");
			contents.setNonStrokingColor(230,230,230,230);
			contents.drawString("Exec Time : "+execTime);
			contents.drawString(", Received : ");
			contents.setFont(bold, 10);
			contents.drawString(received);
			contents.endText();
			/*Sub Header Ends Here*/
			contents.setStrokingColor(230, 230, 230);
			// A light rule across the page at y = 545 separates the header from the diagram; a
			// matching rule at y = 35 sits above the legend.
			contents.drawLine(825,545, 15, 545);
			/*Diagram Starts Here*/
			
			contents.drawImage(ioobj, 0,-50);
			// Legend icons run left to right along y = 40, each loaded into the reused ioobj. The
			// fixed boxes stretch each image, for example to 30 by 10 points for the first.
			ioobj = PDImageXObject.createFromFile(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/images/Light/slow.png", doc);
			contents.drawXObject(ioobj,620,40,30,10);
		    ioobj = PDImageXObject.createFromFile(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/images/Light/stalled.png", doc);
			contents.drawXObject(ioobj,660,40,40,10);
		    ioobj = PDImageXObject.createFromFile(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/images/Light/error.png", doc);
			contents.drawXObject(ioobj,710,40,40,10);
		    ioobj = PDImageXObject.createFromFile(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/images/Light/healthy.png", doc);
			contents.drawXObject(ioobj,755,40,40,8);
			contents.setStrokingColor(230, 230, 230);
 		 	contents.drawLine(825,35, 15, 35);
			/*Diagram Ends Here*/
			if(logoImage != null && logoImage.endsWith(".svg")){
				String parser = XMLResourceDescriptor.getXMLParserClassName();
				SVGDocument svgDocument = null;
		        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
		       
		        svgDocument = factory.createSVGDocument(new File(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/"+logoImage).toURL().toString());
		        TranscoderInput svgInput = new TranscoderInput(svgDocument);
		        ByteArrayOutputStream pngOuputStream = new ByteArrayOutputStream();
		        TranscoderOutput pngOutput1 = new TranscoderOutput(pngOuputStream);
		        PNGTranscoder pngConverter = new PNGTranscoder();
		        pngConverter.transcode(svgInput, pngOutput1);

		        ioobj = PDImageXObject.createFromByteArray(doc, pngOuputStream.toByteArray(), "png");
				contents.drawXObject(ioobj,750,560,70,25);
			} else {
				ioobj = PDImageXObject.createFromFile(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/"+logoImage, doc);
				contents.drawXObject(ioobj,750,560,70,25);
			}
			// The content stream must be closed before saving, or its drawing operations are not
			// written to the page.
			contents.close();
			
			// Adds a single expanded bookmark that opens page 0 at fit-width.
			PDDocumentOutline outline = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(outline);
			PDPageDestination pageDestination = new PDPageFitWidthDestination();
	        pageDestination.setPage(doc.getPage(0));
	        PDOutlineItem bookmark = new PDOutlineItem();
	        bookmark.setTitle("Transaction Flow Diagram");
	        bookmark.setDestination(pageDestination);
	        outline.addLast(bookmark);
	        bookmark.openNode();
	        outline.openNode();
			// The PDF goes into pdfPath beside the SVG, and the returned string is that same path.
			doc.save(pdfPath+"/"+pdfFileName);
			doc.close();
			return pdfPath+"/"+pdfFileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Draws the same page from a prepared SVG in a fixed folder, writing the intermediate PNG and
	 * Temp.pdf there. It needs the same fonts, legend icons and logo file in that folder.
	 */
	public static void main(String args[]) throws IOException, TranscoderException {
		PDImageXObject ioobj = null;
		PDPage page = null;
		float pageWidth = 0;
		float pageLeft = 0;
		String regularFont="c://zenrero/manager/tomcat/webapps/final/fonts/6216/6216.ttf";
	    String boldFont="c://zenrero/manager/tomcat/webapps/final/fonts/Roboto-Bold/Roboto-Bold.ttf";
		OutputStream out = null;
		String fontPath=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/fonts";
		String xmlParser = XMLResourceDescriptor.getXMLParserClassName();
		SVGDocument svg = null;

		SAXSVGDocumentFactory svning = new SAXSVGDocumentFactory(xmlParser);
		svg = svning.createSVGDocument(new File("E:\\1\\BTMToplogy3507966601830733004.svg").toURL().toString());
		TranscoderInput input = new TranscoderInput(svg);
		out = new FileOutputStream("E:\\1\\BTMTop.png");
		TranscoderOutput output = new TranscoderOutput(out);
		PNGTranscoder transcoder = new PNGTranscoder();
		transcoder.transcode(input, output);
		out.flush();
		out.close();
		
		PDDocument doc = new PDDocument();
		PDType0Font regular=PDType0Font.load(doc, new File(regularFont));
        PDType0Font bold=PDType0Font.load(doc, new File(boldFont));
		ioobj = PDImageXObject.createFromFile("E:\\1\\BTMTop.png", doc);
		page = new PDPage(PDRectangle.A4);
		page.setRotation(90);
		doc.addPage(page);
		PDPageContentStream contents = new PDPageContentStream(doc, page);
		
		pageWidth = page.getMediaBox().getWidth();
		pageLeft = page.getMediaBox().getHeight();
		contents.transform(new Matrix(0, 1, -1, 0, pageWidth, 0));
		/*Header Starts Here*/
		contents.beginText();							
		int fontSize=18;
		String reportHeader="Cross Application Transaction Flow Report";
		float widthHeader = bold.getStringWidth(reportHeader) / 1000 * fontSize;
	    float heightHeader = bold.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		contents.setFont(bold, 18);
		contents.moveTextPositionByAmount((pageLeft-widthHeader)/40,(page.getMediaBox().getWidth()-5-heightHeader));
		contents.drawString(reportHeader);
		contents.endText();
		/*Header Ends Here*/
		
		/*Sub Header Starts Here*/
		contents.beginText();									
		fontSize=10;
		// The title string is reused as sub-header text, so this line's width comes out at 10 pt
		// scale.
		String reportSubHeader="Cross Application Transaction Flow Report";
		float widthSubHeader = bold.getStringWidth(reportSubHeader) / 1000 * fontSize;
	    float heightSubHeader = bold.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
		contents.setFont(bold, 10);
		contents.setNonStrokingColor(230,230,230,230);
		contents.moveTextPositionByAmount((pageLeft-widthSubHeader)/40,(page.getMediaBox().getWidth()-33-heightSubHeader));
		contents.drawString(reportSubHeader);
		contents.setFont(regular, 10);
		contents.setNonStrokingColor(100,100,100,100);
		contents.drawString(" | ");
		contents.setNonStrokingColor(230,230,230,230);
		contents.drawString("Exec Time : ");
		// The literal time text and the bold "July" fill the slots that generatePDFFile fills from
		// execTime and received.
		contents.drawString("74 ms, Received : ");
		contents.setFont(bold, 10);
		contents.drawString("July");
		contents.endText();
		/*Sub Header Ends Here*/
		contents.setStrokingColor(230, 230, 230);
		contents.drawLine(825,545, 15, 545);
		/*Diagram Starts Here*/
		
		contents.drawImage(ioobj, 0,-50);
		ioobj = PDImageXObject.createFromFile("E:\\1\\slow.png", doc);
		contents.drawXObject(ioobj,620,40,30,10);
	    ioobj = PDImageXObject.createFromFile("E:\\1\\stalled.png", doc);
		contents.drawXObject(ioobj,660,40,40,10);
	    ioobj = PDImageXObject.createFromFile("E:\\1\\error.png", doc);
		contents.drawXObject(ioobj,710,40,40,10);
	    ioobj = PDImageXObject.createFromFile("E:\\1\\healthy.png", doc);
		contents.drawXObject(ioobj,755,40,40,8);
		contents.setStrokingColor(230, 230, 230);
			contents.drawLine(825,35, 15, 35);
		/*Diagram Ends Here*/
		ioobj = PDImageXObject.createFromFile("E:\\1\\eGLogo.png", doc);
		contents.drawXObject(ioobj,750,560,70,25);
		contents.close();
		
		PDDocumentOutline outline = new PDDocumentOutline();
		doc.getDocumentCatalog().setDocumentOutline(outline);
		PDPageDestination pageDestination = new PDPageFitWidthDestination();
        pageDestination.setPage(doc.getPage(0));
        PDOutlineItem bookmark = new PDOutlineItem();
        bookmark.setTitle("Transaction Flow Diagram");
        bookmark.setDestination(pageDestination);
        outline.addLast(bookmark);
        bookmark.openNode();
        outline.openNode();
		doc.save("E:\\1\\Temp.pdf");
		doc.close();
	}
}
