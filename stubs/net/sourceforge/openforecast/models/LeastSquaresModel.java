/*
 * Part of the stand-in for the OpenForecast regression models (not served by any registry), written for this
 * project: a least-squares fit of the dependent value on terms built from the independent values. Each
 * independent value is centred and scaled by its mean and standard deviation first, so that the high powers
 * of a polynomial in "minutes since 1970" stay well conditioned. The fit solves by singular value
 * decomposition (commons-math3), which also gives a solution where terms are collinear.
 */
package net.sourceforge.openforecast.models;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import net.sourceforge.openforecast.DataSet;
import net.sourceforge.openforecast.ForecastingModel;
import net.sourceforge.openforecast.Observation;

public abstract class LeastSquaresModel implements ForecastingModel {
	protected final String[] variables;
	private double[] mean;
	private double[] scale;
	private double[] coefficients;
	private double sumSquaredErrors;

	protected LeastSquaresModel(String[] variables) {
		this.variables = variables;
	}

	/** The terms (the first one the constant 1) for the scaled independent values x. */
	protected abstract double[] terms(double[] x);

	public void init(DataSet data) {
		int n = data.size();
		int v = variables.length;
		double[][] raw = new double[n][v];
		double[] y = new double[n];
		mean = new double[v];
		scale = new double[v];
		for (int i = 0; i < n; i++) {
			Observation o = data.get(i);
			y[i] = o.getDependentValue();
			for (int j = 0; j < v; j++) {
				raw[i][j] = o.getIndependentValue(variables[j]);
				mean[j] += raw[i][j] / n;
			}
		}
		for (int j = 0; j < v; j++) {
			double ss = 0;
			for (int i = 0; i < n; i++) {
				ss += (raw[i][j] - mean[j]) * (raw[i][j] - mean[j]);
			}
			scale[j] = ss > 0 ? Math.sqrt(ss / n) : 1;
		}
		double[][] design = new double[n][];
		for (int i = 0; i < n; i++) {
			design[i] = terms(scaled(raw[i]));
		}
		RealVector solution = new SingularValueDecomposition(new Array2DRowRealMatrix(design, false))
				.getSolver().solve(new ArrayRealVector(y, false));
		coefficients = solution.toArray();
		sumSquaredErrors = 0;
		for (int i = 0; i < n; i++) {
			double e = y[i] - dot(design[i]);
			sumSquaredErrors += e * e;
		}
	}

	public double forecast(Observation observation) {
		if (coefficients == null) {
			throw new IllegalStateException("model not initialised: call init(DataSet) first");
		}
		double[] x = new double[variables.length];
		for (int j = 0; j < x.length; j++) {
			x[j] = observation.getIndependentValue(variables[j]);
		}
		double value = dot(terms(scaled(x)));
		observation.setDependentValue(value);
		return value;
	}

	/** Sum of squared residuals of the last fit. */
	public double getSumSquaredErrors() {
		return sumSquaredErrors;
	}

	/** Number of fitted coefficients. */
	public int getTermCount() {
		return coefficients.length;
	}

	private double[] scaled(double[] x) {
		double[] s = new double[x.length];
		for (int j = 0; j < x.length; j++) {
			s[j] = (x[j] - mean[j]) / scale[j];
		}
		return s;
	}

	private double dot(double[] t) {
		double sum = 0;
		for (int k = 0; k < t.length; k++) {
			sum += coefficients[k] * t[k];
		}
		return sum;
	}
}
