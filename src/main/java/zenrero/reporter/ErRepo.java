package zenrero.reporter;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSetMetaData;
import java.util.Vector;

/**
*the ER_REPO class
*/
public class ErRepo extends ErBasicBean
{	
	String s_user_id="";
	StringBuffer sb=null;
	String s_tmp="";
	Vector v_tmp=new Vector();

	/**
	*initialise common object
	*/
	public void initRequest(HttpServletRequest request)
	{
		initialize(request);
	}
	
	/**
	*initialise variable needed for ErRepo operations
	*/
	public void initSettings(ErUserData arg_erud)
	{
		s_user_id=arg_erud.getUserId();		
	}

	/**
	*This method returns a Vector with the column values of all rows of the local repository query
	*/
	public Vector getLocalRepoData()
	{
		String disp_mode=getParam("er_disp_mode");

		if((disp_mode==null)||(disp_mode.equals("")))
		{
			disp_mode="List";
		}
		
		v_tmp=new Vector();
		
		getAdapter();
		try
		{
			egDb.dbselect(egDb.buildLocalRepoQuery(disp_mode,s_user_id));
			ResultSetMetaData meta=((EgDbAdapterR)egDb).rs.getMetaData();
			while (((EgDbAdapterR)egDb).rs.next()) 
			{
				for (int i=1;i<=meta.getColumnCount();i++) 
				{	
					v_tmp.add((((EgDbAdapterR)egDb).rs.getString(meta.getColumnName(i))));
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("The Exception from getLocalRepoData is "+e.toString());
		}
		finally 
		{
			releaseAdapter();
		}
		return (v_tmp);
	}
	
	
	/**
	*This method returns a Vector with the column values of all rows of the global repository query
	*/
	
	public Vector getGlobalRepoData()
	{
		String disp_mode=getParam("er_disp_mode");
		
		v_tmp=new Vector();
		
		getAdapter();
		try
		{
			egDb.dbselect(egDb.buildGlobalRepoQuery(disp_mode));
			ResultSetMetaData meta=((EgDbAdapterR)egDb).rs.getMetaData();
			while (((EgDbAdapterR)egDb).rs.next()) 
			{
				for (int i=1;i<=meta.getColumnCount();i++) 
				{	
					v_tmp.add((((EgDbAdapterR)egDb).rs.getString(meta.getColumnName(i))));
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("The Exception from getGlobalRepoData is "+e.toString());
		}
		finally 
		{
			releaseAdapter();
		}
		return (v_tmp);
	}

	/**
	*This method builds the query string to  invoke all the saved reports from report repository.
	*/

	public String buildQueryString(String rept_id,String rept_type)
	{
		String q="../servlet/com.eg.Er"+rept_type+"C?";
		String s1="",s2="";		

		long id=Long.parseLong(rept_id);

		getAdapter();
		try
		{
			egDb.dbselect("SELECT rept_param,rept_value FROM user_rept_info WHERE user_rept_id="+id);

			while (((EgDbAdapterR)egDb).rs.next()) 
			{
				s1=((EgDbAdapterR)egDb).rs.getString("rept_param");
				s2=((EgDbAdapterR)egDb).rs.getString("rept_value");
				if(s1.startsWith("er_selection"))
				{
					s1=s1.substring(0,12)+"s";
				}
				q+=s1+"="+s2+"&";			
			}
		}
		catch(Exception e)
		{
			System.out.println("The exception is from buildQueryString() method is "+e.toString());
			return null;
		}
		finally 
		{
			releaseAdapter();
		}

		return (q.substring(0,q.length()-1));
	}

	/**
	*This method deletes the contents of the report from his local repository.
	*@param rept_id is the report id to delete
	*/
	
	public boolean deleteUserReport(String rept_id)
	{
		long id=Long.parseLong(rept_id);
		try
		{
			egDb.dbdelete("DELETE FROM report_share WHERE user_rept_id ="+id);
			egDb.dbdelete("DELETE FROM user_rept_info WHERE user_rept_id ="+id);			
			if (!(egDb.dbdelete("DELETE FROM user_report WHERE user_rept_id ="+id)))
			{
				return(false);
			}
			else
			{
				return  (true);
			}
		} 
		
		catch(Exception e)
		{		
			System.out.println("The exception from deleteUserReport is "+e.toString());
			e.printStackTrace();
		}
		finally 
		{
			releaseAdapter();
		}
		return false;
	}


	/**
	*This method deletes the contents of all the reports from his local repository.
	*@param rept_ids is the report ids to delete
	*/

	public boolean deleteUserReports(Vector rept_ids)
	{
		s_tmp="";

		try
		{
			getAdapter();
			for(int i=0;i<rept_ids.size();i++)
			{
				s_tmp=(String)rept_ids.get(i);
				if(!(deleteUserReport(s_tmp)))
				{
					return false;
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("The exception from deleteUserReports is "+e.toString());
			e.printStackTrace();
			return(false);
		}
		finally 
		{
			releaseAdapter();
		}
		return (true);
	}
	
}
