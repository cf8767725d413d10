package com.eg;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Gives the other managers of a cluster a booklet just made or changed on this one, so that it can
 * be opened on any of them. A whole booklet is manager/reports/Booklet/&lt;booklet id&gt;.pdf; a
 * report of a booklet is manager/binder/&lt;booklet id&gt;/&lt;report id&gt;.pdf (under the install
 * directory). With isUploadProcess the file goes out as ["BookletFile", [relative path, bytes]];
 * otherwise its removal goes out as ["BookletFileDelete", [relative path]]
 * (TransmitInfosToAllSMs). Runs in its own thread; on a manager without clustering it does nothing.
 */
public class ErClusterBookletUpdate extends Thread
{
	private String strBookletId = null;
	private String strBookletReportId = null;
	private boolean isUploadProcess = false;

	public ErClusterBookletUpdate()
	{
		super("ErClusterBookletUpdate");
		setDaemon(true);
	}

	public void setStrBookletId(String bookletId)
	{
		this.strBookletId = bookletId;
	}

	public void setStrBookletRportId(String reportId)
	{
		this.strBookletReportId = reportId;
	}

	public void setIsUploadProcess(boolean upload)
	{
		this.isUploadProcess = upload;
	}

	/** The booklet's file, relative to the install directory. */
	String relativePath()
	{
		if (strBookletReportId != null && strBookletReportId.length() > 0)
			return "manager/binder/" + strBookletId + "/" + strBookletReportId + ".pdf";
		return "manager/reports/Booklet/" + strBookletId + ".pdf";
	}

	public void run()
	{
		if (!EgInstallInfo.isClusterSupported || strBookletId == null || strBookletId.length() == 0)
			return;
		String path = relativePath();
		Vector args = new Vector();
		args.add(path);
		Vector data = new Vector();
		if (isUploadProcess)
		{
			File f = new File(EgInstallInfo.getInstallDir(), path);
			try
			{
				args.add(Files.readAllBytes(f.toPath()));
			}
			catch (Exception e)
			{
				System.err.println("[ErClusterBookletUpdate] Cannot read " + f + ": " + e.getMessage());
				return;
			}
			data.add("BookletFile");
		}
		else
		{
			data.add("BookletFileDelete");
		}
		data.add(args);
		TransmitInfosToAllSMs.getInstance().setData(data);
	}
}
