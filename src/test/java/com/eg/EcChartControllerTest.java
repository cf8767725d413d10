/*
 * Asks EcChartController for a bar chart of two components, with 6 and 3 changes and a size of 550
 * by 250. It decodes the sent bytes as an image to check that the requested size was applied.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The bar chart a configuration-change report embeds (com.eg.EcChartController). */
class EcChartControllerTest
{
	@Test
	void aBarPerComponentTypeAsAPng() throws Exception
	{
		ReportServletCall call = new ReportServletCall().set("view", "GRAPH").set("pageName", "CHANGE").set("chartType", "bar").set("height", "250")
			.set("width", "550").set("range", "10").set("chartTitle", "Total changes : 9").set("sampleValues", "6,3").set("barLabels", "Web,Oracle");
		call.run(new EcChartController());
		// ImageIO.read returns null for bytes it cannot decode, so an answer that is not an image
		// fails at getWidth.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(call.sent.toByteArray()));
		assertEquals(550, image.getWidth());
		assertEquals(250, image.getHeight());
	}
}
