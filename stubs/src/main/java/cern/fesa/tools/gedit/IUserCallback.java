/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package cern.fesa.tools.gedit;

/**
 * An action that the editor runs on a user event.
 */
public interface IUserCallback {

  void doAction();
}
