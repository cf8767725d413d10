/*
 * Builds daily series keyed by a "date" variable in epoch minutes and checks forecasts from them:
 * the best-fit model must extend an exact line, and a tenth-order polynomial fitted on x values
 * near 29 million must still reproduce a quadratic.
 */
package net.sourceforge.openforecast;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.sourceforge.openforecast.models.PolynomialRegressionModel;
import net.sourceforge.openforecast.models.RegressionModel;

class ForecasterTest {

	/** One observation per day as the capacity beans build them: "date" in minutes since 1970. */
	private static DataSet series(double slopePerDay, double intercept, int days) {
		DataSet data = new DataSet();
		long start = 29_000_000L; // minutes, late 2025
		for (int d = 0; d < days; d++) {
			Observation o = new Observation(intercept + slopePerDay * d);
			// Each day adds 1440 minutes, so x steps by 1440 while y steps by slopePerDay.
			o.setIndependentValue("date", start + d * 1440L);
			data.add(o);
		}
		return data;
	}

	private static double forecastAt(ForecastingModel model, long minutes) {
		Observation o = new Observation(0);
		o.setIndependentValue("date", minutes);
		// forecast writes its result into the observation passed in, which is read back as the
		// dependent value.
		model.forecast(o);
		return o.getDependentValue();
	}

	@Test
	void bestFitOfALinearSeriesExtendsTheLine() {
		DataSet data = series(2.5, 40, 20);
		ForecastingModel model = Forecaster.getBestForecast(data);
		// The chosen model is initialised on the data before any forecast is asked of it.
		model.init(data);
		long day30 = 29_000_000L + 30 * 1440L;
		// Day 30 lies past the 20 observed days, so this is an extrapolation: 40 + 2.5 × 30 = 115.
		assertEquals(40 + 2.5 * 30, forecastAt(model, day30), 1e-6);
		assertInstanceOf(RegressionModel.class, model, "an exact straight line needs no higher order");
		assertArrayEquals(new String[] { "date" }, data.getIndependentVariables());
	}

	@Test
	void highOrderPolynomialOnEpochMinutesStaysAccurate() {
		// order min(10, n/2) as the beans ask, on x values near 3e7: x^10 would swamp an unscaled fit
		DataSet data = new DataSet();
		long start = 29_000_000L;
		for (int d = 0; d < 24; d++) {
			Observation o = new Observation(3 + 0.5 * d - 0.01 * d * d);
			o.setIndependentValue("date", start + d * 1440L);
			data.add(o);
		}
		ForecastingModel poly = new PolynomialRegressionModel(data.getIndependentVariables()[0], 10);
		poly.init(data);
		// Day 5 gives 3 + 2.5 − 0.25 = 5.25, which must match within 1e-6.
		assertEquals(3 + 0.5 * 5 - 0.01 * 25, forecastAt(poly, start + 5 * 1440L), 1e-6);
	}
}
