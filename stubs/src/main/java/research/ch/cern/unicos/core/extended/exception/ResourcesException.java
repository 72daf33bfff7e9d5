/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.exception;

/**
 * Signals that the resources of a plug-in could not be updated.
 */
public class ResourcesException extends Exception {

  private static final long serialVersionUID = 1L;

  public ResourcesException(String message) {
    super(message);
  }
}
