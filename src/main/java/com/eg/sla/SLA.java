package com.eg.sla;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class SLA {
  private String name;

  private Configuration config;

  private List<SLO> metrics = new ArrayList<SLO>();

  private Associations associatedServers;

  private Misc misc;

  private boolean isActive;

  public Configuration getConfig() {
    return config;
  }

  public void setConfig(Configuration config) {
    this.config = config;
  }

  public List<SLO> getMetrics() {
    // Returns the live list, so changes made through it change this SLA.
    return metrics;
  }

  public void setMetrics(List<SLO> metrics) {
    this.metrics = metrics;
  }

  public Associations getAssociatedServers() {
    return associatedServers;
  }

  public void setAssociatedServers(Associations associatedServers) {
    this.associatedServers = associatedServers;
  }

  public Misc getMisc() {
    return misc;
  }

  public void setMisc(Misc misc) {
    this.misc = misc;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // add new SLAMetric to the SLAMetric list
  public void addMetric(SLO slo) {
    metrics.add(slo);
  }

  // Method to get the EgSLAMetric given a position
  public SLO getEgSLAMetric(int index) {
    SLO egSLAMetric = metrics.get(index);
    return egSLAMetric;
  }
  
  public SLO getEgSLAMetric(String rule) {
    // Returns the first metric whose rule name matches ignoring case, or null if none matches.
    for (SLO egSLAMetric : this.getMetrics())
      if(egSLAMetric.getRuleName().equalsIgnoreCase(rule))
        return egSLAMetric;
    return null;
  }

  // remove EgSLAmetrics from the Metrics list
  public void removeEgSLAMetrics(int index) {
    metrics.remove(index);
  }

  
  public boolean isActive() {
    // Recomputed on every call, so a value given to setActive is replaced the next time this runs.
    isActive = Util.isSLAActive(this);
    return isActive;
  }

  public void setActive(boolean isActive) {
    this.isActive = isActive;
  }
  
  public ArrayList getRulesforSLA(SLA sla)
  {
    // Getting the associated rulenames from INI File
    IniFile appINI_sla_sub = new IniFile(EgInstallInfo.getInstallDir() +
        "/manager/config/eg_SLA.ini");
    String ruleNames = appINI_sla_sub.getValue("SLA_Metrics_Mapping", sla.getName());
    ArrayList slaRulesList = new ArrayList();
    StringTokenizer st = new StringTokenizer(ruleNames, ",");
    while (st.hasMoreTokens()) {
      String sCurToken = st.nextToken();
      if (sCurToken.isEmpty())
        continue;
      int ind = sCurToken.indexOf("|");
      if (ind >= 0) {
        // Entries without '|' are skipped. The rule name is kept untrimmed.
        slaRulesList.add(sCurToken.substring(0, ind));
      }
    }
    return slaRulesList;
    
  }
  
  public Hashtable getRuleswithTestSLA(SLA sla)
  {
    // Getting the associated rulenames from INI File
    IniFile appINI_sla_sub = new IniFile(EgInstallInfo.getInstallDir() +
        "/manager/config/eg_SLA.ini");
    String ruleNames = appINI_sla_sub.getValue("SLA_Metrics_Mapping", sla.getName());
    Hashtable slaTestRulesList = new Hashtable();
    StringTokenizer st = new StringTokenizer(ruleNames, ",");
    while (st.hasMoreTokens()) {
      String sCurToken = st.nextToken();
      if (sCurToken.isEmpty())
        continue;
      int ind = sCurToken.indexOf("|");
      if (ind >= 0) {
        String sRule = sCurToken.substring(0, ind);
        // The test name runs from just after the first '|' to the first ':'. For "R1|T1:a|b|w:2.5"
        // it is "T1". A token with no ':' throws StringIndexOutOfBoundsException.
        String sTestName = sCurToken.substring(ind + 1, sCurToken.indexOf(":"));
        // A duplicate rule name replaces the earlier test name. The key is trimmed here, unlike in
        // getRulesforSLA.
        slaTestRulesList.put(sRule.trim(), sTestName);
      }
    }
    return slaTestRulesList;
    
  }
  
  public double getTotalWeightforSLA(SLA sla)
  {
    // Getting the associated rulenames from INI File
    IniFile appINI_sla_sub = new IniFile(EgInstallInfo.getInstallDir() +
        "/manager/config/eg_SLA.ini");
    String ruleNames = appINI_sla_sub.getValue("SLA_Metrics_Mapping", sla.getName());
    ArrayList slaRulesList = new ArrayList();
    StringTokenizer st = new StringTokenizer(ruleNames, ",");
    double totalWeight = 0.0;
    while (st.hasMoreTokens()) {
      String sCurToken = st.nextToken();
      if (sCurToken.isEmpty())
        continue;
      int ind = sCurToken.indexOf("|");
      if (ind >= 0) {
        String sWeightName = sCurToken.substring(ind + 1, sCurToken.length());
        if (sWeightName.isEmpty())
          continue;
        StringTokenizer sWT = new StringTokenizer(sWeightName, "|");
        // The mapping entry must look like "rule|a|b|x:weight". For "R1|T1:a|b|w:2.5" the third
        // token is "w:2.5", which gives 2.5. Fewer than three tokens throws
        // NoSuchElementException.
        sWT.nextToken();
        sWT.nextToken();
        String sWeightValue = sWT.nextToken();
        // With no ':' the index is -1, so the whole token is parsed as the number.
        int im = sWeightValue.indexOf(":");
        Double dW = Double.parseDouble(sWeightValue.substring(im + 1));
        totalWeight += dW;
      }
    }
    return totalWeight;
    
  }
  
  public double getWeightforRule(SLA sla, String rule)
  {
    // Getting the associated rulenames from INI File
    IniFile appINI_sla_sub = new IniFile(EgInstallInfo.getInstallDir() +
        "/manager/config/eg_SLA.ini");
    String ruleNames = appINI_sla_sub.getValue("SLA_Metrics_Mapping", sla.getName());
    ArrayList slaRulesList = new ArrayList();
    StringTokenizer st = new StringTokenizer(ruleNames, ",");
    double weight = 0.0;
    while (st.hasMoreTokens()) {
      String sCurToken = st.nextToken().trim();
      if (sCurToken.isEmpty())
        continue;
      int ind = sCurToken.indexOf("|");
      if (ind >= 0) {
        String sWeightName = sCurToken.substring(ind + 1, sCurToken.length());
        String sRuleName = sCurToken.substring(0, ind);
        // Rule names match case-insensitively and ignoring surrounding spaces. A later matching
        // entry overrides an earlier one. With no match the weight stays 0.0.
        if (sRuleName.trim().equalsIgnoreCase(rule.trim()))
        {
          if (sWeightName.isEmpty())
            continue;
          StringTokenizer sWT = new StringTokenizer(sWeightName, "|");
          sWT.nextToken();
          sWT.nextToken();
          String sWeightValue = sWT.nextToken();
          int im = sWeightValue.indexOf(":");
          weight = Double.parseDouble(sWeightValue.substring(im + 1));
        }
      }
    }
    return weight;
    
  }

    public String getSLAMetricTableQuery() {
       // An empty rule selects every metric.
       return getSLAMetricTableQuery("");	
    }  
    
    public Hashtable getSLAMetrics() {
       return getSLAMetrics("");	
    }

    public Hashtable getSLAMetrics(String rule) {
      // All metrics share one table under fixed keys, so only the last matching metric's values
      // remain. Hashtable rejects null values, so a null getter result throws
      // NullPointerException.
      Hashtable SLAMetricTableQuery = new Hashtable();
      for (SLO egSLAMetric : this.getMetrics()) {
          // A null or empty rule means no filter. Otherwise matching ignores case.
          if (rule != null && !rule.isEmpty() && !egSLAMetric.getRuleName().equalsIgnoreCase(rule))
              continue;
          SLAMetricTableQuery.put("rule_name",egSLAMetric.getRuleName());
          SLAMetricTableQuery.put("weight",egSLAMetric.getWeight());
          SLAMetricTableQuery.put("test_name",egSLAMetric.getTestName());
          SLAMetricTableQuery.put("metric_name",egSLAMetric.getSli().getMetricName());
          SLAMetricTableQuery.put("condition",egSLAMetric.getSli().getCondition());
          SLAMetricTableQuery.put("value",egSLAMetric.getSli().getValue());
      }
      return SLAMetricTableQuery;
    }  
    
    public String getSLAMetricTableQuery(String rule) {
      StringBuilder SLAMetricTableQuery = new StringBuilder();
      for (SLO egSLAMetric : this.getMetrics()) {
          if (rule != null && !rule.isEmpty() && !egSLAMetric.getRuleName().equalsIgnoreCase(rule))
              continue;
          SLAMetricTableQuery.append("select '"
                  + quoteLiteral(this.getName()) + "' as sla_name,'"
                  + quoteLiteral(egSLAMetric.getRuleName()) + "' as rule_name, "
                  + egSLAMetric.getWeight() + " as weight, '");
          SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getTestName()) + "' as test_name, '");
          SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getSli().getMetricName()) + "' as metric_name, '");
          SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getSli().getCondition()) + "' as condition, '");
          SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getSli().getValue()) + "' as value ");
          SLAMetricTableQuery.append("  from dual  UNION ALL ");
      }
      if(SLAMetricTableQuery.toString().endsWith("UNION ALL ")) {
          // Drops the trailing " UNION ALL" (the last 11 characters minus the final space). For
          // example, "select ... from dual  UNION ALL " becomes "select ... from dual  ", so the
          // rows join into one statement.
          SLAMetricTableQuery.delete(SLAMetricTableQuery.length() - 11, SLAMetricTableQuery.length() -1);
      }
      return SLAMetricTableQuery.toString();
    }
			
    public String getSLAMetricTableQuery(List<String> listName) {
        StringBuilder SLAMetricTableQuery = new StringBuilder();
        for (SLO egSLAMetric : this.getMetrics()) {
            // Matching here is exact and case-sensitive, unlike the case-insensitive String
            // overload.
            if (listName.contains(egSLAMetric.getRuleName())){
              SLAMetricTableQuery.append("select '"
                + quoteLiteral(this.getName()) + "' as sla_name,'"
                + quoteLiteral(egSLAMetric.getRuleName()) + "' as rule_name, "
                + egSLAMetric.getWeight() + " as weight, '");
              SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getTestName()) + "' as test_name, '");
              SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getSli().getMetricName()) + "' as metric_name, '");
              SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getSli().getCondition()) + "' as condition, '");
              SLAMetricTableQuery.append(quoteLiteral(egSLAMetric.getSli().getValue()) + "' as value ");
              SLAMetricTableQuery.append("  from dual  UNION ALL ");
            }
        }
        if(SLAMetricTableQuery.toString().endsWith("UNION ALL ")) {
            SLAMetricTableQuery.delete(SLAMetricTableQuery.length() - 11, SLAMetricTableQuery.length() -1);
        }
        return SLAMetricTableQuery.toString();
    }
    
    public String getSLAConfigQuery() {
        StringBuilder slaConfigQuery = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date currentDate = new Date();
        Configuration config = this.getConfig();
        slaConfigQuery.append("select '"
                + quoteLiteral(this.getName()) + "' as sla_name, "
                + config.getExpectedCompliance() + " as expected_compliance,");
        slaConfigQuery.append(config.getNearingCompliance() + " as nearing_compliance ,");
        slaConfigQuery.append("'" + format.format(config.getStartDate()) + "' as start_date,");
        // An open-ended SLA (no end date) is reported as ending now, in the same MM/dd/yyyy HH:mm
        // format as the start date.
        slaConfigQuery.append("'" + (config.getEndDate() == null ? format.format(currentDate) : format.format(config.getEndDate())) + "' as end_date, '");
        slaConfigQuery.append(quoteLiteral(config.isIgnoreMaintenancePeriod()) + "' as ignore_manitenance, ");
        slaConfigQuery.append("'" + quoteLiteral(config.getExcludeWeekends()) + "' as exclude_weekend, '");
        slaConfigQuery.append(quoteLiteral(config.getWeekDays()) + "' as week_days, ");
        slaConfigQuery.append("'" + quoteLiteral(config.getPeekHours()) + "'as peek_hours, '");
        slaConfigQuery.append(quoteLiteral(config.getDisplayPeriod()) + "' as display_period  from dual UNION ALL ");
        // The config row is always appended, so this trim always runs and the query is a single
        // select.
        if (slaConfigQuery.toString().endsWith("UNION ALL ")) {
            slaConfigQuery.delete(slaConfigQuery.length() - 11, slaConfigQuery.length() - 1);
        }
        return slaConfigQuery.toString();
    }
	
    
    
    public Set<String> getTestNames() {
        return getTestNames(null);
    }
    
    public Set<String> getRuleNames() {
        return getRuleNames(null);
    }
    
    
    public Set<String> getMeasureNames() {
        return getMeasureNames(null);
    }
    
    public Set<String> getTestNames(String listName) {
        Set<String> testSet = new HashSet<String>();
        for (SLO egSLAMetric : this.getMetrics()) {
            // String.contains is a substring test, so rule "R1" also matches a listName of
            // "R10,R2". A null listName selects every metric.
            if (listName != null && !listName.contains(egSLAMetric.getRuleName()))
                continue;
            testSet.add(egSLAMetric.getTestName());
        }
        return testSet;
    }
    
    public Set<String> getRuleNames(String listName) {
        Set<String> ruleSet = new HashSet<String>();
        for (SLO egSLAMetric : this.getMetrics()) {
            if (listName != null && !listName.contains(egSLAMetric.getRuleName()))
                continue;
            ruleSet.add(egSLAMetric.getRuleName());
        }
        return ruleSet;
    }
    
    public Set<String> getMeasureNames(String listName) {
        Set<String> measureSet = new HashSet<String>();
        for (SLO egSLAMetric : this.getMetrics()) {
            if (listName != null && !listName.contains(egSLAMetric.getRuleName()))
                continue;
            measureSet.add(egSLAMetric.getSli().getMetricName());
        }
        return measureSet;
    }
	
    public String getSLAComponentsQuery() {
        StringBuilder slaComponentsQuery  = new StringBuilder();
        Iterator serversIterator = this.getAssociatedServers().getServers().iterator();
        while (serversIterator.hasNext()) {
            String servers = (String) serversIterator.next();
            for (String server : servers.split(",")) 
                slaComponentsQuery.append("select '"+quoteLiteral(this.getName())+"' as sla_name, '"+quoteLiteral(server.split(":")[0])+"' as trgt_host, '"+quoteLiteral(server.split(":")[1])+"' as port_no  from dual  UNION ALL ");
        }
        if(slaComponentsQuery.toString().endsWith("UNION ALL ")) {
            slaComponentsQuery.delete(slaComponentsQuery.length() - 11, slaComponentsQuery.length() -1);
        }
        return slaComponentsQuery.toString();
    }

  private static String quoteLiteral(Object value) {
    // Doubles single quotes so a value can sit inside a SQL string literal; "it's" becomes
    // "it''s". A null value becomes the text "null".
    return String.valueOf(value).replace("'", "''");
  }

  @Override
  public int hashCode() {
    // The hash follows every field through toString. Changing the SLA while it is stored in a
    // hash-based collection makes it unfindable.
    return toString().hashCode();
  }

  @Override
  public String toString() {
    return "name=" + name + ", config=[" + config + "], metrics=[" + metrics + "], associatedServers=["
        + associatedServers + "], misc=[" + misc + "]";
  }


}
