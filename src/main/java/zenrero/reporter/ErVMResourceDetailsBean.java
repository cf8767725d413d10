package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErVMResourceDetailsBean extends ErBasicBean
{
	private String DD_MM_YYYY			= "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS	= DD_MM_YYYY + " HH:mm:ss";

	private SimpleDateFormat dbformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

	private String COLON		= ":";
	private String BLANK_SPACE	= " ";

	private HashMap resultMap = null;

	private ErReqData erd;

	private ErUserData	UBean = null;
	private User		usr	  = null;
	private EgMappingInfo intlmap = null;

	private String user_id = null;

	private String userFormat	= null;
	private String thisLanguage = null;
	private String strTimezone	= null;
	private String templateFor	= null;
	private String requestFor	= null;

	private String throughSchedule	= null;
	private String er_option		= null;
	private String er_site			= null;
	private String er_compType		= null;
	private String[] er_guestname	= null;

	private String[] er_components = null;

	private List componentList = null;

	private String weekends		= null;
	private String t_st_hr		= null;
	private String t_ed_hr		= null;
	private String t_st_min		= null;
	private String t_ed_min		= null;
	private String s_stdate		= null;
	private String s_enddate	= null;
	private String s_sthr		= null;
	private String s_endhr		= null;
	private String s_startsec	= null;
	private String s_endsec		= null;
	private String s_startmin	= null;
	private String s_endmin		= null;
	private String s_start_time = null;
	private String s_end_time	= null;

	private Long s_start_time_ms = null;
	private Long s_end_time_ms	 = null;

	private String tfrom		= null;
	private String tto			= null;
	private String er_timeline	= null;
	private String execwe		= null;

	private String er_inidate = null;

	private boolean logDbQuery = false;

	private IniFile templateIni = null;

	private EgReportInfo reportInfo = new EgReportInfo( "manager" );

	private LinkedHashMap selectionDetails = new LinkedHashMap();

	private ErUtils erUtils				= new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();

	public List lst				= new LinkedList();
	public Hashtable htt		= null;
	private HashMap	compOnlyMap	= null;
	private long diffTime		= 0;
	private long oneDay			= 24 * 60 * 60 * 1000;
	private String mgrTimeZone	= "";

	public void initRequest( HttpServletRequest request )
	{
		initialize( request );

		erd = new ErReqData( request );
		user_id = erd.userId;

		UBean	= new ErUserData( user_id, false );
		usr		= UBean.getUser( user_id );

		thisLanguage	= usr.getLanguage();
		intlmap			= new EgMappingInfo( thisLanguage );

		userFormat = usr.getUserDateFormat();

		strTimezone	= usr.getUserTimeZone();

		populate();
	}

	public void initRequest( Hashtable hashtable )
	{
		initialize( hashtable );

		erd = new ErReqData( hashtable );
		user_id = erd.userId;

		UBean	= new ErUserData( user_id, false );
		usr		= UBean.getUser( user_id );

		thisLanguage	= usr.getLanguage();
		intlmap			= new EgMappingInfo( thisLanguage );

		userFormat = usr.getUserDateFormat();

		strTimezone	= usr.getUserTimeZone();

		populate();
	}

	private void populate()
	{
		templateIni = new IniFile( EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini" );

		throughSchedule	= getParam( "throughSchedule" );
		templateFor		= getParam( "templateFor" );
		requestFor		= getParam( "requestFor" );

		er_option		= getParam( "er_option" );
		er_site			= getParam( "er_site" );
		er_compType		= getParam( "er_compType" );
		er_guestname	= getParams( "er_guestname" );

		er_components = getParams( "er_component" );

		er_timeline = erd.s_timeline;
		er_inidate	= erd.s_inidate;

		if ( er_inidate == null )
			er_inidate = userFormat;

		if ( er_inidate == null )
			er_inidate = ErReportUtil.getCurrentDateFormat();

		erd.s_stdate = getParam( "er_stdate" );

		if ( erd.s_stdate != null )
		{
			try
			{
				erd.s_stdate = EgURLDecoder.decode( erd.s_stdate, "UTF-8" );
			}
			catch ( Exception e )
			{
				System.out.println( "Decoding is not supported: " + s_stdate );
			}
		}

		erd.s_enddate = getParam( "er_enddate" );

		if ( erd.s_enddate != null )
		{
			try
			{
				erd.s_enddate = EgURLDecoder.decode( erd.s_enddate, "UTF-8" );
			}
			catch ( Exception e )
			{
				System.out.println( "Decoding is not supported: " + s_enddate );
			}
		}

		s_stdate = DateUtil.changeDateFormat( erd.s_stdate, er_inidate, DD_MM_YYYY );
		s_enddate = DateUtil.changeDateFormat( erd.s_enddate, er_inidate, DD_MM_YYYY );

		s_sthr = getParam( "er_sthr" );
		s_endhr = getParam( "er_endhr" );

		s_startmin = getParam( "er_stmin" );
		s_endmin = getParam( "er_endmin" );

		s_startsec = getParam( "er_userStartsec" );
		s_endsec = getParam( "er_userendsec" );

		if ( s_startsec == null || s_startsec.length() == 0 )
			s_startsec = "00";

		if ( s_endsec == null || s_endsec.length() == 0 )
			s_endsec = "00";

		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":" + s_startsec;
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":" + s_endsec;

		execwe = getParam( "er_excwe" );

		ErReportHelper helper = new ErReportHelper();

		if ( "Yes".equalsIgnoreCase( execwe ) )
			weekends = ( helper.getExcludeWeekends( "EXCLUDE_WEEKEND", "Days" ) ) == null ? "Friday,Sunday" : ( helper.getExcludeWeekends( "EXCLUDE_WEEKEND", "Days" ) );
		else
			weekends = execwe = "No";

		t_st_hr		= getParam( "timefrom" );
		t_ed_hr		= getParam( "timeto" );
		t_st_min	= getParam( "minfrom" );
		t_ed_min	= getParam( "minto" );

		tfrom	= t_st_hr + ":" + t_st_min + ":00";
		tto		= t_ed_hr + ":" + t_ed_min + ":00";

		if ( tto.equals( "24:00:00" ) )
			tto = "23:59:59";

		try
		{
			SimpleDateFormat fmt = new SimpleDateFormat( DD_MM_YYYY + " HH:mm:ss" );
			Date firstDate	= fmt.parse( s_start_time );
			diffTime		= fmt.parse( s_end_time ).getTime() - firstDate.getTime();
		}
		catch ( Exception e )
		{
		}

		String str = templateIni.getValue( templateFor, "LogDbQuery" );

		if ( str != null && ( str.equalsIgnoreCase( "Yes" ) || str.equalsIgnoreCase( "true" ) ) )
			logDbQuery = true;

		mgrTimeZone = EgInstallInfo.timeZoneId;

		processData();
	}

	public void processData()
	{
		try
		{
			String rName = templateIni.getValue( templateFor, "reportName" );

			if ( rName == null || rName.length() == 0 )
				rName = templateFor;

			lst.add( intlmap.getTextDescription( "reporter.common." + rName ) );

			SimpleDateFormat fmt	= new SimpleDateFormat( er_inidate + " HH:mm:ss" );
			HashMap guestNameMap	= new HashMap();

			if ( er_components != null )
				componentList = Arrays.asList( er_components );

			HashMap guestNamesMap = null;

			if ( er_guestname != null && er_guestname.length > 0 && !( er_guestname[ 0 ].equals( "all" ) ) )
			{
				guestNamesMap = new HashMap();

				for ( int j = 0; j < er_guestname.length; j++ )
					guestNamesMap.put( er_guestname[ j ], er_guestname[ j ] );
			}

			ErComponentsUtils ut = null;

			Hashtable groups	= null;
			List compList		= null;
			String condition	= null;

			ut = new ErComponentsUtils( user_id );

			ErEsxVMutils esxVMutils = new ErEsxVMutils();
			esxVMutils.setNeedGroupTire( true );

			IniFile dbini = new IniFile( EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini" );

			if ( componentList != null && componentList.contains( "all" ) )
			{
				componentList = new ArrayList();
				List langComp = getComponentsList( templateFor, templateIni );

				if ( langComp == null || langComp.size() == 0 )
				{
					langComp = new ArrayList();

					String c;
					Vector components = ut.getAllUserComponents1();

					for ( int m = 0; m < components.size(); m++ )
					{
						c = ( String ) components.get( m );
						c = c.substring( c.lastIndexOf( ":" ) + 1 );

						if ( !( langComp.contains( c ) ) )
							langComp.add( c );
					}
				}

				groups = esxVMutils.getGroups( null, langComp, usr, user_id, "Yes", true );

				List gNameList = esxVMutils.getOptions( groups );

				if ( gNameList != null && !( gNameList.contains( er_option ) ) )
					er_option = ( String ) gNameList.get( 0 );

				if ( er_option == null || er_option.equalsIgnoreCase( "Component" ) )
					compList = esxVMutils.getComponentForGroup( groups, er_option, null );
				else
				{
					gNameList = esxVMutils.getGroupsName( groups, er_option );

					if ( er_site == null || ( gNameList != null && !( gNameList.contains( er_site ) ) ) )
						er_site = ( String ) gNameList.get( 0 );

					compList = esxVMutils.getComponentForGroup( groups, er_option, er_site );
					selectionDetails.put( intlmap.getTextDescription( "reporter.common." + er_option ), er_site );
					lst.add( intlmap.getTextDescription( "reporter.common." + er_option ) + ":" + er_site );
				}

				if ( er_compType != null && er_compType.equalsIgnoreCase( "all" ) )
				{
					componentList = compList;
					selectionDetails.put( intlmap.getTextDescription( "reporter.common.Component Type" ), intlmap.getTextDescription( "reporter.common.All Component Type" ) );
					lst.add( intlmap.getTextDescription( "reporter.common.Component Type" ) + ":" + intlmap.getTextDescription( "reporter.common.All Component Type" ) );
				}
				else
				{
					String c;
					if ( compList != null )
					{
						for ( int m = 0, size = compList.size(); m < size; m++ )
						{
							c = ( String ) compList.get( m );

							if ( c.substring( c.lastIndexOf( ":" ) + 1 ).equalsIgnoreCase( er_compType ) )
								componentList.add( c );
						}
					}

					selectionDetails.put( intlmap.getTextDescription( "reporter.common." + er_option ), intlmap.getComponentTypeDescription( er_compType ) );
					lst.add( intlmap.getTextDescription( "reporter.common." + er_option ) + ":" + intlmap.getComponentTypeDescription( er_compType ) );
				}

				selectionDetails.put( intlmap.getTextDescription( "reporter.common.Component" ), intlmap.getTextDescription( "reporter.common.All Components" ) );
				lst.add( intlmap.getTextDescription( "reporter.common.Component" ) + ":" + intlmap.getTextDescription( "reporter.common.All Components" ) );
			}
			else
			{
				if ( er_compType != null && er_compType.equalsIgnoreCase( "all" ) )
				{
					selectionDetails.put( intlmap.getTextDescription( "reporter.common.Component Type" ), intlmap.getTextDescription( "reporter.common.All Component Type" ) );
					lst.add( intlmap.getTextDescription( "reporter.common.Component Type" ) + ":" + intlmap.getTextDescription( "reporter.common.All Component Type" ) );
				}
				else
				{
					selectionDetails.put( intlmap.getTextDescription( "reporter.common." + er_option ), intlmap.getComponentTypeDescription( er_compType ) );
					lst.add( intlmap.getTextDescription( "reporter.common." + er_option ) + ":" + intlmap.getComponentTypeDescription( er_compType ) );
				}

				if ( componentList != null && componentList.size() > 0 )
				{
					String c;
					String componentType;
					String components = null;

					for ( int m = 0; m < componentList.size(); m++ )
					{
						c		= ( String ) componentList.get( m );
						c		= c.substring( 0, c.lastIndexOf( ":" ) );
						componentType = ( String ) componentList.get( m );
						componentType = componentType.substring( componentType.lastIndexOf( ":" ) + 1 );

						if ( c.endsWith( ":" + "NULL" ) )
							c = c.substring( 0, c.indexOf( ":" ) );

						if ( components == null )
							components = c;
						else
							components = components + "," + c;

						if ( components.length() > 33 )
						{
							components = components.substring( 0, 32 ) + "...";
							break;
						}
					}

					selectionDetails.put( intlmap.getTextDescription( "reporter.common.Components" ), components );
					lst.add( intlmap.getTextDescription( "reporter.common.Components" ) + ":" + components );
				}
			}

			if ( er_guestname != null && er_guestname.length > 0 && !( er_guestname[ 0 ].equals( "all" ) ) )
			{
				String guestName;
				String guests = null;

				for ( int k = 0; k < er_guestname.length; k++ )
				{
					guestName = er_guestname[ k ];

					if ( guests == null )
						guests = guestName;
					else
						guests = guests + "," + guestName;

					if ( guests.length() > 33 )
					{
						guests = guests.substring( 0, 32 ) + "...";
						break;
					}
				}

				selectionDetails.put( intlmap.getTextDescription( "reporter.common.VM/Desktops" ), guests );
				lst.add( intlmap.getTextDescription( "reporter.common.VM/Desktops" ) + ":" + guests );
			}
			else
			{
				selectionDetails.put( intlmap.getTextDescription( "reporter.common.VM/Desktops" ), "All VM/Desktops" );
				lst.add( intlmap.getTextDescription( "reporter.common.VM/Desktops" ) + ":" + "VM/Desktops" );
			}

			selectionDetails.put( intlmap.getTextDescription( "reporter.common.Time Period" ), StringEscapeUtils.escapeHtml( t_st_hr ) + ":" + StringEscapeUtils.escapeHtml( t_st_min ) + "<span class='font_bold'>  " + intlmap.getTextDescription( "reporter.common.to" ) + " </span> " + StringEscapeUtils.escapeHtml( t_ed_hr ) + ":" + StringEscapeUtils.escapeHtml( t_ed_min ) );
			lst.add( intlmap.getTextDescription( "reporter.common.Time Period" ) + " - " + t_st_hr + ":" + t_st_min + " " + intlmap.getTextDescription( "reporter.common.to" ) + " " + t_ed_hr + ":" + t_ed_min );
			selectionDetails.put( intlmap.getTextDescription( "reporter.common.Timeline" ), StringEscapeUtils.escapeHtml( erd.s_stdate ) + " " + StringEscapeUtils.escapeHtml( s_sthr ) + " " + intlmap.getTextDescription( "reporter.common.hrs" ) + " <span class='font_bold'>" + intlmap.getTextDescription( "reporter.common.to" ) + "</span> " + StringEscapeUtils.escapeHtml( erd.s_enddate ) + " " + StringEscapeUtils.escapeHtml( s_endhr ) + " " + intlmap.getTextDescription( "reporter.common.hrs" ) );
			lst.add( intlmap.getTextDescription( "reporter.common.Timeline" ) + " - " + erd.s_stdate + " " + s_sthr + " " + intlmap.getTextDescription( "reporter.common.hrs" ) + " " + intlmap.getTextDescription( "reporter.common.to" ) + " " + erd.s_enddate + " " + s_endhr + " " + intlmap.getTextDescription( "reporter.common.hrs" ) );

			long totalCABTime = 0;

			List compOnlyList = new ArrayList();

			if ( componentList != null && componentList.size() > 0 )
			{
				new EgTablesInfo( "manager" );

				if ( componentList.size() > 1 )
				{
					compOnlyMap = new HashMap();

					for ( int m = 0; m < componentList.size(); m++ )
					{
						String componentwithMsType = ( String ) componentList.get( m );

						String compOnly = componentwithMsType.substring( 0, componentwithMsType.indexOf( ":" ) );
						String msType	= componentwithMsType.substring( componentwithMsType.lastIndexOf( ":" ) + 1 );

						compOnlyMap.put( compOnly, compOnly );
					}

					compOnlyList.addAll( componentList );
				}
				else
					compOnlyList.addAll( componentList );

				try
				{
					getAdapter();

					String excludeApplicationStr = templateIni.getValue( templateFor, "EXCLUDE_APPLICATION" );

					String str = templateIni.getValue( templateFor, er_compType );

					String measureType		= str.substring( 0, str.indexOf( ":" ) );
					String measureSection	= str.substring( str.indexOf( ":" ) + 1 );
					String measureStr		= templateIni.getValue( templateFor, measureSection );

					String[] measures			= measureStr.split( "," );
					String[] excludeApplication = excludeApplicationStr.split( "," );

					HashMap excludeApplicationMap	= new HashMap();
					HashMap applicationListForGuest = null;

					for ( int l = 0; l < excludeApplication.length; l++ )
						excludeApplicationMap.put( excludeApplication[ l ], excludeApplication[ l ] );

					// guest name -> application name -> measure values
					TreeMap guestDataMap = new TreeMap();
					HashMap metricMap = null;

					for ( int k = 0; k < measures.length; k++ )
					{
						String measureDBColumn = measures[ k ];

						if ( measureDBColumn.indexOf( "#" ) > -1 )
							measureDBColumn = measureDBColumn.substring( 0, measureDBColumn.indexOf( "#" ) );

						condition = measureDBColumn + ">-1";

						ArrayList columns = new ArrayList();
						columns.add( "AVG(t2." + measureDBColumn + ") as avg" );
						columns.add( "MIN(t2." + measureDBColumn + ") as min" );
						columns.add( "MAX(t2." + measureDBColumn + ") as max" );

						String avgQuery = egDb.getVMTopResourceDataQuery( compOnlyList, columns, s_start_time, s_end_time, tfrom, tto, weekends, measureSection, measureType, condition );

						if ( logDbQuery )
							ErEsxVMutils.logToTempFile( new Date() + " [VM_RESOURCE]  Query 1 : " + avgQuery );

						long start = System.currentTimeMillis();
						egDb.dbsel( avgQuery );

						if ( logDbQuery )
							ErEsxVMutils.logToTempFile( new Date() + " [VM_RESOURCE]  Query 1 Time taken   : " + ( System.currentTimeMillis() - start ) );

						if ( ( ( EgDbAdapterR ) egDb ).rs != null )
						{
							while ( ( ( EgDbAdapterR ) egDb ).rs.next() )
							{
								String guestName		= ( ( EgDbAdapterR ) egDb ).rs.getString( "GUESTNAME" );
								String applicationName	= ( ( EgDbAdapterR ) egDb ).rs.getString( "APPLICATION_NAME" );

								if ( guestNamesMap != null && guestNamesMap.get( guestName ) == null || excludeApplicationMap != null && excludeApplicationMap.get( applicationName ) != null )
									continue;

								if ( guestDataMap.get( guestName ) == null )
								{
									applicationListForGuest = new HashMap();
									metricMap = new HashMap();
									metricMap.put( measureDBColumn + ":avg", ( ( EgDbAdapterR ) egDb ).rs.getString( "avg" ) );
									metricMap.put( measureDBColumn + ":min", ( ( EgDbAdapterR ) egDb ).rs.getString( "min" ) );
									metricMap.put( measureDBColumn + ":max", ( ( EgDbAdapterR ) egDb ).rs.getString( "max" ) );
									metricMap.put( "APPLICATION_NAME", applicationName );
									applicationListForGuest.put( applicationName, metricMap );
									guestDataMap.put( guestName, applicationListForGuest );
								}
								else
								{
									applicationListForGuest = ( HashMap ) guestDataMap.get( guestName );
									metricMap = null;

									if ( applicationListForGuest.get( applicationName ) == null )
										metricMap = new HashMap();
									else
										metricMap = ( HashMap ) applicationListForGuest.get( applicationName );

									metricMap.put( measureDBColumn + ":avg", ( ( EgDbAdapterR ) egDb ).rs.getString( "avg" ) );
									metricMap.put( measureDBColumn + ":min", ( ( EgDbAdapterR ) egDb ).rs.getString( "min" ) );
									metricMap.put( measureDBColumn + ":max", ( ( EgDbAdapterR ) egDb ).rs.getString( "max" ) );
									metricMap.put( "APPLICATION_NAME", applicationName );
									applicationListForGuest.put( applicationName, metricMap );
								}
							}
						}
					}

					if ( guestDataMap.size() > 0 )
					{
						resultMap = new HashMap();
						Iterator guestIter	= guestDataMap.keySet().iterator();

						ArrayList dataList;
						TreeMap guestMapResult = new TreeMap();

						while ( guestIter.hasNext() )
						{
							String guest		= ( String ) guestIter.next();
							HashMap ApplicationMap = ( HashMap ) guestDataMap.get( guest );

							ArrayList list = new ArrayList();
							LinkedHashMap grdColumnVector = new LinkedHashMap();

							Iterator applicationIter = ApplicationMap.keySet().iterator();

							Vector v1		= new Vector();
							List applicationDataList = new LinkedList();

							v1.add( "Application Name" );
							grdColumnVector.put( "Application Name", "Application_Name" );

							for ( int k = 0; k < measures.length; k++ )
							{
								String measureDBColumn = measures[ k ];

								if ( measureDBColumn.indexOf( "#" ) > -1 )
									measureDBColumn = measureDBColumn.substring( measureDBColumn.indexOf( "#" ) + 1 );

								dataList = new ArrayList();
								dataList.add( "Avg" );
								dataList.add( "Min" );
								dataList.add( "Max" );
								grdColumnVector.put( measureDBColumn, dataList );

								v1.add( measureDBColumn + "-Avg" );
								v1.add( measureDBColumn + "-Min" );
								v1.add( measureDBColumn + "-Max" );
							}

							while ( applicationIter.hasNext() )
							{
								String applicationName = ( String ) applicationIter.next();
								HashMap appMap = ( HashMap ) ApplicationMap.get( applicationName );

								List resultList = new ArrayList();
								resultList.add( applicationName );
								applicationDataList.add( applicationName );
								String avg;
								String min;
								String max;

								for ( int k = 0; k < measures.length; k++ )
								{
									String measureDBColumn = measures[ k ];

									if ( measureDBColumn.indexOf( "#" ) > -1 )
										measureDBColumn = measureDBColumn.substring( 0, measureDBColumn.indexOf( "#" ) );

									avg = ( String ) appMap.get( measureDBColumn + ":" + "avg" );

									if ( avg != null && !avg.startsWith( "-" ) )
									{
										avg = erUtils.roundOffDigit( ( Double.parseDouble( avg ) ), 2 );
									}
									else
										avg = "-";

									resultList.add( avg );

									applicationDataList.add( avg );

									min = ( String ) appMap.get( measureDBColumn + ":" + "min" );

									if ( min != null && !min.startsWith( "-" ) )
									{
										min = erUtils.roundOffDigit( ( Double.parseDouble( min ) ), 2 );
									}
									else
										min = "-";

									resultList.add( min );

									applicationDataList.add( min );

									max = ( String ) appMap.get( measureDBColumn + ":" + "max" );

									if ( max != null && !max.startsWith( "-" ) )
									{
										max = erUtils.roundOffDigit( ( Double.parseDouble( max ) ), 2 );
									}
									else
										max = "-";

									resultList.add( max );

									applicationDataList.add( max );
								}

								list.add( resultList );
							}

							String guestName = guest;

							htt = new Hashtable();
							Hashtable v = new Hashtable();
							v.put( v1, applicationDataList );
							htt.put( guestName, v );
							lst.add( htt );

							guestMapResult.put( guest, list );
							resultMap.put( "gridCol", grdColumnVector );
						}

						resultMap.put( "guestMapResult", guestMapResult );
					}

					if ( resultMap != null && resultMap.size() > 0 )
						resultMap.put( "selectionDetails", selectionDetails );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				finally
				{
					releaseAdapter();
				}

				if ( resultMap == null || resultMap.size() == 0 )
					lst.add( "No Measure Available" );
			}
			else
				lst.add( "No Measure Available" );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void closeRsAndPs()
	{
		try
		{
			if ( ( ( EgDbAdapterR ) egDb ).rs != null )
			{
				try
				{
					( ( EgDbAdapterR ) egDb ).rs.close();
				}
				catch ( Exception e )
				{
				}
			}

			if ( egDb.ps != null )
			{
				try
				{
					egDb.ps.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
		catch ( Exception e )
		{
		}
	}

	private ArrayList getComponentsList( String templateFor, IniFile templateIni )
	{
		String chk = templateIni.getValue( templateFor, "Components" );
		ArrayList list = null;

		if ( chk != null && chk.length() > 0 )
			list = ErUtils.egTokenizer( chk, "," );

		return list;
	}

	private ArrayList getTestList( String templateFor, IniFile templateIni )
	{
		String chk = templateIni.getValue( templateFor, "Test" );
		ArrayList list = null;

		if ( chk != null && chk.length() > 0 && chk.indexOf( "#" ) > -1 )
		{
			String[] split = chk.split( "#" );
			IniFile ini = new IniFile( EgInstallInfo.getInstallDir() + "/manager/config/" + split[ 0 ] + ".ini" );
			chk = ini.getValue( split[ 1 ], split[ 2 ] );
		}

		if ( chk != null && chk.length() > 0 )
			list = ErUtils.egTokenizer( chk, "," );

		return list;
	}

	private List splitComponent( List compList, int cnt )
	{
		List list = new ArrayList();

		if ( compList.size() <= cnt )
			list.add( compList );
		else
		{
			List subList = null;
			for ( int i = 0; i < compList.size(); i += cnt )
			{
				subList = new ArrayList();

				for ( int j = i; j < i + cnt && j < compList.size(); j++ )
					subList.add( compList.get( j ) );

				list.add( subList );
			}
		}

		return list;
	}

	private String replace( String source, String os, String ns )
	{
		if ( source == null || os == null || ns == null )
			return source;

		String str = source;
		int index = 0;
		if ( ( index = str.indexOf( os, index ) ) < 0 )
		{
			return source;
		}

		int oLength = os.length();
		int nLength = ns.length();
		int rCount = ( nLength - oLength ) < 0 ? 0 : ( nLength - oLength );
		StringBuilder sb = new StringBuilder( source.length() + ( rCount * 16 ) );

		int lastIdx = 0;
		while ( index >= 0 )
		{
			sb.append( source, lastIdx, index );
			sb.append( ns );
			lastIdx = index + oLength;
			index = str.indexOf( os, lastIdx );
		}
		sb.append( source, lastIdx, source.length() );

		return sb.toString();

	}

	public String getConnectionQulityString( double qulityCode )
	{
		String qualityString = "-";

		if ( qulityCode > 0 && qulityCode == 1 )
			qualityString = "Poor";
		else if ( qulityCode > 0 && qulityCode == 2 )
			qualityString = "Weak";
		else if ( qulityCode > 0 && qulityCode == 3 )
			qualityString = "Strong";
		else
			qualityString = "None";

		return qualityString;
	}

	public HashMap getResultMap()
	{
		return resultMap;
	}
}
