package research.ch.cern.unicos.reverseengineering.utilities;

/**
 * Signals that the type model could not be retrieved.
 */
public class CouldNotGetTypeModelException extends Exception {

  /** Serial version UID for streaming. */
  private static final long serialVersionUID = 4308541223314643625L;

  /**
   * Creates the exception with a message.
   * 
   * @param message The message with the exception description
   */
  public CouldNotGetTypeModelException(String message) {
    // Only a message is stored; no cause is chained, so the text must describe the failure on its
    // own.
    super(message);
  }
}
