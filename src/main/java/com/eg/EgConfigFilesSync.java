package com.eg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands out one IniFile per path to one thread at a time, so that read-change-save sequences on a
 * config file do not interleave. Every getInstance must be paired with releaseInstance (after the
 * save). The holding thread may ask again and gets the same object; it is released when every
 * getInstance of that thread has been paired. Another thread waits until the file is released, or,
 * when it allows it, until the holder has kept the file longer than TAKEOVER_MSEC (a holder that
 * never released it); it then gets a fresh object read from the file.
 */
public final class EgConfigFilesSync
{
	/** After this long a waiting thread may take a file over from its holder. */
	static final long TAKEOVER_MSEC = 30L * 1000L;

	private static final class Holder
	{
		IniFile file;
		Thread thread;
		int count;
		long since;
	}

	private static final Map holders = new HashMap();

	private static final Object lock = new Object();

	private EgConfigFilesSync()
	{
	}

	public static IniFile getInstance(String path)
	{
		return getInstance(path, false, true);
	}

	public static IniFile getInstance(String path, boolean resolveQuotes)
	{
		return getInstance(path, resolveQuotes, true);
	}

	/**
	 * @param resolveQuotes passed to the IniFile read for this path
	 * @param takeOver      whether to take the file over from a holder that has kept it longer
	 *                      than TAKEOVER_MSEC; without it the caller waits for the release
	 */
	public static IniFile getInstance(String path, boolean resolveQuotes, boolean takeOver)
	{
		String key = key(path);
		Thread me = Thread.currentThread();
		synchronized (lock)
		{
			while (true)
			{
				Holder h = (Holder) holders.get(key);
				if (h == null)
					break;
				if (h.thread == me)
				{
					h.count++;
					return h.file;
				}
				long waited = System.currentTimeMillis() - h.since;
				if (takeOver && waited >= TAKEOVER_MSEC)
				{
					holders.remove(key);
					break;
				}
				try
				{
					lock.wait(takeOver ? Math.max(1L, TAKEOVER_MSEC - waited) : 0L);
				}
				catch (InterruptedException e)
				{
					// Interrupted while waiting: the caller gets its own object, which the
					// holder's changes do not reach; releasing it changes nothing.
					Thread.currentThread().interrupt();
					return new IniFile(path, resolveQuotes);
				}
			}
			Holder h = new Holder();
			h.file = new IniFile(path, resolveQuotes);
			h.thread = me;
			h.count = 1;
			h.since = System.currentTimeMillis();
			holders.put(key, h);
			return h.file;
		}
	}

	/**
	 * Pairs one getInstance. An object that is not held (already released, taken over, or null)
	 * changes nothing.
	 */
	public static void releaseInstance(IniFile file)
	{
		if (file == null)
			return;
		synchronized (lock)
		{
			for (Iterator it = holders.values().iterator(); it.hasNext();)
			{
				Holder h = (Holder) it.next();
				if (h.file != file)
					continue;
				if (--h.count <= 0)
				{
					it.remove();
					lock.notifyAll();
				}
				return;
			}
		}
	}

	private static String key(String path)
	{
		return (path == null) ? "" : path.replace('\\', '/');
	}
}
