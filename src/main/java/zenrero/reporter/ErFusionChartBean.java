package zenrero.reporter;

/**
 * The chart bean the report builder's stacked bar graphs (StackedBarChartGraphUtil) keep; they
 * draw with the chart classes directly and read nothing from it.
 */
public class ErFusionChartBean {
}
