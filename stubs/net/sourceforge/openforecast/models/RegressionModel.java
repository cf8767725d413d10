/*
 * Stand-in for net.sourceforge.openforecast.models.RegressionModel (OpenForecast, not served by any registry),
 * written for this project: least-squares straight line y = a + b*x in one independent variable.
 */
package net.sourceforge.openforecast.models;

public class RegressionModel extends PolynomialRegressionModel {
	public RegressionModel(String variable) {
		super(variable, 1);
	}
}
