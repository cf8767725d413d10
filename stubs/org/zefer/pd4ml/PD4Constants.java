/*
 * Stand-in for org.zefer.pd4ml.PD4Constants (the PD4ML HTML-to-PDF library, not served by any registry),
 * written for this project from its callers: the page sizes they pass, in PDF points (1/72 inch).
 */
package org.zefer.pd4ml;

import java.awt.Dimension;

public class PD4Constants {
	/** ISO A4, 210 x 297 mm, portrait. */
	public static final Dimension A4 = new Dimension(595, 842);

	private PD4Constants() {
	}
}
