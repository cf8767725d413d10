package zenrero.reporter;

import jakarta.servlet.ServletRequest;

/**
 * A reporter request read for its dispatch: which kind of report it asks for (er_rtype, one of
 * the constants) and how it is to be shown (er_view: GRAPH or PRINT). ErRequestHelper maps them to
 * the controller and the page.
 */
public class ErParseRequest {

	public static String MACRO_INSIGHT = "MacroInsight";
	public static String QUICK_INSIGHT = "QuickInsight";
	public static String PROBLEM_INSIGHT = "ProblemInsight";
	public static String MICRO_INSIGHT = "MicroInsight";
	public static String FAVOURITES = "Favourites";
	public static String REPORTER_HOMEPAGE = "ReporterHomePage";

	private final String requestCommand;
	private final String reportView;

	public ErParseRequest(ServletRequest request) {
		this.requestCommand = request.getParameter("er_rtype");
		this.reportView = request.getParameter("er_view");
	}

	/** The kind of report asked for (er_rtype). */
	public String getRequestCommand() {
		return requestCommand;
	}

	/** How it is to be shown (er_view): GRAPH or PRINT. */
	public String getReportView() {
		return reportView;
	}
}
