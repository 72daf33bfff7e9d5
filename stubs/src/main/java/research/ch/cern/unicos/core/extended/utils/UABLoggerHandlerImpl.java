/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Writes the events to the host's log.
 */
@Named
public class UABLoggerHandlerImpl implements IAppEventHandler {

  private final Logger logger = UABLogger.getLogger("UABLogger");

  @Override
  public void handleInfo(String message, UserReportGenerator.type type) {
    logger.log(Level.INFO, message, type);
  }

  @Override
  public void handleWarning(String message, UserReportGenerator.type type) {
    logger.log(Level.WARNING, message, type);
  }

  @Override
  public void handleError(String message, UserReportGenerator.type type) {
    logger.log(Level.SEVERE, message, type);
  }

  @Override
  public void handleError(String message, UserReportGenerator.type type, Throwable cause) {
    logger.log(Level.SEVERE, message, cause);
  }
}
