/*
 * Hands out one shared IniFile per file name with per-thread exclusive access: the first caller
 * creates and registers it, repeat calls from the owning thread reuse it and raise a reference
 * count, and other threads poll until it is released or its claim times out. Four Hashtables keyed
 * by file name hold the claim time, the IniFile, the owning thread and the count, the time and
 * count stored as strings. Each getInstance needs a matching releaseInstance, which drops all four
 * entries when the count reaches zero.
 */
package com.eg.apm;

import com.eg.IniFile;

import java.util.Enumeration;
import java.util.Hashtable;

public final class EgApmManagerFilesSync
{
	private static Hashtable aliveFileInstances = new Hashtable();

	private static Hashtable aliveFileTime = new Hashtable();

	private static Hashtable aliveThreads = new Hashtable();

	private static Hashtable aliveInstanceCount = new Hashtable();

	/**
	 * Lock for creation, takeover and release; new String keeps it apart from the interned
	 * literal.
	 */
	private static String sync = new String("sync");

	/**
	 * Compared against System.currentTimeMillis, so both periods are in milliseconds: a claim
	 * older than 120 ms may be taken over, and waiting threads retry every 75 ms.
	 */
	private static long timeOutPeriod = 120;

	private static long threadSleepPeriod = 75;

	public static IniFile getInstance(String fileName)
	{
		return getInstance(fileName,true);
	}

	public static IniFile getInstance(String fileName, boolean resolveQuotes)
	{
		IniFile fileObj = null;

		String startTime = null;

		boolean waitFlag = false;
		Thread thread = null;

		// Each pass tries, in order, a fresh claim, reuse by the owning thread and takeover of an
		// expired claim, and sleeps only when a claim exists and none of these applied.
		while (true)
		{
			if ((!waitFlag && (!aliveFileTime.containsKey(fileName))))
			{
				synchronized (sync)
				{
					// Another thread claimed the file between the unlocked check and the lock;
					// waitFlag makes the next pass skip this branch and go on to the owner and
					// timeout checks.
					if (aliveFileTime.containsKey(fileName))
					{
						waitFlag = true;
						continue;
					}
					aliveFileTime.put(fileName, System.currentTimeMillis() + "");
					fileObj = new IniFile(fileName,resolveQuotes);

					aliveFileInstances.put(fileName, fileObj);

					aliveThreads.put(fileName, Thread.currentThread());
					aliveInstanceCount.put(fileName, "1");

					break;
				}
			}

			waitFlag = false;

			if (aliveThreads.containsKey(fileName))
			{
				thread = (Thread) aliveThreads.get(fileName);
				if (thread == Thread.currentThread())
				{
					// same thread already holds the file: reuse it and count the extra reference
					fileObj = (IniFile) aliveFileInstances.get(fileName);

					int count = Integer.parseInt((String) aliveInstanceCount.get(fileName));
					count++;
					aliveInstanceCount.put(fileName, count + "");

					break;
				}
			}

			startTime = (String) aliveFileTime.get(fileName);

			if (startTime != null)
			{
				// Example: a claim stamped at 1000 can be taken over by another thread from time
				// 1121 on, since 1121 > 1000 + 120.
				if (System.currentTimeMillis() > (Long.parseLong(startTime) + timeOutPeriod))
				{
					// entered after timeOutPeriod
					synchronized (sync) // this is done so that never that two
					                    // threads from top try to do the same
					                    // process
					{
						// Rechecked under the lock: if the claim was released meanwhile the file
						// is claimed fresh, and if another thread already took it over, its newer
						// time stamp is not yet expired and this thread goes back to waiting.
						startTime = (String) aliveFileTime.get(fileName);
						if (startTime == null)
						{
							aliveFileTime.put(fileName, System.currentTimeMillis() + "");

							fileObj = new IniFile(fileName,resolveQuotes);
							aliveFileInstances.put(fileName, fileObj);
							aliveThreads.put(fileName, Thread.currentThread());
							aliveInstanceCount.put(fileName, "1");

							break;
						}
						else
						{
							if (System.currentTimeMillis() > (Long.parseLong(startTime) + timeOutPeriod))
							{
								aliveFileTime.put(fileName, System.currentTimeMillis() + "");

								fileObj = new IniFile(fileName,resolveQuotes);
								aliveFileInstances.put(fileName, fileObj);
								aliveThreads.put(fileName, Thread.currentThread());
								aliveInstanceCount.put(fileName, "1");

								break;
							}
						}
					}

				}
				try
				{
					Thread.sleep(threadSleepPeriod);
				}
				catch (Exception e)
				{
				}
			}
		}
		return fileObj;
	}

	/**
	 * Decrements the count and removes the claim at zero; with no count entry the count stays 0
	 * and any remaining entries for the name are removed.
	 */
	public static void releaseInstance(String fileName)
	{
		synchronized (sync)
		{
			int count = 0;
			if (aliveInstanceCount.containsKey(fileName))
			{
				count = Integer.parseInt((String) aliveInstanceCount.get(fileName));
				count = count - 1;
				aliveInstanceCount.put(fileName, count + "");
			}

			if (count == 0)
			{
				aliveFileTime.remove(fileName);
				aliveFileInstances.remove(fileName);

				aliveInstanceCount.remove(fileName);
				aliveThreads.remove(fileName);
			}

		}
	}

	/**
	 * Finds the name whose registered IniFile is this same object by identity, then applies the
	 * same decrement and removal; an object that is not registered leaves every table unchanged.
	 */
	public static void releaseInstance(IniFile fn)
	{
		synchronized (sync)
		{
			String key = "";
			int count = 0;

			for (Enumeration e = aliveFileInstances.keys();e.hasMoreElements();)
			{
				key = (String) e.nextElement();

				if ((((IniFile) aliveFileInstances.get(key))) != fn)
					continue;

				boolean bFlag = false;
				if (aliveInstanceCount.containsKey(key))
				{
					bFlag = true;
					count = Integer.parseInt((String) aliveInstanceCount.get(key));
					count = count - 1;
					aliveInstanceCount.put(key, count + "");
				}

				if (count == 0)
				{
					IniFile value = (IniFile) aliveFileInstances.get(key);
					if ((value != null) && (fn != null) && (value == fn))
					{
						aliveFileTime.remove(key);
						aliveFileInstances.remove(key);

						aliveThreads.remove(key);
						aliveInstanceCount.remove(key);
						break;
					}
				}

				// Stops after the first matching name that had a count, so each call releases one
				// reference.
				if (bFlag)
					break;
			}
		}
	}

	public static void main(String args[])
	{
	}
}
