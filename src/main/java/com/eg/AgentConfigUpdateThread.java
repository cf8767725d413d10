/*
 * Runs a daemon thread, started by its constructor, that empties the shared static
 * AgentInfoServlet.agentConfigQueue. It takes entries from the front of the queue and passes each
 * to AgentConfig.writeAgentStartupInfo. It stops when EgConfigInfo.todie is set.
 */
package com.eg;

import java.util.ArrayList;

public class AgentConfigUpdateThread extends Thread
{
  public AgentConfigUpdateThread()
  {
    setDaemon(true);
    start();
  }

  public void run()
  {
    if(EgConfigInfo.todie) {
      return;
    }
    String hostname = "";
    String agent = "";
    String encHostname = "";
    String emHost = "";
    String emPort = "";
    String email = "";
    String os = "";
    String isHttps = "";
    String addPriName = "";
    while(true) {
      try {
        if(EgConfigInfo.todie)
          return;
        // An empty queue leads to a 15-second sleep and another poll, so todie is rechecked at
        // least that often.
        if(AgentInfoServlet.agentConfigQueue.size() == 0) {
          try {
            Thread.sleep(15*1000);
            continue;
          } catch(Exception e) {
            continue;
          }
        }
        // Takes the oldest entry; a record without exactly nine elements is dropped, and the nine
        // positions map in order to the writer's arguments.
        ArrayList rec = (ArrayList)AgentInfoServlet.agentConfigQueue.remove(0);
        if(rec != null && rec.size() == 9) {
          hostname = (String)rec.get(0);
          agent = (String)rec.get(1);
          encHostname = (String)rec.get(2);
          emHost = (String)rec.get(3);
          emPort = (String)rec.get(4);
          email = (String)rec.get(5);
          os = (String)rec.get(6);
          isHttps = (String)rec.get(7);
          addPriName = (String)rec.get(8);
          AgentConfig.getAgentConfig().writeAgentStartupInfo(hostname, agent, encHostname, emHost, emPort, email, os, isHttps, addPriName, true);
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }
}
