package com.eg.sla;

/**
 * One objective of an SLA, read from an eg_SLA.ini SLA_Metrics_Mapping entry
 * "rule|test:measure|condition|value:weight": the rule's name, the test whose measure it judges,
 * its weight in the SLA, and the indicator (the measure, the condition code of
 * com.eg.sla.operators and the threshold) a measured value is held against.
 */
public class SLO {

	private String ruleName;
	private String testName;
	private double weight;
	private SLI sli;

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public SLI getSli() {
		return sli;
	}

	public void setSli(SLI sli) {
		this.sli = sli;
	}

	public String toString() {
		return "ruleName=" + ruleName + ", testName=" + testName + ", weight=" + weight + ", sli=[" + sli + "]";
	}

	/**
	 * The service level indicator: a measure of the test, the condition code (LT, GT, EQ, LEQ,
	 * GEQ, NEQ) and the value the measure is compared with, measured value on the left.
	 */
	public static class SLI {

		private String metricName;
		private String condition;
		private double value;

		public String getMetricName() {
			return metricName;
		}

		public void setMetricName(String metricName) {
			this.metricName = metricName;
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public double getValue() {
			return value;
		}

		public void setValue(double value) {
			this.value = value;
		}

		public String toString() {
			return "metricName=" + metricName + ", condition=" + condition + ", value=" + value;
		}
	}
}
