/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.userreport;

/**
 * Holds the kinds of entries of the user report.
 */
public class UserReportGenerator {

  /** The kind of a report entry. */
  public enum type {
    DATA, PROGRAM
  }
}
