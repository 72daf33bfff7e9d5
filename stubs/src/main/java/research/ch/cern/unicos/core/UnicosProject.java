/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core;

/**
 * The project that the host has loaded.
 */
public class UnicosProject {

  private final String specsPath;

  public UnicosProject(String specsPath) {
    this.specsPath = specsPath;
  }

  public String getSpecsPath() {
    return specsPath;
  }
}
