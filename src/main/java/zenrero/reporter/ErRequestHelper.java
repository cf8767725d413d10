package zenrero.reporter;

import jakarta.servlet.ServletRequest;

public class ErRequestHelper {
  public String getRequestCommand(ServletRequest request) {
    String reportType = request.getParameter("er_rtype");
    if (reportType.equalsIgnoreCase(ErParseRequest.MACRO_INSIGHT))
      return "com.eg.ErMacroController";
    else if (reportType.equalsIgnoreCase(ErParseRequest.QUICK_INSIGHT))
      return "com.eg.ErQuickController";
    else if (reportType.equalsIgnoreCase(ErParseRequest.PROBLEM_INSIGHT))
      return "com.eg.ErProblemController";
    else if (reportType.equalsIgnoreCase(ErParseRequest.MICRO_INSIGHT))
      return "com.eg.ErMicroController";
    else if (reportType.equalsIgnoreCase(ErParseRequest.FAVOURITES))
      return "com.eg.ErFavouriteController";
    else if (reportType.equalsIgnoreCase(ErParseRequest.REPORTER_HOMEPAGE))
      return "com.eg.ErDashBoardControllerServlet";
    else
      return null;
  }
  
  public String getResponsePage(ErParseRequest parseRequest) {
    String reportType = parseRequest.getRequestCommand();
    String reportView = parseRequest.getReportView();
    if (reportView != null) {
      /*
       * This is Macro Insight 
       */
      if (reportType.equalsIgnoreCase(ErParseRequest.MACRO_INSIGHT)) {
        if (reportView.equalsIgnoreCase("GRAPH"))
          return "ErMacro.jsp";
        else if (reportView.equalsIgnoreCase("PRINT"))
          return "ErMacroPrint.jsp";
      }
      /*
       * This is Quick Insight 
       */
      if (reportType.equalsIgnoreCase(ErParseRequest.QUICK_INSIGHT)) {
        if (reportView.equalsIgnoreCase("GRAPH"))
          return "ErQuick.jsp";
        else if (reportView.equalsIgnoreCase("PRINT"))
          return "ErQuickPrint.jsp";
      }
      /*
       * This is Problem Insight 
       */
      if (reportType.equalsIgnoreCase(ErParseRequest.PROBLEM_INSIGHT)) {
        if (reportView.equalsIgnoreCase("GRAPH"))
          return "ErProbs.jsp";
        else if (reportView.equalsIgnoreCase("PRINT"))
          return "ErProbsPrint.jsp";
      }
      /*
       * This is Micro Insight 
       */
      if (reportType.equalsIgnoreCase(ErParseRequest.MICRO_INSIGHT)) {
        if (reportView.equalsIgnoreCase("GRAPH"))
          return "ErMicro.jsp";
        else if (reportView.equalsIgnoreCase("PRINT"))
          return "ErMicroPrint.jsp";
      }
      /*
       * This is Favourites
       */
      if (reportType.equalsIgnoreCase(ErParseRequest.FAVOURITES)) {
        if (reportView.equalsIgnoreCase("GRAPH"))
          return "ErFavourite.jsp";
        else if (reportView.equalsIgnoreCase("PRINT"))
          return "ErFavouritePrint.jsp";
      }
    }
    return null;
  }
}
