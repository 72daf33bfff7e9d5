/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo.merge.logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the differences in memory and writes them one a line, tab-separated.
 */
public class MergeDifferenceLogger implements IMergeDifferenceLogger {

  private final List<String[]> differences = new ArrayList<>();

  /** Kept for the host's index check, which the stand-in does not make. */
  private boolean verifyIndex;

  @Override
  public void addDifference(String deviceType, String instance, String attribute, String leftValue,
      String rightValue) {
    differences.add(new String[] {deviceType, instance, attribute, leftValue, rightValue});
  }

  @Override
  public void saveTo(String path, String leftLabel, String rightLabel) throws IOException {
    List<String> lines = new ArrayList<>();
    for (String[] difference : differences) {
      lines.add(String.join("\t", difference[0], difference[1], difference[2], leftLabel + "=" + difference[3],
          rightLabel + "=" + difference[4]));
    }
    Path file = Paths.get(path).toAbsolutePath();
    Files.createDirectories(file.getParent());
    Files.write(file, lines, StandardCharsets.UTF_8);
  }

  @Override
  public boolean hasDifferences() {
    return !differences.isEmpty();
  }

  @Override
  public int getDifferenceCount() {
    return differences.size();
  }

  @Override
  public void setVerifyIndex(boolean verifyIndex) {
    this.verifyIndex = verifyIndex;
  }
}
