package com.zenrero.monitor;

import com.objectplanet.image.PngEncoder;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class egCircleChart extends HttpServlet {
	
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, java.io.IOException {
		response.setHeader("Cache-Control", "no-store"); // HTTP 1.1
		response.setHeader("pragma", "no-cache"); // HTTP 1.0
		response.setDateHeader("Expires", -1); // Prevents caching at the proxy server
		response.setContentType( "image/gif;charset=UTF-8" );
		ServletOutputStream outputStream = response.getOutputStream();
		int width=0;
		int height=0;
		String foreColor = request.getParameter("forecolor");
		String background = request.getParameter("background");
		String background1 = request.getParameter("background1");
		String val = request.getParameter("value");
		String chartWidth = request.getParameter("width");
		String chartHeight = request.getParameter("height");
		if(chartWidth!=null && !chartWidth.equals("") && chartHeight!=null && !chartHeight.equals("")){
			width = Integer.parseInt(chartWidth);
			height = Integer.parseInt(chartHeight);
		}
		BufferedImage imageOffLine = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics2 = imageOffLine.createGraphics();
		graphics2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		BasicStroke pen = new BasicStroke(1,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		graphics2
				.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						1.0f));
		graphics2.setStroke(pen);
		graphics2.setColor(Color.white);
		graphics2.fillRect(0, 0, width, height);
		Color color = new Color(250, 0, 205);
		Color backgroundColor = new Color(255, 255, 255);
		Color backgroundColor1 = new Color(255, 255, 255);
		if(foreColor!=null && foreColor.trim().length()>0 && foreColor.indexOf("#")==-1){
			foreColor = "#"+foreColor;
		}
		if(background!=null && background.trim().length()>0 && background.indexOf("#")==-1){
			background = "#"+background;
		}
		if(background1!=null && background1.trim().length()>0 && background1.indexOf("#")==-1){
			background1 = "#"+background1;
		}
		if (foreColor != null && !foreColor.trim().equals("")) {
			color = Color.decode(foreColor);
		}
		if (background != null && !background.trim().equals("")) {
			backgroundColor = Color.decode(background);
		}
		if (background1 != null && !background1.trim().equals("")) {
			backgroundColor1 = Color.decode(background1);
		}
		if (background1 != null && !background1.trim().equals("")) {
			graphics2.setPaint(new GradientPaint(0, 0, backgroundColor, 0, height,
					backgroundColor1, true));
		} else {
			graphics2.setColor(backgroundColor);
		}
		
		
		graphics2.setColor(Color.decode("#666666"));
		graphics2.fillOval(0, 0, width - 10, height - 10);
		
		graphics2.setColor(Color.decode("#8E888A"));
		graphics2.fillOval(5, 5, width - 20, height - 20);
		
		graphics2.setColor(Color.decode("#1B4A28"));
		graphics2.fillOval(7, 7, width - 25, height - 25);
		
		graphics2.setPaint(new GradientPaint(width / 2, 0,
				Color.decode("#A2D5D7"), width/2, (height-10)/2, Color.decode("#1D767A"), true));
		graphics2.fillArc( 8, 10, width-27, height-25, 0, 180);
		
		graphics2.setPaint(new GradientPaint(width / 2, (height-10)/2,
				Color.decode("#1D767A"), width/2, height-10, Color.decode("#79D8DC"), true));
		
		graphics2.fillArc( 8, 10, width-27, height-27, 0, -180);
		
		int txtWidth = width;
		
		if(val!=null){
			int val1 = val.length();
			if(val1>1){
				txtWidth = width-((10*val1)+20);
			}else{
				txtWidth = width-22;
			}
		}
		int diameter = width/2;
		int radius = width/2;
		double dblVal = Double.parseDouble(val);
		graphics2.setColor(Color.white);
		graphics2.drawLine(diameter + 2, diameter , 5, radius);
		double degree = .75-0.005*dblVal;
		int sub = 5;
		if(dblVal>50){
			int diff = Integer.parseInt(val)-50;
			int div = diff/10;
			if(div>0){
				sub = (div*5)+8;
			}else{
				sub = 12;
			}
		}else if(dblVal==50){
			sub = 12;
		}
		drawAngle(graphics2, degree, 0, (width -sub)/2, diameter, radius);
		
		int fontsize = (width+height)/10; 
		graphics2.setColor(Color.white);
		graphics2.setFont(new Font("Arial", Font.BOLD, fontsize));
		graphics2.drawString(""+val, txtWidth/2, height-30);
		PngEncoder encode = new PngEncoder();
		encode.encode(imageOffLine, outputStream);
		outputStream.close();
	}

	
	private void drawAngle(final Graphics2D graphics2D, final double angle, 
			final int Rone, final int Rtwo, final int x, final int y) {
		final double a = angle * (2 * Math.PI);
		double sin = Math.sin(a);
		double cos = Math.cos(a);
		int x1 = x + (int) (Rone*sin);
		int y1 = y + (int) (Rone*cos);
		int x2 = x + (int) (Rtwo*sin);
		int y2 = y + (int) (Rtwo*cos);
		graphics2D.setColor(Color.white);
		graphics2D.drawLine(x1, y1, x2, y2);
	}

}
