/*
 * Builds device type data from the WinCC OA text files in a source folder. On each call the
 * injected file-to-spec converter receives the calling plugin, the shared templates processor and
 * the device type factory, and is then given the input file list found in the folder. The
 * converter's result is returned unchanged.
 */
package research.ch.cern.unicos.reverseengineering.plugin.scada;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.input.InputFilesFinder;
import research.ch.cern.unicos.reverseengineering.algorithm.services.source.SourceCodeExtractor;
import research.ch.cern.unicos.reverseengineering.plugin.merger.WinCCOAReverseEngineeringUser;
import research.ch.cern.unicos.reverseengineering.utilities.bo.WinccoaDbFileToSpec;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.utilities.DeviceTypeFactory;

public class WinCCOADataExtractor implements SourceCodeExtractor
{

  @Inject
  private WinccoaDbFileToSpec dbFileToSpec;

  @Inject
  private InputFilesFinder inputFilesFinder;

  @Inject
  private DeviceTypeFactory deviceTypeFactory;

  @Override
  public DeviceTypeDataDTO getDataFromSourceFiles(String sourceCode,
                                                  String applicationName,
                                                  String projectPath,
                                                  AGenerationPlugin plugin) throws GenerationException,
                                                                            IOException
  {
    TemplatesProcessor templatesProcessor = TemplatesProcessor.getInstance();
    // The plugin must implement WinCCOAReverseEngineeringUser, or this cast throws
    // ClassCastException before any file is read.
    dbFileToSpec.setPlugin((WinCCOAReverseEngineeringUser)plugin);
    dbFileToSpec.setTemplatesProcessor(templatesProcessor);
    // The injected converter's settings are replaced on every call, so they always reflect the
    // most recent caller.
    dbFileToSpec.setDeviceTypeFactory(deviceTypeFactory);

    return dbFileToSpec.extractDataFromFiles(getInputFiles(sourceCode));
  }

  /**
   * @param sourceCode path of the folder containing the WinCC OA files
   * @return the list of .txt files to be used as Input
   */
  protected List<String> getInputFiles(String sourceCode) throws IOException,
                                                          GenerationException
  {
    // sourceCode is a folder path, and the finder is asked for the files in it with the ".txt"
    // extension.
    return inputFilesFinder.getInputFiles(sourceCode,
                                          ".txt");
  }
}
