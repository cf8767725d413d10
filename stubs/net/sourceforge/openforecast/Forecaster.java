/*
 * Stand-in for net.sourceforge.openforecast.Forecaster (OpenForecast library, not served by any registry).
 * Written for this project from its callers ("Best Fit" in the capacity-planning reports): fits the
 * regression models the reports offer and returns the one with the lowest Bayesian information criterion
 * n*ln(SSE/n) + k*ln(n), so that a higher polynomial order is taken only where it pays for its terms.
 */
package net.sourceforge.openforecast;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.openforecast.models.LeastSquaresModel;
import net.sourceforge.openforecast.models.MultipleLinearRegressionModel;
import net.sourceforge.openforecast.models.PolynomialRegressionModel;
import net.sourceforge.openforecast.models.RegressionModel;

public class Forecaster {
	private Forecaster() {
	}

	public static ForecastingModel getBestForecast(DataSet data) {
		String[] vars = data.getIndependentVariables();
		int n = data.size();
		List<LeastSquaresModel> candidates = new ArrayList<LeastSquaresModel>();
		for (String var : vars) {
			candidates.add(new RegressionModel(var));
			for (int order = 2; order <= Math.min(10, n / 2); order++) {
				candidates.add(new PolynomialRegressionModel(var, order));
			}
		}
		if (vars.length > 1) {
			candidates.add(new MultipleLinearRegressionModel(vars));
		}
		// residuals below a trillionth of the data's own spread count as an exact fit, so that among exact
		// fits the one with the fewest terms wins rather than the one with the smallest rounding error
		double mean = 0;
		for (Observation o : data) {
			mean += o.getDependentValue() / n;
		}
		double spread = 0;
		for (Observation o : data) {
			spread += (o.getDependentValue() - mean) * (o.getDependentValue() - mean);
		}
		double floor = Math.max(spread * 1e-12, Double.MIN_NORMAL);
		LeastSquaresModel best = null;
		double bestScore = Double.POSITIVE_INFINITY;
		for (LeastSquaresModel m : candidates) {
			m.init(data);
			double sse = Math.max(m.getSumSquaredErrors(), floor);
			double score = n * Math.log(sse / n) + m.getTermCount() * Math.log(n);
			if (best == null || score < bestScore) {
				best = m;
				bestScore = score;
			}
		}
		return best;
	}
}
