/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities.specs;

/**
 * Signals that a specs file could not be read.
 */
public class CouldNotOpenSpecsException extends Exception {

  private static final long serialVersionUID = 1L;

  public CouldNotOpenSpecsException(String message) {
    super(message);
  }
}
