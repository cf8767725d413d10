package com.eg;

import zenrero.reporter.ErRepo;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Vector;

public class ErRepoC extends HttpServlet {

  public void service(HttpServletRequest request, HttpServletResponse response) {

    try{

      ErUserData userBean = (ErUserData)request.getSession().getValue("UBean");
      Vector repoData = new Vector();
      ErRepo repo = new ErRepo();
      repo.initRequest(request);
      repo.initSettings(userBean);

      String repoType = "Local";
      String deletedReports = request.getParameter("er_del_rept_id");

      // comma-separated ids of the reports to delete
      if(deletedReports != null && !deletedReports.equals("")){
        repo.deleteUserReports((new ErUtils()).putElementsInCollection(deletedReports, ","));
      }

      if(repoType != null && repoType.equals("Local")){
        repoData = repo.getLocalRepoData();
      }else if(repoType != null && repoType.equals("Global")){
        repoData = repo.getGlobalRepoData();
      }

      request.setAttribute("repoData",repoData);
      getServletContext().getRequestDispatcher("/reporter/ErRepository.jsp").forward(request, response);

    }
    catch(Exception e)
    {
      System.out.println("The Exception is from ErRepoC servlet -->"+e.toString());
      e.printStackTrace();
    }

  }
}
