package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.zenrero.ModelTestDb;

class EgWVDServletTest
{
	/** An agent reports a virtual desktop pool: the manager names it and, with auto-manage on, manages it. */
	@Test
	void aReportedDesktopIsNamedAndManaged() throws Exception
	{
		ModelTestDb.exec();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		byte[] original = Files.readAllBytes(services.toPath());
		int agents = EgMemInfo.agents, basic = EgMemInfo.basicAgents, targets = EgMemInfo.targets;
		try
		{
			Files.write(services.toPath(), (new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nAutomanage=yes\n")
				+ "\n[AUTOMANAGE_COMPONENT_TYPES]\nWVD_RDS_server=yes\n").getBytes(StandardCharsets.UTF_8));
			services.setLastModified(System.currentTimeMillis() + 2000);
			IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
			disc.setValue("WVD_RDS_server", "WVD_RDS_server:wvdhost0:NULL", "WVD_RDS_server,wvdhost0,wvdhost0,NULL,false");
			disc.saveFile();
			IniFile wvd = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_wvd.ini");
			wvd.setValue("WindowsVirtualDesktop", "t1:rg1:pool1", "wvdhost1");
			wvd.saveFile();
			EgMemInfo.agents = -1;
			EgMemInfo.basicAgents = -1;
			EgMemInfo.targets = -1;

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(body))
			{
				out.writeObject("TenantId=t1");
				out.writeObject("NickName=pool1");
				out.writeObject("ResourceGroup=rg1");
				out.writeObject("UUID=-");
			}
			ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
			ServletInputStream sin = new ServletInputStream()
			{
				public int read() { return in.read(); }
				public boolean isFinished() { return in.available() == 0; }
				public boolean isReady() { return true; }
				public void setReadListener(ReadListener l) { }
			};
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			ServletOutputStream sout = new ServletOutputStream()
			{
				public void write(int b) { answer.write(b); }
				public boolean isReady() { return true; }
				public void setWriteListener(WriteListener l) { }
			};
			HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getId") ? "S-wvd" : null);
			HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName())
					{
						case "getInputStream": return sin;
						case "getSession": return session;
						case "getRemoteHost":
						case "getRemoteAddr": return "127.0.0.1";
						default: return null;
					}
				});
			HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? sout : null);

			new EgWVDServlet().doPost(req, resp);

			try (ObjectInputStream back = new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray())))
			{
				assertEquals("wvdhost1", back.readObject());
			}
			assertEquals("WVD_RDS_server,wvdhost1,wvdhost1,NULL,false",
				new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini").getValue("WVD_RDS_server", "WVD_RDS_server:wvdhost1:NULL"));
		}
		finally
		{
			Files.write(services.toPath(), original);
			EgMemInfo.agents = agents;
			EgMemInfo.basicAgents = basic;
			EgMemInfo.targets = targets;
		}
	}
}
