/*
 * Stand-in for net.sourceforge.openforecast.models.MultipleLinearRegressionModel (OpenForecast, not served by
 * any registry), written for this project: least-squares y = a + b1*x1 + ... + bn*xn over the named variables.
 */
package net.sourceforge.openforecast.models;

public class MultipleLinearRegressionModel extends LeastSquaresModel {
	public MultipleLinearRegressionModel(String[] variables) {
		super(variables);
	}

	protected double[] terms(double[] x) {
		double[] t = new double[x.length + 1];
		t[0] = 1;
		System.arraycopy(x, 0, t, 1, x.length);
		return t;
	}
}
