package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

class AggregateHelperServletTest
{
	@Test
	void theMainTestRowsOfAnAggregatesComponentsGoBackSerialized() throws Exception
	{
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement())
		{
			s.execute("CREATE TABLE IF NOT EXISTS CtxXcXDCLoadIdxTest (trgt_host varchar(255), port_no varchar(32),"
				+ " msmt_host varchar(255), info varchar(255), msmt_time datetime, load_idx float)");
			s.execute("DELETE FROM CtxXcXDCLoadIdxTest");
			s.execute("INSERT INTO CtxXcXDCLoadIdxTest VALUES ('xd1','NULL','xd1','+srv1','2024-03-05 10:00:00',10)");
			s.execute("INSERT INTO CtxXcXDCLoadIdxTest VALUES ('xd9','NULL','xd9','+srv9','2024-03-05 10:00:00',90)");
		}
		finally
		{
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}

		Hashtable stat = new Hashtable();
		stat.put("$MANAGED_COMPONENTS$", new ArrayList(Arrays.asList("xd1")));
		stat.put("$TABLENAME$", "CtxXcXDCLoadIdxTest");
		Vector param = new Vector();
		param.add("select trgt_host, port_no, msmt_host, info, load_idx from CtxXcXDCLoadIdxTest where trgt_host in ($MANAGED_COMPONENTS$)");
		param.add(stat);
		Hashtable call = new Hashtable();
		call.put("MethodName", "dataForMainTest");
		call.put("ParamValue", param);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(body))
		{
			out.writeObject(call);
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
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? sin : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? sout : null);

		new AggregateHelperServlet().service(req, resp);

		Hashtable result;
		try (ObjectInputStream back = new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray())))
		{
			result = (Hashtable) back.readObject();
		}
		List rows = (List) result.get("resultSet");
		assertEquals(1, rows.size());
		assertArrayEquals(new String[] { "xd1", "NULL", "xd1", "+srv1", "10.0" }, (String[]) rows.get(0));
	}
}
