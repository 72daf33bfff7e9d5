package research.ch.cern.unicos.reverseengineering.plugin.merger.exception;

/**
 * Exception thrown when the requested specs source is not supported.
 */
public class WrongSpecsSourceException extends Exception
{

  /** Serial version uid */
  private static final long serialVersionUID = -5869377111963949289L;

  /**
   * The message is passed through unchanged as the exception message.
   */
  public WrongSpecsSourceException(String msg)
  {
    super(msg);
  }

}
