package research.ch.cern.unicos.reverseengineering.algorithm.services.source;

import java.io.IOException;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;

/**
 * Interface for extracting data from source code
 */
public interface SourceCodeExtractor {

  /**
   * Extracts data from source code files
   * @param sourceCodeDirectory the directory where the source files are
   * @param applicationName the application name of the application to which the plugin belongs
   * @param projectPath the project path
   * @param plugin the reVEngim plugin
   * @return the extracted data
   * @throws GenerationException
   * @throws IOException
   */
  DeviceTypeDataDTO getDataFromSourceFiles(String sourceCodeDirectory, String applicationName,
                                           String projectPath, AGenerationPlugin plugin) throws GenerationException, IOException;
}
