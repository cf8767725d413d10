package com.eg;

import com.zenrero.util.DateUtil;
import com.zenrero.util.EgSorter;

import zenrero.reporter.ErUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Command-line and library helper for index maintenance and DB statistics on Oracle or MsSql.
 * Settings are read from eg_db.ini at construction. One connection is kept in conn between
 * getConnection and closeConnection. Statistics are collected as HTML text in logs.
 */
public class DbMaintenanceUtil
{
	String dbType = null;
	String db_driver = null;
	String conn_string =  null;
	String db_user = null;
	String db_password = null;
	String ntlmV2 = null;
	boolean isOracle = false;
	boolean isMsSql = false;
	
	StringBuffer logs;
	Connection conn;
	
	public ArrayList al_logspace = new ArrayList();
	
	ErUtils erutils = new ErUtils();
	
	boolean firstTimeVersionCheck = false;
	boolean isSql2000 = false;
	boolean isSql = false;
	boolean isOracleDB = false;
	boolean isOracle10 = false;
	boolean partitionDbCheck=false;
	
	public DbMaintenanceUtil()
	{
		// Set before any connection opens so that JSSE reads it; it turns off the 1/n-1 record
		// split for CBC ciphers.
		System.setProperty("jsse.enableCBCProtection", "false");
		String eg_db_ini = EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini";
		IniFile iniFile = new IniFile(eg_db_ini);
		dbType = iniFile.getValue("DB_PROPERTIES", "DB_Server_Type");
		db_driver = iniFile.getValue("DB_PROPERTIES", "sql.driver");
		conn_string = iniFile.getValue("DB_PROPERTIES", "sql.url");
		db_user = iniFile.getValue("DB_PROPERTIES", "sql.user");
		// The password is stored encrypted in the ini and is trimmed after decrypting.
		db_password = EgCrypt.decrypt(iniFile.getValue("DB_PROPERTIES", "sql.password")).trim();
		ntlmV2 = iniFile.getValue("DB_PROPERTIES", "sql.ntlmv2");
		
		// DB_Server_Type must be present. Any value other than the two adapters leaves both
		// isOracle and isMsSql false.
		if (dbType.equalsIgnoreCase("EgOracleAdapter"))
		{
			isOracle = true;
			isMsSql = false;
		}
		else if (dbType.equalsIgnoreCase("EgMsSqlAdapter"))
		{
			isOracle = false;
			isMsSql = true;
		}
		
		logs = new StringBuffer();
	}
	
	public static void main(String args[])
	{
		DbMaintenanceUtil maintUtil = new DbMaintenanceUtil();
		maintUtil.processArgs(args);
	}
	
	public void processArgs(String args[])
	{
		String statName = "";
		long sleepTime = 1000;
		//Flags used for the command line options
		int createIndex = 0;
		int rebuildIndex = 0;
		int storeQueries = 0;
		int executeQueries = 0;
		int outputOptionSet = 0;
		int indexOptionSet = 0;
		int spaceUsage = 0;
		if (args==null || args.length==0)
		{
			printHelp();
			return;
		}
		// The loop does not skip an option's value. The value is seen on the next pass and ignored
		// because it matches none of -I, -O or -S.
		for (int i=0; i<args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-I"))
			{
				indexOptionSet = 1;
				statName = new String();
				//check if the next arguement is valid
				if(i+1>=args.length)
				{
					System.out.println("No arguements specified for option -I");
					printHelp();
					return;
				}
				String _statName = args[i+1];
				//only consider the arguement if it is not another option name
				if(!_statName.startsWith("-"))
				{
					//options can be specified as a combination of c,r,e and s in any order
					if(_statName.indexOf("c")!=-1)
						createIndex = 1;
					if(_statName.indexOf("r")!=-1)
						rebuildIndex = 1;
					if(_statName.indexOf("e")!=-1)
						executeQueries=1;
					if(_statName.indexOf("s")!=-1)
						storeQueries = 1;
				}
				if (createIndex==0 && rebuildIndex==0 && executeQueries==0 && storeQueries==0)
				{
					System.out.println("No valid arguements specified for option -I");
					printHelp();
					return;
				}
				if (createIndex!=0 && rebuildIndex!=0)
				{
					System.out.println("Invalid arguements.Choose either createIndex or rebuildIndex");
					printHelp();
					return;
				}
				if (createIndex!=0 && storeQueries==0 && executeQueries==0)
				{
					System.out.println("Invalid arguements.Choose either storeQueries or executeQueries");
					printHelp();
					return;
				}
				if (executeQueries!=0 && createIndex==0 && rebuildIndex==0)
				{
					System.out.println("Invalid arguements.Choose either createIndex or rebuildIndex");
					printHelp();
					return;
				}
			}
			else if (args[i].equalsIgnoreCase("-O"))
			{
				outputOptionSet = 1;
				statName = new String();
				//check if the next arguement is valid
				if(i+1<args.length)
				{
					String _statName = args[i+1];
					//only consider arguement for usage if it is not another option name
					if(!_statName.startsWith("-") && _statName.equals("u"))
					{
						spaceUsage = 1;
					}
				}
			}
			else if (args[i].equalsIgnoreCase("-S"))
			{
				statName = new String();
				boolean incorrectArguement = false;
				//check if the next arguement is valid
				if(i+1<args.length)
				{
					String _statName = args[i+1];
					//only consider arguement for sleep time if it is not another option name
					if(!_statName.startsWith("-"))
					{
						try
						{
							// A non-numeric value prints the exception and leaves the 1000 ms
							// default.
							sleepTime = Long.parseLong(_statName);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					else
						incorrectArguement = true;
				}
				else
					incorrectArguement = true;
				if(incorrectArguement)
				{
					System.out.println("Invalid arguement for option -S");
					printHelp();
					return;
				}
			}
		}
		if (indexOptionSet==0 && outputOptionSet==0)
		{
			printHelp();
			return;
		}
		// This is checked before any connection is opened, so a rejected run touches no database.
		if (rebuildIndex!=0 && isMsSql)
		{
			System.out.println("Rebuild index option is not available for MsSql database.");
			printHelp();
			return;
		}
		//----- Everything looks fine, get the index queries
		conn = getConnection();
		// Without r the list holds DROP/CREATE pairs, which is also what "s" alone writes to
		// index.sql.
		ArrayList indexQueries = getIndexQueries(rebuildIndex!=0);
		if (indexOptionSet!=0)
		{
			//Create or rebuild index
			if (executeQueries!=0)
			{
				if (createIndex!=0)
				{
					System.out.println("\nCreating index...Please wait...\n");
					if (executeQueries(indexQueries, sleepTime))
						System.out.println("\nIndexes have been created successfully.\n");
					else
						System.out.println("\nThere were some errors during the index creation.\n");
				}
				else if (rebuildIndex!=0)
				{
					System.out.println("\nRebuilding index...Please wait...\n");
					if (executeQueries(indexQueries, sleepTime))
						System.out.println("\nIndexes have been altered successfully.\n");
					else
						System.out.println("\nThere were some errors during the index rebuild.\n");
				}
			}
			if (storeQueries!=0)
			{
				createIndexSQLFile(indexQueries);
			}
		}
		if (outputOptionSet!=0)
		{
			//Display db statistics
			logHeader();
			// checkVersion must run before the object-size step because it sets isSql2000 and
			// isSql, which choose the MsSql query in logObjectsSizeTemp.
			boolean btmpbool = checkVersion();
			logDbSpaceUsage(false);
			if(isMsSql)
				logTransactionLogUsage();
			if(btmpbool)
				logObjectsSizeTemp();
			else
				logObjectsSize();
			logWorkFilesTimestamp();
			logCleanupPeriods();
			logLogsDetails();
			// Runs after all sections, so the file receives the whole buffer.
			storeCSV();
		}
		closeConnection();
	}
	
	/**
	 * Builds the HTML report for a caller. Oracle space and index sizes are read once into hashes
	 * and shared by the totals table and the per-table rows. The connection is closed before
	 * logLogsDetails because that step only reads files. The returned buffer is the instance's
	 * log, so a second call on the same object appends to it.
	 */
	public StringBuffer dbStatistics()
	{
		conn = getConnection();
		logHeader();
		boolean btmpbool = checkVersion();
		Hashtable oracleSpaceHash=new Hashtable();
		Hashtable oracleIndexHash=new Hashtable();
		if(isOracle){
			EgDbInfo dbInfo = new EgDbInfo("manager");
			if(dbInfo.isOracleEnterpriseEdition() && dbInfo.isPartitionFlagEnabled()){
				partitionDbCheck = true;
			}
			String oracleSpaceSql = "SELECT SEGMENT_NAME,SUM(BYTES) AS DataSpace FROM USER_EXTENTS WHERE SEGMENT_TYPE='TABLE' GROUP BY SEGMENT_NAME order by DataSpace  desc";
			String oracleIndexSql="select table_name, sum(bytes) as Index_Size from user_extents a , user_indexes b where a.segment_name=b.index_name and segment_type='INDEX' group by table_name";
			// When the edition and partition flag allow it, TABLE PARTITION segments are unioned
			// in so that partitioned tables are counted.
			if(partitionDbCheck){
				oracleSpaceSql = "SELECT SEGMENT_NAME,SUM(BYTES) AS DataSpace FROM USER_EXTENTS WHERE SEGMENT_TYPE='TABLE' GROUP BY SEGMENT_NAME union SELECT SEGMENT_NAME,SUM(BYTES) AS DataSpace FROM USER_EXTENTS WHERE SEGMENT_TYPE='TABLE PARTITION' GROUP BY SEGMENT_NAME order by DataSpace desc";
			}
			oracleSpaceHash = listOfObjectRecords(oracleSpaceSql,true);
			oracleIndexHash =listOfObjectRecords(oracleIndexSql,false);	
			logDbSpaceUsage(false,oracleSpaceHash,oracleIndexHash);
		}
		else {
			logDbSpaceUsage(false);
		}
		if(isMsSql)
			logTransactionLogUsage();
		//log details for version specific information
		if(btmpbool){
			if(isOracle)
				logObjectsSizeTemp(oracleSpaceHash,oracleIndexHash);
			else
				logObjectsSizeTemp();
		}else
			logObjectsSize();
		logWorkFilesTimestamp();
		logCleanupPeriods();
		closeConnection();
		logLogsDetails();
		return logs;
	}
	
	public ArrayList getIndexQueries(boolean rebuild)
	{
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList queries = new ArrayList();
		String sql = new String();
		String table = new String();
		String index = new String();
		try	
		{
			if (isOracle)
			{
				sql = "SELECT table_name,index_name,uniqueness FROM user_indexes WHERE index_name like 'IDX%' ORDER BY table_name";
			}
			else if (isMsSql)
			{
				// Yields table id, table name, index id, index name and a 0/1 flag; for MsSql
				// getIndexColumns takes the ids, not the names.
				sql = "SELECT a.id,a.name,b.indid,b.name,(case WHEN b.status&2 <> 2 then 1 else 0 end) FROM sysobjects a,sysindexes b WHERE a.id=b.id AND a.xtype='U' AND b.name LIKE 'IDX%' ORDER BY a.name";
			}
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				if (isOracle)
				{
			        //Fetch the values for table name, index_name and columns list
					table = rs.getString(1);
					index = rs.getString(2);
					String uniquen = rs.getString(3);
					String columns = getIndexColumns(table, index);
			       	if (rebuild)
					{
						String stmt_string = "ALTER INDEX " + index + " REBUILD online";
						queries.add(stmt_string);
					}
					else
					{
				        //prepare query to drop index
						String droptext = "DROP INDEX " + index;
				        //prepare the index creation statements here, based on whether unique or not, using the tablename, indexname and columns list
						String createtext = new String();
						if (uniquen.equalsIgnoreCase("UNIQUE"))
						{
							createtext = "CREATE UNIQUE INDEX " + index + " ON " + table + "(" + columns + ")";
						}
						else
						{
				        	createtext = "CREATE INDEX " + index + " ON " + table + "(" + columns + ")";
						}
			        	//add the index and drop queries to the array list
						queries.add(droptext);
						queries.add(createtext);
					}
				}
				else
				{
					//Fetch the values for table name, index name, uniqueness and columns making up this index
					String table_id = rs.getString(1);
					String table_name = rs.getString(2);
					String ind_id = rs.getString(3);
					String ind_name = rs.getString(4);
					int uniqu = rs.getInt(5);
					String columns = getIndexColumns(table_id, ind_id);
				    //prepare query to drop index
					String droptext = "DROP INDEX " + table_name + "." + ind_name;
				    //prepare the index creation statements here, based on whether unique or not, using the tablename, indexname and columns list
					String createtext = new String();
					// The fifth column is 0 when bit value 2 is set in sysindexes.status, so 0
					// here selects CREATE UNIQUE INDEX and 1 a plain index.
					if (uniqu==0)
					{
						createtext = "CREATE UNIQUE INDEX " + ind_name + " ON " + table_name + "(" + columns + ")";
					}
					else
			        {
						createtext = "CREATE INDEX " + ind_name + " ON " + table_name + "(" + columns + ")";
					}
					//add the query to the array list
					queries.add(droptext);
					queries.add(createtext);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
		return queries;
	}
	
	public String getIndexColumns(String table, String index)
	{
		Statement stmt = null;
		ResultSet rs = null;
		String column = "";
		String columns = "";
		String sql = new String();
		if (isMsSql)
		{
			// For MsSql the arguments are numeric object and index ids, so they go in unquoted.
			// Ordering by keyno here, and by column_position for Oracle, keeps the key column
			// order of the recreated index.
			sql = "SELECT a.name FROM syscolumns a, sysindexkeys b WHERE a.id=b.id AND a.colid=b.colid AND b.id=" + table + " AND b.indid=" + index + " ORDER BY b.keyno";
		}
		else
		{
			sql = "SELECT b.column_name FROM user_indexes a, user_ind_columns b WHERE a.index_name = b.index_name AND a.table_name='" + table + "' AND b.index_name='" + index + "' ORDER BY b.column_position";
		}
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				column = rs.getString(1);
				columns += column + ',';
			}
			// Drops the trailing comma, so "A,B," becomes "A,B". With no rows, or on an error, the
			// result is an empty string.
			if (columns.length()>0)
			{
				columns = columns.substring(0,columns.length()-1);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
		return columns;
	}
	
	/**
	 * Each statement is echoed, run and then followed by the sleep, including the last one. A
	 * failing statement is printed and the run goes on. False is returned only when the Statement
	 * itself cannot be created.
	 */
	public boolean executeQueries(ArrayList queries,long sleepTime)
	{
		Statement stmt = null;
		boolean allQueriesPassed = true;
		try	
		{
			stmt = conn.createStatement();
			for (int i=0; i<queries.size(); i++)
			{
				String stmt_query = (String) queries.get(i);
				System.out.println(stmt_query);
				try
				{
					stmt.executeUpdate(stmt_query);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					//Pause between queries for the configured sleep time
					Thread.currentThread().sleep(sleepTime);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception ex)
		{
			allQueriesPassed = false;
			ex.printStackTrace();
		}
		finally
		{
			closeStmt(stmt);
		}
		return allQueriesPassed;
	}
	
	//Write the queries for index creation to a file index.sql
	public boolean createIndexSQLFile(ArrayList queries)
	{
		BufferedWriter writer = null;
		boolean success = true;
		String path = new String(EgInstallInfo.getInstallDir() + "/bin/database");
		String filename = path + "/index.sql";
		try
		{
			writer = new BufferedWriter(new FileWriter(filename));
			for (int i=0; i<queries.size(); i++)
			{
				String query = (String) queries.get(i);
				query = query + ';';
				writer.write(query);
				writer.newLine();
				writer.newLine();
				//A short pause after each query is written
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			System.out.println("Index creation queries are available in " + filename + "\n");
		}
		catch (Exception ex)
		{
			success = false;
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				writer.close();
				writer = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();	
			}
		}
		return success;
	}
	
	private void logHeader()
	{
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
		String dateFormatTag = "CURRENT_DATE_FORMAT";
		String key = "selectedDateFormat";
		String dateFormat = iniFile.getValue(dateFormatTag, key);
		// A missing or blank format falls back to "MMM dd, yyyy"; a 24-hour time is appended.
		if(dateFormat==null || dateFormat.trim().length()==0)
			// setting default date format
			dateFormat="MMM dd, yyyy";
		String date = DateUtil.formatDate(new Date(), dateFormat + " HH:mm:ss");
		log("<br><b style=\"margin-left:25px\">Date&nbsp;&nbsp;:&nbsp;&nbsp;</b>" + date + "<br>");
		log("<br><b style=\"margin-left:25px\">All the size information are reported in MB</b><br>");
	}
	
	public void logDbSpaceUsage(boolean update)
	{
    	logDbSpaceUsage(update,null,null);
	}

	/**
	 * For Oracle the total is the table bytes in spaceHash plus the matching indexHash bytes, plus
	 * LOB index and LOB segment bytes, all in MB (52428800 bytes is 50 MB). The "orderByList"
	 * entry is a list, not a size, and is skipped. When called without hashes, the total holds
	 * only the LOB segments.
	 */
	public void logDbSpaceUsage(boolean update,Hashtable spaceHash,Hashtable indexHash)
	{
		System.out.println("Collecting space usage statistics of database...");
		Statement stmt = null;
		ResultSet rs = null;
		if (isOracle)
		{
			log("<center><h3>------------------DB Space Usage Statistics--------------</h3></center>");
			double totalDataSpace=0.0;
			if(spaceHash!=null && spaceHash.size()>0){
				String valueK=null;
				int size =0;
				boolean indexFound = (indexHash!=null) && (indexHash.size()>0);
				Enumeration e= spaceHash.keys();

				double objectSize=0.0;
				while(e.hasMoreElements()){
					String key =(String)e.nextElement();
					if(key.equalsIgnoreCase("orderByList"))
						continue;
					objectSize = ((Double.parseDouble((String)spaceHash.get(key)))/(1024*1024));
					if( indexFound && (valueK=(String)indexHash.get(key))!=null){
						objectSize+=((Double.parseDouble((String)valueK))/(1024*1024));
					}	
					totalDataSpace+=objectSize;
				}
			}
			totalDataSpace += getTypesForSegment("select SUM(bytes) FROM USER_EXTENTS where segment_type ='LOBINDEX'") + getTypesForSegment("select SUM(bytes) FROM USER_EXTENTS where segment_type ='LOBSEGMENT'");
			if(partitionDbCheck){
				// With partitioning, LOB partition and index partition segments are added as well.
				totalDataSpace += getTypesForSegment("select SUM(bytes) FROM USER_EXTENTS where segment_type ='LOB PARTITION'") + getTypesForSegment("select SUM(bytes) FROM USER_EXTENTS where segment_type ='INDEX PARTITION'");
			}
			log("<b>The total size of user objects  :</b>"+ erutils.round(totalDataSpace,2) + "<br><br>");
			log("<table border=\"2\" width=\"85%\" align=\"center\"><tr><th>TABLESPACE_NAME</th><th>FREE_SPACE</th><th>USED_SPACE</th><th>TOTAL_SPACE</th></tr>");
			String userName=db_user;
			// A quoted user name such as "\"Abc\"" has its first and last characters stripped. The
			// lookup then tries the name as it is and, if there is no row, upper-cased, as Oracle
			// stores unquoted names.
			if(userName.indexOf("\"")>-1)
				userName=userName.substring(1,userName.length()-1);
			String sql="select username, default_tablespace from dba_users where username='"+userName+"'";
			try {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
				String tableSpace="",userN="NULL";
				if(!rs.next()){
					rs = stmt.executeQuery("select username, default_tablespace from dba_users where username='"+userName.toUpperCase()+"'");
					if(rs.next()){
						userN=rs.getString(1);
						tableSpace=rs.getString(2);
					}
				}	
				else{
					userN=rs.getString(1);
					tableSpace=rs.getString(2);
				}
				double freeSpace=0.0;
				freeSpace = getTypesForSegment("select sum(bytes) Free_space from sys.dba_free_space where tablespace_name='"+tableSpace+"'");
				
				// One row for the user's default tablespace. Used is the total above and total is
				// used plus free, so 50 and 20 give 70.
				log("<tr><td>"+userN+"</td><td>"+erutils.round(freeSpace,2)+"</td><td>"+erutils.round(totalDataSpace,2)+"</td><td>"+erutils.round(totalDataSpace+freeSpace,2)+"</td></tr>");	
				log("</table>");
				System.out.println("done");
				return;
			}catch(Exception e) {System.out.println("error");e.printStackTrace();}
			finally
			{
				closeRs(rs);
				closeStmt(stmt);
			}
			return;
		}
		
		String sql = "";
		if (update)
		{
			sql = "sp_spaceused @updateusage='TRUE'";
			System.out.println("Updating usage statistics...");
		}
		else
		{
			sql = "sp_spaceused";
		}
		String res = new String();
		String database_size = "";
		String reserved_space = "";
		String data_size = "";
		String reserved = "";
		String index_size = "";
		String unused_space = "";
		try	
		{
			// sp_spaceused returns two result sets. The first carries database_size; the second
			// carries reserved, data, index_size and unused. A missing second set leaves those at
			// "" and so at -5 after parse.
			stmt = conn.createStatement();
			stmt.executeQuery(sql);
			rs = stmt.getResultSet();
			if(rs==null)
			{
				closeStmt(stmt);
				return;
			}
			while (rs.next())	
				{
					database_size = rs.getString("database_size");
				}
			closeRs(rs);
			boolean moreResults = stmt.getMoreResults();
			if (moreResults)
			{
				rs = stmt.getResultSet();
				if(rs==null)
				{
					closeStmt(stmt);
					return;
				}
				while (rs.next())	
				{
					reserved = rs.getString("reserved");
					data_size= rs.getString("data");
					index_size= rs.getString("index_size");
					unused_space= rs.getString("unused");
				}
				closeRs(rs);
			}
			closeStmt(stmt);
			
	        double db_size_dec = -5;
			double rsd_size_dec = -5;
			double data_size_dec = -5;
			double index_size_dec = -5;
			double unused_space_dec = -5;
			
			db_size_dec = parse(database_size);
			rsd_size_dec = parse(reserved);
			data_size_dec = parse(data_size);
			index_size_dec = parse(index_size);
			unused_space_dec = parse(unused_space);
			
			double util = -5;
			// % Util is reserved over total, so 512 MB reserved of 1024 MB gives 50. With a zero
			// total it stays -5.
			if (db_size_dec!=0)
			util = (rsd_size_dec*100)/db_size_dec;
			log("<center><h3>------------------DB Space Usage Statistics--------------</center></h3>");
			log("<table border=\"2\" width=\"50%\" align=\"center\">");
			log("<tr><td><b>Total space</b></td><td>" + erutils.round(db_size_dec,2) + "</td></tr>");
			log("<tr><td><b>Reserved space</b></td><td>" + erutils.round(rsd_size_dec,2) + "</td></tr>");
			log("<tr><td><b>% Util</b></td><td>" + erutils.round(util,2) + "</td></tr>");
			log("<tr><td><b>Data space</b></td><td>" + erutils.round(data_size_dec,2) + "</td></tr>");
			log("<tr><td><b>Index space</b></td><td>" + erutils.round(index_size_dec,2) + "</td></tr>");
			log("<tr><td><b>Unused space</b></td><td>" + erutils.round(unused_space_dec,2) + "</td></tr>");
			log("</table>");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
		}
	}
	
	private void logTransactionLogUsage()
	{
		System.out.print("Collecting usage statistics of transaction log ...");
		ResultSet rs = null;
		Statement stmt = null;
		log("<center><h3>------------------------Transaction log size info-----------------------</h3></center>");
		log("<table border=\"2\" width=\"80%\" align=\"center\"><tr>");
		String logTable = "";
		// The database name comes from the JDBC URL: the text after "//", then after the first
		// "/", up to ";" if present. For example, "//host:1433/egdb;ssl=off" gives "egdb". Only
		// the dbcc row with that name, compared trimmed and case-insensitively, is logged.
		String db_name = conn_string.substring(conn_string.indexOf("//")+2);
		if(db_name.indexOf(";")!=-1)
		{
			db_name = db_name.substring(db_name.indexOf("/")+1,db_name.indexOf(";"));				
		}
		else
		{
			db_name = db_name.substring(db_name.indexOf("/")+1);
		}
		try
		{
			String sql = new String("dbcc sqlperf(logspace)");
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCount = rsmd.getColumnCount();
			//log column names
			for (int i=1; i<=colCount; i++)
			{
				if (i==colCount)
				{
					log("<th>" + rsmd.getColumnName(i) + "</th>");
				}
				else
				{
					log("<th>" + rsmd.getColumnName(i) + "</th>");
				}
			}
			log("</tr>");
			//log values
			while (rs.next())
			{
				String dbname = rs.getString(1);
				dbname = dbname.trim();
				if (!dbname.equalsIgnoreCase(db_name))
				{
						continue;
				}
				log("<tr>");
				log("<td>" + dbname + "</td>");
				for (int i=2; i<colCount+1; i++)
				{
					String value = rs.getString(i);
					if (i>1)
					{
						// Every column after the name is numeric and is rounded to 2 places.
						value = erutils.round(Double.parseDouble(value),2);
					}
					if (i==colCount)
					{
						log("<td>" + value.trim() + "</td>");
					}
					else
					{
						log("<td>" + value.trim() + "</td>");
					}
				}
				log("</tr>");
			}
			log("</table>");
			System.out.println("done");
		}
		catch (Exception ex)
		{
			System.out.println("error");
			ex.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
	}
	
	public void logObjectsSize()
	{
		System.out.print("Collecting space usage statistics of db objects ...");
		log("<center><h3>------------------------Objects size information-----------------------</h3></center>");
		if (isOracle)
		{
			String sql = "SELECT SEGMENT_NAME, DataSpace FROM (SELECT SEGMENT_NAME,SUM(BYTES)/(1024*1024) AS DataSpace FROM USER_EXTENTS WHERE SEGMENT_TYPE='TABLE' GROUP BY SEGMENT_NAME) ORDER BY DataSpace DESC";
			log("<table border=\"2\" align=\"center\" width=\"85%\"><tr><th>Table</th><th>DataSize</th><th>IndexSize</th><th>MinMsmtTime</th>");
			ResultSet rs = null;
			Statement stmt = null;
			try
			{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
				while (rs.next())
				{
					String table_name = rs.getString(1);
					String data_size = rs.getString(2);
					String data_size_str = erutils.round(Double.parseDouble(data_size),2);
					//Compute size of index for the table
					String query = "select sum(bytes)/(1024*1024) as sizex from user_extents where segment_name in(select index_name from user_indexes where table_name='"+table_name+"')";
					// getSize returns null when the table has no index extents (SUM over no rows),
					// and such tables are left out of the list.
					String index_size = getSize(query);
					if (index_size==null) continue;
					index_size = erutils.round(Double.parseDouble(index_size),2);
					String minTime = getMinMsmtTime(table_name);
					log("<tr><td>"+table_name+ "</td><td>" +data_size_str+ "</td><td>" +index_size+"</td><td>"+minTime+"</td></tr>");
				}
				System.out.println("done");
			}
			catch (Exception ex)
			{
				System.out.println("error");
				ex.printStackTrace();
			}
			finally
			{
				closeRs(rs);
				closeStmt(stmt);
			}
			log("</table>");
		}
		else
		{
			ArrayList al = getDbObjects();
			if (al==null || al.size()==0)
			{
				log("Objects list is empty<br>");
				return;
			}
			log("<table border=\"2\" align=\"center\" width=\"85%\"><tr>");
			// The first table also writes the header row, so the header appears once. Each call
			// appends one row to al_logspace.
			for (int i=0; i<al.size(); i++)
			{
				String name = (String) al.get(i);
				if (i==0)
				{
					logSpaceUsage(name, true);
				}
				else
				{
					logSpaceUsage(name, false);
				}
			}
			//Sort the collected rows on column 4 in descending order
			EgSorter sorter = new EgSorter(al_logspace,7);
			try
			{
				al_logspace = (ArrayList) sorter.sort(4,"Double","desc");
				for (int k=0; k<al_logspace.size(); k++)
				{
					ArrayList list = (ArrayList)al_logspace.get(k);
					log("<tr>");
					for (int i=0; i<list.size(); i++)
					{
						String value = (String) list.get(i);
						//rounding the numerical values
						if (i>0 && i<6)
						{
							value = erutils.round(Double.parseDouble(value),2);
						}
						log("<td>" + value.trim() + "</td>");
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			log("</table>");
			System.out.println("done");
		}
	}
	
	//Collects the sp_spaceused values and the min msmt time of the table and adds them as a row to al_logspace
	private void logSpaceUsage(String tablename, boolean append_name)
	{
		ResultSet rs = null;
		Statement stmt = null;
		String sql = new String("sp_spaceused '" + tablename + "'");
		ArrayList list = new ArrayList();
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCount = rsmd.getColumnCount();
			if (append_name)
			{
				for (int i=1; i<=colCount; i++)
				{
					log("<th>" + rsmd.getColumnName(i) + "</th>");
				}
				log("<th>MinMsmtTime</th></tr>");
			}
			while (rs.next())
			{
				for (int i=1; i<colCount+1; i++)
				{
					String value = rs.getString(i);
					// Columns from the third on are sizes like "1024 KB" and are stored in MB
					// ("1.0"); the name and row count stay as text.
					if (i>2)
					{
						value = String.valueOf(parse(value));								
					}
					list.add(value);
				}
			}
			// The min time goes last, after the sp_spaceused columns.
			list.add(getMinMsmtTime(tablename));
			al_logspace.add(list);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeRs(rs);
		}
	}
	
	private ArrayList getDbObjects()
	{
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList obj_list = new ArrayList();
		String query = "";
		// A version text containing "SQL" and "2005" or "2000" selects information_schema;
		// otherwise user tables come from sysobjects.
		String db_ver = EgDbInfo.getDBVersion();
		if(db_ver!=null && db_ver.indexOf("SQL") >-1 && (db_ver.indexOf("2005")>-1 || db_ver.indexOf("2000") >-1))
		{
			query = "SELECT table_name FROM information_schema.tables WHERE table_type = 'base table'";
		}
		else
		{
			query = "SELECT name from sysobjects where xtype='U'";
		}
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			while (rs.next())
			{
				obj_list.add(rs.getString(1));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
		return obj_list;
	}
	
	/**
	 * Returns "" when there is no row, otherwise the column value, which may be null.
	 */
	private String getSize(String query)
	{
		Statement stmt = null;
		ResultSet rs = null;
		String size = "";
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			if (rs.next())
			{
				size = rs.getString(1);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
		return size;
	}

	private String getMinMsmtTime(String tableName)
	{
		String minTime = new String();
		String sql = "";
		String sql1 = "";
		String msmt_time_column1 = "";
		String msmt_time_column2 = "";
		//check if msmt_time column is to be checked or msmt_time_start
		if (tableName.toUpperCase().endsWith("_THRESH") || tableName.equalsIgnoreCase("state_hist"))
			msmt_time_column1 = "MSMT_TIME_START";
		else if (tableName.toUpperCase().endsWith("_TREND") || tableName.toUpperCase().endsWith("TEST") || tableName.toUpperCase().endsWith("_EX") || tableName.toUpperCase().endsWith("_DDD"))
			msmt_time_column1 = "MSMT_TIME";
		else return "NULL";
		if (tableName.equalsIgnoreCase("state_hist"))
		{
			sql = "SELECT MIN(" + msmt_time_column1 + ") as mtime FROM " + tableName;
		}
		else
		{
			if (isOracle)
			{
				sql = "Select to_char(min(" + msmt_time_column1 + "),'DD-MON-YYYY HH24:MI:SS') as mtime from " + tableName;
			}
			else
			{
				sql = "SELECT MIN(" + msmt_time_column1 + ") as mtime FROM " + tableName;
			}
		}
		Statement stmt = null;
	    ResultSet rs = null;
	    try
	    {
	    	stmt = conn.createStatement();
	    	rs = stmt.executeQuery(sql);
		    if (rs.next())
		    {
		    	java.sql.Date ddate = null;
		    	// state_hist holds the time as a number, read as milliseconds since the epoch and
		    	// formatted in the default zone. It is upper-cased to match the upper-case month
		    	// of the Oracle to_char output.
		    	if (tableName.equalsIgnoreCase("state_hist"))
				{
	     			long msmt1 =  rs.getLong(1);
	     			ddate = new java.sql.Date(msmt1);
	     			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	     			sdf.setTimeZone(TimeZone.getDefault());
	     			minTime = sdf.format(ddate);
	     			minTime = minTime.toUpperCase();
				}
				else if (isOracle)
				{
					minTime = rs.getString(1);
				}
				else
				{
					ddate = rs.getDate(1);
					if (ddate==null)
					{
						minTime = "NULL";
					}
					else
					{
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
						sdf.setTimeZone(TimeZone.getDefault());
						sdf1.setTimeZone(TimeZone.getDefault());
						// The date and time parts are read separately and joined as "dd-MMM-yyyy
						// HH:mm:ss". An empty string is returned when no row is read or the query
						// fails.
						minTime = sdf.format(ddate) + " " + sdf1.format(rs.getTime(1));
					}
				}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
	    return minTime;
	}
	
	/**
	 * Same column and format rules as getMinMsmtTime, using MAX.
	 */
	private String getMaxMsmtTime(String tableName)
	{
		String maxTime = new String();
		String sql = "";
		String sql1 = "";
		String msmt_time_column1 = "";
		String msmt_time_column2 = "";
		//check if msmt_time column is to be checked or msmt_time_start
		if (tableName.toUpperCase().endsWith("_THRESH") || tableName.equalsIgnoreCase("state_hist"))
			msmt_time_column1 = "MSMT_TIME_START";
		else if (tableName.toUpperCase().endsWith("_TREND") || tableName.toUpperCase().endsWith("TEST") || tableName.toUpperCase().endsWith("_EX") || tableName.toUpperCase().endsWith("_DDD"))
			msmt_time_column1 = "MSMT_TIME";
		else return "NULL";
		if (tableName.equalsIgnoreCase("state_hist"))
		{
			sql = "SELECT MAX(" + msmt_time_column1 + ") as maxtime FROM " + tableName;
		}
		else
		{
			if (isOracle)
			{
				sql = "Select to_char(max(" + msmt_time_column1 + "),'DD-MON-YYYY HH24:MI:SS') as maxtime from " + tableName;
			}
			else
			{
				sql = "SELECT MAX(" + msmt_time_column1 + ") as maxtime FROM " + tableName;
			}
		}
		Statement stmt = null;
	    ResultSet rs = null;
	    try
	    {
	    	stmt = conn.createStatement();
	    	rs = stmt.executeQuery(sql);
	    	if (rs.next())
		    {
	    		java.sql.Date ddate = null;
		    	if (tableName.equalsIgnoreCase("state_hist"))
				{
	     			long msmt1 =  rs.getLong(1);
	     			ddate = new java.sql.Date(msmt1);
	     			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	     			sdf.setTimeZone(TimeZone.getDefault());
	     			maxTime = sdf.format(ddate);
	     			maxTime = maxTime.toUpperCase();
				}
				else if (isOracle)
				{
					maxTime = rs.getString(1);
				}
				else
				{
					ddate = rs.getDate(1);
					if (ddate==null)
					{
						maxTime = "NULL";
					}
					else
					{
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
						sdf.setTimeZone(TimeZone.getDefault());
						sdf1.setTimeZone(TimeZone.getDefault());
						maxTime = sdf.format(ddate) + " " + sdf1.format(rs.getTime(1));
					}
				}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
		}
	    return maxTime;
	}
	
	private void logWorkFilesTimestamp()
	{
		EgDateInfo edi = new EgDateInfo();
		String filename = "";
		log("<center><h3>------------------Work Files Timestamp------------------</h3></center>");
		log("<table border=\"2\" align=\"center\" width=\"50%\"><tr><th>File Name</th><th>Last Modified</th><th>Last Runtime</th><th>Status</th></tr>");
		filename = EgInstallInfo.getInstallDir() + "/manager";

		long trend_time = getLastRuntime(filename + "/.trend");
		long threshold_time = getLastRuntime(filename + "/.threshold");
		long work_time = getLastRuntime(filename + "/.work");
		long schedule_time = getLastRuntime(filename + "/.schedule");
		
		long curtime = edi.egetUTCDate();
		long tr = curtime - trend_time;
		long th = curtime - threshold_time;
		long work = curtime - work_time;
		long schedule = curtime - schedule_time;
		//status is Ok if the last run lies within the expected interval
		String status = ((tr < 24*60*60*1000) ? "Ok" : "Not ok");
		log("<tr><td>.trend</td><td align=\"center\">" + getLastModifiedDate(filename + "/.trend") + "</td><td align=\"center\">" + getLastRunDate(filename + "/.trend") + "</td><td align=\"center\">" + status + "</td></tr>");

		status = ((th < 60*60*60*1000) ? "Ok" : "Not ok");
		log("<tr><td>.threshold</td><td align=\"center\">" + getLastModifiedDate(filename + "/.threshold") + "</td><td align=\"center\">" + getLastRunDate(filename + "/.threshold") + "</td><td align=\"center\">" + status  + "</td></tr>");
			
		status = ((work < 10*60*60*1000) ? "Ok" : "Not ok");
		log("<tr><td>.work</td><td align=\"center\">" + getLastModifiedDate(filename + "/.work") + "</td><td align=\"center\">" + getLastRunDate(filename + "/.work") + "</td><td align=\"center\">" + status  + "</td></tr>");
		
		status = ((schedule < 24*60*60*1000) ? "Ok" : "Not ok");
		log("<tr><td>.schedule</td><td align=\"center\">" + getLastModifiedDate(filename + "/.schedule") + "</td><td align=\"center\">" + getLastRunDate(filename + "/.schedule") + "</td><td align=\"center\">" + status  + "</td></tr></table>");
	}

	/**
	 * Returns "NULL" when the file does not exist.
	 */
	private String getLastModifiedDate(String path)
	{
		String lmd = new String();
		try
		{
			File f = new File(path);
			if (!f.exists())
				return "NULL";
			long lmt = f.lastModified();
			java.util.Date d = new java.util.Date(lmt);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
			sdf.setTimeZone(TimeZone.getDefault());
			lmd = sdf.format(d);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();	
		}
		return lmd;
	}
	
	private long getLastModifiedtime(String path)
	{
		long time = -1;
		try
		{
			File f = new File(path);
			if (!f.exists())
				return time;
			time = f.lastModified();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return time;	
		}
		return time;
	}

	/**
	 * Reads the first line as milliseconds. Returns -1 for a missing or empty file or a
	 * non-numeric line.
	 */
	private long getLastRuntime(String path)
	{
		long LastRuntime = -1;
		try
		{
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			FileWriter fw = null;
			BufferedWriter bw = null;
			StringBuffer strb = new StringBuffer();
			String line = "";
			String line1 = "";
			line = br.readLine();
			if(line==null) return LastRuntime;
			LastRuntime = Long.parseLong(line);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return LastRuntime;
	}
	
	/**
	 * Returns "-" for an empty file and "" for a missing or non-numeric one; otherwise a 12-hour
	 * time with AM/PM in the default zone.
	 */
	private String getLastRunDate(String path)
	{
		String lrd = "";
		long LastRuntime = -1;
		try
		{
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);
			FileWriter fw = null;
			BufferedWriter bw = null;
			StringBuffer strb = new StringBuffer();
			String line = "";
			String line1 = "";
			line = br.readLine();
			if(line==null) return "-";
			LastRuntime = Long.parseLong(line);
			java.util.Date d = new java.util.Date(LastRuntime);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
			sdf.setTimeZone(TimeZone.getDefault());
			lrd = sdf.format(d);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return lrd;
	}
	
	private Connection getConnection()
	{
		Connection conn = null;
		try
		{
			Class.forName(db_driver);
			int index = db_user.indexOf("\\");
			if(index<0)
				index = db_user.indexOf("/");
			if(index<0)
				conn = DriverManager.getConnection(conn_string, db_user, db_password);
			else{
				String db_domainname=db_user.substring(0,index);
				String db_username=db_user.substring(index+1);
				Properties dbProperties = new Properties();
				dbProperties.put("user", db_username);
				dbProperties.put("password", db_password);
			    dbProperties.put("domain",db_domainname);
			    if(ntlmV2!=null && ntlmV2.equals("true") )
					dbProperties.put("useNTLMv2",ntlmV2);
				conn = DriverManager.getConnection(conn_string,dbProperties);
			}	
		}
		catch (Exception ex)
		{
			conn = null;
			ex.printStackTrace();
		}
		return conn;
	}

	private void closeConnection()
	{
		try
		{
			conn.close();
			conn = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Both close helpers accept null and ignore close errors.
	 */
	private void closeStmt(Statement stmt)
	{
		if (stmt==null) return;
		try
		{
			stmt.close();
		}
		catch (Exception ex)
		{}
	}
	
	private void closeRs(ResultSet rs)
	{
		if (rs==null) return;
		try
		{
			rs.close();
		}
		catch (Exception ex)
		{}
	}
	
	/**
	 * Converts an sp_spaceused size text to MB. "12.50 MB" gives 12.5 and "2048 KB" gives 2.0.
	 * Null, empty, a value with neither "MB" nor "KB", or one with fewer than two whitespace
	 * tokens gives the -5.0 marker. Only a second token of "KB" is divided; any other unit is
	 * taken as MB.
	 */
	private double parse(String aValue)
	{
		double dValue = -5.0;
		if (aValue==null || aValue.length()==0)
		{
			return dValue;
		}
		int index = aValue.indexOf("MB");
		if (index<0)
		{
			if (aValue.indexOf("KB")<0)
			{
				return dValue;
			}
		}
		StringTokenizer st = new StringTokenizer(aValue);
		if (st.countTokens()<2)
		{
			return dValue;
		}
		String token = st.nextToken();
		dValue = Double.parseDouble(token);
        token = st.nextToken();
        if (token.equalsIgnoreCase("KB"))
        {
        	dValue = dValue/(1024);
        }
        return dValue;
	}
	
	private void log(String s)
	{
		logs.append(s);
	}
	
	private void logCleanupPeriods()
	{
        String eg_db_ini = EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini";
		IniFile iniFile = new IniFile(eg_db_ini);
        log("<center><h3>------------------DB Cleanup Settings-----------------</center></h3>");
		log("<table border=\"2\" align=\"center\" width=\"50%\"><tr><th> Database Purge Periods</th><th>In Days</th></tr>");
		// Values are shown as read; a missing key prints as "null" through string concatenation.
		log("<tr><td>MeasurementCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "MeasurementCleanPeriod"));
		log("</td></tr><tr><td>HourlyCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "HourlyCleanPeriod"));
		log("</td></tr><tr><td>DailyCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "DailyCleanPeriod"));
		log("</td></tr><tr><td>MonthlyCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "MonthlyCleanPeriod"));
		log("</td></tr><tr><td>EventHistoryCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "EventHistoryCleanPeriod"));
		log("</td></tr><tr><td>UnknownHistoryCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "UnknownHistoryCleanPeriod"));
		log("</td></tr><tr><td>DetailedDiagnosisCleanPeriod</td><td align=\"center\">" + iniFile.getValue("MANAGER_SETTINGS", "DetailedDiagnosisCleanPeriod") + "</td></tr></table>");
	}
	
	
	private void logLogsDetails()
	{
		String filename = "";
		filename = EgInstallInfo.getInstallDir() + "/manager/logs/trend_log";
		log("<center><h3>-----------------Trend Log Details-----------------</center></h3>");
		readLogFiles(filename);
		filename = EgInstallInfo.getInstallDir() + "/manager/logs/thresh_log";
		log("<center><h3>-----------------Thresh Log Details-----------------</center></h3>");
		readLogFiles(filename);
		filename = EgInstallInfo.getInstallDir() + "/manager/logs/cleanup_log";
		log("<center><h3>-----------------Cleanup Log Details-----------------</center></h3>");
		readLogFiles(filename);
	}
	
	/**
	 * The first line gives the start and the last line the end. Each time is the text before
	 * "INFO", minus the separating character. Other lines are reported when their third
	 * space-separated field is Error or Exception. A first line without "INFO" throws, and nothing
	 * is logged for that file.
	 */
	private void readLogFiles(String filename)
	{
		try
		{
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String line1 = "";
			String line2 = "";
			ArrayList row = new ArrayList();
			int i = 0;
			StringBuffer tempstrb = new StringBuffer();
			String temp = "";
			String startedAt = "";
			while ((line = br.readLine())!=null)
			{
				line1 = new String(line);
				if (i==0)
				{
					startedAt = line1.substring(0,line1.indexOf("INFO")-1);
					tempstrb.append("<table style=\"margin-bottom:10px\" border=\"2\" width=\"85%\" align=\"center\">");
					tempstrb.append("<tr><td nowrap><b>Started At </b></td><td>" + line1 + "</td></tr>");
				}
				if (i>0)
				{
					line2 = line.substring(line.indexOf(" ")+1);
					line2 = line2.substring(line2.indexOf(" ")+1);
					temp = line2.substring(0,line2.indexOf(" ")+1);
					if (temp.trim().equalsIgnoreCase("Error") || temp.trim().equalsIgnoreCase("Exception"))
					{
						tempstrb.append("<tr><td nowrap ><b>Error / Exception </b></td><td>" + line.substring(line.indexOf(temp)+temp.length()) + "</td></tr>");
					}
				}
				i++;
			}
			log(tempstrb.toString());
			//get the end time
			String endedAt = line1.substring(0,line1.indexOf("INFO")-1);
			//Get duration
			EgDateInfo edi = new EgDateInfo();
			long start = edi.egetUTCDate(startedAt);
			long end = edi.egetUTCDate(endedAt);
			long duration = end - start;
			//now round off duration
			duration = duration / 1000;
			long hrDur = 0;
			long minDur = 0;
			long secDur = 0;
			long rem = duration;
			if (rem >= 3600) //if there is atleast one hour duration
			{
				hrDur = rem / 3600;
				rem = rem % 3600;
			}
			if (rem >= 60)
			{
				minDur = rem / 60;
				rem = rem % 60;
			}
			secDur = rem;
			StringBuffer strbDur = new StringBuffer();
			if (hrDur != 0)
			{
				strbDur.append(hrDur+"h ");
			}
			if (minDur != 0)
			{
				strbDur.append(minDur+"m ");
			}
			strbDur.append(secDur+"s");
			String strDur = strbDur.toString();
			log("<tr><td nowrap><b>Completed At </b></td><td>" + line1 + "</td></tr>");
			log("<tr><td nowrap><b>Duration </b></td><td>" + strDur + "</td></tr>");
			log("</td></tr></table>");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();	
		}			
	}
	
	/**
	 * The file is named .csv but receives the HTML text of the log buffer unchanged.
	 */
	private void storeCSV()
	{

		BufferedWriter bw = null;
		String path = new String(EgInstallInfo.getInstallDir() + "/bin/database");
		String filename = path + "/stats.csv";
		try
		{
			bw = new BufferedWriter(new FileWriter(filename));
			bw.write(logs.toString());
			System.out.println("\nDB stats are stored in " + filename);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				bw.close();
				bw = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();	
			}
		}
	}
	
	public void printHelp()
	{
		System.out.println("\nOptions:");
		System.out.println("\t-I  Create or rebuild index. Use the following options.");
		System.out.println("\t\tc\tCreate index");
		System.out.println("\t\tr\tRebuild index (for oracle only)");
		System.out.println("\t\te\tExecute index creation / rebuild on the database");
		System.out.println("\t\ts\tStore index queries into a file.");
		System.out.println("\t-S  Sleep time(msecs) between each index creation query execution.");
		System.out.println("\t-O  Output DB statistics");
		System.out.println("\t\tu\tUpdate space usage statistics(for MsSql only)");
		System.out.println("\nExample:");
		System.out.println("\tdbm -I ces -S 1000 -O u");
	}
	/**
	 * MsSql sizes are page counts times 8 KB, divided by 1024 for MB, so 12800 pages is 102400 KB,
	 * or 100 MB. Only the last row read is kept.
	 */
	public void logDbSpaceUsageTemp()
	{
		String sql = null;
		if( dbType.equalsIgnoreCase("EgMsSqlAdapter"))
		{
						
			if(isSql2000)
			{
	    		sql = "select tablename = so.name, tablesizeinKB = sum(case when (si.indid < 2) then si.reserved else 0 end)*8 from sysobjects so,sysindexes si where so.type = 'U' and si.id = OBJECT_ID(so.name) and si.rows <> 0 group by so.name order by tablesizeinKB desc";
			}
			if(isSql)
			{
				sql =  "SELECT SUM(a.total_pages) * 8 AS TotalSpaceKB,SUM(a.used_pages)*8 AS UsedSpaceKB,SUM(a.data_pages)*8 AS DataSizeKB,(SUM(a.used_pages) -SUM(a.data_pages))* 8 AS IndexSizeKB,(SUM(a.total_pages) - SUM(a.used_pages)) * 8 AS UnusedSpaceKB FROM sys.tables t INNER JOIN sys.indexes i ON t.object_id = i.object_id INNER JOIN sys.partitions p ON i.object_id = p.object_id AND i.index_id = p.index_id INNER JOIN sys.allocation_units a ON p.partition_id = a.container_id LEFT OUTER JOIN sys.schemas s ON t.schema_id = s.schema_id WHERE t.Name NOT LIKE 'dt%' AND t.is_ms_shipped = 0 AND i.object_id > 255";
			}
			Statement stmt = null;
			ResultSet rs = null;
			double db_size_dec = -5;
			double reserved_size = -5;
			double data_size = -5;
			double index_size = -5;
			double unused = -5;
			try	
			{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
				if(rs != null)
				{
			    	while (rs.next())	
					{
						db_size_dec = Double.parseDouble(rs.getString(1))/(1024);
						reserved_size = Double.parseDouble(rs.getString(2))/(1024);
						data_size = Double.parseDouble(rs.getString(3))/(1024);
						index_size = Double.parseDouble(rs.getString(4))/(1024);
						unused = Double.parseDouble(rs.getString(5))/(1024);
					}
				}
				double util = -5;
				if (db_size_dec!=0)
				util = (reserved_size*100)/db_size_dec;
				log("<center><h3>------------------DB Space Usage Statistics--------------</center></h3>");
				log("<table border=\"2\" width=\"50%\" align=\"center\">");
				log("<tr><td><b>Total space</b></td><td>" + erutils.round(db_size_dec,2) + "</td></tr>");
				log("<tr><td><b>Reserved space</b></td><td>" + erutils.round(reserved_size,2) + "</td></tr>");
				log("<tr><td><b>% Util</b></td><td>" + erutils.round(util,2) + "</td></tr>");
				log("<tr><td><b>Data space</b></td><td>" + erutils.round(data_size,2) + "</td></tr>");
				log("<tr><td><b>Index space</b></td><td>" + erutils.round(index_size,2) + "</td></tr>");
				log("<tr><td><b>Unused space</b></td><td>" + erutils.round(unused,2) + "</td></tr>");
				log("</table>");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				closeRs(rs);
				closeStmt(stmt);
			}
		}
		else {
			String oracle_sql="SELECT SEGMENT_NAME, DataSpace FROM (SELECT SEGMENT_NAME,SUM(BYTES)/(1024*1024) AS DataSpace FROM USER_EXTENTS WHERE SEGMENT_TYPE='TABLE' GROUP BY SEGMENT_NAME) ORDER BY DataSpace DESC";
			log("<table border=\"2\" width=\"100%\"><tr><th>Table</th><th>DataSize</th><th>IndexSize</th><th>MinMsmtTime</th>");
			ResultSet rs = null;
			Statement stmt = null;
			try
			{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(oracle_sql);
				while (rs.next())
				{
					String table_name = rs.getString(1);
					String data_size = rs.getString(2);
					String data_size_str = erutils.round(Double.parseDouble(data_size),2);
					//Compute size of index for the table
					String query = "select sum(bytes)/(1024*1024) as sizex from user_extents where segment_name in(select index_name from user_indexes where table_name='"+table_name+"')";
					String index_size = getSize(query);
					if (index_size==null) continue;
					index_size = erutils.round(Double.parseDouble(index_size),2);
					String minTime = getMinMsmtTime(table_name);
					log("<tr><td>"+table_name+ "</td><td>" +data_size_str+ "</td><td>" +index_size+"</td><td>"+minTime+"</td></tr>");
				}
				System.out.println("done");
			}
			catch (Exception ex)
			{
				System.out.println("error");
				ex.printStackTrace();
			}
			finally
			{
				closeRs(rs);
				closeStmt(stmt);
			}
			log("</table>");
		}
	}
	public void logObjectsSizeTemp()
	{
		logObjectsSizeTemp(null,null);
	}
	/**
	 * Oracle rows are written in orderByList order, which is the descending DataSpace order of the
	 * query. Bytes become MB, and a table with no index entry shows "NULL" as its index size.
	 * Without an order list only the header is written.
	 */
	public void logObjectsSizeTemp(Hashtable spaceHash,Hashtable indexHash)
	{
		System.out.println("Collecting space usage statistics of db objects ...");
		log("<center><h3>------------------------Objects size information-----------------------</h3></center>");
		if (isOracle)
		{
			log("<table border=\"2\" align=\"center\" width=\"85%\"><tr><th>Table</th><th>DataSize</th><th>IndexSize</th><th>MinMsmtTime</th></tr>");
			try
			{
				if (spaceHash!=null && spaceHash.size()>0)
				{
					String valueK=null;
					
					int size =0;
					double objectSize = 0 , seconds =0L ;
					boolean indexFound = (indexHash!=null) && (indexHash.size()>0), valueFound = false, isOrderByDefined = false;
					String msmt_time = null;
					ArrayList orderByList = null;
					if((orderByList =(ArrayList)spaceHash.get("orderByList"))!=null && orderByList.size()>0)
						isOrderByDefined = true;
					if(isOrderByDefined)
					{
						String tableName = null;
						for(int i=0,len=orderByList.size();i<len;i++)
						{
							tableName = (String)orderByList.get(i);
							objectSize = ((Double.parseDouble((String)spaceHash.get(tableName)))/(1024*1024));
							msmt_time = getMinMsmtTime(tableName);
							if( indexFound && (valueK=(String)indexHash.get(tableName))!=null){
								isOrderByDefined = true;
								valueFound=true;
								valueK=erutils.round(((Double.parseDouble(valueK))/(1024*1024)),2);
								log("<tr><td>"+ tableName + "</td><td>" + erutils.round(objectSize,2) + "</td><td>" + valueK +"</td><td>"+msmt_time+"</td></tr>");
							}	
							else
								log("<tr><td>"+ tableName + "</td><td>" + erutils.round(objectSize,2) + "</td><td>" + "NULL" +"</td><td>"+msmt_time+"</td></tr>");
						}
					}
				}
				log("</table>");
				System.out.println("done");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			// Sizes are per table, summed over schemas and partitions. The UsedSpaceKB column is
			// used minus data pages and is shown as Index Size: 300 used and 200 data pages give
			// 800 KB, about 0.78 MB.
			String sql = "SELECT TableName, SUM(RowCounts) AS RowCounts, SUM(TotalSpaceKB) AS TotalSpaceKB,SUM(DataSizeKB) AS DataSizeKB,SUM(UsedSpaceKB) AS UsedSpaceKB,SUM(UnusedSpaceKB) AS UnusedSpaceKB from (SELECT t.Name AS TableName,p.Rows AS RowCounts,SUM(a.total_pages) * 8 AS TotalSpaceKB,SUM(a.data_pages)*8 AS DataSizeKB,(SUM(a.used_pages) -SUM(a.data_pages))* 8 AS UsedSpaceKB,(SUM(a.total_pages) - SUM(a.used_pages)) * 8 AS UnusedSpaceKB FROM sys.tables t INNER JOIN sys.indexes i ON t.object_id = i.object_id INNER JOIN sys.partitions p ON i.object_id = p.object_id AND i.index_id = p.index_id INNER JOIN sys.allocation_units a ON p.partition_id = a.container_id LEFT OUTER JOIN sys.schemas s ON t.schema_id = s.schema_id WHERE t.Name NOT LIKE 'dt%' AND t.is_ms_shipped = 0 AND i.object_id > 255 GROUP BY t.Name, s.Name, p.Rows) a GROUP BY a.TableName ORDER BY 4 desc";
	    	if(isSql2000)
	    		sql = "select tablename = so.name, tablesizeinKB = sum(case when (si.indid < 2) then si.reserved else 0 end)*8 from sysobjects so,sysindexes si where so.type = 'U' and si.id = OBJECT_ID(so.name) and si.rows <> 0 group by so.name order by tablesizeinKB desc";
			log("<table border=\"2\" width=\"100%\"><tr><th>Table</th><th>Rows</th><th>Reserved</th><th>Data</th><th>Index Size</th><th>Unused</th><th>MinMsmtTime</th></tr>");
			ResultSet rs = null;
			Statement stmt = null;
			try
			{
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);
				while (rs.next())
				{
					String table_name = rs.getString(1);
					String rows = rs.getString(2);
					double reserved_size = Double.parseDouble(rs.getString(3))/(1024);
					double data_size = Double.parseDouble(rs.getString(4))/(1024);
					double index_size = Double.parseDouble(rs.getString(5))/(1024);
					double unused = Double.parseDouble(rs.getString(6))/(1024);
					String minMsmtTime = "NULL";
					// Tables with no rows skip the min-time query.
					if (!rows.equals("0"))
					{
						minMsmtTime = getMinMsmtTime(table_name);
					}
					log("<tr><td>"+table_name+ "</td><td>" +rows+ "</td><td>" +erutils.round(reserved_size,2)+ "</td><td>" +erutils.round(data_size,2)+ "</td><td>" +erutils.round(index_size,2)+ "</td><td>" +erutils.round(unused,2)+ "</td><td>" +minMsmtTime+"</td></tr>");
				}
				System.out.println("done");
			}
			catch (Exception ex)
			{
				System.out.println("error");
				ex.printStackTrace();
			}
			finally
			{
				closeRs(rs);
				closeStmt(stmt);
			}
			log("</table>");
		}
	}

	/**
	 * Runs the version query only on the first call. It returns true once it has run, also when
	 * the query failed. For MsSql a version text starting with "MICROSOFT SQL SERVER 2000" sets
	 * isSql2000 and anything else sets isSql. For Oracle the text up to the first dot is kept, so
	 * "11.2.0.4.0" gives "11"; a value starting with "10" sets isOracle10 and any other sets
	 * isOracle.
	 */
	public boolean checkVersion()
	{
		if(!firstTimeVersionCheck)
		{
			try{
				String sql = "";
				ResultSet rs = null;
				Statement stmt =null;
				try
				{
					stmt = conn.createStatement();
		
					if( dbType.equalsIgnoreCase("EgMsSqlAdapter"))
					{
						sql="select @@version";
						String msVersion = "";
						rs = stmt.executeQuery(sql);
						while (rs!=null && rs.next())
						{
							msVersion = rs.getString(1);
							msVersion = msVersion.toUpperCase();
						}
						if(msVersion.startsWith("MICROSOFT SQL SERVER 2000"))
						{
							isSql2000=true;
						}
						else
							isSql=true;
					}
					else if( dbType.equalsIgnoreCase("EgOracleAdapter"))
					{
						sql="select version from v$instance";
						String oracleVersion = "";
						rs = stmt.executeQuery(sql);
						while (rs!=null && rs.next())
						{
							oracleVersion = rs.getString(1);
							oracleVersion = oracleVersion.substring(0,oracleVersion.indexOf("."));
						}
						if(oracleVersion!=null && oracleVersion.startsWith("10"))
							isOracle10 =  true;
						else isOracle = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					closeRs(rs);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}	
			firstTimeVersionCheck=true;
		}
		return firstTimeVersionCheck;
	}
	
	/**
	 * The elements must be Double.
	 */
	public double getSumOfList(ArrayList aList){
		double sum=0;
		for(int i=0,len=aList.size();i<len;i++)
			sum+=((Double)aList.get(i)).doubleValue();
		return sum;
	}
	/**
	 * Column 1 is the key and column 2 the value, both as strings. With orderBy, the keys are also
	 * kept in result order under "orderByList", so callers must skip that key when iterating.
	 */
	public Hashtable listOfObjectRecords(String sql,boolean orderBy){

		ResultSet rs2=null;
		Statement stmt2 = null;
		Hashtable objectHash= new Hashtable();
		ArrayList orderByList = new ArrayList();
		try{
					stmt2=conn.createStatement();
					rs2=stmt2.executeQuery(sql);
					while(rs2.next()){
						String key=rs2.getString(1);
						objectHash.put(key,rs2.getString(2));
						if(orderBy)orderByList.add(key);	
					}
					if(orderBy)
						objectHash.put("orderByList",orderByList);
		}catch(Exception e){e.printStackTrace();}
		finally
		{
			closeRs(rs2);
			closeStmt(stmt2);
		}
		return objectHash;
	}	

	/**
	 * Sums the first column of every row as bytes, converted to MB, so 1048576 gives 1.0. A null
	 * SUM adds nothing, so no matching segments gives 0.
	 */
	public double getTypesForSegment(String sql){
		ResultSet rs2=null;
		Statement st2 = null;
		double size=0;
		try{
			st2=conn.createStatement();
			rs2=st2.executeQuery(sql);

			while(rs2.next()){
				String val=rs2.getString(1);
					if(val!=null)
					   size+=Double.parseDouble(val)/(1024*1024);		
			}


		}catch(Exception e){e.printStackTrace();}
		finally
		{
			closeRs(rs2);
			closeStmt(st2);
		}
		return size;
	}

}
