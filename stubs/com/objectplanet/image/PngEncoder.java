/*
 * Stand-in for com.objectplanet.image.PngEncoder (ObjectPlanet's chart library, not served by any registry),
 * written for this project from its callers (report servlets sending chart images): writes an AWT image to a
 * stream as PNG through the JDK's ImageIO.
 */
package com.objectplanet.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PngEncoder {

	public void encode(Image image, OutputStream out) throws IOException {
		BufferedImage buffered;
		if (image instanceof BufferedImage) {
			buffered = (BufferedImage) image;
		} else {
			buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = buffered.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		if (!ImageIO.write(buffered, "png", out)) {
			throw new IOException("no PNG writer for the image");
		}
		out.flush();
	}
}
