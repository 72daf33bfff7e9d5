package research.ch.cern.unicos.reverseengineering.algorithm.services;

import java.io.File;

import javax.inject.Inject;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.core.extended.utils.IAppEventHandler;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.reverseengineering.algorithm.GenericReverseEngineeringService;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.WinccoaRevEngConfig;
import research.ch.cern.unicos.reverseengineering.plugin.merger.ReverseEngineeringMergerBase;
import research.ch.cern.unicos.reverseengineering.plugin.merger.WinCCOAReverseEngineeringUser;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The class is responsible for preparing the original specs file taking into account the original source parameters and
 * possible generation step results.
 */
public abstract class AbstractMergerWinCCOAOriginalSpecsPreparator extends MergerOriginalSpecsPreparator {
  /**
   * Must equal the "OriginalSource" plugin parameter exactly for the DB specs to be rebuilt.
   */
  public static final String PROD_ORIG_MERGE_SOURCE_WINCC_OA_DB = "WinCC OA DB Specs";

  @Inject
  private GenericReverseEngineeringService reverseEngineeringService;

  @Inject
  private IAppEventHandler eventHandler;

  /**
   * Returns generated database plugin path based on latest plugin parameter
   * 
   * @param plugin
   *          base merger plugin
   * @return generated database plugin path
   */
  protected abstract String getGeneratedDBPath(final ReverseEngineeringMergerBase plugin);

  @Override
  public String getOriginalSpecsToMerge(ReverseEngineeringMergerBase plugin) throws Exception {
    final String originalSource = plugin.getPluginParameter("MergeParameters:ProductionOriginal:OriginalSource");
    // Boolean.valueOf gives false for null or any text other than "true" in any case, so a missing
    // parameter disables the merge.
    final boolean merge = Boolean.valueOf(plugin.getPluginParameter("MergeParameters:ProductionOriginal:MergeSpecs"));

    // In every other case, including a missing DB file, the project's own specs path is returned.
    if (merge && PROD_ORIG_MERGE_SOURCE_WINCC_OA_DB.equals(originalSource)) {
      String generatedDbPath = getGeneratedDBPath(plugin);

      // A missing DB file is only reported as info, and control falls through to the project
      // specs.
      if (!this.fileExists(generatedDbPath)) {
        this.eventHandler.handleInfo("WinCCOA DB file for generation '" + generatedDbPath
            + "' doesn't exist. Specification will be taken as an input.",
            UserReportGenerator.type.PROGRAM);
      }
      else {
        this.eventHandler.handleInfo("Building specs file from WinCC OA generated DB file.",
            UserReportGenerator.type.PROGRAM);

        final String specGeneratedPath = plugin.getPluginConfigPath(new String[] { "OutputParameters:OutputFolder",
            "OutputParameters:SpecGeneratedFile" });
        final WinccoaRevEngConfig configuration = this.getWinCCOAReverseConfig(generatedDbPath,
            specGeneratedPath,
            plugin);
        final IInstancesFacade specs = this.reverseEngineeringService.createReversedSpecs(configuration, plugin);
        // The specs must be written before returning, because the caller reads the file at the
        // returned path.
        specs.saveInstances();

        return specGeneratedPath;
      }
    }

    return plugin.getUnicosProject().getSpecsPath();
  }

  /**
   * creates reverse engineering configuration object used for specs paths and templates collection
   * 
   * @param generatedDbPath
   *          path where reverse engineering plugin is setup to output database file
   * @param specGeneratedPath
   *          specs file path the specs will be converted to
   * @param plugin
   *          base plugin
   * @return reverse engineering configuration object
   */
  private WinccoaRevEngConfig getWinCCOAReverseConfig(String generatedDbPath, String specGeneratedPath,
      AGenerationPlugin plugin) {
    // The plugin must be a WinCCOAReverseEngineeringUser, otherwise this cast throws
    // ClassCastException.
    WinCCOAReverseEngineeringUser mergerPlugin = (WinCCOAReverseEngineeringUser) plugin;
    final WinccoaRevEngConfig config = new WinccoaRevEngConfig();
    final XMLConfigMapper xmlConfig = CoreManager.getCoreManager().getTechnicalParametersBroker().getXMLConfigMapper();
    final String templatesFolder = AbsolutePathBuilder
        .getTechnicalPathParameter(mergerPlugin.getReverseId() + ":Templates:TemplatesFolder");

    config.setSourceCodePath(generatedDbPath);
    config.setOutputSpecPath(specGeneratedPath);
    // Folder strings are joined with no separator, so the templates folder value must end with one
    // or the sub-folder values must start with one.
    config.setGlobalTemplatesFolder(templatesFolder + xmlConfig.
        getTechnicalParameter(mergerPlugin.getReverseId() + ":Templates:GlobalRulesFolder"));
    config.setTypeTemplatesFolder(templatesFolder + xmlConfig.
        getTechnicalParameter(mergerPlugin.getReverseId() + ":Templates:TypeRulesFolder"));
    config.setTemplatesPrefix(xmlConfig.getTechnicalParameter(mergerPlugin.getReverseId()
        + ":GeneralData:TemplatesPrefix"));
    config.setTemplatesFolder(templatesFolder);

    return config;
  }

  /**
   * checks if file is present
   *
   * @param generatedDbPath
   *          - file path
   */
  private boolean fileExists(String generatedDbPath) {
    // Also true for a directory, so a folder at this path counts as present.
    File file = new File(generatedDbPath);
    return file.exists();
  }
}
