package com.eg;

import com.zenrero.User;
import com.zenrero.monitor.EgCustomModel;
import com.zenrero.monitor.TemplateBuilderBean;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.StringTokenizer;

import net.sf.json.JSONObject;

/**
 * The template builder's list of the signed-in user's templates (TemplateBuilderBean): action
 * getMyTemplateList (the list with each template's view, settings and delete links), getAllTemplates,
 * DeleteTemplate (profileNames, the user's templates, comma separated, as the list's delete link
 * names them: the template's row and its eg_customtemplates.ini section "user_template" go) and
 * CloneTemplate (profileName, "template" or "template|USRSEP|owner", copied as newTemplateName).
 * DeleteTemplate and CloneTemplate answer the list as it is afterwards.
 */
public class EgTemplateBuilderController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		TemplateBuilderBean bean = new TemplateBuilderBean(request);
		String action = request.getParameter("action");
		JSONObject returnObj = new JSONObject();
		if ("DeleteTemplate".equalsIgnoreCase(action)) {
			String userId = user.getLoginID();
			EgCustomModel model = new EgCustomModel();
			IniFile templates = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
			try {
				for (StringTokenizer st = new StringTokenizer(String.valueOf(request.getParameter("profileNames")), ","); st.hasMoreTokens();) {
					String template = StringUtils.decodeSecurityChar(st.nextToken().trim());
					model.deleteCustomTemplate(template, userId);
					templates.deleteSubject(userId + "_" + template);
				}
				templates.saveFile(true);
			} finally {
				EgConfigFilesSync.releaseInstance(templates);
			}
			returnObj = bean.getMyTemplateList();
		} else if ("CloneTemplate".equalsIgnoreCase(action)) {
			boolean cloned = bean.cloneTemplate(StringUtils.decodeSecurityChar(request.getParameter("profileName")),
					request.getParameter("newTemplateName"), "");
			returnObj = bean.getMyTemplateList();
			returnObj.put("cloned", Boolean.valueOf(cloned));
		} else if ("getMyTemplateList".equalsIgnoreCase(action)) {
			returnObj = bean.getMyTemplateList();
		} else if ("getAllTemplates".equalsIgnoreCase(action)) {
			returnObj = bean.getAllTemplates();
		}
		writeJson(response, returnObj);
	}
}
