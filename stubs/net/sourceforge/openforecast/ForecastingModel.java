/*
 * Stand-in for net.sourceforge.openforecast.ForecastingModel (OpenForecast library, not served by any registry).
 * Written for this project from its callers: init() fits the model to a data set, forecast() sets (and returns)
 * the dependent value of an observation from its independent values.
 */
package net.sourceforge.openforecast;

public interface ForecastingModel {
	void init(DataSet data);

	double forecast(Observation observation);
}
