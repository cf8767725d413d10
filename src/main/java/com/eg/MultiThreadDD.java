package com.eg;

import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pools of threads that insert uploaded detailed diagnosis, one per servlet name
 * ("UploadDiagnosis"), each with a bounded queue of waiting work. getExecutorTaskQueueInfo gives
 * the state of a pool as the EgDDPoolInfo MBean reports it.
 */
public class MultiThreadDD {

	static final int CORE_THREADS = 5;
	static final int MAX_THREADS = 10;
	static final int QUEUE_CAPACITY = 1000;

	private static final Hashtable pools = new Hashtable();

	private final ThreadPoolExecutor executor;

	private MultiThreadDD(String name) {
		executor = new ThreadPoolExecutor(CORE_THREADS, MAX_THREADS, 60L, TimeUnit.SECONDS,
				new ArrayBlockingQueue(QUEUE_CAPACITY), r -> {
					Thread t = new Thread(r, "MultiThreadDD-" + name);
					t.setDaemon(true);
					return t;
				});
	}

	public static synchronized MultiThreadDD getInstance(String name) {
		MultiThreadDD pool = (MultiThreadDD) pools.get(name);
		if (pool == null) {
			pool = new MultiThreadDD(name);
			pools.put(name, pool);
		}
		return pool;
	}

	/**
	 * queueCapacity, queueCurrentsize (Integer), queueUsedPercent (Double, 0-100), poolCoreSize,
	 * poolMaxSize, poolActiveCount (Integer) and poolUsedPercent (Double, active of max, 0-100).
	 */
	public ConcurrentHashMap getExecutorTaskQueueInfo() {
		ConcurrentHashMap info = new ConcurrentHashMap();
		int queued = executor.getQueue().size();
		int capacity = queued + executor.getQueue().remainingCapacity();
		int active = executor.getActiveCount();
		int max = executor.getMaximumPoolSize();
		info.put("queueCapacity", Integer.valueOf(capacity));
		info.put("queueCurrentsize", Integer.valueOf(queued));
		info.put("queueUsedPercent", Double.valueOf(capacity == 0 ? 0.0 : queued * 100.0 / capacity));
		info.put("poolCoreSize", Integer.valueOf(executor.getCorePoolSize()));
		info.put("poolMaxSize", Integer.valueOf(max));
		info.put("poolActiveCount", Integer.valueOf(active));
		info.put("poolUsedPercent", Double.valueOf(max == 0 ? 0.0 : active * 100.0 / max));
		return info;
	}
}
