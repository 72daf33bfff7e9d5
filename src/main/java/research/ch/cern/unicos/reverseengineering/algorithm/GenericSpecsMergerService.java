/*
 * Merges two spec files into a new output spec. merge builds a SpecsMerger from the configured
 * merge type and the left and right sources, and loads merge rules from a file when asked. It runs
 * the merge into a freshly created spec, appends a spec change, then writes and saves the result
 * and saves a log of the differences. The static mergeSimple reaches an instance through the
 * static self field, which the constructor sets, so an instance must be constructed before
 * mergeSimple is called. Any failure inside merge is reported and then rethrown as
 * GenerationException.
 */
package research.ch.cern.unicos.reverseengineering.algorithm;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.core.extended.bo.merge.SpecsMerger;
import research.ch.cern.unicos.core.extended.bo.merge.logger.IMergeDifferenceLogger;
import research.ch.cern.unicos.core.extended.bo.merge.logger.MergeDifferenceLogger;
import research.ch.cern.unicos.core.extended.model.SpecChange;
import research.ch.cern.unicos.core.extended.model.factory.IInstancesFacadeFactory;
import research.ch.cern.unicos.core.extended.persistence.impl.JAXBMergeRulesDAO;
import research.ch.cern.unicos.core.extended.utils.UABLoggerHandlerImpl;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.MergerConfiguration;
import research.ch.cern.unicos.reverseengineering.algorithm.services.SpecPopulator;
import research.ch.cern.unicos.reverseengineering.algorithm.services.merger.MergerFactory;
import research.ch.cern.unicos.reverseengineering.algorithm.services.merger.MergerType;
import research.ch.cern.unicos.reverseengineering.plugin.merger.exception.WrongMergeTypeException;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.SpecToTextConverter;

/**
 * Performs the merge procedure.
 */
@Named
public class GenericSpecsMergerService {

  @Inject
  private UABLoggerHandlerImpl errorHandler;
  @Inject
  private IInstancesFacadeFactory specsFactory;
  @Inject
  private JAXBMergeRulesDAO mergeRulesFactory;
  @Inject
  private SpecPopulator specPopulator;
  @Inject
  private MergerFactory mergerFactory;
  @Inject
  private SpecToTextConverter specToTextConverter;

  /**
   * Static handle used by mergeSimple; it is null until the constructor has run at least once, and
   * it holds the most recently constructed instance.
   */
  private static GenericSpecsMergerService self = null;
  
  /**
   * Records this instance in self so that the static mergeSimple can reach merge and the injected
   * collaborators; building another instance replaces the earlier reference.
   */
  GenericSpecsMergerService() {
    self = this;
  }
  
  /**
   * Merges the specifications.
   * 
   * @param configuration
   *          The configuration of the plugin.
   * @param specChange
   *          The spec change added to the merged specs.
   * @throws GenerationException
   *           Could not merge the specification.
   */
  public void merge(final MergerConfiguration configuration, final ISpecChange specChange)
      throws GenerationException {

    try {
      SpecsMerger specsMerger = getSpecsMerger(configuration);
      IMergeDifferenceLogger differenceLogger = getMergeDifferenceLogger(configuration);
      
      // The output spec is created before the merge runs, from the configured output path and the
      // merger's reference specs.
      ISpecFile mergedSpecs = specsFactory.createNewSpecs(configuration.getOutputFile(), specsMerger.getRefSpecs());

      errorHandler.handleInfo("First specs path: " + specsMerger.getRefSpecs().getSpecsPath(), UserReportGenerator.type.DATA);
      errorHandler.handleInfo("Second specs path: " + specsMerger.getOldSpecs().getSpecsPath(), UserReportGenerator.type.DATA);
      // Check if merge configuration file is used
      if (configuration.isUseConfigFile()) {
        errorHandler.handleInfo("Using merge rules: " + configuration.getConfigFile(), UserReportGenerator.type.DATA);
        // Rules are loaded only when useConfigFile is set; mergeSimple turns it off, so no rules
        // file is read on that path.
        specsMerger.setMergeRules(mergeRulesFactory.getMergeRules(configuration.getConfigFile()));
      }
      // The difference logger and the spare-handling flag must be set before merge is called,
      // because the merge reads them while it runs.
      specsMerger.setMergeDifferenceLogger(differenceLogger);
      specsMerger.setHandleLeftSpareAsNewDevice(configuration.isHandleLeftSpareAsNewDevice());
      // Merge
      specsMerger.merge(mergedSpecs);

      // The spec change is appended before writing, so it ends up in the written file.
      specPopulator.addSpecChange(mergedSpecs, specChange);
      
      specToTextConverter.writeSpecContentsToFile(mergedSpecs, configuration.getOutputFile());
      // Save merged instances
      mergedSpecs.saveInstances();
      
      errorHandler.handleInfo("Merged specs saved to: " + mergedSpecs.getSpecsPath(),
          UserReportGenerator.type.PROGRAM);

      // Save merge log
      differenceLogger.saveTo(configuration.getMergeDifferencesFile(),
          configuration.getLeftValueLabel(), configuration.getRightValueLabel());

      // Check if merging produced differences
      if (differenceLogger.hasDifferences()) {
        // The difference log is saved in every successful run; only this warning depends on
        // whether differences were found.
        errorHandler.handleWarning(
            "Number of differences: " + differenceLogger.getDifferenceCount(), UserReportGenerator.type.PROGRAM);
      }

    } catch (Exception e) {
      // Errors from any step, including an open failure already reported by getSpecsMerger, are
      // reported here and wrapped. Only the message is carried into the new GenerationException.
      errorHandler.handleError("Error during merge procedure: " + e.getMessage(), UserReportGenerator.type.PROGRAM);
      throw new GenerationException(e.getMessage());
    }
  }

  /**
   * Provides a simple way how to merge two spec files.
   * 
   * @return single generic spec file as a result of merge
   */
  public static ISpecFile mergeSimple(String leftSpecsPath, String rightSpecsPath, String mergeLogPath,
      String outputSpecsPath) throws CouldNotOpenSpecsException, GenerationException{
    // An empty merge prefix is passed and loadPluginParameters is never called, so only the values
    // set below apply. Flags not set here, such as processExtraConfiguration and
    // handleLeftSpareAsNewDevice, keep their default of false.
    MergerConfiguration simpleConfiguration = new MergerConfiguration("", leftSpecsPath, rightSpecsPath);
    simpleConfiguration.setIdInstance(false);
    simpleConfiguration.setIgnoreEmptyValues(true);
    simpleConfiguration.setLeftValueLabel("left");
    simpleConfiguration.setRightValueLabel("right");
    simpleConfiguration.setMergeDifferencesFile(mergeLogPath);
    simpleConfiguration.setMergeType("UNION");
    // This call overwrites the string set on the line above, so getMergeType resolves the
    // UnionAlias name with idInstance false.
    simpleConfiguration.setMergeType(MergerType.UnionAlias.toString());
    simpleConfiguration.setOutputFile(outputSpecsPath);
    simpleConfiguration.setUseConfigFile(false);
    // Setting this to true makes getMergeDifferenceLogger turn index verification off.
    simpleConfiguration.setSkipIndexCheck(true);
    self.merge(simpleConfiguration, new SpecChange());
    // merge has already written the output file, so the result is read back from that path rather
    // than returned from memory.
    return SpecFactory.getSpec(outputSpecsPath);
  }

  /**
   * Creates a spec merger based on the given configuration.
   * 
   * @param configuration
   *          The merger configuration.
   * @return The merger based on the configuration.
   * @throws research.ch.cern.unicos.core.extended.exception.CouldNotOpenSpecsException
   *           Could not open spec file.
   * @throws WrongMergeTypeException
   *           Type of merge is not valid.
   */
  private SpecsMerger getSpecsMerger(final MergerConfiguration configuration)
      throws research.ch.cern.unicos.core.extended.exception.CouldNotOpenSpecsException,
      WrongMergeTypeException {

    try {
      // getMergeType turns the stored type string and the idInstance flag into a MergerType, and
      // it may throw WrongMergeTypeException before any spec is opened.
      SpecsMerger specsMerger = mergerFactory.getSpecsMerger(configuration.getMergeType(),
          configuration.getLeftSource(), configuration.getRightSource());
      // Check if empty values should be ignored
      specsMerger.setSkipEmptyValues(configuration.isIgnoreEmptyValues());

      specsMerger.setProcessExtraConfiguration(configuration.isProcessExtraConfiguration());

      return specsMerger;
    } catch (research.ch.cern.unicos.core.extended.exception.CouldNotOpenSpecsException e) {
      // The open failure is reported as a data problem and rethrown unchanged, so merge reports it
      // a second time.
      errorHandler.handleError("The specs file could not be opened: " + e.getMessage(), UserReportGenerator.type.DATA);
      throw e;
    }
  }

  /**
   * Creates and initializes merge difference logger.
   * 
   * @param configuration
   *          The plugin configuration.
   */
  private IMergeDifferenceLogger getMergeDifferenceLogger(final MergerConfiguration configuration) {
    IMergeDifferenceLogger mergeDifferenceLogger = new MergeDifferenceLogger();
    // The flag is inverted: skipIndexCheck true gives verifyIndex false.
    mergeDifferenceLogger.setVerifyIndex(!configuration.isSkipIndexCheck());
    return mergeDifferenceLogger;
  }
}
