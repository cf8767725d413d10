/*
 * Draws a two-series bar chart off-screen, encodes it with PngEncoder and decodes it again with
 * ImageIO, then measures the bars by counting pixels of each series' colour. The round trip means
 * the checks also show that the encoded PNG keeps the exact colours. Bar heights are compared as
 * ratios of the sample values, so the test holds whatever pixel scale the chart picks for its 0 to
 * 50 range.
 */
package com.objectplanet.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.objectplanet.image.PngEncoder;

class BarChartTest {

	/** Heights (pixels) of each run of the colour down the columns, one entry per bar, left to right. */
	private static List<Integer> barHeights(BufferedImage img, Color c) {
		// The alpha byte is masked off both sides, so only the RGB value has to match.
		List<Integer> heights = new ArrayList<Integer>();
		boolean inBar = false;
		for (int x = 0; x < img.getWidth(); x++) {
			int h = 0;
			for (int y = 0; y < img.getHeight(); y++) {
				if ((img.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF)) {
					h++;
				}
			}
			// Only the first column of a run is recorded, so a bar's height is its leftmost
			// column's count. Two bars with no gap between them would merge into one entry.
			if (h > 0 && !inBar) {
				heights.add(h);
			}
			// A column without the colour ends the run, so the next coloured column starts a new
			// bar.
			inBar = h > 0;
		}
		return heights;
	}

	/** A stacked chart as StackedBarChartGraphUtil sets it up, drawn off-screen and sent as PNG. */
	@Test
	void stackedBarsDrawnToScale() throws Exception {
		Color first = new Color(0x3366CC);
		Color second = new Color(0xDC3912);
		BarChart sbc = new BarChart();
		sbc.setSeriesCount(2);
		sbc.setSampleCount(3);
		sbc.setSampleValues(0, new double[] { 40, 20, 10 });
		sbc.setSampleValues(1, new double[] { 10, 0, 30 });
		sbc.setRange(0, 50);
		sbc.setMultiColorOn(true);
		sbc.setBarLabelsOn(true);
		sbc.setValueLabelsOn(false);
		sbc.setBarWidth(.2);
		sbc.setBackground(Color.white);
		sbc.setBarType(1);
		sbc.setBarLabels(new String[] { "mon", "tue", "wed" });
		sbc.setLegendOn(false);
		sbc.setSampleColors(new Color[] { first, second });
		sbc.setSize(400, 300);

		// The chart paints into an image it creates itself, at the size it was given, rather than
		// on screen.
		Image image = sbc.createImage(400, 300);
		sbc.paint(image.getGraphics());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new PngEncoder().encode(image, png);
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));

		List<Integer> firstBars = barHeights(read, first);
		List<Integer> secondBars = barHeights(read, second);
		assertEquals(3, firstBars.size(), "one bar of the first series per sample");
		// The second series' middle value is 0, so only its first and third samples leave pixels.
		assertEquals(2, secondBars.size(), "no bar for a zero value");
		// 40 : 20 : 10 and, stacked on top, 10 : 30
		assertEquals(2.0, firstBars.get(0) / (double) firstBars.get(1), 0.1);
		assertEquals(2.0, firstBars.get(1) / (double) firstBars.get(2), 0.2);
		assertEquals(3.0, secondBars.get(1) / (double) secondBars.get(0), 0.2);
		// The second series' 10 stacked on the first series' 40 should be a quarter of that bar's
		// height, within 2 pixels.
		assertEquals(firstBars.get(0) / 4.0, secondBars.get(0), 2);
	}
}
