package research.ch.cern.unicos.reverseengineering.algorithm.configuration;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.model.PluginConfig;
import research.ch.cern.unicos.reverseengineering.algorithm.services.merger.MergerType;
import research.ch.cern.unicos.reverseengineering.plugin.merger.exception.WrongMergeTypeException;

/**
 * Represents the merger configuration. It contains the values extracted from the plugin
 * configuration.
 */
public class MergerConfiguration extends PluginConfig {

  /** The left source file. */
  private final String leftSource;

  /** The right source file. */
  private final String rightSource;

  /** The merge prefix. Every key in the configuration file is at first prefixed with this key. */
  private final String mergePrefix;

  /** The type of merge to perform. */
  private String mergeType;

  /** Determines if a merge configuration file is used. */
  private boolean useConfigFile;

  /** Contains the path to the file containing the merge rules. */
  private String configFile;

  /** Determines if empty values should be ignored during the merge. */
  private boolean ignoreEmptyValues;

  /** The path of the output file containing the merge differences. */
  private String mergeDifferencesFile;

  /** Determines if specification should be merged. */
  private boolean mergeSpecificaton;

  /**
   * Set by loadPluginParameters or by setOutputFile, and null until one of them runs.
   */
  private String outputFile;

  /**
   * By default in specifications, instance is identified by name. If you set this to true, merger
   * will use IDs to match instances in left and right specs.
   */
  private boolean idInstance;

  /**
   * Labels for the two sides written into the merge differences file.
   */
  private String leftValueLabel;
  private String rightValueLabel;

  /** If true, extra configuration is processed by the merger. */
  private boolean processExtraConfiguration;

  /** If true, merger will handle left spec spares as new devices. */
  private boolean handleLeftSpareAsNewDevice;
  
  /** If true, index check will be skipped. */
  private boolean skipIndexCheck;
  
  /**
   * Ctor.
   * 
   * @param mergePrefix
   *          The merge prefix.
   * @param leftSource
   *          The left source file.
   * @param rightSource
   *          The right source file.
   */
  public MergerConfiguration(final String mergePrefix, final String leftSource, final String rightSource) {
    // Only the three final fields are set here; every other field stays null or false until
    // loadPluginParameters or a setter runs.
    super();
    this.mergePrefix = mergePrefix;
    this.leftSource = leftSource;
    this.rightSource = rightSource;
  }

  /**
   * Loads the merger configuration using the {@link AGenerationPlugin}.
   * 
   * @param plugin
   *          {@link AGenerationPlugin}
   */
  @Override
  public void loadPluginParameters(final AGenerationPlugin plugin) throws GenerationException {
    // Runs first; the merge differences path below reads getOutputFolder() from the base
    // configuration.
    super.loadPluginParameters(plugin);

    // Keys embed the prefix, e.g. with prefix "Spec" the output key is
    // "OutputParameters:SpecOutputFile", while merge keys use a colon, e.g.
    // "MergeParameters:Spec:MergeType".
    outputFile = plugin.getPluginConfigPath(new String[] {"OutputParameters:OutputFolder",
         "OutputParameters:" +mergePrefix + "OutputFile"});

    // Kept as a raw string and checked only later, when getMergeType is called.
    mergeType = plugin.getPluginParameter("MergeParameters:" + mergePrefix + ":MergeType");
    // Boolean.parseBoolean yields true only for "true" in any case; a missing (null) or other
    // value gives false.
    mergeSpecificaton =
        Boolean.parseBoolean(plugin.getPluginParameter("MergeParameters:" + mergePrefix
            + ":MergeSpecs"));
    useConfigFile =
        Boolean.parseBoolean(plugin.getPluginParameter("MergeParameters:" + mergePrefix
            + ":UseMergeConfigFile"));
    ignoreEmptyValues =
        Boolean.parseBoolean(plugin.getPluginParameter("MergeParameters:" + mergePrefix
            + ":IgnoreEmptyValues"));
    // Resolved even when UseMergeConfigFile is false; it is only read when that flag is set.
    configFile = plugin.getPluginConfigPath(new String[] {"InputFileParameters:Merge" + mergePrefix + "ConfigFile"});

    mergeDifferencesFile =
        getOutputFolder()
            + plugin.getPluginParameter("OutputParameters:" + mergePrefix + "MergeDifferencesFile");
    // Changes how getMergeType interprets mergeType.
    idInstance =
        Boolean.parseBoolean(plugin.getPluginParameter("MergeParameters:" + mergePrefix
            + ":IdInstance"));

    leftValueLabel = plugin.getPluginParameter("MergeParameters:" + mergePrefix + ":LeftValueLabel");
    rightValueLabel = plugin.getPluginParameter("MergeParameters:" + mergePrefix + ":RightValueLabel");

    skipIndexCheck = !Boolean.parseBoolean(plugin.getPluginParameter("MergeParameters:" + mergePrefix + ":IndexCheck"));

    handleLeftSpareAsNewDevice = Boolean.parseBoolean(plugin.getPluginParameter("MergeParameters:" + mergePrefix
            + ":HandleLeftSpareAsNewDevice"));
  }

  /**
   * @return The left source file.
   */
  public String getLeftSource() {
    return leftSource;
  }

  /**
   * @return The right source file.
   */
  public String getRightSource() {
    return rightSource;
  }

  /**
   * @return The type of merge.
   * @throws WrongMergeTypeException
   *           Type is not valid.
   */
  public MergerType getMergeType() throws WrongMergeTypeException {
    // The result depends on both mergeType and idInstance, so changing either one changes the type
    // returned.
    return MergerType.getType(mergeType, idInstance);
  }

  /**
   * @return True if configuration file is to be used, false otherwise.
   */
  public boolean isUseConfigFile() {
    return useConfigFile;
  }

  /**
   * @return Path of the configuration file.
   */
  public String getConfigFile() {
    return configFile;
  }

  /**
   * @return True if empty values should be ignored, false otherwise.
   */
  public boolean isIgnoreEmptyValues() {
    return ignoreEmptyValues;
  }

  /**
   * @return The file path where the differences provoked by the merge are saved.
   */
  public String getMergeDifferencesFile() {
    return mergeDifferencesFile;
  }

  /**
   * @return True if the specification must be merged, false otherwise.
   */
  public boolean isMergeSpecificaton() {
    return mergeSpecificaton;
  }

  /**
   * @return The path of the output file.
   */
  public String getOutputFile() {
    return outputFile;
  }

  /**
   * @return Use ID as identifier for instances.
   */
  public boolean isIdInstance() {
    return idInstance;
  }

  /**
   * @return The left value label used when saving the merge differences.
   */
  public String getLeftValueLabel() {
    return leftValueLabel;
  }

  /**
   * @return The right value label used when saving the merge differences.
   */
  public String getRightValueLabel() {
    return rightValueLabel;
  }

  public boolean isSkipIndexCheck() {
    return skipIndexCheck;
  }

  /**
   * The setters allow a configuration to be built without a plugin, as mergeSimple does.
   */
  public void setMergeType(String mergeType) {
    this.mergeType = mergeType;
  }

  public void setUseConfigFile(boolean useConfigFile) {
    this.useConfigFile = useConfigFile;
  }

  public void setConfigFile(String configFile) {
    this.configFile = configFile;
  }

  public void setOutputFile(String outputFile) {
    this.outputFile = outputFile;
  }

  public void setMergeDifferencesFile(String mergeDifferencesFile) {
    this.mergeDifferencesFile = mergeDifferencesFile;
  }

  public void setLeftValueLabel(String leftValueLabel) {
    this.leftValueLabel = leftValueLabel;
  }

  public void setRightValueLabel(String rightValueLabel) {
    this.rightValueLabel = rightValueLabel;
  }

  /**
   * @return the mergePrefix
   */
  public String getMergePrefix() {
    return mergePrefix;
  }

  public void setIgnoreEmptyValues(boolean ignoreEmptyValues) {
    this.ignoreEmptyValues = ignoreEmptyValues;
  }

  public void setMergeSpecificaton(boolean mergeSpecificaton) {
    this.mergeSpecificaton = mergeSpecificaton;
  }

  public void setIdInstance(boolean idInstance) {
    this.idInstance = idInstance;
  }

  public void setSkipIndexCheck(boolean skipIndexCheck) {
    this.skipIndexCheck = skipIndexCheck;
  }

  public boolean isProcessExtraConfiguration() {
    return processExtraConfiguration;
  }

  public void setProcessExtraConfiguration(boolean processExtraConfiguration) {
    this.processExtraConfiguration = processExtraConfiguration;
  }

  public boolean isHandleLeftSpareAsNewDevice() {
    return handleLeftSpareAsNewDevice;
  }

  public void setHandleLeftSpareAsNewDevice(boolean handleLeftSpareAsNewDevice) {
    this.handleLeftSpareAsNewDevice = handleLeftSpareAsNewDevice;
  }
}
