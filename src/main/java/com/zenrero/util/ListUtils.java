package com.zenrero.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/** This is a Utility Class which has methods to remove and find duplicates in Lists
 *  and to convert result sets into Lists
 */
public class ListUtils {

    /**
     * In a set duplicate objects cant be added
     * This will create a set with no duplicates and return a list
     * @param list
     * @return
     */
    public static List removeDuplicates(List list) {
        if (list == null)
            return list;
        // The HashSet drops equal elements using equals/hashCode. The result follows the set's
        // iteration order, not the input order. A null list is returned as is.
        HashSet s=new HashSet(list);

        LinkedList ll = new LinkedList(s);
        return ll;
    }

    /**
     * The boolean only selects this overload and is never read.
     */
    public static Vector removeDuplicates(Vector vector, boolean b) {
        if (vector == null)
            return vector;
        HashSet s=new HashSet(vector);

        Vector v = new Vector(s);
        return v;
    }

    /**
     * The int only selects this overload and is never read.
     */
    public static ArrayList removeDuplicates(ArrayList list, int i) {
        if (list == null)
            return list;
        HashSet s=new HashSet(list);

        ArrayList al = new ArrayList(s);
        return al;
    }

    
    /**
     * indexOf gives the first position of an equal element, so every later repeat is added. For
     * example, [a,b,a,a] yields [a,a]. Each step scans the list, so the cost grows with the square
     * of the size.
     */
    public final static List getDuplicates( List objects ){
        List duplicates = new LinkedList();
        int i = 0;
        for( ListIterator iter = objects.listIterator(); iter.hasNext(); ){
            Object object = iter.next();
            int location = -1;
            if( ( location = objects.indexOf( object ) ) != -1 && location != i )
                duplicates.add( object );
            i++;
        }
        return duplicates;
    }
    
  /** This functions takes the resultSet as a parameter and converts it into a List
   * @param rs ResultSet
   * @return List the returned object of type List containing the objects from the resultSet
   * @throws SQLException if a database error occurs
   */
    public static List getResultSetAsList(ResultSet rs) throws SQLException {
        List list = new LinkedList();
        // A null result set gives an empty list, not null.
        if (rs == null) return list;

        ResultSetMetaData rsmd = rs.getMetaData();
        int colCount = rsmd.getColumnCount();
        while (rs.next()) {
            // The element type depends on the column count. Several columns give a String[] per
            // row, with index 0 holding column 1. One column gives the String itself.
            if ( colCount > 1 ) {
                String[] data = new String[ colCount ];
                for ( int i = 0; i < colCount; i++ )
                    data[ i ] = rs.getString( i + 1 );
                list.add ( data );
            }
            else list.add ( rs.getString(1) );
        }
        return list;
    }

  /**
   * With several columns, only columns 1 and 2 are read. Column 2 is appended to column 1 only
   * when it is non-null, non-empty and not the text "null". Column 1 must also be non-null, not
   * "null" and differ from column 2 ignoring case. For example, "bob","alice" gives
   * "bob/RealUser/alice". Otherwise column 1 is added alone and may be null.
   */
  public static List getResultSetAsList_New(ResultSet rs) throws SQLException
  {
    List list = new LinkedList();
    if (rs == null) return list;

    ResultSetMetaData rsmd = rs.getMetaData();
    int colCount = rsmd.getColumnCount();
    while (rs.next()) {
      if ( colCount > 1 ) {

    	  String data = rs.getString( 1 );
        String connection =  rs.getString( 2 );

        if ( connection != null && !connection.equalsIgnoreCase("null") && connection.length() > 0 )
        {
          if ( data != null && !data.equalsIgnoreCase("null") && !data.equalsIgnoreCase( connection ) )
            list.add ( data+"/RealUser/"+connection ) ;
          else
            list.add( data );
        }
        else
        {
          list.add( data );
        }

      }
      else list.add ( rs.getString(1) );
    }
    return list;
  }

    /** This functions takes the resultSet as a parameter and converts it into an Array of Lists
     * @param rs ResultSet
     * @return List[] the returned object of type List[] containing the objects from the resultSet splitted into diferent lists depending upon the number of columns returned
     * @throws SQLException if a database error occurs
     */
  public static List [] getResultSetAsList1(ResultSet rs) throws SQLException {

      ResultSetMetaData rsmd = rs.getMetaData();
      int colCount = rsmd.getColumnCount();
      // lists[i] collects the values of column i+1 in row order.
      List [] lists = new List [ colCount ];
      for ( int i = 0; i < colCount; i++ )
        lists[ i ] = new ArrayList();

      while (rs.next()) {
        if ( colCount > 1 ) {
          String[] data = new String[ colCount ];
          for ( int i = 0; i < colCount; i++ )
            lists[ i ].add ( data[ i ] = rs.getString( i + 1 ) );
        }
      }
      return lists;
  }

}
