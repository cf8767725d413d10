/*
 * Stand-in for com.objectplanet.chart.ext.TimeLineChart (ObjectPlanet's chart library, not served by any
 * registry), written for this project from its callers (ErAppUsageReportBean, ErInfrastructureHealthBean):
 * series of "time|value" points drawn as lines over a time axis, with Java2D.
 * Times are read with the input format (setTimeFormatInput) and the axis labels written with the output
 * format; a value that is not a number ("null") leaves a gap in its line.
 */
package com.objectplanet.chart.ext;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.objectplanet.chart.Chart;

public class TimeLineChart extends Chart {
	private String timeFormatInput = "MM/dd/yyyy HH:mm:ss";
	private String timeFormatOut = "MM/dd/yyyy HH:mm";
	private String lowerTime;
	private String upperTime;
	private int timeScaleMinutes = 60;
	private boolean autoLabelSpacingOn;
	private String[] timeLabels;
	private String[] seriesLabels;
	private final Map<Integer, String[]> timePlots = new HashMap<Integer, String[]>();
	private final Map<Integer, Integer> lineWidths = new HashMap<Integer, Integer>();
	private final Map<Integer, Boolean> connectedLines = new HashMap<Integer, Boolean>();
	private int defaultLineWidth = 1;
	private boolean defaultConnected = true;
	private boolean stackedOn;

	public void setTimeFormatInput(String format) {
		this.timeFormatInput = format;
	}

	public void setTimeFormatOut(String format) {
		this.timeFormatOut = format;
	}

	public void setLowerTime(String time) {
		this.lowerTime = time;
	}

	public void setUpperTime(String time) {
		this.upperTime = time;
	}

	/** Minutes between two time axis labels, where no time labels are set. */
	public void setTimeScale(int minutes) {
		this.timeScaleMinutes = minutes;
	}

	/** Leaves out a time label that would overlap the one before it. */
	public void setAutoLabelSpacingOn(boolean on) {
		this.autoLabelSpacingOn = on;
	}

	/** The times (input format) at which the time axis is labelled. */
	public void setTimeLabels(String[] labels) {
		this.timeLabels = labels;
	}

	public void setSeriesLabels(String[] labels) {
		this.seriesLabels = labels;
	}

	/** The points of a series, each "time|value". */
	public void setTimePlots(int series, String[] plots) {
		timePlots.put(series, plots);
	}

	public void setLineWidth(int width) {
		setLineWidth(-1, width);
	}

	public void setLineWidth(int series, int width) {
		if (series < 0) {
			defaultLineWidth = width;
			lineWidths.clear();
		} else {
			lineWidths.put(series, width);
		}
	}

	/** Joins the points of a series with lines (else each point is drawn alone). */
	public void setConnectedLinesOn(int series, boolean on) {
		if (series < 0) {
			defaultConnected = on;
			connectedLines.clear();
		} else {
			connectedLines.put(series, on);
		}
	}

	/** Draws each series on top of the ones before it (values added up at the same time). */
	public void setStackedOn(boolean on) {
		this.stackedOn = on;
	}

	protected String[] legendLabels() {
		return seriesLabels;
	}

	private Date parse(String text) {
		if (text == null) {
			return null;
		}
		// parse(text, position) takes the leading date and leaves any seconds the format lacks
		return new SimpleDateFormat(timeFormatInput).parse(text.trim(), new ParsePosition(0));
	}

	protected void paintChart(Graphics2D g, Rectangle area) {
		// read the points: times in ms, values (NaN for a gap)
		List<long[]> times = new ArrayList<long[]>();
		List<double[]> vals = new ArrayList<double[]>();
		Map<Long, Double> stack = new HashMap<Long, Double>();
		long tMin = Long.MAX_VALUE;
		long tMax = Long.MIN_VALUE;
		double vMin = 0;
		double vMax = 0;
		for (int s = 0; s < seriesCount; s++) {
			String[] plots = timePlots.get(s);
			int n = plots == null ? 0 : plots.length;
			long[] t = new long[n];
			double[] v = new double[n];
			for (int i = 0; i < n; i++) {
				v[i] = Double.NaN;
				t[i] = Long.MIN_VALUE;
				String p = plots[i];
				int bar = p == null ? -1 : p.indexOf('|');
				if (bar < 0) {
					continue;
				}
				Date d = parse(p.substring(0, bar));
				if (d == null) {
					continue;
				}
				t[i] = d.getTime();
				tMin = Math.min(tMin, t[i]);
				tMax = Math.max(tMax, t[i]);
				try {
					v[i] = Double.parseDouble(p.substring(bar + 1).trim());
				} catch (NumberFormatException e) {
					continue;
				}
				if (stackedOn) {
					Double below = stack.get(t[i]);
					v[i] += below == null ? 0 : below;
					stack.put(t[i], v[i]);
				}
				vMin = Math.min(vMin, v[i]);
				vMax = Math.max(vMax, v[i]);
			}
			times.add(t);
			vals.add(v);
		}
		Date lower = parse(lowerTime);
		Date upper = parse(upperTime);
		long t0 = lower != null ? lower.getTime() : tMin;
		long t1 = upper != null ? upper.getTime() : tMax;
		if (t0 == Long.MAX_VALUE) {
			t0 = System.currentTimeMillis();
			t1 = t0 + 3600000L;
		}
		if (t1 <= t0) {
			t1 = t0 + 60000L;
		}

		// the time axis labels
		List<Long> ticks = new ArrayList<Long>();
		if (timeLabels != null && timeLabels.length > 0) {
			for (String s : timeLabels) {
				Date d = parse(s);
				if (d != null) {
					ticks.add(d.getTime());
				}
			}
		} else {
			long step = Math.max(1, timeScaleMinutes) * 60000L;
			for (long t = t0; t <= t1; t += step) {
				ticks.add(t);
			}
		}
		SimpleDateFormat out = new SimpleDateFormat(timeFormatOut);
		String[] tickText = new String[ticks.size()];
		for (int i = 0; i < tickText.length; i++) {
			tickText[i] = out.format(new Date(ticks.get(i)));
		}
		Font labelFont = font("sampleLabelFont", Font.PLAIN, 10);
		int labelAngle = angle("sampleLabelAngle", 0);
		FontMetrics lfm = g.getFontMetrics(labelFont);
		double[] range = rangeBounds(vMin, vMax);
		Rectangle plot = paintRangeAxis(g, area, range[0], range[1], labelExtent(lfm, tickText, labelAngle));

		g.setFont(labelFont);
		int lastEdge = Integer.MIN_VALUE;
		int room = labelAngle % 180 == 0 ? 0 : lfm.getHeight();
		for (int i = 0; i < tickText.length; i++) {
			long t = ticks.get(i);
			if (t < t0 || t > t1) {
				continue;
			}
			int x = xFor(t, plot, t0, t1);
			int half = room > 0 ? room / 2 : lfm.stringWidth(tickText[i]) / 2;
			if (autoLabelSpacingOn && x - half < lastEdge + 4) {
				continue;
			}
			lastEdge = x + half;
			g.setColor(Color.gray);
			g.drawLine(x, plot.y + plot.height, x, plot.y + plot.height + 3);
			g.setColor(Color.black);
			drawTickLabel(g, tickText[i], x, plot.y + plot.height + 4, labelAngle);
		}

		// the series, the first one at the back
		java.awt.Shape clip = g.getClip();
		g.clipRect(plot.x, plot.y - (mode3D ? depth3D : 0), plot.width + (mode3D ? depth3D : 0) + 1, plot.height + 1);
		for (int s = times.size() - 1; s >= 0; s--) {
			Integer w = lineWidths.get(s);
			Boolean c = connectedLines.get(s);
			float width = w != null ? w : defaultLineWidth;
			boolean connected = c != null ? c : defaultConnected;
			if (mode3D) {
				drawSeries(g, times.get(s), vals.get(s), plot, t0, t1, range, color(s).darker(), width, connected, depth3D);
			}
			drawSeries(g, times.get(s), vals.get(s), plot, t0, t1, range, color(s), width, connected, 0);
		}
		g.setClip(clip);
	}

	private void drawSeries(Graphics2D g, long[] t, double[] v, Rectangle plot, long t0, long t1, double[] range,
			Color color, float width, boolean connected, int offset) {
		g.setColor(color);
		setStroke(g, width);
		Path2D.Double path = new Path2D.Double();
		boolean open = false;
		for (int i = 0; i < t.length; i++) {
			if (t[i] == Long.MIN_VALUE || Double.isNaN(v[i])) {
				open = false;
				continue;
			}
			double x = xFor(t[i], plot, t0, t1) + offset;
			double y = yFor(v[i], plot, range[0], range[1]) - offset;
			if (!connected) {
				int r = Math.max(2, (int) width + 1);
				g.fillRect((int) x - r, (int) y - r, 2 * r, 2 * r);
			} else if (open) {
				path.lineTo(x, y);
			} else {
				path.moveTo(x, y);
				path.lineTo(x, y);
				open = true;
			}
		}
		if (connected) {
			g.draw(path);
		}
	}

	private static int xFor(long t, Rectangle plot, long t0, long t1) {
		return plot.x + (int) Math.round((double) (t - t0) / (t1 - t0) * plot.width);
	}
}
