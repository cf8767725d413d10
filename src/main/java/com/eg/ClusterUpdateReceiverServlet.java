package com.eg;

import com.zenrero.monitor.EgComponentUserMappingBean;
import com.zenrero.monitor.SQLIntegrationBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Takes the messages that the other managers of the cluster post to
 * &lt;manager URL&gt;com.eg.ClusterUpdateReceiverServlet (TransmitInfosToAllSMs, PMClusterHelper,
 * SMClusterHelper) and makes the same change here. The body is one serialized Vector
 * [type, payload]:
 * - "DB" [class, method, count, args]: the call is replayed through the same method of the same
 *   class (see replay for how each sender packs its arguments);
 * - "UpdateIni" [ini path, change lines]: applied to that ini as PMClusterHelper applies its own;
 * - "UpdateFile" [kind, path, bytes], "BookletFile" [path, bytes]: the file is stored at that path
 *   under the install directory, "BookletFileDelete" [path] removes it; a path that leads out of
 *   the install directory is refused;
 * - "GetIniValue" [ini path, section, key]: answered with the value (a serialized String, null
 *   when there is none);
 * - "DeleteResultFile" [file name]: a remote control result file of this manager is removed;
 * - "XML" [code, agent id, values...]: agent settings of AgentConfig ("0" startup details, "1" auto
 *   upgrade, "2" last upgraded package, "3" package reset, "4" last reported time);
 * - "UserCompUpdate" [time]: the time the component-to-user mapping last changed;
 * - "CustomDashChanges" [details]: a custom dashboard DSN saved on a secondary manager.
 * Applying a message here passes nothing on (TransmitInfosToAllSMs drops what is queued meanwhile),
 * so that the managers do not send a change back and forth. As IniDataReceiverServlet, the other
 * manager's receiver, it answers 200 when the change is made and 601 "Requested operation not
 * completed" when it could not be.
 */
public class ClusterUpdateReceiverServlet extends HttpServlet
{
	/** What the messages may hold: collections, strings, numbers, dates and byte arrays. */
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
			"java.util.*;java.util.concurrent.*;java.lang.*;java.sql.Timestamp;java.sql.Date;java.math.*;!*");

	/** The source / comesFrom given to a replayed call: one no sender forwards for. */
	static final String SOURCE = "ClusterUpdateReceiverServlet";

	/** Class names the senders write otherwise than the class is spelled. */
	private static final Map CLASS_NAMES = new HashMap();

	/** A sender's method name that is not the method it calls locally (EgCloneUser). */
	private static final Map METHOD_NAMES = new HashMap();

	/**
	 * Senders that pack their arguments in another order than the method takes them: for
	 * "class.method/number of arguments sent", the argument taken by each parameter (-1: the source).
	 */
	private static final Map ARGUMENT_ORDER = new HashMap();

	static
	{
		CLASS_NAMES.put("UpdateandTransmitTrendInfo", "com.eg.UpdateAndTransmitTrendInfo");
		METHOD_NAMES.put("EgCustomModel.addprofile", "addtemplate");
		// deleteTemplateReportBuilder(templateName, source, userId, permission) sends [templateName, userId, permission]
		ARGUMENT_ORDER.put("UpdateAndTransmitReporterInfo.deleteTemplateReportBuilder/3", new int[] { 0, -1, 1, 2 });
		// buildSaveScheduleInfoQuery(..., scheduleDetails, source, extraInfo) sends extraInfo last
		ARGUMENT_ORDER.put("UpdateAndTransmitReporterInfo.buildSaveScheduleInfoQuery/9", new int[] { 0, 1, 2, 3, 4, 5, 6, 7, -1, 8 });
		// buildDeleteFavoriteDetailsQuery(favoriteName, userName, source) sends [userName, favoriteName]
		ARGUMENT_ORDER.put("UpdateAndTransmitReporterInfo.buildDeleteFavoriteDetailsQuery/2", new int[] { 1, 0, -1 });
	}

	/** Packages of the classes whose calls are replayed ("DB"). */
	private static final String[] PACKAGES = { "com.eg.", "com.zenrero.monitor.", "zenrero.reporter." };

	private static final ThreadLocal APPLYING = new ThreadLocal();

	/** True while this thread applies a message of another manager: what it queues is not passed on. */
	static boolean isApplying()
	{
		return APPLYING.get() != null;
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		Object answer = null;
		try
		{
			ObjectInputStream in = new ObjectInputStream(request.getInputStream());
			in.setObjectInputFilter(MESSAGE_FILTER);
			Object message = in.readObject();
			if (!(message instanceof Vector) || ((Vector) message).size() < 2)
				throw new IllegalArgumentException("not a [type, payload] message: " + message);
			APPLYING.set(Boolean.TRUE);
			try
			{
				answer = apply((String) ((Vector) message).get(0), (List) ((Vector) message).get(1), request);
			}
			finally
			{
				APPLYING.remove();
			}
		}
		catch (Exception e)
		{
			new EgConfigInfo().logToErrorFile("ERROR", "ClusterUpdateReceiverServlet", "A change from another manager was not made: " + e);
			response.sendError(601, "Requested operation not completed");
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		if (answer != NO_ANSWER)
			out.writeObject(answer);
		out.flush();
		out.close();
	}

	private static final Object NO_ANSWER = new Object();

	/** Makes the change of one message; returns what the sender is answered (NO_ANSWER: nothing). */
	Object apply(String type, List payload, HttpServletRequest request) throws Exception
	{
		if (type.equals("DB"))
		{
			replay(payload);
		}
		else if (type.equals("UpdateIni"))
		{
			String ini = underInstallDir((String) payload.get(0)).getPath();
			if (!PMClusterHelper.applyIniChanges(ini, (Vector) payload.get(1)))
				throw new IOException("could not save " + ini);
		}
		else if (type.equals("GetIniValue"))
		{
			File ini = underInstallDir((String) payload.get(0));
			return new IniFile(ini.getPath()).getValue((String) payload.get(1), (String) payload.get(2));
		}
		else if (type.equals("UpdateFile"))
		{
			store((String) payload.get(1), (byte[]) payload.get(2));
		}
		else if (type.equals("BookletFile"))
		{
			store((String) payload.get(0), (byte[]) payload.get(1));
		}
		else if (type.equals("BookletFileDelete"))
		{
			File f = underInstallDir((String) payload.get(0));
			if (f.exists() && !f.delete())
				throw new IOException("could not remove " + f);
		}
		else if (type.equals("DeleteResultFile"))
		{
			deleteResultFile((String) payload.get(0));
		}
		else if (type.equals("XML"))
		{
			applyAgentSettings(payload);
		}
		else if (type.equals("UserCompUpdate"))
		{
			EgComponentUserMappingBean.hashLastComponentUserUpdated.put("Updated", payload.get(0));
		}
		else if (type.equals("CustomDashChanges"))
		{
			applyCustomDashChanges(payload, request);
		}
		else
		{
			throw new IllegalArgumentException("unknown message \"" + type + "\"");
		}
		return NO_ANSWER;
	}

	/**
	 * The file at path: a path relative to the install directory, or a whole path that lies in it
	 * (the managers of a cluster are installed at the same place). Any other path is refused.
	 */
	static File underInstallDir(String path) throws IOException
	{
		File dir = new File(EgInstallInfo.getInstallDir()).getCanonicalFile();
		File f = new File(path);
		if (!f.isAbsolute())
			f = new File(dir, path);
		f = f.getCanonicalFile();
		if (!f.toPath().startsWith(dir.toPath()))
			throw new IOException("refused " + path + ": not under the install directory");
		return f;
	}

	/** Stores the bytes at the path under the install directory, as an image from another manager is stored. */
	static void store(String path, byte[] content) throws IOException
	{
		File f = underInstallDir(path);
		File dir = new File(EgInstallInfo.getInstallDir()).getCanonicalFile();
		String relative = dir.toPath().relativize(f.toPath()).toString();
		if (!UpdateAndTransmitImages.store(relative, content))
			throw new IOException("could not store " + path);
	}

	/**
	 * A remote control result file of this manager (RemoteControlTaskHelper): the task output kept
	 * in tmp/, or a screen shot or data file kept in the RemoteControl images. A name only.
	 */
	static void deleteResultFile(String name) throws IOException
	{
		if (name == null || name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.equals("..") || name.equals("."))
			throw new IOException("refused result file " + name);
		String dir = EgInstallInfo.getInstallDir();
		File[] places = { new File(dir + "/tmp/" + name), new File(dir + "/manager/tomcat/webapps/final/images/RemoteControl/" + name) };
		for (int i = 0; i < places.length; i++)
		{
			if (places[i].exists() && !places[i].delete())
				throw new IOException("could not remove " + places[i]);
		}
	}

	/**
	 * The agent settings AgentConfig.updateOtherManagers passes on, made through the overloads of
	 * AgentConfig that pass nothing on.
	 */
	static void applyAgentSettings(List data)
	{
		AgentConfig config = AgentConfig.getAgentConfig();
		String code = (String) data.get(0);
		String id = (String) data.get(1);
		if (code.equals("0"))
		{
			// [id, host, OS, version, startup time] or, with the JRE and processor, 8 values and
			// then the last upgraded package and its time
			if (data.size() >= 8)
				config.writeAgentStartupInfo(id, (String) data.get(2), (String) data.get(3), (String) data.get(4), (String) data.get(5),
						(String) data.get(6), (String) data.get(7));
			else
				config.writeAgentStartupInfo(id, (String) data.get(2), (String) data.get(3), (String) data.get(4), (String) data.get(5));
			if (data.size() >= 10)
				config.updateLastUpgradedPackage(id, (String) data.get(8), SOURCE);
		}
		else if (code.equals("1"))
			config.enableDisableAutoUpgrade(id, (String) data.get(2), SOURCE);
		else if (code.equals("2"))
			config.updateLastUpgradedPackage(id, (String) data.get(2), SOURCE);
		else if (code.equals("3"))
			config.resetLastUpgradedPackageID(id, SOURCE);
		else if (code.equals("4"))
			config.updateLastReportedTime(id, (String) data.get(2), SOURCE);
		else
			throw new IllegalArgumentException("unknown agent setting " + code);
	}

	/**
	 * A DSN saved on a secondary manager (SQLIntegrationController, "saveSqlDSN"): details are
	 * [user, action, six blanks, fields, data types, integration type, database type, DSN, parent
	 * node, database fields], kept here in eg_customdashboard.ini as the controller keeps them.
	 */
	static void applyCustomDashChanges(List d, HttpServletRequest request)
	{
		String userId = (String) d.get(0);
		String selectedFields = (String) d.get(8);
		String selectedDSN = (String) d.get(12);
		SQLIntegrationBean bean = new SQLIntegrationBean(request);
		if (selectedDSN != null && selectedDSN.length() > 0)
			bean.updateIniEntries("REST_DSN", userId, selectedDSN, ",", true);
		if (selectedFields != null && selectedFields.length() > 0)
		{
			String dsnKey = userId + "!^!" + selectedDSN;
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_DataTypes", (String) d.get(9), ",");
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_integrationType", (String) d.get(10), ",");
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_dbType", (String) d.get(11), ",");
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_selectedDataFields", selectedFields, ",");
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_selectedDSN", selectedDSN, ",");
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_dataFieldParentNode", (String) d.get(13), ",");
			bean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_dbFields", (String) d.get(14), ",");
		}
	}

	/**
	 * Replays a "DB" call [class, method, count, args] through the same method of a new object of
	 * the class. The senders pack the arguments in three ways: a Vector of them (most); the one
	 * argument itself (UpdateAndTransmitTrendInfo's updateFeedback, deleteFeedback,
	 * removeAgentForTarget); or each after the count (its updateThresholds). The count is not
	 * relied on: some senders give a number other than the arguments they send. Several senders
	 * leave out the caller's source / comesFrom, which decides whether the call is passed on: the
	 * method that takes the arguments and a last String is called with SOURCE; else the one that
	 * takes the arguments. A String[] parameter takes a Vector (["null"] is a null array, as
	 * UpdateAndTransmitTrendInfo sends one).
	 */
	static Object replay(List call) throws Exception
	{
		String className = (String) call.get(0);
		String methodName = (String) call.get(1);
		Class cls = findClass(className);
		String simple = cls.getSimpleName();
		if (METHOD_NAMES.containsKey(simple + "." + methodName))
			methodName = (String) METHOD_NAMES.get(simple + "." + methodName);

		List packings = new ArrayList();
		if (call.size() > 4)
			packings.add(new ArrayList(call.subList(3, call.size())));
		else if (call.size() == 4 && call.get(3) instanceof List)
			packings.add(new ArrayList((List) call.get(3)));
		if (call.size() == 4)
		{
			List one = new ArrayList();
			one.add(call.get(3));
			packings.add(one);
		}
		else if (call.size() == 3)
			packings.add(new ArrayList());

		for (int p = 0; p < packings.size(); p++)
		{
			List args = (List) packings.get(p);
			Object[] found = choose(cls, simple + "." + methodName, methodName, args);
			if (found != null)
			{
				Method m = (Method) found[0];
				try
				{
					Object result = m.invoke(cls.getDeclaredConstructor().newInstance(), (Object[]) found[1]);
					if (Boolean.FALSE.equals(result))
						throw new Exception(simple + "." + methodName + " did not make the change");
					return result;
				}
				catch (InvocationTargetException e)
				{
					throw new Exception(simple + "." + methodName + ": " + e.getCause(), e.getCause());
				}
			}
		}
		throw new NoSuchMethodException(simple + "." + methodName + " taking " + call.subList(3, call.size()));
	}

	private static Class findClass(String name) throws ClassNotFoundException
	{
		if (CLASS_NAMES.containsKey(name))
			return Class.forName((String) CLASS_NAMES.get(name));
		if (name.indexOf('.') >= 0)
			throw new ClassNotFoundException(name + ": not a class of " + String.join(", ", PACKAGES));
		for (int i = 0; i < PACKAGES.length; i++)
		{
			try
			{
				return Class.forName(PACKAGES[i] + name);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		throw new ClassNotFoundException(name);
	}

	/** The method and its converted arguments for args, or null when none takes them. */
	private static Object[] choose(Class cls, String key, String name, List args)
	{
		Method[] methods = cls.getMethods();
		int[] order = (int[]) ARGUMENT_ORDER.get(key + "/" + args.size());
		if (order != null)
		{
			List ordered = new ArrayList();
			for (int i = 0; i < order.length; i++)
				ordered.add(order[i] < 0 ? SOURCE : args.get(order[i]));
			return match(methods, name, ordered);
		}
		List withSource = new ArrayList(args);
		withSource.add(SOURCE);
		Object[] found = match(methods, name, withSource);
		return found != null ? found : match(methods, name, args);
	}

	private static Object[] match(Method[] methods, String name, List args)
	{
		for (int i = 0; i < methods.length; i++)
		{
			Method m = methods[i];
			if (!m.getName().equals(name) || m.getParameterCount() != args.size())
				continue;
			Class[] types = m.getParameterTypes();
			Object[] values = new Object[types.length];
			boolean fits = true;
			for (int a = 0; a < types.length && fits; a++)
			{
				Object v = convert(args.get(a), types[a]);
				if (v == MISMATCH)
					fits = false;
				values[a] = v;
			}
			// SOURCE stands for a left-out String only
			if (fits && args.size() > 0 && args.get(args.size() - 1) == SOURCE && types[types.length - 1] != String.class)
				fits = false;
			if (fits)
				return new Object[] { m, values };
		}
		return null;
	}

	private static final Object MISMATCH = new Object();

	private static Object convert(Object v, Class type)
	{
		if (type.isPrimitive())
		{
			if (type == boolean.class)
				return (v instanceof Boolean) ? v : MISMATCH;
			if (!(v instanceof Number))
				return MISMATCH;
			Number n = (Number) v;
			if (type == long.class)
				return Long.valueOf(n.longValue());
			if (type == int.class)
				return Integer.valueOf(n.intValue());
			if (type == double.class)
				return Double.valueOf(n.doubleValue());
			return MISMATCH;
		}
		if (v == null || type.isInstance(v))
			return v;
		if (type == String[].class && v instanceof List)
		{
			List l = (List) v;
			if (l.size() == 1 && "null".equals(l.get(0)))
				return null;
			String[] a = new String[l.size()];
			for (int i = 0; i < a.length; i++)
				a[i] = (String) l.get(i);
			return a;
		}
		return MISMATCH;
	}
}
