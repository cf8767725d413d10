/*
 * Loads a host-to-code lookup from a CSV file in the manager install directory into a static table
 * shared by all instances. Each construction compares the file's modification time with a static
 * stamp and rereads the file only when they differ. A second loader builds the table instead from
 * address patterns in an INI section, mapping each address to a company name. Either loader fills
 * a new table and swaps it in whole, and getGroupTable returns whichever table is current.
 */
package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ErGroupBean {

	private static Hashtable groupTable = new Hashtable();

	/**
	 * Modification time of the CSV as of the last successful read; 0 forces a read on the first
	 * construction as long as the file reports a nonzero time.
	 */
	public static long lastModifiedDate =0;
	public ErGroupBean()
	{
		processData();
	}
	private void processData()
	{
		try{
			File file = new File(EgInstallInfo.getInstallDir() + "/manager/ID_BPO_Lookup.csv");
			if(file.exists())
			{
				long newFileModifiedDate = file.lastModified();
				if(lastModifiedDate !=newFileModifiedDate)
				{
					if(readCSVData())
					{
						// The stamp advances only after a successful read, so a failed read is
						// tried again on the next construction.
						lastModifiedDate = newFileModifiedDate;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private boolean readCSVData() {

		boolean update = false;
        try {
                File file = new File(EgInstallInfo.getInstallDir() + "/manager/ID_BPO_Lookup.csv");
                if(file.exists()){
						Hashtable tempTable = new Hashtable();
                        String line = null;
                        String host = null;
                        String siccode = null;
                        BufferedReader reader = new BufferedReader(new FileReader(file));
						long count = 0;
                        while((line = reader.readLine()) != null){
                               
								// skip the header row
								if(count == 0)
								{
									count++;
									continue;
								}
								count++;
                                line = line.trim();
                                // Lines with no comma, or ending in a comma (an empty last field),
                                // are ignored; the host is the text before the first comma and the
                                // code is the last field.
                                if(line.indexOf(",") != -1 && !line.endsWith(",")){
                                        host = line.substring(0, line.indexOf(","));
										// For a quoted last field the closing quote is dropped and
										// the code taken after the opening quote, so an inner
										// comma survives: host1,x,"A,B" gives host1 and A,B.
										if(line.endsWith("\""))
										{
												line = line.substring(0,line.length()-1);
												siccode = line.substring(line.lastIndexOf("\"")+1);
										}
										else
												siccode = line.substring(line.lastIndexOf(",") + 1);
										// Keys are lower-cased, so lookups must lower-case the
										// host too; a repeated host keeps the code from its later
										// line.
										tempTable.put(host.toLowerCase(),siccode);	
                                }
                        }
                        reader.close();
						update = true;
						// The table is swapped only after the whole file has been read, so an
						// exception partway through leaves the previous table in place.
						groupTable = new Hashtable();
						groupTable.putAll(tempTable);
                }

        } catch (FileNotFoundException e) {
              e.printStackTrace();
        } catch (IOException e) {
               e.printStackTrace();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return update;
}
	/**
	 * Reads each variable of the BPO section of eg_BPO.ini, whose value is a comma-separated list
	 * of address patterns, and maps every expanded address to the variable name. If anything
	 * throws, it returns false and keeps the old table.
	 */
	private boolean updateData()
	{
		boolean update=false;
		try
		{
			int count = 0;
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_BPO.ini");
			List list =  Arrays.asList(iniFile.getVariables("BPO"));
			ArrayList arr = new ArrayList();
			if(list != null && list.size()>0)
				arr.addAll(list);
			Hashtable tempTable = new Hashtable();
			if(arr != null && arr.size()>0)
			{
				for(int i=0;i<arr.size();i++)
				{
					String company = (String)arr.get(i);
					String ipStr = iniFile.getValue("BPO", company);
					String ipArr[] = ipStr.split(",");
					for(int j=0;j<ipArr.length;j++)
					{
						String tempStr = ipArr[j];
						if(tempStr.endsWith("*"))
						{
							String begin = tempStr.substring(0, tempStr.length()-1);
							int start = 1;
							int end = 254;
							for(count=start;count<=end;count++)
							{
								tempTable.put(begin+String.valueOf(count),company);
							}
						}
						else if(tempStr.indexOf("-")>-1)
						{
							String strArr[] = tempStr.split("-");
							String beginIP = strArr[0].substring(strArr[0].lastIndexOf(".")+1);
							String endIP = strArr[1].substring(strArr[1].lastIndexOf(".")+1);
							String begin = strArr[0].substring(0,strArr[0].lastIndexOf("."));
							int start = Integer.parseInt(beginIP);
							int end = Integer.parseInt(endIP);
							for(count=start;count<=end;count++)
							{
								tempTable.put(begin+"."+String.valueOf(count),company);
							}
						}
						else{
							// Any other entry is stored exactly as written, as a single address.
							tempTable.put(tempStr,company);
						}
					}
				}
			}
			update = true;
			groupTable = new Hashtable();
			groupTable.putAll(tempTable);
		}
		catch(Exception e)
			{
				e.printStackTrace();
				update = false;
			}
			return update;
	}
	public Hashtable getGroupTable()
	{
		return groupTable;
	}
	/**
	 * Running the class loads the CSV once and discards the instance.
	 */
	public static void main(String[] args)
	{
		ErGroupBean b = new ErGroupBean();
	}

}
