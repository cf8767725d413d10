package zenrero.reporter;

import com.eg.EgDbaseInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErOverviewMsSql extends ErOverviewDAO {
    private static final String MANAGER = "manager";
    private EgReportInfo reportInfo = new EgReportInfo("manager");
    String debugonIni = reportInfo.getValue("CitrixXenApp_OverView","debugOn");
        boolean debugOn = false;
    String buttonId;
    String panelName;
    String startDateDb;
    String endDateDb;
    String startDateDbWithoutHour;
    String endDateDbWithoutHour;
    String timeFrom;
    String toTime;
    String weekends;
    String currentDateFormat;
    String er_logon;
    String er_launch;
    String templateType;
    String er_siteDirectComponentStrArry[];
    List er_siteDirectComponent;
    boolean isDirector = false;
    boolean isVDI = false;
    String er_status;
    String er_eventTest;
    String templateCompType = "";
    String XenAppCategory="";
    String er_brokeredBy;
    Map tRequestMap; 
    EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
    private long timeDifference = 0;

    @Override
    public void setTimeDiff(long timeDifference) { this.timeDifference =
            -1 * (timeDifference / (1000 * 60)); }

    private String getTimeDiffStr(String msmtTime){
        if(timeDifference != 0){
            return "DATEADD(mi,"+
                    timeDifference+","+msmtTime+")";
        }
        return msmtTime;
    }

    //The request's logon or launch value for a condition: quotes doubled where the operator quotes it, else a number as it is or an SQL string literal
    private static String conditionValue(String operator, String value)
    {
        return isTextOperator(operator) ? sqlText(value) : sqlValue(value);
    }

    public ErOverviewMsSql()  {
        if(debugonIni != null && !debugonIni.equals("") && (debugonIni.equalsIgnoreCase("yes") || debugonIni.equalsIgnoreCase("true")))
        {
            debugOn = true;
        }
    }

      @Override
      public void setRequestData(Map requestData) {
        buttonId = (String)requestData.get("buttonId");
        panelName = (String)requestData.get("panelName");
        startDateDb  = (String)requestData.get("startDateDb");
        endDateDb  = (String)requestData.get("endDateDb");
        startDateDbWithoutHour = (String)requestData.get("startDateDbWithoutHour");
        endDateDbWithoutHour = (String)requestData.get("endDateDbWithoutHour");
                timeFrom = (String)requestData.get("timeFrom");
        toTime = (String)requestData.get("toTime");
                weekends = (String)requestData.get("weekends");
        currentDateFormat = (String)requestData.get("currentDateFormat");
        templateType = (String)requestData.get("templateType");
        er_logon  = (String)requestData.get("er_logon");
        er_launch  = (String)requestData.get("er_launch");
        isDirector = (Boolean)requestData.get("isDirector");
        er_status = (String)requestData.get("er_status");
        er_eventTest = (String)requestData.get("er_eventTest");
        templateCompType = (String)requestData.get("templateCompType");
        XenAppCategory = (String)requestData.get("XenAppCategory");
        if (requestData.get("er_brokeredBy") != null)
           er_brokeredBy = (String)requestData.get("er_brokeredBy");
        if (requestData.get("isVDI") != null && (requestData.get("isVDI").toString()).equalsIgnoreCase("yes"))
           isVDI = true;
        er_siteDirectComponentStrArry  = (String[])requestData.get("er_siteDirectComponent");
        if(er_siteDirectComponentStrArry != null){
            er_siteDirectComponent = new ArrayList(Arrays.asList(er_siteDirectComponentStrArry));
        }
     }

    private List getQueryTemplateOneSeperateMeasureAllComponent(String functionType,JSONObject panelObj, JSONObject detailObj,String[] compData)
    {
        List List = new ArrayList();
        List reportObjList = null;
        List result = null;
        String functionMeasure = "";
        String measure = "";
        String serverList = "";
        int len = 0;
        String groupBy = null;
        boolean xenAppOnly = false;
        if(panelObj.get("groupBy") != null)
            groupBy = (String)panelObj.get("groupBy");
        boolean groupByTime = false;
        boolean groupByInfo = false;
        if(groupBy != null)
        {
            if (groupBy.equalsIgnoreCase("Time"))
                groupByTime = true;
            if(groupBy.equalsIgnoreCase("info") )
                groupByInfo = true;
        }

        if (functionType != null && functionType.equalsIgnoreCase("anyChart"))
        {
            functionMeasure = (String)detailObj.get("barFunctionMeasure");
            measure = (String)detailObj.get("barMeasure");
        }

        else if (functionType != null && functionType.equalsIgnoreCase("digitalChart"))
        {
            functionMeasure = (String)detailObj.get("digitalFunctionMeasure");
            measure = (String)detailObj.get("digitalMeasure");
            groupByTime = false;
            groupByInfo = false;
        }


        if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
            xenAppOnly = true;

        ArrayList functionEle = ErUtils.egTokenizer(functionMeasure,"##");

        for (int k = 0; k < functionEle.size() ;k++)
        {
            StringBuffer buffer = new StringBuffer();
            List reportOptions = new ArrayList();
            buffer.append("Select ");

            if(groupByTime)
            {
                buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                reportOptions.add("Time");
            }

            buffer.append("trgt_host,");
            reportOptions.add("trgt_host");


            if(groupByInfo)
            {
                buffer.append("info,");
                reportOptions.add("info");
            }
            String groupbyColomn = null;
            if(panelObj.get("groupByRemovedCondition") != null)
            {
                String groupByRemovedExp = (String)panelObj.get("groupByRemovedCondition");
                if(groupByRemovedExp.length() > 0 && groupByRemovedExp.indexOf("$$") != -1)
                {
                    ArrayList groups = ErUtils.egTokenizer(groupByRemovedExp,"eGSepeG");
                    for(int i=0;i<groups.size();i++)
                    {
                        String groupItem = (String)groups.get(i);
                        if (groupItem != null && groupItem.indexOf("$$") != -1)
                        {
                            groupbyColomn = groupItem.substring(0, groupItem.indexOf("$$")) + ",";
                        }
                    }
                }
                if (groupbyColomn != null && groupbyColomn.endsWith(","))
                    groupbyColomn = groupbyColomn.substring(0, groupbyColomn.lastIndexOf(","));
            }
            if(groupbyColomn != null)
            {
                buffer.append(groupbyColomn+",");
                reportOptions.add(groupbyColomn);
            }

            String mea = (String)functionEle.get(k);
            String whereConditionFor1st5 = "";
            if (mea != null && mea.indexOf("$$") != -1)
            {
                ArrayList a = ErUtils.egTokenizer(mea,"$$");
                String function = (String)a.get(0);
                String name = (String)a.get(1);
                String showName = (String)a.get(2);
                whereConditionFor1st5 = (String)a.get(3);
                buffer.append(function+" as "+name);
                reportOptions.add(showName);
            }


            String tableName;

            if (functionType != null && functionType.equalsIgnoreCase("anyChart"))
            {

                tableName = (String)detailObj.get("barTest");
                if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("barTestCloud"))
                {
                    tableName = (String)detailObj.get("barTestCloud");
                }
            }
            else
            {
                tableName = (String)detailObj.get("digitalTest");
                if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("digitalTestCloud"))
                {
                    tableName = (String)detailObj.get("digitalTestCloud");
                }
            }


            boolean isSingle = false;
            if (compData.length == 1)
            {
                isSingle = true;
            }

            String serv = (String)compData[0];

            if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
            {
                buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
            }
            else
            {
                buffer.append(" from "+tableName+" WITH (NOLOCK)");
            }

            ArrayList conditionList = ErUtils.egTokenizer(whereConditionFor1st5,"$e$");
            int k2 = 0;
            int k3 = 0;
            int k4 = 0;
            if(serv.indexOf(":") != -1)
                serv = serv.substring(0,serv.indexOf(":"));

            buffer.append(" Where");
            if(isSingle)
                buffer.append(" trgt_host='"+serv+"' and");

            appendDateTimeToWhereClause(buffer,false);
            appendTimePeriodToWhereClause(buffer,false);
            appendWeekendToWhereClause(buffer,false);
            String whereClause=buffer.toString();

            if(whereClause != null && whereClause.endsWith(" AND"))
            {
                int ind = whereClause.lastIndexOf(" AND");
                String requiredString = whereClause.substring(0, ind);
                buffer = new StringBuffer();
                buffer.append(requiredString);
            }

            for(int j=0; j<conditionList.size(); j++)
            {

                ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                String columName = (String)innerList.get(0);

                String operator = (String)innerList.get(1);
                ArrayList li = ErUtils.egTokenizer((String)innerList.get(2),"#e#");
                for(int w=0; w< li.size();w++)
                {
                    String value = (String)li.get(w);
                    if(operator.indexOf("dynamic") != -1)
                    {
                        operator = operator.substring(operator.indexOf("dynamic")+"dynamic".length());
                        if(tableName.indexOf("launch") != -1 || tableName.indexOf("Launch") != -1 || tableName.equalsIgnoreCase("AppLaunchTest_DDD"))
                            value = conditionValue(operator, this.er_launch);
                        else
                            value = conditionValue(operator, this.er_logon);
                    }
                    buffer.append(" and ");
                    if(operator.equalsIgnoreCase("notEq"))
                        buffer.append(columName+" <> '"+value+"'");
                    else {
                        String exp = "";
                        exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                        buffer.append(columName+" "+exp+" " + value);

                    }
                    }
            }

            boolean alreadyGroup = false;

            if (groupByTime)
            {
                alreadyGroup = true;
                buffer.append(" group by trgt_host,convert(date,"+getTimeDiffStr("msmt_time")+")");
                if ( groupbyColomn != null)
                    buffer.append("," + groupbyColomn);
                buffer.append(" order by 1");
            }
            else if (groupByInfo)
            {
                alreadyGroup = true;

                buffer.append(" group by trgt_host,info");
                if ( groupbyColomn != null)
                    buffer.append("," + groupbyColomn);
                buffer.append(" order by 1");
            }
            else if ( groupbyColomn != null)
            {
                alreadyGroup = true;
                buffer.append(" group by trgt_host," + groupbyColomn);
            }

            if (!alreadyGroup)
            {
                buffer.append(" group by trgt_host");
            }

            List.add(buffer.toString());
            List.add(reportOptions);
        }
        return List;
    }

    private List getQueryTemplateOneSeperateMeasure(String functionType,JSONObject panelObj, JSONObject detailObj,String[] compData)
    {
        List List = new ArrayList();
        List reportObjList = null;
        List result = null;
        String functionMeasure = "";
        String measure = "";
        String serverList = "";
        int len = 0;
        String groupBy = null;
        boolean xenAppOnly = false;
        if(panelObj.get("groupBy") != null)
            groupBy = (String)panelObj.get("groupBy");
        boolean groupByTime = false;
        boolean groupByInfo = false;
        if(groupBy != null)
        {
            if (groupBy.equalsIgnoreCase("Time"))
                groupByTime = true;
            if(groupBy.equalsIgnoreCase("info") )
                groupByInfo = true;
        }

        if (functionType != null && functionType.equalsIgnoreCase("anyChart"))
        {
            functionMeasure = (String)detailObj.get("barFunctionMeasure");
            measure = (String)detailObj.get("barMeasure");
        }

        else if (functionType != null && functionType.equalsIgnoreCase("digitalChart"))
        {
            functionMeasure = (String)detailObj.get("digitalFunctionMeasure");
            measure = (String)detailObj.get("digitalMeasure");
            groupByTime = false;
            groupByInfo = false;
        }


        if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
            xenAppOnly = true;

        ArrayList functionEle = ErUtils.egTokenizer(functionMeasure,"##");

        for (int k = 0; k < functionEle.size() ;k++)
        {
            StringBuffer buffer = new StringBuffer();
            List reportOptions = new ArrayList();
            buffer.append("Select ");

            if(groupByTime)
            {
                buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                reportOptions.add("Time");
            }


            if(groupByInfo)
            {
                buffer.append("info,");
                reportOptions.add("info");
            }
            String groupbyColomn = null;
            if(panelObj.get("groupByRemovedCondition") != null)
            {
                String groupByRemovedExp = (String)panelObj.get("groupByRemovedCondition");
                if(groupByRemovedExp.length() > 0 && groupByRemovedExp.indexOf("$$") != -1)
                {
                    ArrayList groups = ErUtils.egTokenizer(groupByRemovedExp,"eGSepeG");
                    for(int i=0;i<groups.size();i++)
                    {
                        String groupItem = (String)groups.get(i);
                        if (groupItem != null && groupItem.indexOf("$$") != -1)
                        {
                            groupbyColomn = groupItem.substring(0, groupItem.indexOf("$$")) + ",";
                        }
                    }
                }
                if (groupbyColomn != null && groupbyColomn.endsWith(","))
                    groupbyColomn = groupbyColomn.substring(0, groupbyColomn.lastIndexOf(","));
            }
            if(groupbyColomn != null)
            {
                buffer.append(groupbyColomn+",");
                reportOptions.add(groupbyColomn);
            }

            String mea = (String)functionEle.get(k);
            String whereConditionFor1st5 = "";
                if (mea != null && mea.indexOf("$$") != -1)
                   {
                    ArrayList a = ErUtils.egTokenizer(mea,"$$");
                    String function = (String)a.get(0);
                    String name = (String)a.get(1);
                    String showName = (String)a.get(2);
                    whereConditionFor1st5 = (String)a.get(3);
                    buffer.append(function+" as "+name);
                    reportOptions.add(showName);
                    }



                    buffer.append(" from ( ");
                        for (int u=0;u<compData.length;u++)
                    {

                    String tableName;
                    if (functionType != null && functionType.equalsIgnoreCase("anyChart"))
                    {
                        tableName = (String)detailObj.get("barTest");
                        if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("barTestCloud"))
                        {
                            tableName = (String)detailObj.get("barTestCloud");
                        }
                    }
                    else
                    {
                        tableName = (String)detailObj.get("digitalTest");
                        if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("digitalTestCloud"))
                        {
                            tableName = (String)detailObj.get("digitalTestCloud");
                        }
                    }


                    String serv = (String)compData[u];

                     buffer.append("select ");

                    if(groupByTime)
                    {
                        buffer.append("msmt_time,");
                    }

                    if(groupByInfo)
                    {
                        buffer.append("info,");
                    }
                    if(groupbyColomn != null)
                        buffer.append(groupbyColomn+",");
                    if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                    {
                    buffer.append(measure+" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                    }
                    else
                    {
                        buffer.append(measure+" from "+tableName+" WITH (NOLOCK)");
                    }
                    ArrayList conditionList = ErUtils.egTokenizer(whereConditionFor1st5,"$e$");
                    int k2 = 0;
                    int k3 = 0;
                    int k4 = 0;
                    if(serv.indexOf(":") != -1)
                        serv = serv.substring(0,serv.indexOf(":"));

                    buffer.append(" Where trgt_host='"+serv+"'");

                    appendDateTimeToWhereClause(buffer,true);
                    appendTimePeriodToWhereClause(buffer,true);
                    appendWeekendToWhereClause(buffer,true);
                    for(int j=0; j<conditionList.size(); j++)
                    {

                        ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                        String columName = (String)innerList.get(0);

                        String operator = (String)innerList.get(1);
                        ArrayList li = ErUtils.egTokenizer((String)innerList.get(2),"#e#");
                        for(int w=0; w< li.size();w++)
                        {
                            String value = (String)li.get(w);
                            if(operator.indexOf("dynamic") != -1)
                            {
                                operator = operator.substring(operator.indexOf("dynamic")+"dynamic".length());
                                if(tableName.indexOf("launch") != -1 || tableName.indexOf("Launch") != -1 || tableName.equalsIgnoreCase("AppLaunchTest_DDD"))
                                    value = conditionValue(operator, this.er_launch);
                                else
                                    value = conditionValue(operator, this.er_logon);
                            }
                            buffer.append(" and ");
                            if(operator.equalsIgnoreCase("notEq"))
                                buffer.append(columName+" <> '"+value+"'");
                            else {
                                String exp = "";
                                exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                                buffer.append(columName+" "+exp+" " + value);

                            }
                            }
                    }
                    if (u != compData.length-1)
                       buffer.append(" union all ");
                    }
                    String whereClause=buffer.toString();

                    if(whereClause != null && whereClause.endsWith(" union all "))
                    {
                        int ind = whereClause.lastIndexOf(" union all ");
                        String requiredString = whereClause.substring(0, ind);
                        buffer = new StringBuffer();
                        buffer.append(requiredString);
                    }

                        buffer.append(")t1");


                    if (groupByTime)
                    {
                        buffer.append(" group by convert(date,"+getTimeDiffStr("msmt_time")+")");
                        if ( groupbyColomn != null)
                        buffer.append(","+groupbyColomn);
                        buffer.append(" order by 1");
                    }
                    else if (groupByInfo)
                    {
                        buffer.append(" group by info");
                        if ( groupbyColomn != null)
                        buffer.append(","+groupbyColomn);
                        buffer.append(" order by 1");
                    }
                    else if ( groupbyColomn != null)
                    {
                        buffer.append(" group by "+groupbyColomn);
                    }




                    List.add(buffer.toString());
                    List.add(reportOptions);
                    }
        return List;
    }

    private List getQueryTemplateOne_DigitalAllComponent(Map dataForQuery,String[] compData)
    {
        tRequestMap = dataForQuery;
        List List = new ArrayList();
        List reportOptions = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        if(dataForQuery.get(panelName) != null)
        {
            JSONObject panelObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(panelName));
            String ManualAggregateBy = null;
            if(panelObj.get("ManualAggregateBy") != null)
            {
                ManualAggregateBy = (String)panelObj.get("ManualAggregateBy");
            }
            String digitalGroupBy = null;
            if(panelObj.get("digitalGroupBy") != null)
            {
                digitalGroupBy = (String)panelObj.get("digitalGroupBy");
            }

            String detailName = panelName+"_detail";
            String directorDetailName = panelName+"_DirectoryDetail";
            String otherDetailName = panelName+"_otherDetail";
            if (isVDI && er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others") && dataForQuery.get(otherDetailName) != null)
                detailName = otherDetailName;
            JSONObject detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(detailName));

            if (isDirector)
            {
                if (dataForQuery.get(directorDetailName) != null)
                    detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(directorDetailName));
                else
                    isDirector = false;
            }

            boolean xenAppOnly = false;
            if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
                xenAppOnly = true;

            buffer.append("select ");

            String measure = "";

            measure = (String)detailObj.get("digitalMeasure");
            boolean oneSeperateMeasure = false;
            if(detailObj.get("queryForEachMeasure") != null  && detailObj.get("queryForEachMeasure").toString().equalsIgnoreCase("yes"))
            {   oneSeperateMeasure = true; }

            if(oneSeperateMeasure) {
                return getQueryTemplateOneSeperateMeasureAllComponent("digitalChart",panelObj, detailObj,compData);
            }

            String functionMeasure = (String)detailObj.get("digitalFunctionMeasure");
            ArrayList functionEle = ErUtils.egTokenizer(functionMeasure,"##");

            if (er_status == null)
            {
                if (detailObj.get("defaultStatus") != null)
                er_status = (String)detailObj.get("defaultStatus");
                else
                    er_status = "Avg";
            }


            boolean includeHost = true;
            if(panelObj.get("hasDistinct") != null && panelObj.get("hasDistinct").toString().equalsIgnoreCase("yes"))
            {
                includeHost = false;
            }

            if(includeHost)
            {
                buffer.append("trgt_host,");
                reportOptions.add("trgt_host");
            }

            for (int k = 0; k < functionEle.size() ;k++)
            {
                String mea = (String)functionEle.get(k);
                if (mea != null && mea.indexOf("$$") != -1)
                {
                    String function = mea.substring(0,mea.indexOf("$$"));
                    String name = mea.substring(mea.indexOf("$$")+"$$".length(), mea.lastIndexOf("$$"));
                    String showName = mea.substring(mea.lastIndexOf("$$")+"$$".length() );
                    if (er_status.equalsIgnoreCase("max") && panelObj.get("maxColor") != null && showName != null && showName.indexOf("$c$") != -1 && showName.startsWith("Avg"))
                         showName = showName.substring(0, showName.indexOf("$c$"));
                    reportOptions.add(showName);
                    buffer.append(function+" as "+name+",");
                }
            }
            String groupbyColomn = null;
            if(panelObj.get("groupByRemovedCondition") != null)
            {
                String groupByRemovedExp = (String)panelObj.get("groupByRemovedCondition");
                if(groupByRemovedExp.length() > 0 && groupByRemovedExp.indexOf("$$") != -1)
                {
                    ArrayList groups = ErUtils.egTokenizer(groupByRemovedExp,"eGSepeG");
                    for(int i=0;i<groups.size();i++)
                    {
                        String groupItem = (String)groups.get(i);
                        if (groupItem != null && groupItem.indexOf("$$") != -1)
                        {
                            groupbyColomn = groupItem.substring(0, groupItem.indexOf("$$")) + ",";
                        }
                    }
                }
                if (groupbyColomn != null && groupbyColomn.endsWith(","))
                    groupbyColomn = groupbyColomn.substring(0, groupbyColomn.lastIndexOf(","));
            }
            if(groupbyColomn != null)
            {
                buffer.append(groupbyColomn+",");
                reportOptions.add(groupbyColomn);
            }
            if(!includeHost)
            {
                buffer.append("trgt_host,");
                reportOptions.add("trgt_host");
            }

            if(ManualAggregateBy != null)
            {
                buffer.append(ManualAggregateBy);
                reportOptions.add(ManualAggregateBy);
            }
            else
            {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            String whereConditionFor1st5 = (String)detailObj.get("digitalCondition");
        String tableName = (String)detailObj.get("digitalTest");
        if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("digitalTestCloud"))
        {
            tableName = (String)detailObj.get("digitalTestCloud");
        }

        boolean isServerSingle = false;
                    if (compData.length == 1)
                    {
                        isServerSingle = true;
                    }

                    String serv = (String)compData[0];
                    if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                    }
                    else
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK)");
                    }


                    if(serv.indexOf(":") != -1)
                        serv = serv.substring(0,serv.indexOf(":"));
                    buffer.append(" Where");
                    if (isServerSingle)
                    buffer.append(" trgt_host='"+serv+"' and");


                    appendDateTimeToWhereClause(buffer,false);
                    appendTimePeriodToWhereClause(buffer,false);
                    appendWeekendToWhereClause(buffer,false);
                    String whereClause=buffer.toString();

                    if(whereClause != null && whereClause.endsWith(" AND"))
                    {
                        int ind = whereClause.lastIndexOf(" AND");
                        String requiredString = whereClause.substring(0, ind);
                        buffer = new StringBuffer();
                        buffer.append(requiredString);
                    }
                    ArrayList conditionList = ErUtils.egTokenizer(whereConditionFor1st5,"$$");
                    int k2 = 0;
                    int k3 = 0;
                    int k4 = 0;
                    for(int j=0; j<conditionList.size(); j++)
                     {

                        ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                        String columName = (String)innerList.get(0);

                        String operator = (String)innerList.get(1);
                        ArrayList li = ErUtils.egTokenizer((String)innerList.get(2),"##");
                        for(int w=0; w< li.size();w++)
                        {
                            String value = (String)li.get(w);
                            buffer.append(" and ");
                            if(operator.equalsIgnoreCase("notEq"))
                                buffer.append(columName+" <> '"+value+"'");
                            else if(operator.equalsIgnoreCase("notLike"))
                                buffer.append(columName+" not like '"+value+"'");
                            else if(operator.equalsIgnoreCase("like"))
                                buffer.append(columName+" like '"+value+"'");
                            else {
                                String exp = "";
                                exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                                buffer.append(columName+" "+exp+" " + value);

                            }
                            }
                    }


        boolean alreadyGroup = false;

                    if (ManualAggregateBy != null)
                    {
                        alreadyGroup = true;
                        buffer.append(" group by ");
                        if(includeHost)
                        buffer.append("trgt_host,");
                        buffer.append(ManualAggregateBy);
                    }
        if (digitalGroupBy != null)
        {
            alreadyGroup = true;
            buffer.append(" group by ");
            if(includeHost)
               buffer.append("trgt_host,");
            buffer.append(digitalGroupBy);
            if ( groupbyColomn != null)
                buffer.append(","+groupbyColomn);
        }
        else if ( groupbyColomn != null)
        {
            alreadyGroup = true;
            buffer.append(" group by ");
            if(includeHost)
              buffer.append("trgt_host,");
            buffer.append(groupbyColomn);
        }
        if (!alreadyGroup && includeHost)
        {
            buffer.append(" group by trgt_host");
        }



                    List.add(buffer.toString());
                    List.add(reportOptions);
        }
        return List;
    }

    @Override
    public List  getQueryTemplateOne_Digital(Map dataForQuery,String[] compData)
    {
        tRequestMap = dataForQuery;
        List List = new ArrayList();
        List reportOptions = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        if(dataForQuery.get(panelName) != null)
        {
            JSONObject panelObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(panelName));

            if(panelObj.get("needCompInWhereCondition") != null && panelObj.get("needCompInWhereCondition").toString().equalsIgnoreCase("no"))
            {
                return getQueryTemplateOne_DigitalAllComponent(dataForQuery,compData);
            }

            String ManualAggregateBy = null;
            if(panelObj.get("ManualAggregateBy") != null)
            {
                ManualAggregateBy = (String)panelObj.get("ManualAggregateBy");
            }
            String digitalGroupBy = null;
            if(panelObj.get("digitalGroupBy") != null)
            {
                digitalGroupBy = (String)panelObj.get("digitalGroupBy");
            }

            String detailName = panelName+"_detail";
            String directorDetailName = panelName+"_DirectoryDetail";
            String otherDetailName = panelName+"_otherDetail";
            if (isVDI && er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others") && dataForQuery.get(otherDetailName) != null)
                detailName = otherDetailName;
            JSONObject detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(detailName));

            if (isDirector)
            {
                if (dataForQuery.get(directorDetailName) != null)
                    detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(directorDetailName));
                else
                    isDirector = false;
            }

            boolean xenAppOnly = false;
            if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
                xenAppOnly = true;

            buffer.append("select ");

            String measure = "";

            measure = (String)detailObj.get("digitalMeasure");
            boolean oneSeperateMeasure = false;
            if(detailObj.get("queryForEachMeasure") != null  && detailObj.get("queryForEachMeasure").toString().equalsIgnoreCase("yes"))
            {   oneSeperateMeasure = true; }

            if(oneSeperateMeasure) {
                return getQueryTemplateOneSeperateMeasure("digitalChart",panelObj, detailObj,compData);
            }

            String functionMeasure = (String)detailObj.get("digitalFunctionMeasure");
            ArrayList functionEle = ErUtils.egTokenizer(functionMeasure,"##");

            if (er_status == null)
            {
                if (detailObj.get("defaultStatus") != null)
                er_status = (String)detailObj.get("defaultStatus");
                else
                    er_status = "Avg";
            }


            for (int k = 0; k < functionEle.size() ;k++)
            {
                String mea = (String)functionEle.get(k);
                if (mea != null && mea.indexOf("$$") != -1)
                {
                    String function = mea.substring(0,mea.indexOf("$$"));
                    String name = mea.substring(mea.indexOf("$$")+"$$".length(), mea.lastIndexOf("$$"));
                    String showName = mea.substring(mea.lastIndexOf("$$")+"$$".length() );
                    if (er_status.equalsIgnoreCase("max") && panelObj.get("maxColor") != null && showName != null && showName.indexOf("$c$") != -1 && showName.startsWith("Avg"))
                         showName = showName.substring(0, showName.indexOf("$c$"));
                    reportOptions.add(showName);
                    buffer.append(function+" as "+name+",");
                }
            }
            String groupbyColomn = null;
            if(panelObj.get("groupByRemovedCondition") != null)
            {
                String groupByRemovedExp = (String)panelObj.get("groupByRemovedCondition");
                if(groupByRemovedExp.length() > 0 && groupByRemovedExp.indexOf("$$") != -1)
                {
                    ArrayList groups = ErUtils.egTokenizer(groupByRemovedExp,"eGSepeG");
                    for(int i=0;i<groups.size();i++)
                    {
                        String groupItem = (String)groups.get(i);
                        if (groupItem != null && groupItem.indexOf("$$") != -1)
                        {
                            groupbyColomn = groupItem.substring(0, groupItem.indexOf("$$")) + ",";
                        }
                    }
                }
                if (groupbyColomn != null && groupbyColomn.endsWith(","))
                    groupbyColomn = groupbyColomn.substring(0, groupbyColomn.lastIndexOf(","));
            }
            if(groupbyColomn != null)
            {
                buffer.append(groupbyColomn+",");
                reportOptions.add(groupbyColomn);
            }
            if(ManualAggregateBy != null)
            {
                buffer.append(ManualAggregateBy);
                reportOptions.add(ManualAggregateBy);
            }
            else
            {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            buffer.append(" from ( ");

            String whereConditionFor1st5 = (String)detailObj.get("digitalCondition");
                for (int u=0;u<compData.length;u++)
                {
                    boolean needInfoCondition = true;
                    if( detailObj.get("needInfoOnCondition") != null && detailObj.get("needInfoOnCondition").toString().equalsIgnoreCase("no"))
                        needInfoCondition = false;

                    String serv = (String)compData[u];

                        String tableName = (String)detailObj.get("digitalTest");
                        if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("digitalTestCloud"))
                        {
                            tableName = (String)detailObj.get("digitalTestCloud");
                        }

                        buffer.append("select "+measure);

                        if(ManualAggregateBy != null)
                        {
                            buffer.append(","+ManualAggregateBy);
                        }
                        if(groupbyColomn != null)
                            buffer.append(","+groupbyColomn);
                        if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                        {
                            buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                        }
                        else
                        {
                            buffer.append(" from "+tableName+" WITH (NOLOCK)");
                        }
                        ArrayList conditionList = ErUtils.egTokenizer(whereConditionFor1st5,"$$");
                        int k2 = 0;
                        int k3 = 0;
                        int k4 = 0;
                        if(serv.indexOf(":") != -1)
                            serv = serv.substring(0,serv.indexOf(":"));

                        buffer.append(" Where");

                            buffer.append(" trgt_host='"+serv+"'");

                        if(isVDI && needInfoCondition)
                          buffer.append(" and INFO like '%\\_on\\_%' ESCAPE '\\'");

                        appendDateTimeToWhereClause(buffer,true);
                        appendTimePeriodToWhereClause(buffer,true);
                        appendWeekendToWhereClause(buffer,true);
                        for(int j=0; j<conditionList.size(); j++)
                        {

                            ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                            String columName = (String)innerList.get(0);

                            String operator = (String)innerList.get(1);
                            ArrayList li = ErUtils.egTokenizer((String)innerList.get(2),"##");
                            for(int w=0; w< li.size();w++)
                            {
                                String value = (String)li.get(w);
                                buffer.append(" and ");
                                if(operator.equalsIgnoreCase("notEq"))
                                    buffer.append(columName+" <> '"+value+"'");
                                else if(operator.equalsIgnoreCase("notLike"))
                                    buffer.append(columName+" not like '"+value+"'");
                                else if(operator.equalsIgnoreCase("like"))
                                    buffer.append(columName+" like '"+value+"'");
                                else {
                                    String exp = "";
                                    exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                                    buffer.append(columName+" "+exp+" " + value);

                                }
                                }
                        }

                        if (u != compData.length-1)
                            buffer.append(" union all ");
               }
              String whereClause=buffer.toString();

                           if(whereClause != null && whereClause.endsWith(" union all "))
                           {
                               int ind = whereClause.lastIndexOf(" union all ");
                               String requiredString = whereClause.substring(0, ind);
                               buffer = new StringBuffer();
                               buffer.append(requiredString);
                           }

                    buffer.append(")t1");
              if (ManualAggregateBy != null)
              {
                  buffer.append(" group by "+ManualAggregateBy);
              }

               if (digitalGroupBy != null)
               {
                   buffer.append(" group by "+digitalGroupBy);
                if (groupbyColomn != null)
                    buffer.append(","+groupbyColomn);
               }
               else if (groupbyColomn != null)
               {
                   buffer.append(" group by "+groupbyColomn);
               }

                    List.add(buffer.toString());
                    List.add(reportOptions);
        }
        return List;
    }

    private List getQuery_templateOneAndTwoSimpleChartAllComponent(Map dataForQuery, String[] compData,String moduleName)
    {
        List List = new ArrayList();
        tRequestMap = dataForQuery;
        List reportOptions = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        String hostName = "trgt_host";
        if(dataForQuery.get(panelName) != null)
        {
            JSONObject panelObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(panelName));

            String groupBy = null;
            if(panelObj.get("groupBy") != null)
                groupBy = (String)panelObj.get("groupBy");
            if (moduleName != null && !moduleName.equals("")   && !moduleName.equals(""))
            {
                groupBy = moduleName+","+groupBy;
            }
            boolean needTopN = false;
            String topN = null;
            String topNDrc = null;
            if(panelObj.get("topN") != null)
            {
                topN = (String)panelObj.get("topN");
            }

            if(panelObj.get("topNDrc") != null)
               topNDrc = (String)panelObj.get("topNDrc");

            boolean msmtChangeStartTime = false;
            if (panelObj.get("MsmtChangeStarttime") != null && panelObj.get("MsmtChangeStarttime").toString().equalsIgnoreCase("yes"))
                msmtChangeStartTime = true;

            String detailName = panelName+"_detail";
            String directorDetailName = panelName+"_DirectoryDetail";
            String otherDetailName = panelName+"_otherDetail";
            if (isVDI && er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others") && dataForQuery.get(otherDetailName) != null)
                detailName = otherDetailName;
            JSONObject detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(detailName));
            if (isDirector)
            {
                if (dataForQuery.get(directorDetailName) != null)
                 detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(directorDetailName));
                else
                    isDirector = false;
            }

            boolean xenAppOnly = false;
            if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
                xenAppOnly = true;
            if(detailObj.get("queryForEachMeasure") != null  && detailObj.get("queryForEachMeasure").toString().equalsIgnoreCase("yes"))
            {
              return getQueryTemplateOneSeperateMeasureAllComponent("anyChart",panelObj, detailObj,compData);
            }

            buffer.append("select ");

            String measure = (String)detailObj.get("barMeasure");
            String functionMeasure = (String)detailObj.get("barFunctionMeasure");
            if((er_status == null || (er_status != null && er_status.equalsIgnoreCase("avg"))) && detailObj.get("needStatusCombo") != null )
            {
                if(functionMeasure.indexOf("avgCount") == -1)
                    functionMeasure =  functionMeasure + "##count(*)$$avgCount$$avgCount";
            }
            ArrayList functionEle = ErUtils.egTokenizer(functionMeasure,"##");

            boolean groupByTime = false;
            boolean groupByInfo = false;
            boolean groupByCol = false;
            String ManualAggregateBy = null;

            if(groupBy != null)
            {
                if (groupBy.equalsIgnoreCase("Time"))
                    groupByTime = true;
                if(groupBy.equalsIgnoreCase("info"))
                    groupByInfo = true;
                if(!groupBy.equalsIgnoreCase("Time") && !groupBy.equalsIgnoreCase("info") && groupBy.length() > 1)
                    groupByCol = true;
                if(panelObj.get("ManualAggregateBy") != null)
                {
                    ManualAggregateBy = (String)panelObj.get("ManualAggregateBy");
                }
            }

            if(needTopN && topN != null)
            {
                if(topN.indexOf("top ") != -1)
                    topN = topN.substring(topN.indexOf("top ")+"top ".length());
                if(topN.indexOf("last ") != -1)
                    topN = topN.substring(topN.indexOf("last ")+"last ".length());

                buffer.append("top "+topN+" ");
             }

            if(groupByTime)
            {
                if ( msmtChangeStartTime )
                {
                    buffer.append("convert(date,"+getTimeDiffStr("START_TIME")+") AS Time,");
                }
                else
                {
                    buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                }
                reportOptions.add("Time");
            }
            boolean addUniqueValue = false;
            if(panelObj.get("hasDistinct") != null && panelObj.get("hasDistinct").toString().equalsIgnoreCase("yes"))
                addUniqueValue = true;

            if(groupByInfo)
            {
                buffer.append("info,");
                if(panelObj.get("descDisplayName") != null )
                    reportOptions.add(panelObj.get("descDisplayName").toString());
                else
                reportOptions.add("info");
            }

            boolean timeSlipList = false;
            if(panelObj.get("timelineSplitGroup") != null && panelObj.get("timelineSplitGroup").toString().equalsIgnoreCase("yes"))
            {

                timeSlipList = true;
                buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") as msmt_time,");
                reportOptions.add("msmt_time");
            }
            String groupbyColomn = null;
            if(panelObj.get("groupByRemovedCondition") != null)
            {
                String groupByRemovedExp = (String)panelObj.get("groupByRemovedCondition");
                if(groupByRemovedExp.length() > 0 && groupByRemovedExp.indexOf("$$") != -1)
                {
                    ArrayList groups = ErUtils.egTokenizer(groupByRemovedExp,"eGSepeG");
                    for(int i=0;i<groups.size();i++)
                    {
                        String groupItem = (String)groups.get(i);
                        if (groupItem != null && groupItem.indexOf("$$") != -1)
                        {
                            groupbyColomn = groupItem.substring(0, groupItem.indexOf("$$")) + ",";
                        }
                    }
                }
                if (groupbyColomn != null && groupbyColomn.endsWith(","))
                    groupbyColomn = groupbyColomn.substring(0, groupbyColomn.lastIndexOf(","));
            }
            if(groupbyColomn != null)
            {
                buffer.append(groupbyColomn+",");
                reportOptions.add(groupbyColomn);
            }
            if(groupByCol)
            {
                ArrayList groupByEle = ErUtils.egTokenizer(groupBy,",");
                for(int i=0;i<groupByEle.size();i++)
                {
                    String groupByItem = (String)groupByEle.get(i);
                    String originalGroupName = groupByItem;
                    if(groupByItem.indexOf("$$") != -1)
                    groupByItem = groupByItem.substring(0,groupByItem.indexOf("$$"));
                    if(groupByItem.indexOf("$m$") != -1)
                    {
                      groupByItem= groupByItem.substring(0,groupByItem.indexOf("$m$"));
                    }
                    if(msmtChangeStartTime && groupByItem.equalsIgnoreCase("time"))
                        buffer.append("convert(date,"+getTimeDiffStr("START_TIME")+") AS Time,");

                    else if(groupByItem.equalsIgnoreCase("time"))
                        buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                    else
                    buffer.append(groupByItem+",");
                    reportOptions.add(originalGroupName);
                }
            }
            if(ManualAggregateBy != null)
            {
                buffer.append(ManualAggregateBy+",");
                reportOptions.add(ManualAggregateBy);
            }
            boolean hasTrgtHost = false;
            if(reportOptions.contains("TRGT_HOST"))
            {
               hasTrgtHost = true;
            }

            if(addUniqueValue == false && hasTrgtHost == false)
            {
                buffer.append(hostName+",");
                reportOptions.add("trgt_host");
            }

            boolean isDynamic = false;

            for (int k = 0; k < functionEle.size() ;k++)
            {
                String mea = (String)functionEle.get(k);
                isDynamic = false;
                if (mea != null && mea.indexOf("$$") != -1)
                {
                    String function = mea.substring(0,mea.indexOf("$$"));
                    if(function != null && function.indexOf("dynamic") != -1)
                    {
                        isDynamic = true;
                        if(er_status == null)
                        {
                            if (detailObj.get("defaultStatus") != null)
                                er_status = (String)detailObj.get("defaultStatus");
                            else
                                er_status = "sum";
                        }
                        if (er_status.equalsIgnoreCase("avg"))
                            er_status = "sum";
                        function = er_status+function.substring(function.indexOf("dynamic")+"dynamic".length());
                    }
                    String name = mea.substring(mea.indexOf("$$")+"$$".length(), mea.lastIndexOf("$$"));
                    String showName = mea.substring(mea.lastIndexOf("$$")+"$$".length());
                    if (isDynamic)
                    {
                        if (er_status.equalsIgnoreCase("sum"))
                            er_status = "Avg";

                        String columnName =er_status;
                        if(showName.indexOf("$m$") != -1)
                        {
                            columnName = columnName+"$m$"+er_status;
                        }
                        if(showName.indexOf("$c$") != -1)
                        {
                            if (er_status.equalsIgnoreCase("max") && panelObj.get("maxColor") != null)
                                columnName = columnName+"$c$"+panelObj.get("maxColor");
                            else
                            columnName = columnName+"$c$"+showName.substring(showName.indexOf("$c$")+"$c$".length());
                        }
                        showName = columnName;
                    }
                    reportOptions.add(showName);

                    buffer.append(function+" as "+name+",");
                }
            }
            if(addUniqueValue && hasTrgtHost == false)
            {
                buffer.append(hostName+",");
                reportOptions.add("trgt_host");
            }

            buffer.deleteCharAt(buffer.length() - 1);


            String tableName = (String)detailObj.get("barTest");
            if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("barTestCloud"))
            {
                tableName = (String)detailObj.get("barTestCloud");
            }

                    boolean isSingle = false;
                    if (compData.length == 1)
                    {
                        isSingle = true;
                    }


                    String serv = (String)compData[0];
                    if(tableName != null)
                    {

                        if(tableName.indexOf("dynamic") != -1)
                        {
                            if(er_eventTest == null || !new EgDbaseInfo("manager").isTableExistInDB(er_eventTest))
                                tableName = tableName.substring(0,tableName.indexOf("dynamic"));
                            else
                                tableName = er_eventTest;
                        }
                    }
                    if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                    }
                    else
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK)");
                    }


                    if(serv.indexOf(":") != -1)
                    {
                        if (msmtChangeStartTime)
                        {
                            serv = serv.substring(0,serv.lastIndexOf(":"));
                        }
                        else
                            serv = serv.substring(0,serv.indexOf(":"));

                    }
                      if (msmtChangeStartTime)
                       {
                           hostName = "COMP_NAME";
                       }

                    buffer.append(" Where");
                    if (isSingle)
                    {
                        buffer.append(" "+hostName+"='"+serv+"' and");
                    }

                    if (msmtChangeStartTime)
                    {
                        appendDateTimeToWhereClause_START_TIMEBetween(buffer,false);
                    }
                    else
                    {
                        appendDateTimeToWhereClause(buffer,false);
                        appendTimePeriodToWhereClause(buffer,false);
                        appendWeekendToWhereClause(buffer,false);
                    }

                    String whereClause=buffer.toString();

                     if(whereClause != null && whereClause.endsWith(" AND"))
                     {
                         int ind = whereClause.lastIndexOf(" AND");
                         String requiredString = whereClause.substring(0, ind);
                         buffer = new StringBuffer();
                         buffer.append(requiredString);
                     }

                    ArrayList conditionList = ErUtils.egTokenizer((String)detailObj.get("barCondition"),"$$");
                    String columName = "";
                    String operator = "";
                    ArrayList li = null;

                    for(int j=0; j<conditionList.size(); j++)
                    {
                        String str = (String)conditionList.get(j);
                        if (str != null && str.equals(""))
                            continue;
                        ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                        columName = (String)innerList.get(0);

                        operator = (String)innerList.get(1);
                        String orginalop = operator;
                        li = ErUtils.egTokenizer((String)innerList.get(2),"##");
                        for(int w=0; w< li.size();w++)
                        {
                            String value = (String)li.get(w);
                            buffer.append(" and ");
                            if(operator.indexOf("dynamic") != -1)
                            {
                                operator = operator.substring(operator.indexOf("dynamic")+"dynamic".length());
                                if(tableName.indexOf("launch") != -1 || tableName.indexOf("Launch") != -1  || tableName.equalsIgnoreCase("AppLaunchTest_DDD"))
                                    value = conditionValue(operator, this.er_launch);
                                else
                                    value = conditionValue(operator, this.er_logon);
                            }
                            if(operator.equalsIgnoreCase("notEq"))
                                buffer.append(columName+" <> '"+value+"'");
                            else if(operator.equalsIgnoreCase("notLike"))
                                buffer.append(columName+" not like '"+value+"'");
                            else if(operator.equalsIgnoreCase("like"))
                            {
                                if(value.indexOf(",") > -1)
                                {
                                    buffer.append("(");
                                    ArrayList valList = ErUtils.egTokenizer(value, ",");
                                    for(int i =0; i < valList.size(); i++)
                                    {
                                        String val = (String)valList.get(i);
                                        buffer.append(columName+" like '"+val+"'");
                                        if(i < valList.size()-1)
                                        {
                                            buffer.append(" OR ");
                                        }
                                    }
                                    buffer.append(")");
                                }
                                else
                                    buffer.append(columName+" like '"+value+"'");
                            }
                            else {
                                String exp = "";
                                exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                                buffer.append(columName+" "+exp+" " + value);
                            }
                            }
                    }
                        String hostNameGrp = "";
                        if(hasTrgtHost == false)
                        {
                            hostNameGrp = hostName+",";
                        }
                                                                                       if (groupByTime)
                                                                                       {
                                                                                           if ( msmtChangeStartTime )
                                                                                           buffer.append(" group by "+hostNameGrp+"convert(date,"+getTimeDiffStr("START_TIME")+")");
                                                                                           else
                                                                                            buffer.append(" group by "+hostNameGrp+"convert(date,"+getTimeDiffStr("msmt_time")+")");
                                                                                           if(ManualAggregateBy != null)
                                                                                            buffer.append(","+ManualAggregateBy);
                                                                                           if(groupbyColomn != null)
                                                                                            buffer.append(","+groupbyColomn);
                                                                                            buffer.append(" order by 1");
                                                                                       }
                                                                                       else if (groupByInfo)
                                                                                       {
                                                                                        buffer.append(" group by "+hostNameGrp+"info");
                                                                                        if(groupbyColomn != null)
                                                                                            buffer.append(","+groupbyColomn);
                                                                                        if(topNDrc != null)
                                                                                           buffer.append(" order by "+topNDrc);
                                                                                       }

                                                                                       else if (groupByCol  && timeSlipList)
                                                                                       {
                                                                                           buffer.append(" group by "+groupBy+","+hostNameGrp);
                                                                                           buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+")") ;
                                                                          if(groupbyColomn != null)
                                                                           buffer.append(","+groupbyColomn);
                                                                                       }
                                                                                       else if(groupByCol)
                                                                                       {
                                                                                           buffer.append(" group by "+hostNameGrp);

                ArrayList groupByEle = ErUtils.egTokenizer(groupBy,",");
                for(int i=0;i<groupByEle.size();i++)
                {
                    String groupByItem = (String)groupByEle.get(i);
                    if(groupByItem.indexOf("$$") != -1)
                        groupByItem = groupByItem.substring(0,groupByItem.indexOf("$$"));
                    if(groupByItem.indexOf("$m$") != -1)
                        groupByItem = groupByItem.substring(0,groupByItem.indexOf("$m$"));
                    if(msmtChangeStartTime && groupByItem.equalsIgnoreCase("time"))
                        buffer.append("convert(date,"+getTimeDiffStr("START_TIME")+")");
                    else if(groupByItem.equalsIgnoreCase("time"))
                         buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+")");
                    else
                    buffer.append(groupByItem);
                    if(i != groupByEle.size()-1)
                        buffer.append(",");
                }
                if(groupbyColomn != null)
                    buffer.append(","+groupbyColomn);
                if(topNDrc != null)
                    buffer.append(" order by "+topNDrc);
                                                                                       }
        }
                List.add(buffer.toString());
                List.add(reportOptions);
                return List;
    }

       @Override
       public List  getQuery_templateOneAndTwoSimpleChart(Map dataForQuery, String[] compData,String moduleName)
    {
        List List = new ArrayList();
        tRequestMap = dataForQuery;
        List reportOptions = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        String hostName = "trgt_host";
        if(dataForQuery.get(panelName) != null)
        {
            JSONObject panelObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(panelName));

            if(panelObj.get("needCompInWhereCondition") != null && panelObj.get("needCompInWhereCondition").toString().equalsIgnoreCase("no"))
            {
                return getQuery_templateOneAndTwoSimpleChartAllComponent(dataForQuery,compData,moduleName);
            }
            String groupBy = null;
            if(panelObj.get("groupBy") != null)
                groupBy = (String)panelObj.get("groupBy");
            if (moduleName != null && !moduleName.equals("")   && !moduleName.equals(""))
            {
                groupBy = moduleName+","+groupBy;
            }
            boolean needTopN = false;
            String topN = null;
            String topNDrc = null;
            if(panelObj.get("topN") != null)
            {
                topN = (String)panelObj.get("topN");
             }

            if(panelObj.get("topNDrc") != null)
               topNDrc = (String)panelObj.get("topNDrc");

            boolean msmtChangeStartTime = false;
            if (panelObj.get("MsmtChangeStarttime") != null && panelObj.get("MsmtChangeStarttime").toString().equalsIgnoreCase("yes"))
                msmtChangeStartTime = true;

            String detailName = panelName+"_detail";
            String directorDetailName = panelName+"_DirectoryDetail";
            String otherDetailName = panelName+"_otherDetail";
            if (isVDI && er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others") && dataForQuery.get(otherDetailName) != null)
                detailName = otherDetailName;
            JSONObject detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(detailName));
            if (isDirector)
            {
                if (dataForQuery.get(directorDetailName) != null)
                 detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(directorDetailName));
                else
                    isDirector = false;
            }

            boolean xenAppOnly = false;
            if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
                xenAppOnly = true;
            if(detailObj.get("queryForEachMeasure") != null  && detailObj.get("queryForEachMeasure").toString().equalsIgnoreCase("yes"))
            {
              return getQueryTemplateOneSeperateMeasure("anyChart",panelObj, detailObj,compData);
            }

            buffer.append("select ");

            String measure = (String)detailObj.get("barMeasure");
            String functionMeasure = (String)detailObj.get("barFunctionMeasure");
            if((er_status == null || (er_status != null && er_status.equalsIgnoreCase("avg"))) && detailObj.get("needStatusCombo") != null )
            {
                if(functionMeasure.indexOf("avgCount") == -1)
                    functionMeasure =  functionMeasure + "##count(*)$$avgCount$$avgCount";
            }
            ArrayList functionEle = ErUtils.egTokenizer(functionMeasure,"##");

            boolean groupByTime = false;
            boolean groupByInfo = false;
            boolean groupByCol = false;
            String ManualAggregateBy = null;

            if(groupBy != null)
            {
                if (groupBy.equalsIgnoreCase("Time"))
                    groupByTime = true;
                if(groupBy.equalsIgnoreCase("info"))
                    groupByInfo = true;
                if(!groupBy.equalsIgnoreCase("Time") && !groupBy.equalsIgnoreCase("info") && groupBy.length() > 1)
                    groupByCol = true;
                if(panelObj.get("ManualAggregateBy") != null)
                {
                    ManualAggregateBy = (String)panelObj.get("ManualAggregateBy");
                }
            }

            if(needTopN && topN != null)
            {
                if(topN.indexOf("top ") != -1)
                    topN = topN.substring(topN.indexOf("top ")+"top ".length());
                if(topN.indexOf("last ") != -1)
                    topN = topN.substring(topN.indexOf("last ")+"last ".length());

                buffer.append("top "+topN+" ");
             }

            if(groupByTime)
            {
                if ( msmtChangeStartTime )
                {
                    buffer.append("convert(date,"+getTimeDiffStr("START_TIME")+") AS Time,");
                }
                else
                {
                    buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                }
                reportOptions.add("Time");
            }

            if(groupByInfo)
            {
                buffer.append("info,");
                if(panelObj.get("descDisplayName") != null )
                    reportOptions.add(panelObj.get("descDisplayName").toString());
                else
                reportOptions.add("info");
            }

            boolean timeSlipList = false;
            if(panelObj.get("timelineSplitGroup") != null && panelObj.get("timelineSplitGroup").toString().equalsIgnoreCase("yes"))
            {

                timeSlipList = true;
                long gapDays = 1;
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date fromDate = sdf.parse(startDateDb);
                    Date toDate = sdf.parse(endDateDb);
                    long from = fromDate.getTime();
                    long to = toDate.getTime();
                    gapDays = (to - from) / (86400 * 1000);

                }catch(Exception e){
                    e.printStackTrace();
                }
                // the wider the reporting period, the coarser the time buckets
                String timeSplitGrp = "DateAdd(minute, 5*(DateDiff(minute, 0, msmt_time) / 5), 0) as msmt_time,";
                if(gapDays > 1 && gapDays <= 7)
                    timeSplitGrp = "DateAdd(minute, 15*(DateDiff(minute, 0, msmt_time) / 15), 0) as msmt_time,";
                else if(gapDays > 7 && gapDays <= 30)
                    timeSplitGrp ="DateAdd(minute, 30*(DateDiff(minute, 0, msmt_time) / 30), 0) as msmt_time,";
                else if(gapDays > 30)
                    timeSplitGrp = "convert(varchar(13),msmt_time, 120)+':00:00' as msmt_time,";
                buffer.append(timeSplitGrp);
                reportOptions.add("msmt_time");
            }
            String groupbyColomn = null;
            if(panelObj.get("groupByRemovedCondition") != null)
            {
                String groupByRemovedExp = (String)panelObj.get("groupByRemovedCondition");
                if(groupByRemovedExp.length() > 0 && groupByRemovedExp.indexOf("$$") != -1)
                {
                    ArrayList groups = ErUtils.egTokenizer(groupByRemovedExp,"eGSepeG");
                    for(int i=0;i<groups.size();i++)
                    {
                        String groupItem = (String)groups.get(i);
                        if (groupItem != null && groupItem.indexOf("$$") != -1)
                        {
                            groupbyColomn = groupItem.substring(0, groupItem.indexOf("$$")) + ",";
                        }
                    }
                }
                if (groupbyColomn != null && groupbyColomn.endsWith(","))
                    groupbyColomn = groupbyColomn.substring(0, groupbyColomn.lastIndexOf(","));
            }
            if(groupbyColomn != null)
            {
                buffer.append(groupbyColomn+",");
                reportOptions.add(groupbyColomn);
            }
            if(groupByCol)
            {
                ArrayList groupByEle = ErUtils.egTokenizer(groupBy,",");
                for(int i=0;i<groupByEle.size();i++)
                {
                    String groupByItem = (String)groupByEle.get(i);
                    String originalGroupName = groupByItem;
                    if(groupByItem.indexOf("$$") != -1)
                    groupByItem = groupByItem.substring(0,groupByItem.indexOf("$$"));
                    if(groupByItem.indexOf("$m$") != -1)
                    {
                      groupByItem= groupByItem.substring(0,groupByItem.indexOf("$m$"));
                    }
                    if(msmtChangeStartTime && groupByItem.equalsIgnoreCase("time"))
                        buffer.append("convert(date,"+getTimeDiffStr("START_TIME")+") AS Time,");

                    else if(groupByItem.equalsIgnoreCase("time"))
                        buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                    else
                    buffer.append(groupByItem+",");
                    reportOptions.add(originalGroupName);
                }
            }
            if(ManualAggregateBy != null)
            {
                buffer.append(ManualAggregateBy+",");
                reportOptions.add(ManualAggregateBy);
            }
            boolean isDynamic = false;

            for (int k = 0; k < functionEle.size() ;k++)
            {
                String mea = (String)functionEle.get(k);
                isDynamic = false;
                if (mea != null && mea.indexOf("$$") != -1)
                {
                    String function = mea.substring(0,mea.indexOf("$$"));
                    if(function != null && function.indexOf("dynamic") != -1)
                    {
                        isDynamic = true;
                        if(er_status == null)
                        {
                            if (detailObj.get("defaultStatus") != null)
                                er_status = (String)detailObj.get("defaultStatus");
                            else
                                er_status = "sum";
                        }
                        if (er_status.equalsIgnoreCase("avg"))
                            er_status = "sum";
                        function = er_status+function.substring(function.indexOf("dynamic")+"dynamic".length());
                    }
                    String name = mea.substring(mea.indexOf("$$")+"$$".length(), mea.lastIndexOf("$$"));
                    String showName = mea.substring(mea.lastIndexOf("$$")+"$$".length());
                    if (isDynamic)
                    {
                        if (er_status.equalsIgnoreCase("sum"))
                            er_status = "Avg";

                        String columnName =er_status;
                        if(showName.indexOf("$m$") != -1)
                        {
                            columnName = columnName+"$m$"+er_status;
                        }
                        if(showName.indexOf("$c$") != -1)
                        {
                            if (er_status.equalsIgnoreCase("max") && panelObj.get("maxColor") != null)
                                columnName = columnName+"$c$"+panelObj.get("maxColor");
                            else
                            columnName = columnName+"$c$"+showName.substring(showName.indexOf("$c$")+"$c$".length());
                        }
                        showName = columnName;
                    }
                    reportOptions.add(showName);

                    buffer.append(function+" as "+name+",");
                }
            }

            buffer.deleteCharAt(buffer.length() - 1);


            buffer.append(" from ( ");
                for (int u=0;u<compData.length;u++)
            {
                String tableName = (String)detailObj.get("barTest");
                if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("barTestCloud"))
                {
                    tableName = (String)detailObj.get("barTestCloud");
                }

                String serv = (String)compData[u];

                buffer.append("select ");

                if(groupByTime || timeSlipList)
                {
                    if ( msmtChangeStartTime )
                    {
                        buffer.append("START_TIME,");
                    }
                    else
                    {
                        buffer.append("msmt_time,");
                    }
                }

                if(groupByInfo)
                    buffer.append("info,");

                if (groupbyColomn != null)
                {
                    buffer.append(groupbyColomn+",");
                }
                String infoSql = "";
                if(panelObj.get("infoPatternSql") != null)
                    infoSql = (String)panelObj.get("infoPatternSql");

                if(groupByCol)
                {
                    ArrayList groupByEle = ErUtils.egTokenizer(groupBy,",");
                    for(int i=0;i<groupByEle.size();i++)
                    {
                        String groupByItem = (String)groupByEle.get(i);
                        if(groupByItem.indexOf("$$") != -1)
                            groupByItem = groupByItem.substring(0,groupByItem.indexOf("$$"));
                        if(groupByItem.indexOf("$m$") != -1)
                            groupByItem = groupByItem.substring(0,groupByItem.indexOf("$m$"));
                        if(groupByItem.equalsIgnoreCase("info") && infoSql != null && infoSql.length() >0)
                        {
                            groupByItem = infoSql+" as "+groupByItem;
                        }
                        if(msmtChangeStartTime && groupByItem.equalsIgnoreCase("time"))
                            buffer.append("START_TIME,");
                        else if(groupByItem.equalsIgnoreCase("time"))
                            buffer.append("msmt_time,");
                        else
                            buffer.append(groupByItem+",");
                    }
                }
                if(ManualAggregateBy != null)
                {
                    buffer.append(ManualAggregateBy+",");
                }

                if(measure != null && measure.indexOf("$$") != -1)
            {
                ArrayList measureList = ErUtils.egTokenizer(measure,"$$");
                for(int i=0;i<measureList.size();i++)
                {
                    String mea = (String)measureList.get(i);
                    buffer.append(mea+",");
                }
                buffer.deleteCharAt(buffer.length()-1);
            }
            else if(measure.length() > 0)
            {
                buffer.append(measure);
            }
            else
                buffer.deleteCharAt(buffer.length()-1);

                if(tableName != null)
                {

                    if(tableName.indexOf("dynamic") != -1)
                    {
                        if(er_eventTest == null || !new EgDbaseInfo("manager").isTableExistInDB(er_eventTest))
                            tableName = tableName.substring(0,tableName.indexOf("dynamic"));
                        else
                            tableName = er_eventTest;
                    }
                }

                if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                {
                    buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                }
                else
                {
                    buffer.append(" from "+tableName+" WITH (NOLOCK)");
                }



                if(serv.indexOf(":") != -1)
                {
                    if (msmtChangeStartTime)
                    {
                        serv = serv.substring(0,serv.lastIndexOf(":"));
                    }
                    else
                        serv = serv.substring(0,serv.indexOf(":"));

                }
                  if (msmtChangeStartTime)
                   {
                       hostName = "COMP_NAME";
                   }

                buffer.append(" Where "+hostName+"='"+serv+"'");

                boolean needInfoCondition = true;
                if( detailObj.get("needInfoOnCondition") != null && detailObj.get("needInfoOnCondition").toString().equalsIgnoreCase("no"))
                    needInfoCondition = false;

                if(isVDI && needInfoCondition)
                  buffer.append(" and info like '%\\_on\\_%' ESCAPE '\\'");


                if (msmtChangeStartTime)
                {
                    appendDateTimeToWhereClause_START_TIMEBetween(buffer,true);
                }
                else
                {
                    appendDateTimeToWhereClause(buffer,true);
                    appendTimePeriodToWhereClause(buffer,true);
                    appendWeekendToWhereClause(buffer,true);
                }


                ArrayList conditionList = ErUtils.egTokenizer((String)detailObj.get("barCondition"),"$$");
                String columName = "";
                String operator = "";
                ArrayList li = null;

                for(int j=0; j<conditionList.size(); j++)
                {
                    String str = (String)conditionList.get(j);
                    if (str != null && str.equals(""))
                        continue;
                    ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                    columName = (String)innerList.get(0);

                    operator = (String)innerList.get(1);
                    String orginalop = operator;
                    li = ErUtils.egTokenizer((String)innerList.get(2),"##");
                    for(int w=0; w< li.size();w++)
                    {
                        String value = (String)li.get(w);
                        buffer.append(" and ");
                        if(operator.indexOf("dynamic") != -1)
                        {
                            operator = operator.substring(operator.indexOf("dynamic")+"dynamic".length());
                            if(tableName.indexOf("launch") != -1 || tableName.indexOf("Launch") != -1  || tableName.equalsIgnoreCase("AppLaunchTest_DDD"))
                                value = conditionValue(operator, this.er_launch);
                            else
                                value = conditionValue(operator, this.er_logon);
                        }
                        if(operator.equalsIgnoreCase("notEq"))
                            buffer.append(columName+" <> '"+value+"'");
                        else if(operator.equalsIgnoreCase("notLike"))
                            buffer.append(columName+" not like '"+value+"'");
                        else if(operator.equalsIgnoreCase("like"))
                        {
                            if(value.indexOf(",") > -1)
                            {
                                buffer.append("(");
                                ArrayList valList = ErUtils.egTokenizer(value, ",");
                                for(int i =0; i < valList.size(); i++)
                                {
                                    String val = (String)valList.get(i);
                                    buffer.append(columName+" like '"+val+"'");
                                    if(i < valList.size()-1)
                                    {
                                        buffer.append(" OR ");
                                    }
                                }
                                buffer.append(")");
                            }
                            else
                                buffer.append(columName+" like '"+value+"'");
                        }
                        else {
                            String exp = "";
                            exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                            buffer.append(columName+" "+exp+" " + value);
                        }
                        }
                }
                    if (u != compData.length-1)
                        buffer.append(" union all ");
                }
                String whereClause=buffer.toString();

                if(whereClause != null && whereClause.endsWith(" union all "))
                {
                    int ind = whereClause.lastIndexOf(" union all ");
                    String requiredString = whereClause.substring(0, ind);
                    buffer = new StringBuffer();
                    buffer.append(requiredString);
                }


                   buffer.append(")t1");


                                                                                       if (groupByTime)
                                                                                       {
                                                                                           if ( msmtChangeStartTime )
                                                                                           buffer.append(" group by convert(date,"+getTimeDiffStr("START_TIME")+")");
                                                                                           else
                                                                                            buffer.append(" group by convert(date,"+getTimeDiffStr("msmt_time")+")");
                                                                                           if(ManualAggregateBy != null)
                                                                                            buffer.append(","+ManualAggregateBy);
                                                                                           if(groupbyColomn != null)
                                                                                            buffer.append(","+groupbyColomn);
                                                                                            buffer.append(" order by 1");
                                                                                       }
                                                                                       else if (groupByInfo)
                                                                                       {
                                                                                        buffer.append(" group by info");
                                                                                        if(groupbyColomn != null)
                                                                                            buffer.append(","+groupbyColomn);
                                                                                        if(topNDrc != null)
                                                                                           buffer.append(" order by "+topNDrc);
                                                                                       }

                                                                                       else if (groupByCol  && timeSlipList)
                                                                                       {
                                                                                           buffer.append(" group by "+groupBy+",t1.msmt_time");
                                                                          if(groupbyColomn != null)
                                                                           buffer.append(","+groupbyColomn);
                                                                                       }
                                                                                       else if(groupByCol)
                                                                                       {
                                                                                           buffer.append(" group by ");

                ArrayList groupByEle = ErUtils.egTokenizer(groupBy,",");
                for(int i=0;i<groupByEle.size();i++)
                            {
                    String groupByItem = (String)groupByEle.get(i);
                    if(groupByItem.indexOf("$$") != -1)
                        groupByItem = groupByItem.substring(0,groupByItem.indexOf("$$"));
                    if(groupByItem.indexOf("$m$") != -1)
                        groupByItem = groupByItem.substring(0,groupByItem.indexOf("$m$"));
                    if(msmtChangeStartTime && groupByItem.equalsIgnoreCase("time"))
                        buffer.append("convert(date,"+getTimeDiffStr("START_TIME")+")");
                    else if(groupByItem.equalsIgnoreCase("time"))
                         buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+")");
                    else
                    buffer.append(groupByItem);
                    if(i != groupByEle.size()-1)
                        buffer.append(",");
                }
                if(groupbyColomn != null)
                    buffer.append(","+groupbyColomn);
                if(topNDrc != null)
                    buffer.append(" order by "+topNDrc);
                                                                                       }
        }
                List.add(buffer.toString());
                List.add(reportOptions);
                return List;
    }

    private List getQuery_templateThreePieChartAllComponent(String templateSpecial,Map dataForQuery, String[] compData)
    {
        List List = new ArrayList();
        this.tRequestMap = dataForQuery;
        List reportOptions = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        boolean innerqueryExists = false;
        HashMap hashMap = new HashMap();

        if(dataForQuery.get(panelName) != null)
        {
            JSONObject panelObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(panelName));
            String detailName = panelName+"_detail";
            String directorDetailName = panelName+"_DirectoryDetail";
            String otherDetailName = panelName+"_otherDetail";
            if (isVDI && er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others") && dataForQuery.get(otherDetailName) != null)
                detailName = otherDetailName;
            JSONObject detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(detailName));

            if (isDirector)
            {
                if (dataForQuery.get(directorDetailName) != null)
                detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(directorDetailName));
                else
                    isDirector = false;
            }

            boolean xenAppOnly = false;
            if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
                xenAppOnly = true;

            String groupBy = null;
            if(panelObj.get("groupBy") != null)
                groupBy = (String)panelObj.get("groupBy");

            boolean groupByTime = false;
            boolean groupByInfo = false;
            boolean groupByCol = false;
            if(groupBy != null)
            {
                if (groupBy.equalsIgnoreCase("Time"))
                    groupByTime = true;
                if(groupBy.equalsIgnoreCase("info"))
                    groupByInfo = true;
                if(!groupBy.equalsIgnoreCase("Time") && !groupBy.equalsIgnoreCase("info") && groupBy.length() > 1)
                    groupByCol = true;
            }
            boolean needTopN = false;
            String topN = null;
            String topNDrc = null;
                 if(panelObj.get("topN") != null)
                 {
                     topN = (String)panelObj.get("topN");
                     if(panelObj.get("topNDrc") != null)
                          topNDrc = (String)panelObj.get("topNDrc");

                 }
            buffer.append("select ");

            if(needTopN && topN != null)
            {
                if(topN.indexOf("top ") != -1)
                    topN = topN.substring(topN.indexOf("top ")+"top ".length());
                if(topN.indexOf("last ") != -1)
                    topN = topN.substring(topN.indexOf("last ")+"last ".length());

                buffer.append("top "+topN+" ");
            }

            if(groupByTime)
            {
                buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                reportOptions.add("Time");
            }

            buffer.append("trgt_host,");
            reportOptions.add("trgt_host");

            if(groupByInfo)
            {
                buffer.append("info,");
                reportOptions.add("info");
            }

            if(groupByCol)
            {
                buffer.append(groupBy+",");
                reportOptions.add(groupBy);
            }

            String pieMeasure = (String)detailObj.get("pieMeasure");

            String st = "";
            String groupName = null;
            ArrayList serverList = new ArrayList();

            if(detailObj != null && detailObj.containsKey("pieInnerMeasure"))
            {
                String pieInnerMeasure = (String)detailObj.get("pieInnerMeasure");
                if (pieInnerMeasure != null && pieInnerMeasure.length() > 0)
                {
                    StringTokenizer tokens = new StringTokenizer(pieInnerMeasure,"~");
                    while (tokens.hasMoreTokens() )
                    {
                        String token = tokens.nextToken();
                        if (token != null && token.indexOf("^eG^") > -1)
                        {
                            String groupName1 = token.substring(0,token.indexOf("^eG^"));
                            String st1 =  token.substring(token.indexOf("^eG^")+4);
                            if (st1 != null && st1.length() > 0)
                            {
                                ArrayList serverElement = new ArrayList();
                                if (st1 != null && st1.length() > 0)
                                {
                                    StringTokenizer sst = new StringTokenizer(st1, ",");
                                    while (sst.hasMoreTokens() )
                                    {
                                        String sToken = sst.nextToken();
                                        if(sToken != null && sToken.indexOf("#") > -1)
                                          sToken = sToken.substring(sToken.indexOf("#")+1);
                                        serverElement.add(sToken);
                                    }
                                }
                                if(groupName1 != null && groupName1.indexOf("#") > -1)
                                  groupName1 = groupName1.substring(groupName1.indexOf("#")+1);
                                hashMap.put(groupName1,serverElement);
                                if(serverElement != null && serverElement.size() > 0)
                                   serverList.addAll(serverElement);
                            }
                        }
                    }
                    if(hashMap != null && hashMap.size() > 0)
                    {
                        hashMap.put("innerMeasures",serverList);
                        innerqueryExists = true;
                    }
                }
            }

        String mea ="";
        String functionMea ="";
        String conditionVal ="";
        if(templateSpecial != null && templateSpecial.equalsIgnoreCase("pieTitle"))
        {
            pieMeasure = (String)detailObj.get("pieTitleMeasure");
            functionMea = (String)detailObj.get("pieTitleFunctionMeasure");
            conditionVal = (String)detailObj.get("pieTitleCondition");
        }
        else
        {
        pieMeasure = (String)detailObj.get("pieMeasure");
        functionMea = (String)detailObj.get("pieFunctionMeasure");
        conditionVal = (String)detailObj.get("pieCondition");
        }
        ArrayList functionEle = ErUtils.egTokenizer(functionMea,"##");


            for (int k = 0; k < functionEle.size() ;k++)
            {
                mea = (String)functionEle.get(k);
                if (mea != null && mea.indexOf("$$") != -1)
                {
                    String function = mea.substring(0,mea.indexOf("$$"));
                    String name = mea.substring(mea.indexOf("$$")+"$$".length(), mea.lastIndexOf("$$"));
                    String showName = mea.substring(mea.lastIndexOf("$$")+"$$".length());
                    reportOptions.add(showName);
                    buffer.append(function+" as "+name+",");
                }
            }

            buffer.deleteCharAt(buffer.length() - 1);

            String whereConditionFor1st5 = conditionVal;

                String tableName = (String)detailObj.get("pieTest");
                if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("pieTestCloud"))
                {
                    tableName = (String)detailObj.get("pieTestCloud");
                }

                    boolean isServerSingle = false;
                    if (compData.length == 1)
                    {
                        isServerSingle = true;
                    }


                    String serv = (String)compData[0];
                    if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                    }
                    else
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK)");
                    }
                    if(serv.indexOf(":") != -1)
                        serv = serv.substring(0,serv.indexOf(":"));

                      buffer.append(" Where");
                   if (isServerSingle)
                    buffer.append("  trgt_host='"+serv+"' and");

                    appendDateTimeToWhereClause(buffer,false);
                    appendTimePeriodToWhereClause(buffer,false);
                    appendWeekendToWhereClause(buffer,false);
                   String whereClause=buffer.toString();

                     if(whereClause != null && whereClause.endsWith(" AND"))
                     {
                         int ind = whereClause.lastIndexOf(" AND");
                         String requiredString = whereClause.substring(0, ind);
                         buffer = new StringBuffer();
                         buffer.append(requiredString);
                     }

                    ArrayList conditionList = ErUtils.egTokenizer(whereConditionFor1st5,"$$");
                    int k2 = 0;
                    int k3 = 0;
                    int k4 = 0;

                    for(int j=0; j<conditionList.size(); j++)
                     {

                        ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                        String columName = (String)innerList.get(0);

                        String operator = (String)innerList.get(1);
                        ArrayList li = ErUtils.egTokenizer((String)innerList.get(2),"##");
                        String orginalop = operator;
                        for(int w=0; w< li.size();w++)
                        {
                            String value = (String)li.get(w);
                            buffer.append(" and ");
                            if(operator.equalsIgnoreCase("notEq"))
                                buffer.append(columName+" <> '"+value+"'");
                            else if(operator.equalsIgnoreCase("eq"))
                                buffer.append(columName+" = '"+value+"'");
                            else if(operator.equalsIgnoreCase("notLike"))
                                buffer.append(columName+" not like '"+value+"'");
                            else if(operator.equalsIgnoreCase("like"))
                                buffer.append(columName+" like '"+value+"'");
                            else {
                                String exp = "";
                                exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                                buffer.append(columName+" "+exp+" " + value);

                            }
                           }
                    }


        boolean alreadyGroup = false;

        if (groupByTime)
        {
            alreadyGroup = true;

            buffer.append(" group by convert(date,"+getTimeDiffStr("msmt_time")+"),trgt_host order by 1");
        }
        else if (groupByInfo)
        {
            alreadyGroup = true;

            buffer.append(" group by trgt_host,"+"info order by ");
            if(topNDrc != null)
                buffer.append(topNDrc);
            else
                buffer.append("1 desc");
        }
        else if (groupByCol)
        {
            alreadyGroup = true;

            buffer.append(" group by trgt_host," + groupBy + " order by ");
            if(topNDrc != null)
                buffer.append(topNDrc);
                        }


        if (alreadyGroup == false)
        {
         buffer.append(" group by trgt_host");
        }
        }

            List.add(buffer.toString());

            List.add(reportOptions);
            if (innerqueryExists)
            {
               List.add(hashMap);
            }


        return List;
    }

    @Override
    public List getQuery_templateThreePieChart(String templateSpecial,Map dataForQuery, String[] compData)
    {
        List List = new ArrayList();
        this.tRequestMap = dataForQuery;
        List reportOptions = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        boolean innerqueryExists = false;
        HashMap hashMap = new HashMap();

        if(dataForQuery.get(panelName) != null)
        {
            JSONObject panelObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(panelName));

            if(panelObj.get("needCompInWhereCondition") != null && panelObj.get("needCompInWhereCondition").toString().equalsIgnoreCase("no"))
            {
                return getQuery_templateThreePieChartAllComponent(templateSpecial,dataForQuery,compData);
            }

            String detailName = panelName+"_detail";
            String directorDetailName = panelName+"_DirectoryDetail";
            String otherDetailName = panelName+"_otherDetail";
            if (isVDI && er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others") && dataForQuery.get(otherDetailName) != null)
                detailName = otherDetailName;
            JSONObject detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(detailName));
            if (isDirector)
            {
                if (dataForQuery.get(directorDetailName) != null)
                detailObj = (JSONObject)JSONSerializer.toJSON(dataForQuery.get(directorDetailName));
                else
                    isDirector = false;
            }

            boolean xenAppOnly = false;
            if(detailObj.get("xenAppServerOnly") != null && detailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes"))
                xenAppOnly = true;

            String groupBy = null;
            if(panelObj.get("groupBy") != null)
                groupBy = (String)panelObj.get("groupBy");

            boolean groupByTime = false;
            boolean groupByInfo = false;
            boolean groupByCol = false;
            if(groupBy != null)
            {
                if (groupBy.equalsIgnoreCase("Time"))
                    groupByTime = true;
                if(groupBy.equalsIgnoreCase("info"))
                    groupByInfo = true;
                if(!groupBy.equalsIgnoreCase("Time") && !groupBy.equalsIgnoreCase("info") && groupBy.length() > 1)
                    groupByCol = true;
            }
            boolean needTopN = false;
            String topN = null;
            String topNDrc = null;
                 if(panelObj.get("topN") != null)
                 {
                     topN = (String)panelObj.get("topN");
                     if(panelObj.get("topNDrc") != null)
                          topNDrc = (String)panelObj.get("topNDrc");

                 }
            buffer.append("select ");

            if(needTopN && topN != null)
            {
                if(topN.indexOf("top ") != -1)
                    topN = topN.substring(topN.indexOf("top ")+"top ".length());
                if(topN.indexOf("last ") != -1)
                    topN = topN.substring(topN.indexOf("last ")+"last ".length());

                buffer.append("top "+topN+" ");
            }

            if(groupByTime)
            {
                buffer.append("convert(date,"+getTimeDiffStr("msmt_time")+") AS Time,");
                reportOptions.add("Time");
            }

            if(groupByInfo)
            {
                buffer.append("info,");
                reportOptions.add("info");
            }

            if(groupByCol)
            {
                buffer.append(groupBy+",");
                reportOptions.add(groupBy);
            }

            String pieMeasure = (String)detailObj.get("pieMeasure");

            String st = "";
            String groupName = null;
            ArrayList serverList = new ArrayList();

            if(detailObj != null && detailObj.containsKey("pieInnerMeasure"))
            {
                String pieInnerMeasure = (String)detailObj.get("pieInnerMeasure");
                if (pieInnerMeasure != null && pieInnerMeasure.length() > 0)
                {
                    StringTokenizer tokens = new StringTokenizer(pieInnerMeasure,"~");
                    while (tokens.hasMoreTokens() )
                    {
                        String token = tokens.nextToken();
                        if (token != null && token.indexOf("^eG^") > -1)
                        {
                            String groupName1 = token.substring(0,token.indexOf("^eG^"));
                            String st1 =  token.substring(token.indexOf("^eG^")+4);
                            if (st1 != null && st1.length() > 0)
                            {
                                ArrayList serverElement = new ArrayList();
                                if (st1 != null && st1.length() > 0)
                                {
                                    StringTokenizer sst = new StringTokenizer(st1, ",");
                                    while (sst.hasMoreTokens() )
                                    {
                                        String sToken = sst.nextToken();
                                        if(sToken != null && sToken.indexOf("#") > -1)
                                          sToken = sToken.substring(sToken.indexOf("#")+1);
                                        serverElement.add(sToken);
                                    }
                                }
                                if(groupName1 != null && groupName1.indexOf("#") > -1)
                                  groupName1 = groupName1.substring(groupName1.indexOf("#")+1);
                                hashMap.put(groupName1,serverElement);
                                if(serverElement != null && serverElement.size() > 0)
                                   serverList.addAll(serverElement);
                            }
                        }
                    }
                    if(hashMap != null && hashMap.size() > 0)
                    {
                        hashMap.put("innerMeasures",serverList);
                        innerqueryExists = true;
                    }
                }
            }

        String mea ="";
        String functionMea ="";
        String conditionVal ="";
        if(templateSpecial != null && templateSpecial.equalsIgnoreCase("pieTitle"))
        {
            pieMeasure = (String)detailObj.get("pieTitleMeasure");
            functionMea = (String)detailObj.get("pieTitleFunctionMeasure");
            conditionVal = (String)detailObj.get("pieTitleCondition");
        }
        else
        {
        pieMeasure = (String)detailObj.get("pieMeasure");
        functionMea = (String)detailObj.get("pieFunctionMeasure");
        conditionVal = (String)detailObj.get("pieCondition");
        }
        ArrayList functionEle = ErUtils.egTokenizer(functionMea,"##");


            for (int k = 0; k < functionEle.size() ;k++)
            {
                mea = (String)functionEle.get(k);
                if (mea != null && mea.indexOf("$$") != -1)
                {
                    String function = mea.substring(0,mea.indexOf("$$"));
                    String name = mea.substring(mea.indexOf("$$")+"$$".length(), mea.lastIndexOf("$$"));
                    String showName = mea.substring(mea.lastIndexOf("$$")+"$$".length());
                    reportOptions.add(showName);
                    buffer.append(function+" as "+name+",");
                }
            }

            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append(" from ( ");

            String whereConditionFor1st5 = conditionVal;

                for (int u=0;u<compData.length;u++)
                {

                   String tableName = (String)detailObj.get("pieTest");
                   if (this.XenAppCategory.equals("cloudSite") && detailObj.containsKey("pieTestCloud"))
                   {
                       tableName = (String)detailObj.get("pieTestCloud");
                   }

                    String serv = (String)compData[u];

                    buffer.append("select ");

                         if(groupByTime )
                        {
                            buffer.append("msmt_time,");
                        }

                        if(groupByInfo )
                            buffer.append("info,");
                        if(groupByCol)
                            buffer.append(groupBy+",");

                        if(pieMeasure != null && pieMeasure.indexOf("$$") != -1)
                        {
                            ArrayList measureList = ErUtils.egTokenizer(pieMeasure,"$$");
                            {
                                String comps = serv;
                             if(comps.indexOf(":") != -1)
                                {
                                   // Terminal_server components have no profile or group policy measures
                                   String componentType = comps.substring(comps.lastIndexOf(":")+1);
                                    if(componentType != null && componentType.equalsIgnoreCase("Terminal_server"))
                                    {
                                        measureList.remove("Profile duration");
                                        measureList.remove("Group Policy processing time");
                                    }
                                }
                            }
                            for(int i=0;i<measureList.size();i++)
                            {
                                String mea1 = (String)measureList.get(i);
                                buffer.append(mea1+",");
                            }
                            buffer.deleteCharAt(buffer.length()-1);
                        }
                        else if(pieMeasure != null && pieMeasure.length() > 1)
                        {
                            buffer.append(pieMeasure);
                        }
                        else
                            buffer.deleteCharAt(buffer.length()-1);
                    if (tableName.equalsIgnoreCase("CTXXCXAUSERTEST"))
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK,INDEX(IDX2_CTXXCXAUSERTEST))");
                    }
                    else
                    {
                        buffer.append(" from "+tableName+" WITH (NOLOCK)");
                    }
                    if(serv.indexOf(":") != -1)
                        serv = serv.substring(0,serv.indexOf(":"));

                      buffer.append(" Where trgt_host='"+serv+"'");

                    appendDateTimeToWhereClause(buffer,true);
                    appendTimePeriodToWhereClause(buffer,true);
                    appendWeekendToWhereClause(buffer,true);
                    ArrayList conditionList = ErUtils.egTokenizer(whereConditionFor1st5,"$$");
                    int k2 = 0;
                    int k3 = 0;
                    int k4 = 0;
                    for(int j=0; j<conditionList.size(); j++)
                     {

                        ArrayList innerList = ErUtils.egTokenizer((String)conditionList.get(j),"@@");

                        String columName = (String)innerList.get(0);

                        String operator = (String)innerList.get(1);
                        ArrayList li = ErUtils.egTokenizer((String)innerList.get(2),"##");
                        String orginalop = operator;
                        for(int w=0; w< li.size();w++)
                        {
                            String value = (String)li.get(w);
                            buffer.append(" and ");
                            if(operator.equalsIgnoreCase("notEq"))
                                buffer.append(columName+" <> '"+value+"'");
                            else if(operator.equalsIgnoreCase("eq"))
                                buffer.append(columName+" = '"+value+"'");
                            else if(operator.equalsIgnoreCase("notLike"))
                                buffer.append(columName+" not like '"+value+"'");
                            else if(operator.equalsIgnoreCase("like"))
                                buffer.append(columName+" like '"+value+"'");
                            else {
                                String exp = "";
                                exp = operator.equalsIgnoreCase("notEq")? "<>":operator.equalsIgnoreCase("gt")? ">":operator.equalsIgnoreCase("eq")? "=":operator.equalsIgnoreCase("lt")? "<":operator.equalsIgnoreCase("ge")? ">=":operator.equalsIgnoreCase("le")? "<=" :operator.equalsIgnoreCase("not in")? "not in":">";
                                buffer.append(columName+" "+exp+" " + value);

                            }
                           }
                    }


                    if (u != compData.length-1)
                        buffer.append(" union all ");

                }
                String whereClause=buffer.toString();

                if(whereClause != null && whereClause.endsWith(" union all "))
                {
                    int ind = whereClause.lastIndexOf(" union all ");
                    String requiredString = whereClause.substring(0, ind);
                    buffer = new StringBuffer();
                    buffer.append(requiredString);
                }

                buffer.append(")t1");

                if (groupByTime)
                {
                    buffer.append(" group by convert(date," + getTimeDiffStr("msmt_time") + ") order by 1");
                }
                else if (groupByInfo)
                {
                    buffer.append(" group by " + "info order by ");
                    if (topNDrc != null)
                        buffer.append(topNDrc);
                    else
                        buffer.append("1 desc");
                }
                else if (groupByCol)
                {
                    buffer.append(" group by " + groupBy + " order by ");
                    if (topNDrc != null)
                        buffer.append(topNDrc);
                }

                    }
        List.add(buffer.toString());

        List.add(reportOptions);
        if (innerqueryExists)
        {
           List.add(hashMap);
        }


    return List;
    }

    @Override
    public List getQuery_piechartEventPanelTwo(String view,Map dataForQuery, String moduleName,String filters[])
    {
        List List = new ArrayList();
        StringBuffer buffer = new StringBuffer();

        buffer.append("SELECT ROUND( (100- ( (AVG(durn_high+durn_medium+durn_low+durn_unknown)/").append("60").append(")/24*100) ),2) as Normal," +
                "ROUND((AVG(durn_high)/").append("60").append(")/24*100,2)  as Critical," +
                "ROUND((AVG(durn_medium)/").append("60").append(")/24*100,2)  as Major," +
                "ROUND((AVG(durn_low)/").append("60").append(")/24*100,2)  as Minor," +
                "ROUND( (AVG(durn_unknown)/").append("60").append(")/24*100,2) as Unknown  FROM ");
        if(moduleName != null && moduleName.equalsIgnoreCase("--Default--") || view.equalsIgnoreCase("component"))
        {
            buffer.append("(");
            buffer.append(" Select durn_high,durn_medium,durn_low,durn_unknown from report_state_summary");
            buffer.append(" WITH (NOLOCK) WHERE summ_date >= convert(datetime,'").append(startDateDbWithoutHour.replace("'", "''")).append("',103) " +
                    " and  summ_date <= convert(datetime,'").append(endDateDbWithoutHour.replace("'", "''")).append("',103)-1 and");
            buffer.append(" comp_name in(");
            for(int s=0;s<filters.length;s++)
            {
                String server = filters[s];
                String serv  = (String)server.substring(0,server.lastIndexOf(":"));
                buffer.append("'"+serv+"',");
            }
            buffer.deleteCharAt(buffer.length()-1);
            buffer.append(")");

            String serv = (String)filters[0];
            buffer.append(" and comp_type = '"+serv.substring(serv.lastIndexOf(":")+1)+"'");
            buffer.append(" and site_name='NULL'");
            buffer.append(" and segment_name='NULL'");
            buffer.append(" and layer_name='NULL'");
            buffer.append(")t");

        }
        else if(view.equalsIgnoreCase("SEGMENT") || view.equalsIgnoreCase("Zone"))
        {
            buffer.append(" report_state_summary" +
                    "   WITH (NOLOCK)" +
                    " WHERE summ_date >= convert(datetime,'").append(startDateDbWithoutHour.replace("'", "''")).append("',103) " +
                    " and  summ_date <= convert(datetime,'").append(endDateDbWithoutHour.replace("'", "''")).append("',103)-1 and");
            buffer.append(" comp_name ='NULL'");
            buffer.append(" and comp_type ='NULL'");
            buffer.append(" and site_name='NULL'");
            buffer.append(" and segment_name = '"+moduleName+"'");
            buffer.append(" and layer_name='NULL'");
        }
        List.add(buffer.toString());
        return List;
    }

    private void appendDateTimeToWhereClause(StringBuffer buffer, boolean addAnd) {
        if (addAnd) {
            buffer.append(" AND");
        }
        buffer.append(" MSMT_TIME >= CONVERT(datetime,'").append(startDateDb.replace("'", "''")).
                append("',103)" + " AND" +
                " MSMT_TIME <= CONVERT(datetime,'").append(endDateDb.replace("'", "''")).append("',103)");
        if (!addAnd) {
            buffer.append(" AND");
        }
    }

    private void appendDateTimeToWhereClause_START_TIMEBetween(StringBuffer buffer, boolean addAnd) {
        if (addAnd) {
            buffer.append(" AND");
        }
        buffer.append(" ( START_TIME BETWEEN " +
                " CONVERT(datetime,'"+startDateDb.replace("'", "''")+"',103) AND " +
                " CONVERT(datetime,'"+endDateDb.replace("'", "''")+"',103) OR " +
                " END_TIME BETWEEN " +
                " CONVERT(datetime,'"+startDateDb.replace("'", "''")+"',103) AND " +
                " CONVERT(datetime,'"+endDateDb.replace("'", "''")+"',103)) ");
        if (!addAnd) {
            buffer.append(" AND");
        }
    }

        private void appendTimePeriodToWhereClause(StringBuffer buffer,boolean isAnd) {
        if (timeFrom.equals("00:00:00") || toTime.equals("00:00:00") || toTime.equals("23:59:59")){
                  if(timeFrom.equals("00:00:00")){
                    if ( !toTime.equals("00:00:00") &&  !toTime.equals("23:59:59"))  {
                        if(isAnd){
                            buffer.append(" AND");
                        }
                        buffer.append(" convert(varchar,msmt_time,108) <= convert(varchar,'").append(toTime).append("' ,108)");
                        if (isAnd == false) {
                         buffer.append(" AND");
                        }
                    }
                  }else{
                      if(isAnd){
                         buffer.append(" AND");
                      }
                      buffer.append(" convert(varchar,msmt_time,108) >= convert(varchar,'").append(timeFrom).append("' ,108)");
                      if (isAnd == false) {
                         buffer.append(" AND");
                      }
                  }
      }else{
            if(isAnd){
                buffer.append(" AND");
            }
            buffer.append(" convert(varchar,msmt_time,108) >= convert(varchar,'").append(timeFrom).append("' ,108)" +
                    " AND" +
                    " convert(varchar,msmt_time,108) <= convert(varchar,'").append(toTime).append("' ,108)");
            if (isAnd == false) {
                buffer.append(" AND");
            }

      }
      /**************************************************************************************************************************
       If timeFrom = 00:00:00 and toTime = 00:00:00 / 23:59:59 then the conditions will be like  convert(varchar,msmt_time,108) >= convert(varchar,'00:00:00' ,108) AND
       convert(varchar,msmt_time,108) <= convert(varchar,'00:00:00' ,108) the which returns no rows. So avoid one of the condition according
       to the case. Above method ensures to avoid such conditions.
      ***************************************************************************************************************************/
    }

    private void appendWeekendToWhereClause(StringBuffer buffer,boolean isAnd) {
        if(weekends == null || !weekends.equalsIgnoreCase("Yes")){
                return;
        }
        if(isAnd){
            buffer.append(" AND");
        }
        buffer.append(" DATENAME (dw,MSMT_TIME) NOT IN (");

        ArrayList n = ErUtils.egTokenizer(reportInfo.getValue("CitrixXenApp_OverView", "EXCLUDE_WEEKEND"),",");
        for(int k = 0; k < n.size(); k++) {
            String day = (String)n.get(k);
            buffer.append("'").append(day).append("',");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append(")");

        if (isAnd == false) {
            buffer.append(" AND");
        }
    }
}
