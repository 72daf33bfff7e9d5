/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.utils;

import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Reports the information, warnings and errors of a run to the user.
 */
public interface IAppEventHandler {

  void handleInfo(String message, UserReportGenerator.type type);

  void handleWarning(String message, UserReportGenerator.type type);

  void handleError(String message, UserReportGenerator.type type);

  void handleError(String message, UserReportGenerator.type type, Throwable cause);
}
