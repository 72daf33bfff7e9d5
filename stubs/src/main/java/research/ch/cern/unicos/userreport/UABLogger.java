/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.userreport;

import java.util.logging.Logger;

/**
 * Gives the host's loggers.
 */
public final class UABLogger {

  private UABLogger() {
  }

  public static Logger getLogger(String name) {
    return Logger.getLogger(name);
  }
}
