package zenrero.reporter;

import net.sf.json.JSONObject;

import jakarta.servlet.ServletOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Exports the timeline chart of a report's chart JSON (see ErChart) as an image: PNG, or an SVG
 * document holding the PNG for the pages that ask for image/svg+xml.
 */
public class ErHighChartExport {

	/** Writes the chart as SVG (the export format of the report pages). */
	public void getTimeLineImage(JSONObject chart, int width, int height, ServletOutputStream out) throws IOException {
		getTimeLineImage(chart, width, height, (OutputStream) out, false);
	}

	/** Writes the chart as PNG (png) or as an SVG document holding the PNG. */
	public void getTimeLineImage(JSONObject chart, int width, int height, OutputStream out, boolean png) throws IOException {
		ErChart erChart = new ErChart(chart);
		if (png) {
			erChart.writeImageToStream(width, height, out);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		erChart.writeImageToStream(width, height, bytes);
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"" + width
				+ "\" height=\"" + height + "\"><image width=\"" + width + "\" height=\"" + height + "\" xlink:href=\"data:image/png;base64,"
				+ Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\"/></svg>";
		out.write(svg.getBytes(StandardCharsets.UTF_8));
	}
}
