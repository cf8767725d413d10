/*
 * Exposes the manager's current queue size and busy percentage, read from EgManagerServlet, as
 * management attributes. Each getter calls populate. Once initialization is done, populate samples
 * both values together on the first call or when more than 5000 units of egetUTCDate have passed;
 * otherwise the cached pair is returned.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgManagerServlet;
import com.eg.EgMgrInit;

public class EgStateManagerInfoImpl implements EgStateManagerInfoImplMBean{
	
	public final static String NAME = new String( "type=EgStateManagerInfo");
	private long prevTime = 0;
	private boolean firstTime = true;
	int managerQueueSize = 0;
	long managerBusyPercent = 0;

	public void populate() {
		if( !EgInit.done || !EgMgrInit.done )
			return;
		EgDateInfo dt=new EgDateInfo();
		long curTime = dt.egetUTCDate(false);
		long diff = curTime - prevTime;
		if( firstTime || diff > 5000 ){
			firstTime = false;
			managerQueueSize = EgManagerServlet.getCurrentManagerQueue();
			managerBusyPercent = EgManagerServlet.getCurrentManagerBusyPercent();
			prevTime = curTime;
		}	
	}
	
	public int getManagerQueueSize() {
		populate();
		return managerQueueSize;
	}

	public long getManagerBusyPercent() {
		populate();
		return managerBusyPercent;
	}
	
}
