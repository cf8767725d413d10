package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class ErSiteGroupBean
{
	private static Hashtable userSiteTable = new Hashtable();
	private static HashSet userSite=new HashSet();

	public static long lastModifiedDates=0;

   public ErSiteGroupBean()
   {
   	processData();
   }

  private void processData()
	{
	// reload only when the file's modification time has changed
	
	try{
		File checkESapp=new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_userSite.ini");
		System.out.println("file.exists()   "+checkESapp.exists());
		if(checkESapp.exists())
		{
			long lastModifiedDatesTemp=checkESapp.lastModified();
			System.out.println("lastModifiedDatesTemp   "+lastModifiedDatesTemp);
			if(lastModifiedDates!=lastModifiedDatesTemp)
			{
				if(updateData())
					lastModifiedDates=lastModifiedDatesTemp;
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
			}

	}


	private boolean updateData()
	{
		boolean flag=false;

		try{
			IniFile iniTxn = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_userSite.ini");
			List vec = Arrays.asList(iniTxn.getVariables("GROUP"));
			ArrayList groupVec = new ArrayList();
			if(vec!=null && vec.size()>0)
				groupVec.addAll(vec);
			Hashtable table=new Hashtable();
			HashSet userSiteTemp=new HashSet();
			if(groupVec!=null && groupVec.size()>0)
			{
				for(int i=0;i<groupVec.size();i++)
				{
					String groupName=(String)groupVec.get(i);
					String ips=iniTxn.getValue("GROUP",(String)groupName);

					String[] total=ips.split(",");
					for(int j=0;j<total.length;j++)
					{
						String gname=total[j];
						if (gname.endsWith("*"))
						{
							gname=gname.substring(0,gname.length()-1);
							for(int k=1;k<=254;k++)
								table.put(gname+k,groupName);
						}
						else if (gname.indexOf("-")>-1)
						{
							String[] hostnames = gname.split("-");
							int hostnames0 = Integer.parseInt(hostnames[0].substring(hostnames[0].lastIndexOf(".") + 1));
							int hostnames1 = Integer.parseInt(hostnames[1].substring(hostnames[1].lastIndexOf(".") + 1));

							if(hostnames[0].substring(0,hostnames[0].lastIndexOf(".")).equals(hostnames[1].substring(0,hostnames[1].lastIndexOf(".")))) {
								String constantPart = hostnames[0].substring(0,hostnames[0].lastIndexOf("."));
								for (int index=hostnames0;index<=hostnames1;index++) {
									table.put(constantPart+"."+ index,groupName);
								}
							}
							else
							{
								String btwString=hostnames[0].substring(0,hostnames[0].lastIndexOf("."));
								int nwip_frst=Integer.parseInt(btwString.substring(btwString.lastIndexOf(".")+1));
								btwString=hostnames[1].substring(0,hostnames[1].lastIndexOf("."));
								int nwip_last=Integer.parseInt(btwString.substring(btwString.lastIndexOf(".")+1));
								String lastStuf=hostnames[0].substring(0,hostnames[0].lastIndexOf("."));
								lastStuf=lastStuf.substring(0,lastStuf.lastIndexOf("."));
								int su,eu;
								for(int m=nwip_frst;m<=nwip_last;m++)
								{
									String ips1=lastStuf+"."+m;
									if(m==nwip_frst)
										su=hostnames0;
									else su=1;
									if(m==nwip_last)
										eu=hostnames1;
									else eu=255;
									for(int k=su;k<=eu;k++)
									{

										table.put(ips1+"."+k,groupName);
									}

								}
							}
						}

						else{

							table.put(gname,groupName);
						}

					}
					if((String)groupName!=null && ((String)groupName).indexOf("~#~")>-1)
						groupName=groupName.substring(0,groupName.indexOf("~#~"));
					userSiteTemp.add(groupName);


				}
			// adding Others
					String groupName=iniTxn.getValue("Others","Others");
					table.put("Others",groupName);
					userSiteTemp.add(groupName);
			}



				userSiteTable=new Hashtable();
				userSiteTable.putAll(table);
				userSite = new HashSet();
				userSite.addAll(userSiteTemp);
				flag =true;

		}catch(Exception e)
		{

		e.printStackTrace();
		flag =false;
		}

		return flag;

	}

	public Hashtable getSiteGroupTable()
	{
		return userSiteTable;
	}

	public HashSet getSiteGroup()
	{
		return userSite;
	}
	public static void main(String args[])
	{
		ErSiteGroupBean sg= new ErSiteGroupBean();
	}

  }
