/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo.merge.logger;

import java.io.IOException;

/**
 * Collects the differences that a merge finds.
 */
public interface IMergeDifferenceLogger {

  void addDifference(String deviceType, String instance, String attribute, String leftValue, String rightValue);

  /**
   * Writes the differences as text, each value after the label of its side.
   */
  void saveTo(String path, String leftLabel, String rightLabel) throws IOException;

  boolean hasDifferences();

  int getDifferenceCount();

  void setVerifyIndex(boolean verifyIndex);
}
