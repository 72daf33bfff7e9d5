/*
 * Merges two pairs of specifications for one plugin: the PLC and SCADA reverse-engineered specs,
 * then the production and original specs. generate initializes the plugin, which appends the
 * application name to both difference file names in the XML configuration and saves it. It then
 * builds one MergerConfiguration per pair and lets the subclass set the progress step from both.
 * Each configuration is then merged by the injected merger service, or skipped with an info
 * message, before the post-process template runs. Subclasses supply the progress step and the path
 * of the reference specs for a given source name.
 */
package research.ch.cern.unicos.reverseengineering.plugin.merger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.core.extended.utils.IAppEventHandler;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.GenericSpecsMergerService;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.MergerConfiguration;
import research.ch.cern.unicos.reverseengineering.algorithm.services.MergerOriginalSpecsPreparator;
import research.ch.cern.unicos.reverseengineering.algorithm.services.SpecPopulator;
import research.ch.cern.unicos.reverseengineering.plugin.AReverseEngineeringPlugin;
import research.ch.cern.unicos.reverseengineering.plugin.merger.exception.WrongSpecsSourceException;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.ClassPathResourcesCopier;
import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public abstract class ReverseEngineeringMergerBase extends AReverseEngineeringPlugin
    implements WinCCOAReverseEngineeringUser
{

  /**
   * Evaluated once during construction from getId(); it selects this plugin's node under
   * TechnicalData/PluginsList and is the prefix of the OutputParameters XPath written in
   * updateDifferenceFileName.
   */
  private final String pluginXpath =
      "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='"
                                     + getId() + "']";

  @Inject
  private GenericSpecsMergerService mergerService;

  @Inject
  private IAppEventHandler errorHandler;

  @Inject
  private MergerOriginalSpecsPreparator mergerOriginalSpecsPreparator;

  @Inject
  private SpecPopulator specPopulator;

  protected ReverseEngineeringMergerBase()
  {
    // empty constructor
  }

  /**
   * Calculates the generation percentage step for the merges of the given configurations.
   */
  protected abstract void setGenerationPercentageStep(MergerConfiguration plcScadaMergeConfiguration,
                                                      MergerConfiguration productionOriginalMergeConfiguration);

  @Override
  protected void initializePlugin()
  {
    setGenerationPercentage(5);
  }

  @Override
  protected void initialize(boolean checkCompatibilityOSP) throws GenerationException
  {
    super.initialize(checkCompatibilityOSP);

    // Runs on every initialization, so the difference file names are already rewritten when
    // performSpecsMerging builds the merge configurations.
    updateDifferenceFileNames();
  }

  protected void generate() throws GenerationException
  {
    initialize(false);

    try
    {
      performSpecsMerging();

      executePostProcessTemplate();
    }
    catch(Exception e)
    {
      // Any failure, from either merge or the post-process template, is rethrown with only its
      // message, so the original cause and stack trace are dropped; a failed merge also means the
      // post-process template never runs.
      throw new GenerationException(e.getMessage());
    }
  }

  protected void performSpecsMerging() throws Exception
  {
    MergerConfiguration plcScadaMergeConfiguration = getPlcScadaConfig();
    MergerConfiguration productionOriginalMergeConfiguration = getProductionOriginalConfig();

    // Called with both configurations before either merge starts.
    setGenerationPercentageStep(plcScadaMergeConfiguration,
                                productionOriginalMergeConfiguration);

    // The PLC/SCADA merge always runs, or is skipped, before the production/original merge; the
    // second string is only logged when that configuration disables merging.
    mergeWithConfiguration(plcScadaMergeConfiguration,
                           "File generated from merging PLC and SCADA reverse engineered specs",
                           "The merge of the PLC and SCADA specifications is skipped (user decision)");
    mergeWithConfiguration(productionOriginalMergeConfiguration,
                           "File generated from merging Production and Original specs",
                           "The merge of the production and original specifications is skipped (user decision)");
  }

  protected void mergeWithConfiguration(MergerConfiguration configuration, String comment, String infoMsg) throws GenerationException
  {
    // When merging is disabled the configuration is not touched at all, and only the info message
    // reaches the event handler.
    if(configuration.isMergeSpecificaton())
    {
      // Removes the report left by a previous run at this path before the merger service runs.
      clearReportFile(configuration.getMergeDifferencesFile());

      // The comment text is attached to the spec change object that the merger service receives
      // with the configuration.
      ISpecChange specChange = specPopulator.getSpecChange(comment);

      mergerService.merge(configuration, specChange);
    }
    else
    {
      errorHandler.handleInfo(infoMsg, UserReportGenerator.type.PROGRAM);
    }
  }

  /**
   * Clear the report file if it exists
   * @param mergeDifferencesFile The path to the differences file
   */
  protected void clearReportFile(String mergeDifferencesFile)
  {
    if(mergeDifferencesFile != null)
    {
      // The boolean result of delete is ignored, so a missing file or a failed deletion goes
      // unreported.
      new File(mergeDifferencesFile).delete();
    }
  }

  @Override
  public boolean updatePluginConfiguration()
  {
    boolean resourcesUpdated = super.updatePluginConfiguration();
    // Resources are copied only when the superclass reports that the configuration was updated;
    // the same flag is returned unchanged.
    if(resourcesUpdated)
    {
      copyCustomResources();
    }
    return resourcesUpdated;
  }

  protected void copyCustomResources()
  {
    try
    {
      // Loads every resource that matches the ReverseEngineering/ folder pattern on the classpath;
      // each match is copied in the loop below.
      Resource[] configResources = PathMatchingResourceLoader.loadResources("classpath*:ReverseEngineering/");
      // Target folder sits beside the configuration file, e.g. a config at /proj/Config.xml gives
      // /proj/Resources/ReverseEngineering/ with a trailing separator.
      String resourcesPath = CoreManager.getITechnicalParameters()
                                        .getXMLConfigMapper()
                                        .getConfigResource()
                                        .getFile()
                                        .getParent() + File.separator + "Resources" + File.separator + "ReverseEngineering"
                             + File.separator;
      for(Resource resource: configResources)
      {
        // Only files with these five extensions are copied from each matched resource.
        ClassPathResourcesCopier.copyResources(resource.getURI(),
                                               resourcesPath,
                                               new String[]
                                               { "xml", "py", "txt", "jpg", "properties" });
      }
    }
    catch(Exception e)
    {
      // Errors are logged and swallowed, so updatePluginConfiguration still returns true even if
      // the copy failed.
      writeErrorInUABLog("Exception copying the plug-in resources: " + e.getMessage());
    }
  }

  private void updateDifferenceFileNames()
  {
    // Both difference files receive the same application name, read from the GeneralData
    // application parameters.
    String appName = config.getApplicationParameter("GeneralData:ApplicationName");
    updateDifferenceFileName(appName,
                             "PlcScadaMergeDifferencesFile",
                             config);
    updateDifferenceFileName(appName,
                             "ProductionOriginalMergeDifferencesFile",
                             config);
  }

  /**
   * Adds the name of the application to which this plugin has been launched to the Differences file name
   * only if it is not already present
   */
  private void updateDifferenceFileName(String applicationName, String outputParam, XMLConfigMapper config)
  {
    String diffFile = config.getTechnicalParameter(getId() + ":OutputParameters:" + outputParam);
    // The contains check keeps the suffix from being added again on later runs; a name that
    // already contains the application name anywhere is left as is.
    if(!diffFile.contains(applicationName))
    {
      // Inserts the name before the last four characters, expected to be an extension such as
      // ".xml": "Diff.xml" with application "App" becomes "Diff_App.xml".
      String newDiffFile = diffFile.substring(0, diffFile.length() - 4) + "_" + applicationName + diffFile.substring(diffFile.length() - 4);
      // Writes the new value into this plugin's OutputParameters node and saves the XML at once,
      // so the renamed file persists across runs.
      config.setNodeValue(pluginXpath + "/*[name='OutputParameters']/*[name='" + outputParam + "']", newDiffFile);
      config.saveXML();
    }
  }

  public MergerConfiguration getPlcScadaConfig() throws Exception
  {
    XMLConfigMapper config = getXMLConfig();

    String plcOutput = getFrontendOutputPath(config);
    String scadaOutput = getScadaOutputPath(config);

    // For this pair the PLC output is passed first and the SCADA output second.
    MergerConfiguration mergerConfiguration = new MergerConfiguration("PlcScada",
                                                                      plcOutput,
                                                                      scadaOutput);

    // Further settings, such as whether to merge and the differences file, come from this plugin's
    // parameters.
    mergerConfiguration.loadPluginParameters(this);

    return mergerConfiguration;
  }

  public MergerConfiguration getProductionOriginalConfig() throws Exception
  {
    String reversedOutput = getProductionOriginalMergeReferenceSpecsPath();

    // The preparator receives this plugin and returns the path of the original specs to merge.
    String originalOutput = mergerOriginalSpecsPreparator.getOriginalSpecsToMerge(this);

    // Here the original specs come first and the reversed reference specs second.
    MergerConfiguration mergerConfiguration = new MergerConfiguration("ProductionOriginal",
                                                                      originalOutput,
                                                                      reversedOutput);

    mergerConfiguration.loadPluginParameters(this);

    return mergerConfiguration;
  }

  private String getProductionOriginalMergeReferenceSpecsPath()
                                                                throws WrongSpecsSourceException,
                                                                GenerationException
  {
    XMLConfigMapper config = getXMLConfig();

    // The source name is read from the plugin parameters and resolved by the subclass, which
    // throws WrongSpecsSourceException for a source it does not support.
    String source = getPluginParameter("MergeParameters:ProductionOriginal:ReferenceSource");

    return getSelectedReversedSpecsPath(config, source);
  }

  /**
   * @return The path taken from the XML configuration selected from the specified source
   * @throws WrongSpecsSourceException Thrown if is a not supported source
   */
  protected abstract String getSelectedReversedSpecsPath(XMLConfigMapper config,
                                                         String source)
                                                                       throws WrongSpecsSourceException;

  protected String getScadaOutputPath(XMLConfigMapper config)
  {
    // Two lookups: the folder plugin parameter is turned into an absolute technical path, while
    // the file plugin parameter names a technical parameter whose value is the file; the two are
    // concatenated with no separator added here.
    return AbsolutePathBuilder.getTechnicalPathParameter(getPluginParameter("InputFileParameters:WinccOAFolderPath"))
           + config.getTechnicalParameter(getPluginParameter("InputFileParameters:WinccOAFilePath"));
  }

  protected String getFrontendOutputPath(XMLConfigMapper config)
  {
    return AbsolutePathBuilder.getTechnicalPathParameter(getPluginParameter("InputFileParameters:PlcFolderPath"))
           + config.getTechnicalParameter(getPluginParameter("InputFileParameters:PlcFilePath"));
  }

  public IAppEventHandler getErrorHandler()
  {
    return errorHandler;
  }

  @Override
  protected String getPluginXPath()
  {
    return pluginXpath;
  }

  @Override
  protected List<String> getConfigPathsToOutputSpecFiles()
  {
    // Three output spec file nodes of this plugin, in order: production/original output, PLC/SCADA
    // output, and the generated spec file.
    return Arrays.asList("/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='"
                         + getId() + "']/*[name='OutputParameters']/*[name='ProductionOriginalOutputFile']",
                         "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='"
                         + getId() + "']/*[name='OutputParameters']/*[name='PlcScadaOutputFile']",
                         "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='"
                         + getId() + "']/*[name='OutputParameters']/*[name='SpecGeneratedFile']");
  }
}
