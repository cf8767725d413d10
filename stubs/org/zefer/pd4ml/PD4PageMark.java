/*
 * Stand-in for org.zefer.pd4ml.PD4PageMark (the PD4ML HTML-to-PDF library, not served by any registry),
 * written for this project from its callers (ErPDFCreationBean): a page header or footer given as an HTML
 * template, where $[page] stands for the page number and $[total] for the page count.
 */
package org.zefer.pd4ml;

public class PD4PageMark {
	private String htmlTemplate;
	private int areaHeight = -1;

	public void setHtmlTemplate(String htmlTemplate) {
		this.htmlTemplate = htmlTemplate;
	}

	/** Height of the header or footer area in points; -1 leaves room for a few lines of text. */
	public void setAreaHeight(int areaHeight) {
		this.areaHeight = areaHeight;
	}

	String getHtmlTemplate() {
		return htmlTemplate;
	}

	int getAreaHeight() {
		return areaHeight;
	}
}
