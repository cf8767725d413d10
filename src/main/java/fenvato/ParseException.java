package fenvato;

/**
 * An exception that occurs during the parsing process.
 */

public class ParseException extends Exception {
  
  /**
   * Creates the exception with a simple message.
   */
  public ParseException( String message) {
    // Only a message is carried; no cause is kept.
    super( message);
  }

}
