package com.eg;

import com.objectplanet.chart.BarChart;
import com.objectplanet.image.PngEncoder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;

/**
 * The bar chart of the configuration-change reports (EcCSVController embeds it, view=GRAPH&amp;pageName=CHANGE&amp;chartType=bar):
 * a PNG of width x height holding one bar per label of barLabels (comma list) with its value from sampleValues (comma list, in
 * the same order), the range from 0 to range, under chartTitle ("\n" starts a new line).
 */
public class EcChartController extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		request.setCharacterEncoding("UTF-8");
		String[] labels = text(request.getParameter("barLabels")).split(",", -1);
		String[] values = text(request.getParameter("sampleValues")).split(",", -1);
		double[] samples = new double[labels.length];
		for (int i = 0; i < samples.length && i < values.length; i++)
			samples[i] = values[i].trim().length() == 0 ? 0 : Double.parseDouble(values[i].trim());
		BarChart chart = new BarChart();
		chart.setServletModeOn(true);
		chart.setSeriesCount(1);
		chart.setSampleCount(samples.length);
		chart.setSampleValues(0, samples);
		chart.setBarLabels(labels);
		chart.setBarLabelsOn(true);
		chart.setValueLabelsOn(true);
		chart.setValueLabelStyle(1);
		chart.setMultiColorOn(true);
		chart.setBackground(Color.white);
		chart.setTitle(text(request.getParameter("chartTitle")).replace("\\n", "\n"));
		if (text(request.getParameter("range")).length() > 0)
			chart.setRange(0, Double.parseDouble(request.getParameter("range")));
		int width = Integer.parseInt(text(request.getParameter("width"), "550"));
		int height = Integer.parseInt(text(request.getParameter("height"), "250"));
		chart.setSize(width, height);
		Image image = chart.createImage(width, height);
		chart.paint(image.getGraphics());
		response.setContentType("image/png");
		new PngEncoder().encode(image, response.getOutputStream());
	}

	private static String text(String value, String... otherwise)
	{
		return value != null && value.trim().length() > 0 ? value.trim() : otherwise.length > 0 ? otherwise[0] : "";
	}
}
