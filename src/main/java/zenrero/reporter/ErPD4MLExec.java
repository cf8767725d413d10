package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.ErPD4MLReportMaker;
import com.eg.ErPd4mlData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Runs PD4ML in a process of its own (eg_services.ini ExecutePD4MLAsProcess), so that a report's
 * rendering can't take the manager's memory down with it. The manager writes the command and its
 * arguments to a file, starts this class's main in a new JVM on the manager's own class path and
 * reads the answer back from a second file.
 * Commands:
 * <ul>
 * <li>"PDF": arguments page address (or file), font path, page mark (header), landscape
 * ("true"/"false"), HTML width; the answer holds the ErPd4mlData of the document;</li>
 * <li>"Mail": arguments a Vector (to, cc, bcc, subject, title) and the report (ErPD4MLReportMaker's
 * input: the pages' addresses); the answer holds the mail's result code as text.</li>
 * </ul>
 * The answer is a list of two: the list of results, and the process's error text ("" when none).
 * null when the process gave no answer.
 */
public class ErPD4MLExec
{
	public ErPD4MLExec()
	{
	}

	public ArrayList execCommand(String command, Vector args)
	{
		File in = null;
		File out = null;
		try
		{
			in = File.createTempFile("eg_pd4ml_in", ".ser");
			out = File.createTempFile("eg_pd4ml_out", ".ser");
			try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(in)))
			{
				os.writeObject(command);
				os.writeObject(args);
			}
			List cmd = new ArrayList();
			cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
			cmd.add("-cp");
			cmd.add(classPath());
			cmd.add("-D" + EgInstallInfo.INSTALL_DIR_PROPERTY + "=" + EgInstallInfo.getInstallDir());
			cmd.add("-Djava.awt.headless=true");
			cmd.add(ErPD4MLExec.class.getName());
			cmd.add(in.getAbsolutePath());
			cmd.add(out.getAbsolutePath());
			ProcessBuilder pb = new ProcessBuilder(cmd);
			pb.redirectErrorStream(true);
			// the process's output goes to the log that ErPDFCreationBean writes its errors to
			File log = new File(EgInstallInfo.getInstallDir() + "/manager/logs/Pd4mlExec_log");
			log.getParentFile().mkdirs();
			pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
			int rc = pb.start().waitFor();
			if (rc != 0 || out.length() == 0)
			{
				System.err.println("ErPD4MLExec: " + command + " ended with " + rc + " and no answer");
				return null;
			}
			try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(out)))
			{
				return (ArrayList) is.readObject();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (in != null)
				in.delete();
			if (out != null)
				out.delete();
		}
	}

	/** The manager's class path: the JVM's and that of the web application's class loaders. */
	private static String classPath()
	{
		Set entries = new LinkedHashSet();
		for (ClassLoader cl = ErPD4MLExec.class.getClassLoader(); cl != null; cl = cl.getParent())
		{
			if (cl instanceof URLClassLoader)
			{
				URL[] urls = ((URLClassLoader) cl).getURLs();
				for (int i = 0; i < urls.length; i++)
				{
					try
					{
						entries.add(new File(urls[i].toURI()).getAbsolutePath());
					}
					catch (Exception e)
					{
						// not a file: the child can't load from it
					}
				}
			}
		}
		String jvm = System.getProperty("java.class.path");
		if (jvm != null && jvm.length() > 0)
			entries.add(jvm);
		return String.join(File.pathSeparator, entries);
	}

	/** The child process: args are the command file and the answer file. */
	public static void main(String[] args) throws Exception
	{
		String command;
		Vector input;
		try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(args[0])))
		{
			command = (String) is.readObject();
			input = (Vector) is.readObject();
		}
		ArrayList results = new ArrayList();
		String error = "";
		if ("PDF".equals(command))
		{
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			ErPDFCreationBean bean = new ErPDFCreationBean();
			bean.setExecProcess(true);
			bean.generatePDF((String) input.get(0), pdf, null, (String) input.get(1), (String) input.get(2),
				Boolean.parseBoolean((String) input.get(3)), Integer.parseInt((String) input.get(4)));
			ErPd4mlData data = new ErPd4mlData();
			data.setPdfData(pdf.toByteArray());
			results.add(data);
			if (pdf.size() == 0)
				error = "no document made of " + input.get(0);
		}
		else if ("Mail".equals(command))
		{
			Vector mail = (Vector) input.get(0);
			ErPD4MLReportMaker maker = new ErPD4MLReportMaker(input.get(1));
			int rc = maker.sendMail((String) mail.get(0), (String) mail.get(1), (String) mail.get(2),
				(String) mail.get(3), (String) mail.get(4), true);
			results.add(String.valueOf(rc));
		}
		else
		{
			System.err.println("ErPD4MLExec: unknown command " + command);
			System.exit(1);
		}
		ArrayList answer = new ArrayList();
		answer.add(results);
		answer.add(error);
		try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(args[1])))
		{
			os.writeObject(answer);
		}
		System.exit(0);
	}
}
