package zenrero.reporter;

import java.util.Vector;

/**
 * The measurements of one info of a test (ErTestMeasure): its rows of values, and the names of
 * the measures the columns hold.
 */
public class ErMeasureData {

	private final Vector data;
	private final Vector measures;

	public ErMeasureData(Vector data, Vector measures) {
		this.data = data;
		this.measures = measures;
	}

	public Vector getData() {
		return data;
	}

	public Vector getMeasures() {
		return measures;
	}
}
