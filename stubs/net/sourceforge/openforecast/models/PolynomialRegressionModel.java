/*
 * Stand-in for net.sourceforge.openforecast.models.PolynomialRegressionModel (OpenForecast, not served by any
 * registry), written for this project: least-squares polynomial of the given order in one independent variable.
 */
package net.sourceforge.openforecast.models;

public class PolynomialRegressionModel extends LeastSquaresModel {
	private final int order;

	public PolynomialRegressionModel(String variable, int order) {
		super(new String[] { variable });
		this.order = order;
	}

	protected double[] terms(double[] x) {
		double[] t = new double[order + 1];
		t[0] = 1;
		for (int k = 1; k <= order; k++) {
			t[k] = t[k - 1] * x[0];
		}
		return t;
	}
}
