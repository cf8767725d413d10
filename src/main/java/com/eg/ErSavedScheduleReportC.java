package com.eg;

import com.zenrero.UserRegistry;

import zenrero.reporter.ErSavedScheduleReportBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ErSavedScheduleReportC extends HttpServlet {
	private static final int CHUNK_SIZE = 100 * 1024;  // 100 KB

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		String forwardTo = "", op = "", url = "", userId = "", reportDate = "", fileId = "", search = "", allFileId[] = null;
		ArrayList listReportDates = new ArrayList();
		HashMap listScheduleReports = new HashMap();
		String saveschedulefolderPath ="";
		try {
			// get the session
			HttpSession session = request.getSession(false);
			UserRegistry registry = UserRegistry.getInstance();
			boolean validSession = false;
			if (session != null) {
				validSession = registry.isSessionValid(session.getId());
			}
			if ((session == null) || (!validSession)) {
				response.reset();
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			IniFile egSerInfo = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
			saveschedulefolderPath = egSerInfo.getValue("MISC_ARGS", "SaveSchedulePath");
			forwardTo = request.getParameter("forwardto");
			if (forwardTo != null && !forwardTo.matches("\\w+")) throw new ServletException("Not a report page: " + forwardTo); // a page of /reporter/
			url = "/reporter/" + forwardTo + ".jsp";
			op = request.getParameter("op");
			fileId = request.getParameter("fileId");
			allFileId = request.getParameterValues("allFileId");
			reportDate = request.getParameter("er_reportDate");
			search = request.getParameter("er_search");

			userId = request.getParameter("userID");

			if (userId == null || !userId.equals(((ErUserData) session.getAttribute("UBean")).getUserId())) { // the signed-in user's own reports only
				userId = ((ErUserData) session.getAttribute("UBean")).getUserId();
			}
			if (userId != null) {
				userId = URLDecoder.decode(userId);
			}
			if (search != null) {
				search = search.trim();
			}

			String fullPath = "";
			
			if((saveschedulefolderPath!=null) && (!saveschedulefolderPath.equals(""))){
				fullPath = saveschedulefolderPath+"/scheduledReports/";
			}else{
				fullPath = EgInstallInfo.getInstallDir() + "/manager/scheduledReports/";
			}

			ErSavedScheduleReportBean bean = new ErSavedScheduleReportBean(fullPath, userId, search);

			if (op != null && op.equalsIgnoreCase("view")) {

				bean.process();

			} else if (op != null && op.equalsIgnoreCase("open")) {
				// fileId has the form folder$reportTitle[$fileFormat]
				StringTokenizer st = new StringTokenizer(fileId, "$");
				String strFolder = "";
				String strReportTitle = "";
				String strFileForm = "PDF";
				if (st.hasMoreTokens()) {
					strFolder = st.nextToken();
					strReportTitle = st.nextToken();
					if (st.hasMoreTokens()) {
						strFileForm = st.nextToken();
					}
				}
				String strExtension = strFileForm.toLowerCase();
				String filePath = fullPath + "/" + strFolder + "/" + userId + "/" + strReportTitle + "." + strExtension;
				File file = new File(filePath);
				if (file !=null && !file.exists()) {
					// Excel reports may have been saved as .xlsx
					if (strExtension!=null && strExtension.equalsIgnoreCase("XLS")) {
						strExtension = "xlsx";
						String filePathNew = fullPath + "/" + strFolder + "/" + userId + "/" + strReportTitle + "." + strExtension;
						file = new File(filePathNew);
					}
				}
				if (!isInsideFolder(new File(fullPath), file)) {
					throw new FileNotFoundException(file.getPath());
				}
				// fails with an exception when the report file is missing
				FileInputStream fis = new FileInputStream(file);
				fis.close();
				byte[] bytes = new byte[0];
				try {
					bytes = ErSavedScheduleReportBean.getBytesFromFile(file);
				} catch (OutOfMemoryError ofe) {
					ofe.printStackTrace();
				}
				response.setContentType("application/octet-stream;charset=UTF-8");
				response.setContentLength(bytes.length);
				response.setBufferSize(bytes.length);
				response.setHeader("Content-Disposition", "attachment;filename=SavedReport_" + System.currentTimeMillis() + "." + strExtension);
				ServletOutputStream outs = response.getOutputStream();
				if (bytes.length <= CHUNK_SIZE) {
					System.out.println("Writing data: 0," + bytes.length);
					outs.write(bytes, 0, bytes.length);
					System.out.println("Donez");
				} else {
					for (int j = 0; j < bytes.length; j = j + CHUNK_SIZE) {
						int length = j + CHUNK_SIZE <= bytes.length ? CHUNK_SIZE : (bytes.length - j);
						System.out.println("Writing data: " + j + "," + length);
						outs.write(bytes, j, length);
						System.out.println("Done");
					}
				}
				outs.flush();
				outs.close();
			} else if ((op != null) && op.equalsIgnoreCase("delete")) {
				bean.deleteFile(allFileId);
			}

			listReportDates = bean.getListReportDates();

			if (listReportDates.size() > 1) {
				listReportDates.add("All");
			}

			if (reportDate != null && !reportDate.equals("")) {
				listScheduleReports = bean.getListScheduleReports(reportDate);
			}

			request.setAttribute("listReportDates", listReportDates);
			request.setAttribute("listScheduleReports", listScheduleReports);
			request.setAttribute("schDetails", bean.getScheduleInfo());
			request.setAttribute("listReportTypes", bean.getListReportTypes());

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(url!=null && !url.equals("")){
				getServletContext().getRequestDispatcher(url).forward(request, response);
			}
		} catch (Exception ex) {
			System.out.println("My error is " + ex.toString());
			ex.printStackTrace();
			System.out.println("The exception is " + ex);
		}

		return;
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

}
