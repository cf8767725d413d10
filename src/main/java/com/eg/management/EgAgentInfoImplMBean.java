/*
 * Read-only agent counts and percentages, grouped as overall, user-based, cumulative and total
 * figures, plus an untyped Hashtable of detail diagnosis.
 */
package com.eg.management;

import java.util.Hashtable;

public interface EgAgentInfoImplMBean {
  public int getAgentsCount();
  public int getNotRunningAgentsCount();
  public int getNotRunningAgentsCountLmc();
  public int getNotInstalledAgentsCount();
  public int getTotalUserbasedAgents();
  public int getNotRunningUserbasedAgents();
  public int getNotInstalledUserbasedAgents();
  /**
   * Unlike the int counts around it, the percentage getters return double.
   */
  public double getNotRunningAgentsPct();
  public int getCumulativeTotalAgents();
  public double getCumulativeNotReportingAgentsPct();
  public int getTotalNotRunningAgentsCount();
  public int getTotalNotInstalledAgentCount();
  public Hashtable getDetailDiagnosis();
}
