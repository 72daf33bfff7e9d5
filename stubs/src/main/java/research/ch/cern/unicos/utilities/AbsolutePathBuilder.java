/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import research.ch.cern.unicos.core.CoreManager;

/**
 * Resolves the paths of the project configuration against the project folder, the folder of the
 * configuration file.
 */
public final class AbsolutePathBuilder {

  private AbsolutePathBuilder() {
  }

  /**
   * @return the technical parameter made absolute, keeping its trailing separator
   */
  public static String getTechnicalPathParameter(String key) {
    return getAbsolutePath(CoreManager.getITechnicalParameters().getXMLConfigMapper().getTechnicalParameter(key));
  }

  /**
   * @return the path made absolute against the project folder, keeping its trailing separator
   */
  public static String getAbsolutePath(String path) {
    File file = new File(path);
    String absolutePath = file.isAbsolute() ? file.getPath() : new File(getProjectFolder(), path).getPath();
    return path.endsWith("/") || path.endsWith("\\") ? absolutePath + File.separator : absolutePath;
  }

  public static String getProjectFolder() {
    try {
      return CoreManager.getITechnicalParameters().getXMLConfigMapper().getConfigResource().getFile()
          .getAbsoluteFile().getParent();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
