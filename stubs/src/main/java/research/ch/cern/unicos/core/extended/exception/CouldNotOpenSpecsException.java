/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.exception;

/**
 * Signals that a specs file could not be opened.
 */
public class CouldNotOpenSpecsException extends Exception {

  private static final long serialVersionUID = 1L;

  public CouldNotOpenSpecsException(String message) {
    super(message);
  }
}
