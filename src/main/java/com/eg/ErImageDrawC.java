/*
 * Serves a 12-pixel SVG dot whose circle fill comes from the "req" request parameter. The value is
 * prefixed with "#" and tried with Color.decode. When that fails, the prefix is stripped and the
 * text is matched against a fixed list of AWT color names. The resulting string, escaped by
 * escapeXml, is what goes into the fill attribute.
 */
package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

public class ErImageDrawC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		try {

			// set res content type
			res.setContentType("image/svg+xml;charset=UTF-8");

			String reqParams = req.getParameter("req");
			Color colorObj = null;
			if (reqParams == null || reqParams.equals("")) {
				colorObj = new Color(0x9999FF);
			} else {
				try {
					// For example "FF0000" becomes "#FF0000", which Color.decode reads as hex,
					// while "red" makes decode throw and lands in the catch below.
					reqParams = "#" + reqParams;
					colorObj = Color.decode(reqParams);
				} catch (Exception e) {
					if (reqParams != null && reqParams.indexOf("#") > -1) {
						// The "#" added above is always present here, so this drops it again:
						// "#red" becomes "red", and an input of "#abc" (now "##abc") goes back to
						// "#abc".
						reqParams = reqParams.substring(1, reqParams.length()).trim();
					}
					if (reqParams.equalsIgnoreCase("blue")) {
						colorObj = Color.blue;
					} else if (reqParams.equalsIgnoreCase("black")) {
						colorObj = Color.black;
					} else if (reqParams.equalsIgnoreCase("cyan")) {
						colorObj = Color.cyan;
					} else if (reqParams.equalsIgnoreCase("darkgray") || reqParams.equalsIgnoreCase("dark_gray")) {
						colorObj = Color.darkGray;
					} else if (reqParams.equalsIgnoreCase("gray")) {
						colorObj = Color.gray;
					} else if (reqParams.equalsIgnoreCase("green")) {
						colorObj = Color.green;
					} else if (reqParams.equalsIgnoreCase("light_gray") || reqParams.equalsIgnoreCase("lightgray")) {
						colorObj = Color.lightGray;
					} else if (reqParams.equalsIgnoreCase("magenta")) {
						colorObj = Color.magenta;
					} else if (reqParams.equalsIgnoreCase("orange")) {
						colorObj = Color.orange;
					} else if (reqParams.equalsIgnoreCase("pink")) {
						colorObj = Color.pink;
					} else if (reqParams.equalsIgnoreCase("red")) {
						colorObj = Color.red;
					} else if (reqParams.equalsIgnoreCase("white")) {
						colorObj = Color.white;
					} else if (reqParams.equalsIgnoreCase("yellow")) {
						colorObj = Color.yellow;
					} else {						
						colorObj = new Color(0x9999FF);
					}
				}
			}
			OutputStream outStream = res.getOutputStream();
			// The fill attribute takes the request text as it stands after the steps above: a hex
			// value keeps its leading "#", and a name such as "red" is written without it.
			outStream.write((
						"<svg width=\"12px\" height=\"12px\" xmlns=\"http://www.w3.org/2000/svg\">"+
						  "<g>"+	 
						    "<circle cx=\"6\" cy=\"6\" r=\"3\" fill=\""+escapeXml(reqParams)+"\" stoke-width=\"0\" ></circle>"+
						  "</g>"+
						"</svg>"
						).getBytes());
				
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// escapes the request value before it is placed in the SVG attribute
	private static String escapeXml(String value) {
		// Null passes through unchanged. "&" is replaced first so entities added by the later
		// replacements are not escaped twice, e.g. "<" becomes "&lt;" rather than "&amp;lt;".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
