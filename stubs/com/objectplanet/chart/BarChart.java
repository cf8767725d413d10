/*
 * Stand-in for com.objectplanet.chart.BarChart (ObjectPlanet's chart library, not served by any registry),
 * written for this project from its callers (StackedBarChartGraphUtil): vertical bars of several series over
 * a row of samples, side by side (bar type 0) or stacked (bar type 1), drawn with Java2D.
 * Value label style 0 puts a bar's value inside it, 1 above it. Bar alignment 0 (vertical) is the one drawn.
 */
package com.objectplanet.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;

public class BarChart extends Chart {
	public static final int BAR_TYPE_GROUPED = 0, BAR_TYPE_STACKED = 1;

	private int sampleCount;
	private double[][] values = new double[1][0];
	private String[] barLabels;
	private String[] legendLabels;
	private boolean barLabelsOn;
	private boolean multiColorOn;
	private boolean valueLabelsOn;
	private int valueLabelStyle;
	private double barWidth = 0.6;
	private int barType = BAR_TYPE_GROUPED;

	public void setSeriesCount(int count) {
		super.setSeriesCount(count);
		values = new double[count][sampleCount];
	}

	public void setSampleCount(int count) {
		this.sampleCount = count;
		for (int s = 0; s < values.length; s++) {
			double[] v = new double[count];
			System.arraycopy(values[s], 0, v, 0, Math.min(count, values[s].length));
			values[s] = v;
		}
	}

	public void setSampleValues(int series, double[] sampleValues) {
		double[] v = new double[sampleCount];
		System.arraycopy(sampleValues, 0, v, 0, Math.min(sampleCount, sampleValues.length));
		values[series] = v;
	}

	public void setBarLabels(String[] labels) {
		this.barLabels = labels;
	}

	public void setBarLabelsOn(boolean on) {
		this.barLabelsOn = on;
	}

	public void setLegendLabels(String[] labels) {
		this.legendLabels = labels;
	}

	/** Each series in its own colour; with one series, each sample in its own colour. */
	public void setMultiColorOn(boolean on) {
		this.multiColorOn = on;
	}

	public void setValueLabelsOn(boolean on) {
		this.valueLabelsOn = on;
	}

	public void setValueLabelStyle(int style) {
		this.valueLabelStyle = style;
	}

	public void setValueLinesOn(boolean on) {
		setDefaultGridLinesOn(on);
	}

	/** Width of a bar (or of a sample's group of bars) as a part of the room each sample has. */
	public void setBarWidth(double width) {
		this.barWidth = width;
	}

	public void setBarType(int type) {
		this.barType = type;
	}

	public void setBarAlignment(int alignment) {
		if (alignment != 0) {
			throw new IllegalArgumentException("only vertical bars (alignment 0) are drawn by this chart");
		}
	}

	protected String[] legendLabels() {
		return legendLabels;
	}

	private Color barColor(int series, int sample) {
		if (values.length == 1 && multiColorOn) {
			return color(sample);
		}
		return multiColorOn || values.length > 1 ? color(series) : color(0);
	}

	protected void paintChart(Graphics2D g, Rectangle area) {
		boolean stacked = barType == BAR_TYPE_STACKED;
		double min = 0;
		double max = 0;
		for (int i = 0; i < sampleCount; i++) {
			double pos = 0;
			double neg = 0;
			for (double[] series : values) {
				double v = series[i];
				if (stacked) {
					if (v >= 0) {
						pos += v;
					} else {
						neg += v;
					}
				} else {
					max = Math.max(max, v);
					min = Math.min(min, v);
				}
			}
			if (stacked) {
				max = Math.max(max, pos);
				min = Math.min(min, neg);
			}
		}
		double[] range = rangeBounds(min, max);
		double lo = range[0];
		double hi = range[1];
		Font labelFont = font("sampleLabelFont", Font.PLAIN, 10);
		int labelAngle = angle("barLabelAngle", 0);
		int extent = barLabelsOn ? labelExtent(g.getFontMetrics(labelFont), barLabels, labelAngle) : 0;
		Rectangle plot = paintRangeAxis(g, area, lo, hi, extent);
		if (sampleCount == 0) {
			return;
		}
		double slot = (double) plot.width / sampleCount;
		double groupWidth = Math.max(1, slot * Math.min(1, barWidth));
		double oneBar = stacked ? groupWidth : groupWidth / Math.max(1, values.length);
		int zeroY = yFor(Math.max(lo, Math.min(hi, 0)), plot, lo, hi);
		Font valueFont = font("valueLabelFont", Font.PLAIN, 10);
		FontMetrics vfm = g.getFontMetrics(valueFont);
		DecimalFormat df = new DecimalFormat("#,##0.##");
		for (int i = 0; i < sampleCount; i++) {
			double groupX = plot.x + slot * i + (slot - groupWidth) / 2;
			double pos = 0;
			double neg = 0;
			for (int s = 0; s < values.length; s++) {
				double v = values[s][i];
				double from;
				double to;
				if (stacked) {
					from = v >= 0 ? pos : neg;
					to = from + v;
					if (v >= 0) {
						pos = to;
					} else {
						neg = to;
					}
				} else {
					from = 0;
					to = v;
				}
				int x = (int) Math.round(stacked ? groupX : groupX + oneBar * s);
				int w = Math.max(1, (int) Math.round(oneBar));
				int y1 = yFor(clamp(from, lo, hi), plot, lo, hi);
				int y2 = yFor(clamp(to, lo, hi), plot, lo, hi);
				int top = Math.min(y1, y2);
				int h = Math.abs(y1 - y2);
				if (h == 0) {
					continue;
				}
				Color c = barColor(s, i);
				if (mode3D) {
					g.setColor(c.darker());
					g.fillPolygon(new int[] { x + w, x + w + depth3D, x + w + depth3D, x + w },
							new int[] { top, top - depth3D, top + h - depth3D, top + h }, 4);
					g.fillPolygon(new int[] { x, x + depth3D, x + w + depth3D, x + w },
							new int[] { top, top - depth3D, top - depth3D, top }, 4);
				}
				g.setColor(c);
				g.fillRect(x, top, w, h);
				if (valueLabelsOn) {
					String text = df.format(v);
					g.setFont(valueFont);
					int tx = x + (w - vfm.stringWidth(text)) / 2;
					if (valueLabelStyle == 0 && h >= vfm.getAscent()) {
						g.setColor(Color.white);
						g.drawString(text, tx, top + (h + vfm.getAscent()) / 2 - 1);
					} else if (valueLabelStyle != 0) {
						g.setColor(Color.black);
						g.drawString(text, tx, (v >= 0 ? top - 2 : top + h + vfm.getAscent()));
					}
				}
			}
			if (barLabelsOn && barLabels != null && i < barLabels.length && barLabels[i] != null) {
				g.setFont(labelFont);
				g.setColor(Color.black);
				drawTickLabel(g, barLabels[i], (int) Math.round(plot.x + slot * i + slot / 2), plot.y + plot.height + 4, labelAngle);
			}
		}
		g.setColor(Color.gray);
		g.drawLine(plot.x, zeroY, plot.x + plot.width, zeroY);
	}

	private static double clamp(double v, double lo, double hi) {
		return Math.max(lo, Math.min(hi, v));
	}
}
