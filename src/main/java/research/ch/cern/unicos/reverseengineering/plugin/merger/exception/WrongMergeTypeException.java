package research.ch.cern.unicos.reverseengineering.plugin.merger.exception;

/**
 * Thrown when a merge type is not implemented.
 */
public class WrongMergeTypeException extends Exception
{

  /** Serial version uid */
  private static final long serialVersionUID = 8300218640516434424L;

  /**
   * @param mergeType The name of the merge type that is not implemented
   */
  public WrongMergeTypeException(String mergeType)
  {
    // For example, the merge type "X" yields "The merge type 'X' is not implemented".
    super("The merge type '" + mergeType + "' is not implemented");
  }

}
