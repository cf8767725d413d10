package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Serves help pages itself and never calls chain.doFilter. Only sessions the UserRegistry reports
 * as valid get a page; the HTML is restyled with the user's skin and can have test and measure
 * names mapped.
 */
public class HelpFilter implements Filter {
    private FilterConfig config;
    int headLength = "<head>".length();
    int bodyLength = "<body".length();
    int fontLength = "</font>".length();
    private String prefix = EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/eghelp/";

    public HelpFilter() {
    }

    public void init(FilterConfig config) {
        this.config = config;
    }
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, ServletException
    {
        try {
            HttpServletRequest  httpRequest  = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            // getSession(false) keeps an anonymous request from creating a session, so it gets 403
            // instead.
            HttpSession session = httpRequest.getSession(false);
            UserRegistry regisrty = UserRegistry.getInstance();
            boolean isValid = false;
            if( session != null ) {
                isValid = regisrty.isSessionValid( session.getId() );
            }
            if(session == null || !isValid) {
                // reset drops any buffered headers or body so that only the error is sent.
                httpResponse.reset();
                httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            String sessionID = session.getId();
            ServletContext context = config.getServletContext();
            IniUI ini = IniUI.getInstance();
            User user = regisrty.getUser(sessionID);
            String language = "";
            if(user != null) {
                language = user.getLanguage();
            } else {
                language = ini.getDefaultLanguage();
            }
            // Mappings use the user's language, or the ini default language when the registry has
            // no user for this session.
            EgMappingInfo mappingInfo  = new EgMappingInfo(language);
            EgDbInfo dbInfo = new EgDbInfo("manager");
            
            String uri = httpRequest.getRequestURI();
            String test = httpRequest.getParameter("test");
            String from = httpRequest.getParameter("from");
            PrintWriter out = response.getWriter();

            BufferedReader reader = null;
            String content = "";
            StringBuffer sb = new StringBuffer(2048);
            String str = "";
            String entry = (String)session.getAttribute( "entry" );
            // "Dark" stays when there is no entry attribute, no user or an unknown entry. "admin"
            // is matched case-sensitively and the other entries ignore case.
            String skinName = "Dark";
            if( entry != null && user != null ) {
	            	 if( entry.equals("admin")) {
	 	                skinName = user.getAdminSkin();
	 	            } else if( entry.equalsIgnoreCase("monitor") ) {
	 	                skinName = user.getMonitorSkin();
	 	            } else if( entry.equalsIgnoreCase("reporter") ) {
	 	                skinName = user.getReporterSkin();
	 	            } else if( entry.equalsIgnoreCase("config")) {
	 	            	skinName = user.getConfigSkin();
	 	            }
            }

            // The page name is the text after the last '/'. For a URI ending in '/' it is empty,
            // the file check is skipped, no reader is opened and the body is empty.
            String pageName = uri.substring(uri.lastIndexOf("/")+1);
            if(!StringUtils.isNull(pageName)) {
		       	String helpFileName = prefix + pageName;
		           File helpFile = new File(helpFileName);
		           // The page must exist under prefix and its canonical last segment must equal
		           // pageName. For pageName "..", "eghelp/.." resolves to ".../final", whose last
		           // segment "final" differs, so the request gets 404.
		           String canonicalPath = helpFile.getCanonicalPath();
		           String tmpPath = "";
		           String resolvedFileName = "";
		           if(canonicalPath != null) {
		           	// Backslash is tested first because canonical paths on Windows use it as the
		           	// separator.
		           	if(canonicalPath.indexOf("\\") != -1) {
		           		tmpPath = canonicalPath.substring(canonicalPath.lastIndexOf("\\")+1);
		           		resolvedFileName = tmpPath.substring(tmpPath.lastIndexOf("\\")+1);
		           	} else if(canonicalPath.indexOf("/") != -1) {
		               	tmpPath = canonicalPath.substring(canonicalPath.lastIndexOf("/")+1);
		               	resolvedFileName = tmpPath.substring(tmpPath.lastIndexOf("/")+1);
		           	} 
		           }
		           if(helpFile.exists() && pageName.equals(resolvedFileName) ) {
		
		           } else {
		           	httpResponse.reset();
		               httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND,"Oops! eG Enterprise Suite could not find the requested page.");
		               return;
		           }
            }

            httpResponse.setContentType("text/html;charset=UTF-8");
            // A missing or empty test parameter, or the literal "null", serves the restyled page
            // without name mapping.
            if(test != null && (!test.equals("")) && (!test.equals("null"))) {
            	
	        	if(!StringUtils.isNull(pageName))
	        		reader = new BufferedReader(new InputStreamReader(context.getResourceAsStream("/eghelp/" + pageName),"UTF-8"));
	            String strTemp = null;
	            int idx = 0;
	            if(reader != null) {
	                while((strTemp=reader.readLine()) != null){
	                    // Lines are joined without newlines, so each gets a trailing space. This
	                    // keeps words on adjacent lines apart, and the space also acts as a word
	                    // delimiter in findAndReplaceString.
	                    if(strTemp != null && (!strTemp.endsWith(" ")))
	                        strTemp = strTemp + " ";
	                    sb.append(strTemp);
	                }
	                if(!StringUtils.isNull(sb.toString()))
	                	content = injectHtmlStyles(sb, skinName);
	                try {reader.close();} catch(Exception ee) {}//to suppress the error
	            }
	            String modifiedContent = getUpdatedContent(content, test, from, mappingInfo, dbInfo);
	            // Drops text before the first tag. For "  <html>", idx is 2 and the output starts
	            // at "<html>".
	            idx = modifiedContent.indexOf("<");
	            if (idx > 0)
	               modifiedContent = modifiedContent.substring(idx, modifiedContent.length());
	            out.println(modifiedContent);
	            out.close();
            } else {
		            if(!StringUtils.isNull(pageName))
		            	reader = new BufferedReader(new InputStreamReader(context.getResourceAsStream("/eghelp/" + pageName), "UTF-8"));
		            String strTemp = null;
		            int idx = 0;
		            if(reader != null) {
		                while((strTemp=reader.readLine()) != null){
		                    if(strTemp != null && (!strTemp.endsWith(" ")))
		                        strTemp = strTemp + " ";
		                    sb.append(strTemp);
		                }
	                try {reader.close();} catch(Exception ee) {}//to suppress the error
		            }
		            if(!StringUtils.isNull(sb.toString()))
		            	content = injectHtmlStyles(sb, skinName);
		            out.println(content);
		            out.close();
            	}
        }catch(Throwable th) {
            System.out.println("Exception @ HelpFilter " + th);
            th.printStackTrace();
        }
    }

    /**
     * The order matters. The page's own link is removed before the skin stylesheets are inserted,
     * and body and th attributes are cleared before new ones are added. On an exception, the edits
     * made so far are still returned.
     */
    private String injectHtmlStyles(StringBuffer sb, String skinName) {
    	
    	try{
    		String str = sb.toString();
	    	//following block will removes the link css 
    		int idx1 = str.indexOf("<head>") ;
    		int idx = str.indexOf("<link",idx1+headLength);
    		if(idx > -1)
    		{
    			int idx3 = str.indexOf(">",idx) + 1;
	        	if(idx > -1 && idx3 > -1 && idx3 > idx)
	        		sb = sb.delete(idx, idx+ (idx3 - idx));
    		}
    		
    		//following block removes tr and th 
    		str = sb.toString();
    		// Removes the first <tr>...</tr> that follows the first </tr>, that is, the second
    		// table row.
    		idx1 = str.indexOf("</tr>",0);
    		if(idx1 > -1)
    		{
    			idx1 = str.indexOf("<tr>",idx1);
    			int idx2 = str.indexOf("</tr>",idx1) + "</tr>".length();
    			if(idx1 > -1 && idx2 > -1 && idx2 > idx1)
	        		sb = sb.delete(idx1, idx1 + (idx2 - idx1));
    		}
    		str = sb.toString();
    		// Clears the text between "<th" and the next '>', the first th's attributes.
    		// Replacements are inserted below.
    		idx1 = str.indexOf("<th",0);
			if(idx1 > -1){
				idx1 += 3;
				idx = str.indexOf(">",idx1);
				if(idx1 > -1 && idx > -1 && idx > idx1)
					sb =sb.delete(idx1, idx1 + (idx - idx1));
			}
			str = sb.toString();
			//following block removes the attributes from body tag
			idx = str.indexOf("<body") + bodyLength;
    		if(idx > -1)
    			sb.delete(idx, idx + (str.indexOf(">",idx) - idx));
    		
    		//following block removes the font attributes
    		str = sb.toString();
    		int idx3;
    		// Removes every <font ...> opening tag, then every </font>, so styling comes only from
    		// the skin CSS.
    		while(str.indexOf("<font") > -1)
    		{
    			idx3 = str.indexOf("<font");
    			if(idx3 > -1)
    			{
    				int idx4 = (str.indexOf(">", idx3))+1;
    				if(idx4 > -1)
    				{
    					sb = sb.delete(idx3, idx3 + (idx4 - idx3));
    					str = sb.toString();
    				}
    			}
    		}
    		str = sb.toString(); 
    		//following block removes the font close tag
    		while(str.indexOf("</font>") > -1)
    		{
    			idx3 = str.indexOf("</font>");
    			if(idx3 > -1)
    			{
    				sb = sb.delete(idx3, idx3 + fontLength);
    				str = sb.toString();
    			}
    		}
    		
    		if(idx > -1)
    		{
    			str = sb.toString();
    			idx1 = str.indexOf("<body") + "<body".length();
    			sb.insert(idx1, " topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" ");
    		}
    		
    		str = sb.toString(); idx = str.indexOf("<th");
    		if(idx > -1)
    			sb.insert(idx + 3, " width=\"100%\" height=\"24\" align=\"left\" class=\"accordionHead1\"");
    		
    		str = sb.toString(); 
    		idx = str.indexOf("<head>",0) + "<head>".length();
    		if(idx > -1){
	    		// With skinName "Dark", this links /final/styles/eGDarkTheme.css and
	    		// eGDarkThemeIcons.css.
	    		sb.insert(idx,
	    				"<link rel=\"stylesheet\" href=\"/final/resources/css/ext-eg.css\" />" +
	                	"<link rel=\"stylesheet\" href=\"/final/styles/eG"+skinName+"Theme.css\" />" +
	                	"<link rel=\"stylesheet\" href=\"/final/styles/eG"+skinName+"ThemeIcons.css\" />" +
	                	"</script>" +
	                	"<style type=\"text/css\" id=\"page-css\">" +
	                	"html{overflow: auto;}" +
	                	"#full-page-container{overflow: auto;}" +
	                	".horizontal-only{height: auto;max-height: 200px;}" +
	                	"strong{font-style:bold !important;font-weight:bold !important;}" +
	                	"</style>"
	    				);
    		}
    		
    		str = sb.toString(); 
    		idx1= str.indexOf("<body",0);
    		if(idx1>-1)
    		{
    			int idx2 = str.indexOf(">",idx1)+1;
				if(idx2 > -1){
					// Wraps the body content in the full-page-container div and helpBody table
					// that the inserted CSS targets.
					sb = sb.insert(idx2,"<div id='full-page-container'><table class=\"helpBody\" width=\"100%\"><tr><td width=\"100%\">");
					str = sb.toString();
				
					
					idx2 = str.indexOf("</body>");
					if(idx2>-1)
						sb = sb.insert(idx2,"</td></tr></table></div>");
				}
				
    		}	
    		
    	}catch(Exception e)
    	{
    		System.out.println("Exception @ injectHtmlStyles "+ e);
    		e.printStackTrace();
    	}
        return sb.toString();
    }

    /**
     * Measure names are mapped only when from is "layermodel" or "admin". For any other from
     * except null or "null", tmpstr stays empty and the unmapped str is returned. With from null,
     * only test names are mapped.
     */
    private String getUpdatedContent(String str, String test, String from, EgMappingInfo mappingInfo, EgDbInfo dbInfo) {
        String modifiedContent = "";
        String tmpstr = "";
        if(test != null) {
            modifiedContent = getTestNameMapping(str, test, mappingInfo);
                if (from != null && (from.equals("layermodel") || from.equals("admin")))
                    tmpstr = getMeasureNameMapping(modifiedContent,test, dbInfo.getMeasurementsForTest(test), mappingInfo);

            if(from != null && !from.equals("null"))
                modifiedContent = tmpstr;
            if(modifiedContent == null || modifiedContent.length() == 0)
                modifiedContent = str;
        }

        return modifiedContent;
    }

    /*
     * For the passed test; find test description and replace the content.
     * eg: Tomcat ThreadPool Test to Tomcat Thread Pooling Test
     */
    public String getTestNameMapping(String str, String test, EgMappingInfo mappingInfo) {
        String modifiedContent = "";
        // "Test" is appended in the user's language unless the description already ends with it.
        String testname = mappingInfo.getTestDescription(test);
        //Adding Test String at the end of testname
        if(testname != null && !testname.endsWith("Test"))
            testname = testname + " " + mappingInfo.getTextDescription("eGHelp.common.Test");
       modifiedContent = findAndReplaceContent(str, test, testname, mappingInfo);
        return modifiedContent;
    }

    /*
    * For the measurement list passed here, find measurement description and replace the content.
    * eg: HealthExt to Health Extension
    */
    public String getMeasureNameMapping(String str, String test, String[] measurements, EgMappingInfo mappingInfo)
    {
        String[] measurements1 = new String[measurements.length];
        return findAndReplaceContent(str, measurements,test, mappingInfo);
    }

    /**
     * Collects each distinct measure name found anywhere in str, then replaces them in collection
     * order as whole words. If nothing matches, str is returned unchanged.
     */
    public String findAndReplaceContent(String str, String[] inMeasures, String test, EgMappingInfo mappingInfo) {
        String content = "", modifiedContent = "";
        int startIndex = 0, endIndex = 0, index = 0;
        Vector matchedMeasures = new Vector();
        int chLength;
        int mLength;
        chLength = str.length();
        mLength = inMeasures.length;
        for (int i =0; i < chLength; i++) {
            for(int m=0; m < mLength; m++) {
                int lenm = inMeasures[m].length();
                if(str.regionMatches(i, inMeasures[m], 0, lenm)) {
                    String tmp = str.substring(i, i+lenm);
                     // TBD validate character ends.
                    int foundMatched = 0;
                    if((!matchedMeasures.contains(tmp)))
                        matchedMeasures.add(tmp);
                }
            }
        }
        int matched = matchedMeasures.size();
        for(int m=0; m < matched; m++) {
            String tmp = (String)matchedMeasures.get(m);
            String mes = mappingInfo.getMeasureDescription(test, tmp);
            if(m == 0)
                modifiedContent = findAndReplaceString(str, tmp, mes);
            else
                modifiedContent = findAndReplaceString(modifiedContent, tmp, mes);
        }
        if(modifiedContent.length() == 0)
            modifiedContent = str;
        return modifiedContent;
    }

    /*
     * Splits str into words delimited by the characters in ends and replaces
     * every word equal to oldStr with newStr.
     */
    public String findAndReplaceString(String str, String oldStr, String newStr) {
        // Words are delimited by space, '.', ',', '<' and '>'. Only a whole word equal to oldStr
        // is replaced, so "HealthExt2" stays. "HealthExt, Rate" becomes "Health Extension, Rate".
        String ends = " .,<>";
        String modifiedContent = "";
        String tmp = "";
        int chLength;
        int eLength;
        chLength = str.length();
        eLength = ends.length();
        StringBuffer sbch = new StringBuffer(2048);

        StringBuffer sb = new StringBuffer(2048);
        for (int ch = 0; ch < chLength; ch++) {
            boolean addToSB = true;
            // The last character is added before the delimiter check so that a final word without
            // a trailing delimiter is still compared and flushed.
            if((chLength-ch) ==1)
            {
                sbch.append(str.charAt(ch));
            }
            for(int i=0;i<eLength;i++)
            {
                if(str.charAt(ch)==ends.charAt(i) || ((chLength-ch)==1))
                {
                    if(sbch.toString().equals(oldStr))
                    {
                        tmp = newStr;
                        sbch = new StringBuffer(2048);
                        sbch.append(tmp);
                    }
                    if((str.length()-ch)!=1)
                        sbch.append(str.charAt(ch));
                    sb.append(sbch);
                    sbch = new StringBuffer(2048);
                    addToSB = false;
                }
            }
            if(addToSB)
            {
            	sbch.append(str.charAt(ch));
            }


        }
        return sb.toString();
    }

    public String findAndReplaceContent(String str, String oldStr, String newStr, EgMappingInfo mappingInfo) {
        String content = "", modifiedContent = "";
        int startIndex = 0, endIndex = 0;
        int lenm = oldStr.length();
        for (int i =0; i < str.length(); i++) {
                if(str.regionMatches(i, oldStr, 0, lenm)) {
                    String tmp = str.substring(i, i+lenm);
                     // TBD validate character ends.
                    int foundMatched = 0;
                    modifiedContent = StringUtils.replace(str,tmp,newStr);
                }
        }
        // If oldStr never occurs, or the result is empty, the input is returned.
        if(modifiedContent.length() == 0)
            modifiedContent = str;
        return modifiedContent;
    }

    public void destroy() {
        config = null;
    }
}
