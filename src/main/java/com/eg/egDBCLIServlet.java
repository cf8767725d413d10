package com.eg;

import com.zenrero.MeasuresTableEntry;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

public class egDBCLIServlet extends HttpServlet
{
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{

		response.setContentType("text/html;charset=UTF-8");
		PrintWriter writer = response.getWriter();
		String STag = "";
		String arg = request.getParameter("arg");
		String userName = request.getParameter("userName");
		request.getParameter("fileFormat");
		String fromClientSide = request.getParameter("fromClientSide");
		String fromRestService = request.getParameter("fromRestService");
		boolean fromRes = false;

		StringTokenizer st1 = null;
		String[] arrData = null;

		if (arg != null)
		{
			arg = StringUtils.decodeSecurityChar(arg);

			st1 = new StringTokenizer(arg, "###");
			arrData = new String[st1.countTokens()];

			int cindex = 0;
			while (st1.hasMoreTokens())
			{
				STag = st1.nextToken();
				arrData[cindex++] = STag.trim();
			}
		}

		if (fromRestService != null && fromRestService.trim().length() > 0) {

			if (fromRestService.equalsIgnoreCase("yes")) {
				fromRes = true;
			}
		}

		try
		{
			CLIDB(arrData, userName, fromClientSide, fromRes, writer);
		}
		catch (Exception e)
		{
			System.out.println("Exception : " + e);
		}
	}

	private void CLIDB(String[] arrData, String userName, String fromClientSide,
			boolean fromRestService, PrintWriter pw)
	{
		Hashtable states;
		Enumeration keys;

		ResultSet rsltObj = null;
		DBParam param = null;
		String key = "";
		String title = "", val = "";
		EgMappingInfo mapp;
		Hashtable mapp_table = new Hashtable();
		String errCode = "";

		String language = "eng";
		try
		{
			ErUserData edt = new ErUserData(userName, false);
			language = edt.getUser(userName).getLanguage();

			mapp = new EgMappingInfo(language);
			param = new DBParam();
			try
			{
				errCode = param.parser(arrData, language);
			}
			catch (Exception e)
			{
				System.out.println("Result Exception..");
				e.printStackTrace();
			}

			mapp_table = new Hashtable();
			key = "";
			title = "";
			val = "";
			if ("eG_CLI_4000".equalsIgnoreCase(errCode))
			{
				rsltObj = param.retrieve();
			}
			else if ("eG_CLI_5000".equalsIgnoreCase(errCode))
			{// States..
				states = param.getstates();

				param.closeAll();
				try
				{
					if (states != null && states.size() > 0)
					{
						title = (String) states.get("TITLE");

						pw.println();
						pw.println(title + " || STATE");
						pw.println();

						ArrayList sortedList = (ArrayList) states.get("sortedList");
						if (sortedList != null && sortedList.size() > 0)
						{
							String measure = "";
							for (int k = 0; k < sortedList.size(); k++)
							{

								measure = (String) sortedList.get(k);
								val = (String) states.get(measure);
								pw.println(measure + " || " + val);
							}
						}
						else
						{
							keys = states.keys();
							while (keys.hasMoreElements())
							{
								key = (String) keys.nextElement();
								val = (String) states.get(key);
								if (key.equals("TITLE"))
								{
									continue;
								}

								pw.println(key + " || " + val);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
				finally
				{
					if (states != null)
					{
						states = null;
					}
				}
			}
			else
			{
				if (!fromRestService)
				{
					pw.println();
				}

				if (errCode != null)
				{
					pw.println(mapp.getErrorCodeValue(errCode));
				}
				else
				{
					pw.println(mapp.getErrorCodeValue("eG_CLI_4002"));
				}
			}

			if (rsltObj != null)
			{
				try
				{
					SendToFile(param.append, param.fileName, param.format, param.delimitValue,
							param.testName, rsltObj, param.dateForm, fromClientSide, fromRestService, pw);
				}
				catch (Exception e)
				{
					pw.println();
					pw.println(mapp.getErrorCodeValue("eG_CLI_4027"));
					e.printStackTrace();
				}
			}
			else if (rsltObj == null)
			{
				if (!fromRestService)
				{
					pw.println();
				}

				String testName = param.testName;
				if (errCode != null && "eG_CLI_4000".equalsIgnoreCase(errCode))
				{

					if (testName != null && testName.length() > 0)
					{

						pw.println(mapp.getErrorCodeValue("eG_CLI_4001"));
					}
					else
					{

						pw.println(mapp.getErrorCodeValue("eG_CLI_4023"));
					}
				}
				else
				{
					pw.println(mapp.getErrorCodeValue("eG_CLI_4023"));
				}
			}
		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				if (rsltObj != null)
				{
					rsltObj.close();
				}
				rsltObj = null;
			}
			catch (Exception e)
			{
				System.out.println(" result obj close in progress..");
			}
			param.closeAll();
		}
	}

	public void SendToFile(boolean append, String fileName, String format,
			String delimitValue, String testName, ResultSet rsltObj, String dateForm,
			String fromClientSide, boolean fromRestService, PrintWriter pw)
	{
		int noc = 0, row = 0;
		ResultSetMetaData rsdata = null;
		StringBuffer sb = null;
		int flag = 0;
		String columName = "", col_nm = "";
		int indexList = 0;
		FileOutputStream fOut = null;
		BufferedWriter filewriter = null;
		MeasuresTableEntry ed = new MeasuresTableEntry();
		ArrayList list = new ArrayList();
		int flag1 = 0;

		if (fileName.equals(null) || fileName.trim().length() == 0 || fileName.trim().equals(""))
		{
			flag1 = 1;
		}
		if (format.trim().length() == 0 || format.equals(""))
		{
			format = "txt";
		}
		try
		{
			try
			{

				rsdata = rsltObj.getMetaData();
				noc = rsdata.getColumnCount();

				if (!(testName).equalsIgnoreCase("Metatest") && (testName.toLowerCase().endsWith("test_ex") || testName.toLowerCase().endsWith("test")) 
						|| (testName.toLowerCase().endsWith("thresh")) || (testName.toLowerCase().endsWith("trend")))
				{

					flag = 1;
					list = ed.getFromResultSet(rsltObj, dateForm);
				}

			}
			catch (SQLException sqle)
			{
			}

			int isCLOB  = 0;
			int indexForCLOB = -1;
			// Find the image/BLOB column, if any
			for (int i = 1; i <= noc; i++)
			{
				if (rsdata.getColumnTypeName(i) != null	&& ( rsdata.getColumnTypeName(i).equalsIgnoreCase("image") || rsdata.getColumnTypeName(i).equalsIgnoreCase("BLOB")))
				{
					isCLOB = 1;
					indexForCLOB = i;
				}
			}
			
			String separator = "";
			if(((fileName == null) || (fileName.trim().equals("")) || (fileName.trim().length() == 0)) && ((format.equalsIgnoreCase("csv")) || (format.equalsIgnoreCase("xml"))))
			{
				System.err.println("Error: Give filename.");
				return;
			}
			else if (fileName == null)
			{
				System.err.println("Error: Give filename.");
				return;
			}
			else
			{
				String filePath = "";
				if (fileName.indexOf(":\\") > -1)
				{
					filePath = fileName + "." + format;
				}
				else
				{
					String fileLoc = "";
					fileLoc = (EgInstallInfo.getInstallDir() + System.getProperty("file.separator")
							+ "egcli" + System.getProperty("file.separator")
							+ "bin"
							+ System.getProperty("file.separator"));
					filePath = fileLoc + fileName + "." + format;
				}

				try
				{
					// the files are kept in egcli/bin
					if (!new File(filePath).getCanonicalPath().startsWith(new File(EgInstallInfo.getInstallDir(), "egcli/bin").getCanonicalPath() + File.separator))
						throw new FileNotFoundException(filePath);
					if (append && flag1 == 0)
					{
						fOut = new FileOutputStream(filePath, true);
						filewriter = new BufferedWriter(new OutputStreamWriter(fOut,"UTF-8"));
					}
					else
					{
						if (flag1 == 0)
						{
							fOut = new FileOutputStream(filePath);
							filewriter = new BufferedWriter(new OutputStreamWriter(fOut,"UTF-8"));
						}
					}
				}
				catch (FileNotFoundException fnfe)
				{
					pw.println("Invalid filename or file already opened.");
				}
				catch (Exception ex)
				{
					pw.println();
					System.err.println("Exception occured while writing a file.");
					pw.println();
				}

				try
				{
					if (fromClientSide != null && fromClientSide.equalsIgnoreCase("yes"))
					{
						if (format.equalsIgnoreCase("csv") && flag1 == 0)
						{
							String col = "";
							for (int i = 1; i <= noc; i++)
							{
								col_nm = rsdata.getColumnName(i);
								if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
								{
									continue;
								}
								if (i == noc)
								{
									columName = col_nm;
									col += columName;
								}
								else
								{
									columName = col_nm + ", ";
									col += columName;
								}
							}
							pw.println(col);
							pw.println();
							if (flag == 1)
							{
								for (int i = 0; i < list.size(); i++)
								{
									pw.println(((MeasuresTableEntry) list.get(i)).toCSV());
								}
							}
							else
							{
								columName = "";
								sb = new StringBuffer();
								while (rsltObj.next())
								{
									columName = "";
									sb = new StringBuffer();
									for (int i = 1; i <= noc; i++)
									{
										col_nm = rsdata.getColumnName(i);

										if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
										{
											continue;
										}
										columName = "";
										String string = "";
										if (isCLOB == 1 && indexForCLOB == i)
										{
											int j = 0;
											byte[] bytArr = rsltObj.getBytes(i);
											byte[] temp5 = new byte[bytArr.length];

											int k;
											for (k = 0; k < bytArr.length; ++k)
											{
												byte ch = bytArr[k];
												if ((ch <= 31 || ch >= 253) && ch != 9 && ch != 10 && ch != 13)
												{
													bytArr[k] = 32;
												}

												if (ch != 0)
												{
													temp5[j] = bytArr[k];
													++j;
												}
											}

											string = new String(temp5);
										}
										else
										{
											string = rsltObj.getString(col_nm);
										}
										if (i == noc)
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														if (columName != null)
														{
															if (columName.indexOf(",") > -1)
															{
																columName = StringUtils.replace(columName,
																		",", " ");
															}
														}
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											if (columName != null)
											{
												if (columName.indexOf(",") > -1)
												{
													columName = StringUtils.replace(columName, ",", " ");
												}
											}
											sb.append(columName);
										}
										else
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														if (columName != null)
														{
															if (columName.indexOf(",") > -1)
															{
																columName = StringUtils.replace(columName,
																		",", " ");
															}
														}
														columName = columName + " , ";
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											if (columName != null)
											{
												if (columName.indexOf(",") > -1)
												{
													columName = StringUtils.replace(columName, ",", " ");
												}
											}
											columName = columName + " , ";
											sb.append(columName);
										}
									}

									if (sb != null)
									{
										columName = sb.toString();
									}
									pw.println(columName);
								}// End of While loop
							}

						}// Format type CSV.

						if (format.equalsIgnoreCase("xml") && flag1 == 0)
						{
							String col = "";
							for (int i = 1; i <= noc; i++)
							{
								col_nm = rsdata.getColumnName(i);
								if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
								{
									continue;
								}

								if (i == noc)
								{
									columName = col_nm;
									col += columName;
								}
								else
								{
									columName = col_nm + ", ";
									col += columName;
								}
							}
							pw.println(col);
							pw.println();
							if (flag == 1)
							{
								for (int i = 0; i < list.size(); i++)
								{
									pw.println(((MeasuresTableEntry) list.get(i)).toXMLForClient());
								}
							}
							else
							{
								columName = "";
								sb = new StringBuffer();
								while (rsltObj.next())
								{
									columName = "";
									sb = new StringBuffer();
									for (int i = 1; i <= noc; i++)
									{
										col_nm = rsdata.getColumnName(i);
										if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
										{
											continue;
										}

										columName = "";
										String string = "";
										if (isCLOB == 1 && indexForCLOB == i)
										{
											int j = 0;
											byte[] bytArr = rsltObj.getBytes(i);
											byte[] temp5 = new byte[bytArr.length];

											int k;
											for (k = 0; k < bytArr.length; ++k)
											{
												byte ch = bytArr[k];
												if ((ch <= 31 || ch >= 253) && ch != 9 && ch != 10 && ch != 13)
												{
													bytArr[k] = 32;
												}

												if (ch != 0)
												{
													temp5[j] = bytArr[k];
													++j;
												}
											}

											string = new String(temp5);
										}
										else
										{
											string = (String) rsltObj.getString(col_nm);
										}
										if (i == noc)
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											sb.append(columName);
										}
										else
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														columName = columName + ", ";
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											columName = columName + ", ";
											sb.append(columName);
										}
									}
									if (sb != null)
									{
										columName = sb.toString();
									}
									pw.println(columName);
								}// End of While loop
							}
						}// End of XML
						if (format.equalsIgnoreCase("txt") || flag1 == 1)
						{
							String col = "";
							for (int i = 1; i <= noc; i++)
							{
								col_nm = rsdata.getColumnName(i);
								if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
								{
									continue;
								}
								columName = col_nm + "  ";
								pw.print(columName);
							}
							pw.println();
							if (flag == 1)
							{
								for (int i = 0; i < list.size(); i++)
								{
									pw.println(((MeasuresTableEntry) list.get(i)).toString());
								}
							}
							else
							{
								columName = "";
								sb = new StringBuffer();
								while (rsltObj.next() == true)
								{
									columName = "";
									sb = new StringBuffer();

									for (int i = 1; i <= noc; i++)
									{
										col_nm = rsdata.getColumnName(i);
										if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
										{
											continue;
										}

										columName = "";
										String string = "";
										if (isCLOB == 1 && indexForCLOB == i)
										{
											int j = 0;
											byte[] bytArr = rsltObj.getBytes(i);
											byte[] temp3 = new byte[bytArr.length];

											int k;
											for (k = 0; k < bytArr.length; ++k)
											{
												byte ch = bytArr[k];
												if ((ch <= 31 || ch >= 253) && ch != 9 && ch != 10 && ch != 13)
												{
													bytArr[k] = 32;
												}

												if (ch != 0)
												{
													temp3[j] = bytArr[k];
													++j;
												}
											}

											string = new String(temp3);
										}
										else
										{
											string = (String) rsltObj.getString(col_nm);
										}
										if (i == noc)
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											sb.append(columName);
										}
										else
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														columName = columName + " || ";
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											columName = columName + " || ";
											sb.append(columName);
										}
									}

									if (sb != null)
									{
										columName = sb.toString();
									}
									pw.println(columName);
									pw.println();
								}// end of WHILE loop
							}
						} // END of txt
					}
					else
					{ // LOcal TRANSFER
						if (flag1 == 0)
						{
							pw.println("\n\nFile Name         => " + fileName);
							pw.println("Format            => " + format);
							pw.println("File Append Flag  => " + append);
							pw.println("File Location  => " + filePath);
						}

						if (format.equalsIgnoreCase("csv") && flag1 == 0)
						{
							String col = "";
							for (int i = 1; i <= noc; i++)
							{
								col_nm = rsdata.getColumnName(i);
								if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
								{
									continue;
								}

								if (i == noc)
								{
									columName = col_nm;
									col += columName;
								}
								else
								{
									columName = col_nm + ", ";
									col += columName;
								}
							}

							filewriter.write(col);
							filewriter.newLine();
							filewriter.newLine();
							if (flag == 1)
							{
								for (int i = 0; i < list.size(); i++)
								{
									filewriter.write((((MeasuresTableEntry) list.get(i)).toCSV()));
									filewriter.newLine();
								}
							}
							else
							{
								columName = "";
								sb = new StringBuffer();
								while (rsltObj.next() == true)
								{
									columName = "";
									sb = new StringBuffer();

									for (int i = 1; i <= noc; i++)
									{
										col_nm = rsdata.getColumnName(i);
										if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
										{
											continue;
										}
										columName = "";
										String string = "";
										if (isCLOB == 1 && indexForCLOB == i)
										{
											int j = 0;
											byte[] bytArr = rsltObj.getBytes(i);
											byte[] temp5 = new byte[bytArr.length];

											int k;
											for (k = 0; k < bytArr.length; ++k)
											{
												byte ch = bytArr[k];
												if ((ch <= 31 || ch >= 253) && ch != 9 && ch != 10 && ch != 13)
												{
													bytArr[k] = 32;
												}

												if (ch != 0)
												{
													temp5[j] = bytArr[k];
													j++;
												}
											}

											string = new String(temp5);
										}
										else
										{
											string = rsltObj.getString(col_nm);
										}
										if (i == noc)
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														if (columName != null)
														{
															if (columName.indexOf(",") > -1)
															{
																columName = StringUtils.replace(columName,
																		",", " ");
															}
														}
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											if (columName != null)
											{
												if (columName.indexOf(",") > -1)
												{
													columName = StringUtils.replace(columName, ",", " ");
												}
											}
											sb.append(columName);
										}
										else
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														if (columName != null)
														{
															if (columName.indexOf(",") > -1)
															{
																columName = StringUtils.replace(columName,
																		",", " ");
															}
														}
														columName = columName + " , ";
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											if (columName != null)
											{
												if (columName.indexOf(",") > -1)
												{
													columName = StringUtils.replace(columName, ",", " ");
												}
											}
											columName = columName + " , ";
											sb.append(columName);
										}
									}

									if (sb != null)
									{
										columName = sb.toString();
									}
									if (flag1 == 0)
									{
										filewriter.write(columName);
										filewriter.newLine();
									}
									else
									{
										pw.println(columName);
									}
								}// end of While loop
							}
							pw.println("\n\n\nData Written to the CSV File!");
						}
						if (format.equalsIgnoreCase("xml") && flag1 == 0)
						{

							if (flag == 1)
							{
								writeToXML(filePath, testName, list, noc, row, rsdata);
							}
							else
							{
								toXML(filePath, testName, rsltObj, noc, row);
							}
							pw.println("\n\n\nData Written to the XML File!");
						}
						if (format.equalsIgnoreCase("txt") || flag1 == 1)
						{
							String col = "";
							for (int i = 1; i <= noc; i++)
							{
								col_nm = rsdata.getColumnName(i);
								if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
								{
									continue;
								}
								columName = col_nm + "  ";
								if (flag1 == 0)
								{
									filewriter.write(columName);
									if (i == noc)
									{
										filewriter.newLine();
									}
								}
								else
								{
									pw.print(columName);
									if (i == noc)
									{
										if (!(fromRestService))
										{
											pw.println();
										}
										pw.println();
									}
								}
							}

							if (flag == 1)
							{
								for (int i = 0; i < list.size(); i++)
								{
									if (flag1 == 0)
									{
										filewriter.write(((MeasuresTableEntry) list.get(i)).toString());
										filewriter.newLine();
									}
									else
									{
										pw.println(((MeasuresTableEntry) list.get(i)).toString());
									}
								}
							}
							else
							{
								columName = "";
								sb = new StringBuffer();
								while (rsltObj.next() == true)
								{
									columName = "";
									sb = new StringBuffer();

									for (int i = 1; i <= noc; i++)
									{
										col_nm = rsdata.getColumnName(i);
										if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
										{
											continue;
										}

										columName = "";
										String string = "";
										if (isCLOB == 1 && indexForCLOB == i)
										{
											int j = 0;
											byte[] bytArr = rsltObj.getBytes(i);
											byte[] temp5 = new byte[bytArr.length];

											int k;
											for (k = 0; k < bytArr.length; ++k)
											{
												byte ch = bytArr[k];
												if ((ch <= 31 || ch >= 253) && ch != 9 && ch != 10 && ch != 13)
												{
													bytArr[k] = 32;
												}

												if (ch != 0)
												{
													temp5[j] = bytArr[k];
													++j;
												}
											}

											string = new String(temp5);
										}
										else
										{
											string = (String) rsltObj.getString(col_nm);
										}
										if (i == noc)
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											sb.append(columName);
										}
										else
										{
											if (string != null && string.trim().length() > 0
													&& string.endsWith("~#~"))
											{
												String tempString = col_nm;
												String stringFrag = string.substring(0,
														string.lastIndexOf("~#~"));
												while (rsltObj.next() == true)
												{
													String string1 = rsltObj.getString(tempString);
													if (string1 != null
															&& string1.trim().length() > 0
															&& string1.endsWith("~#~"))
													{
														stringFrag = stringFrag
																+ string1
																		.substring(0,
																				string1.indexOf("~#~"));
													}
													else
													{
														columName = stringFrag + string1;
														columName = columName + " || ";
														sb.append(columName);
														break;
													}
												}
												continue;
											}
											columName = string;
											columName = columName + " || ";
											sb.append(columName);
										}
									}

									if (sb != null)
									{
										columName = sb.toString();
									}

									if (flag1 == 0)
									{
										filewriter.write(columName);
										filewriter.newLine();
									}
									else
									{
										pw.println(columName);
										if (!fromRestService)
										{
											pw.println();
											pw.println();
										}
									}
								}
							}
							if (flag1 == 0)
							{
								pw.println("\n\n\nData Written to the TXT File!");
							}
						} // END of txt

					}// END of else LOcal Transfer
				}
				catch (SQLException sqlex)
				{
					pw.println("Exception occured while fetching data!");
				}
			}// End of else

		}// end of inner try
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (filewriter != null)
				{
					filewriter.close();
				}
				if (fOut != null)
				{
					fOut.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void writeToXML(String fileName, String testName, ArrayList list, int noCol,
			int row, ResultSetMetaData meta)
	{

		Element root = new Element("DATA");
		Document doc = new Document(root);
		Element testNm = new Element("TEST");
		testNm.setAttribute("NAME", testName);

		for (int i = 0; i < list.size(); i++)
		{
			Element record = new Element("Entry");
			record.addContent(new Element("TRGTHOST").setText(((MeasuresTableEntry) list
					.get(i)).getTargetHost()));
			record.addContent(new Element("PORT").setText(((MeasuresTableEntry) list
					.get(i)).getPortNumber()));
			record.addContent(new Element("SITE").setText(((MeasuresTableEntry) list
					.get(i)).getSiteName()));
			record.addContent(new Element("INFO").setText(((MeasuresTableEntry) list
					.get(i)).getInfo()));
			record.addContent(new Element("MSMTHOST").setText(((MeasuresTableEntry) list
					.get(i)).getMsmtHost()));

			if (testName.endsWith("thresh") || testName.endsWith("THRESH"))
			{
				record
						.addContent(new Element("MSMTTIMESTART").setText(((MeasuresTableEntry) list
								.get(i)).getMsmtTime().toString()));
				record
						.addContent(new Element("MSMTTIMEEND").setText(((MeasuresTableEntry) list
								.get(i)).getMsmtTimeEnd().toString()));
			}
			else
			{
				record.addContent(new Element("MSMTTIME").setText(((MeasuresTableEntry) list
						.get(i)).getMsmtTime().toString()));
			}
			ArrayList alist = ((MeasuresTableEntry) list.get(i)).getAllMeasures();
			for (int j = 0; j < alist.size(); j++)
			{
				try
				{
					String msr = (String) alist.get(j);
					if (msr == null)
					{
						msr = "NULL";
					}
					if (testName.endsWith("thresh") || testName.endsWith("THRESH"))
					{
						record.addContent(new Element(meta.getColumnName(j + 8))
								.setText(msr));
					}
					else
					{
						record.addContent(new Element(meta.getColumnName(j + 7))
								.setText(msr));
					}

				}
				catch (SQLException sqlex)
				{

				}
			}
			testNm.addContent(record);
		}
		root.addContent(testNm);

		XMLOutputter out = new XMLOutputter();
		try
		{
			out.output(doc, new FileOutputStream(fileName));
		}
		catch (Exception e)
		{
			System.out.println("Error while creating XML");
		}
	}

	public void toXML(String fileName, String testName, ResultSet rs, int noCol,
			int row)
	{

		Element root = new Element("DATA");
		Document doc = new Document(root);
		Element testNm = new Element("TEST");
		testNm.setAttribute("NAME", testName);
		try
		{
			java.sql.ResultSetMetaData meta = rs.getMetaData();
			while (rs.next())
			{
				row++;
				Element record = new Element("Entry");
				for (int k = 1; k <= noCol; k++)
				{
					StringBuffer sb = new StringBuffer();
					String columName = "";
					String col_nm = meta.getColumnName(k);
					if (col_nm != null && col_nm.equalsIgnoreCase("SEQ_NO"))
					{
						continue;
					}
					String string = rs.getString(col_nm);
					if (string == null)
					{
						string = "NULL";
					}
					if (string != null && string.trim().length() > 0
							&& string.endsWith("~#~"))
					{
						String tempString = col_nm;
						String stringFrag = string.substring(0, string.lastIndexOf("~#~"));
						while (rs.next() == true)
						{
							String string1 = rs.getString(tempString);
							if (string1 != null && string1.trim().length() > 0
									&& string1.endsWith("~#~"))
							{
								stringFrag = stringFrag
										+ string1.substring(0, string1.indexOf("~#~"));
							}
							else
							{
								columName = stringFrag + string1;
								sb.append(columName);
								break;
							}
						}
					}
					else
					{
						sb.append(string);
					}
					if (sb != null)
					{
						columName = sb.toString();
					}
					record.addContent(new Element(meta.getColumnName(k))
							.setText(columName));
				}

				testNm.addContent(record);
			}
		}
		catch (SQLException sqlex)
		{

		}
		root.addContent(testNm);

		XMLOutputter out = new XMLOutputter();
		try
		{
			out.output(doc, new FileOutputStream(fileName));
		}
		catch (Exception e)
		{
			System.out.println("Error while creating XML");
		}
	}

}
