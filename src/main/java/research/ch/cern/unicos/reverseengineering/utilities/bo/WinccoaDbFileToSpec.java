package research.ch.cern.unicos.reverseengineering.utilities.bo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.python.core.PyObject;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.services.DeviceTypeDataDTOMerger;
import research.ch.cern.unicos.reverseengineering.plugin.merger.WinCCOAReverseEngineeringUser;
import research.ch.cern.unicos.reverseengineering.utilities.model.DeviceTypeFormatDTO;
import research.ch.cern.unicos.reverseengineering.utilities.model.DeviceTypeFormatDataDTO;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IDeviceTypeFactory;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Builds spec data from WinCC OA DB export files. It loads template folders from the technical
 * configuration, runs each device type's Python template to learn its column layout, then parses
 * every file and merges the results.
 */
public abstract class WinccoaDbFileToSpec {

  @Inject
  private CoreManager coreManager;

  @Inject
  private WinccoaDbFileToDeviceInstances dbFileToInstances;

  @Inject
  private IDeviceTypeFactory deviceTypeFactory;

  @Inject
  private DeviceTypeDataDTOMerger deviceTypeDataDTOMerger;

  /** The templates processor. */
  protected TemplatesProcessor templatesProcessor;

  /** The plugin id for the winccoa generator. */
  private String winccoaGeneratorId = "WinCCOAInstanceCodeGenerator";

  /** The plugin id for the winccoa reverse engineering. */
  private String winccoaReverseId = "WinCCOAReverseEngineering";

  /** The folder where are located the specific templates for each winccoa device type. */
  private String winccoaTypeTemplatesFolder;

  /** The folder where are located the global templates for all winccoa device types. */
  private String winccoaGlobalTemplatesFolder;

  /** The folder referencing user-created templates for winccoa. */
  private String winccoaUserTemplatesFolder;

  /** The prefix used for the winccoa templates. */
  private String winccoaTemplatesPrefix;

  /** The list of device types that should be processed. */
  private List<String> deviceTypeList;

  /** The folder where are the reverse engineering templates for the specific device types. */
  private String winccoaRevEngTypeTemplatesFolder;

  /** The prefix used for the reverse engineering templates for winccoa. */
  private String winccoaRevEngTemplatesPrefix;

  /** The folder containing the global reverse engineering templates for winccoa. */
  private String winccoaRevEngGlobalRulesFolder;

  /** The path to the winccoa global functions template. */
  private String winccoaRevEngGlobalFunctionsTemplate;

  private String wincccoaSharedTemplatesFolder;

  /**
   * The Python function called on each type template. It must return the attribute names in column
   * order, one per kept column of a line.
   */
  protected abstract String getDeviceFormatFunctionName();

  /**
   * If the folder passed as parameter does not end with the file separator appends it.
   *
   * @param folder The folder to check.
   * @return The new folder with the file separator if necessary.
   */
  private String appendFileSeparator(String folder) {

    // confirm that folder ends with a path separator
    if (!folder.endsWith("/") && !folder.endsWith("\\")) {
      // A path ending in either '/' or '\\' is left as is, so configured paths are never given a
      // second separator. A null folder throws NullPointerException.
      folder += File.separator;
    }

    return folder;
  }

  /**
   * Loads the WinCCOA generator params.
   */
  protected void loadWinccoaGeneratorParameters() {
    // get the parameters of winCCOA
    XMLConfigMapper config = coreManager.getTechnicalParametersBroker().getXMLConfigMapper();

    String templatesFolder = AbsolutePathBuilder.getTechnicalPathParameter(getWinccoaGeneratorId()
                                                                           + ":Templates:TemplatesFolder");

    setWinccoaTypeTemplatesFolder(templatesFolder
                                  + config.getTechnicalParameter(getWinccoaGeneratorId()
                                                                 + ":Templates:DBFile:TypeTemplatesFolder"));
    // Must run after the type folder is set. Every occurrence of "TypeTemplates" is replaced, so
    // ".../TypeTemplates/" becomes ".../GlobalTemplates/". If the text is absent, both fields hold
    // the same folder.
    setWinccoaGlobalTemplatesFolder(getWinccoaTypeTemplatesFolder().replace("TypeTemplates", "GlobalTemplates"));
    setWinccoaUserTemplatesFolder(templatesFolder
                                  + config.getTechnicalParameter(getWinccoaGeneratorId()
                                                                 + ":Templates:DBFile:UserTemplatesFolder"));

    setWinccoaTemplatesPrefix(config.getTechnicalParameter(getWinccoaGeneratorId() + ":GeneralData:TemplatesPrefix"));
    setDeviceTypeList(config.getApplicationParameterStringList("DeviceTypeDefinitions"));
    setWincccoaSharedTemplatesFolder(AbsolutePathBuilder.getTechnicalPathParameter("GeneralData:SharedTemplatesFolder"));
  }

  /**
   * Loads the WinCCOA reverse engineering params.
   */
  protected void loadWinccoaRevEngParameters() {

    XMLConfigMapper config = coreManager.getTechnicalParametersBroker().getXMLConfigMapper();

    String templatesFolder = AbsolutePathBuilder.getTechnicalPathParameter(getWinccoaReverseId()
                                                                           + ":Templates:TemplatesFolder");

    // Must be set before the global functions template path below, which is built on this folder.
    setWinccoaRevEngGlobalRulesFolder(templatesFolder
                                      + config.getTechnicalParameter(getWinccoaReverseId() + ":Templates:GlobalRulesFolder"));
    setWinccoaRevEngTypeTemplatesFolder(templatesFolder
                                        + config.getTechnicalParameter(getWinccoaReverseId()
                                                                       + ":Templates:TypeRulesFolder"));
    // the functions that will be used in the templates
    setWinccoaRevEngGlobalFunctionsTemplate(getWinccoaRevEngGlobalTemplatesFolder()
                                            + config.getTechnicalParameter(getWinccoaReverseId()
                                                                           + ":Templates:GlobalFunctionsTemplate"));

    setWinccoaRevEngTemplatesPrefix(config.getTechnicalParameter(getWinccoaReverseId() + ":GeneralData:TemplatesPrefix"));

  }

  /**
   * The ids become key prefixes for every configuration lookup, so they must be set before
   * extractDataFromFiles; otherwise the default ids are used.
   */
  public void setPlugin(WinCCOAReverseEngineeringUser plugin) {
    setWinccoaGeneratorId(plugin.getGeneratorId());
    setWinccoaReverseId(plugin.getReverseId());
  }

  /**
   * Extract the data from the corresponding export files.
   * 
   * @param dbFilesPath the paths to the export files
   * @return DTO with the merged data read from the files
   * @throws GenerationException when the data cannot be extracted
   */
  public DeviceTypeDataDTO extractDataFromFiles(List<String> dbFilesPath) throws GenerationException {
    DeviceTypeDataDTO mergedData;

    // load WinCCOA configuration parameters
    loadWinccoaGeneratorParameters();
    // Parameters are reloaded on every call, so each extraction uses the current configuration.
    loadWinccoaRevEngParameters();

    // keep the interpreter path to restore it once the device formats are read
    List<String> path = templatesProcessor.getInterpreterPath();

    // we need the templates here to know the attribute names of each device type
    DeviceTypeFormatDataDTO formats = getDeviceTypeFormats();

    // getDeviceTypeFormats clears and rebuilds the interpreter path; the caller's path is put back
    // here.
    templatesProcessor.setInterpreterPath(path);

    mergedData = new DeviceTypeDataDTO();

    // read each export file and merge its devices
    for (String dbFilePath : dbFilesPath) {
      // Every file is parsed with the same formats and merged in list order;
      // DeviceTypeDataDTOMerger decides what happens to devices found in several files. An empty
      // list yields an empty result.
      DeviceTypeDataDTO deviceTypeData = readDataFromExportFile(dbFilePath, formats);
      deviceTypeDataDTOMerger.addDevices(mergedData, deviceTypeData);
    }

    orderData(mergedData);

    // Runs once, on the fully merged data.
    return postProcessInstances(mergedData);
  }

  /**
   * Hook for subclasses to adjust the merged data; the default returns it unchanged.
   */
  protected DeviceTypeDataDTO postProcessInstances(DeviceTypeDataDTO deviceTypes) {
    // no implementation by default
    return deviceTypes;
  }

  private void orderData(DeviceTypeDataDTO mergedData) {
    for (DeviceTypeDTO deviceType : mergedData.getDeviceTypes().values()) {
      deviceType.setInstances(orderInstances(deviceType.getInstances()));
    }
  }

  private Map<String, DeviceTypeInstanceDTO> orderInstances(Map<String, DeviceTypeInstanceDTO> instances) {
    List<DeviceTypeInstanceDTO> instancesList = new ArrayList<>(instances.values());

    instancesList.sort(Comparator.comparing(o -> Integer.valueOf(o.getAttribute("identifier"))));

    Map<String, DeviceTypeInstanceDTO> map = new LinkedHashMap<>();
    for (DeviceTypeInstanceDTO instance : instancesList) {
      map.put(instance.getName(), instance);
    }

    return map;
  }

  protected DeviceTypeDataDTO readDataFromExportFile(String dbFilePath,
                                                     DeviceTypeFormatDataDTO formats) {
    return dbFileToInstances.getWinccoaDbData(dbFilePath, formats);
  }

  /**
   * Process the device data template to retrieve the format of each device type.
   *
   * @return The retrieved device types and formats
   */
  protected DeviceTypeFormatDataDTO getDeviceTypeFormats() {
    // Starts from an empty path, so only the folders added below are searched while formats are
    // read.
    templatesProcessor.clearPath();

    // Add first the global functions
    templatesProcessor.addSystemPath(new File(getWinccoaRevEngGlobalFunctionsTemplate()));

    // Do not change the order in which the paths are added
    templatesProcessor.addSystemPath(new File(getWinccoaRevEngGlobalTemplatesFolder()));

    templatesProcessor.addSystemPath(new File(getWinccoaRevEngTypeTemplatesFolder()));
    templatesProcessor.addSystemPath(new File(getWinccoaTypeTemplatesFolder()));
    templatesProcessor.addSystemPath(new File(getWinccoaGlobalTemplatesFolder()));
    templatesProcessor.addSystemPath(new File(getWinccoaUserTemplatesFolder()));
    templatesProcessor.addSystemPath(new File(getWincccoaSharedTemplatesFolder()));

    String prefix = getWinccoaTemplatesPrefix();
    // Filled by loadWinccoaGeneratorParameters; a null list throws NullPointerException in the
    // loop below.
    List<String> dTypes = getDeviceTypeList();
    DeviceTypeFormatDataDTO formats = new DeviceTypeFormatDataDTO();

    for (String deviceTypeName : dTypes) {
      // The type folder always ends with a separator, so the parts are simply joined. For example,
      // "/t/TypeTemplates/" + "P_" + "Valve" gives "/t/TypeTemplates/P_Valve_Template.py".
      String templatePath = getWinccoaTypeTemplatesFolder() + prefix + deviceTypeName + "_Template.py";

      // for each of this template we call a function to get the device attributes
      processDeviceType(formats, deviceTypeName, templatePath);
    }
    // One format per device type processed; an empty type list yields no formats, so every export
    // line is then skipped.
    return formats;
  }

  protected void processDeviceType(DeviceTypeFormatDataDTO formats,
                                   String deviceTypeName,
                                   String templatePath) {
    // By default each type registers one format named after the type. Overrides may call
    // addDeviceTypeFormat several times with parameters to register named variants from one
    // template.
    addDeviceTypeFormat(formats, templatePath, deviceTypeName);
  }

  /**
   * Add the devices type format.
   * 
   * @param formats the list of formats to add the new format
   * @param templatePath the path of the template
   * @param deviceTypeName the device type name
   * @param parameters the arguments of the format function; the first one, if any, names the format
   */
  protected void addDeviceTypeFormat(DeviceTypeFormatDataDTO formats, String templatePath,
                                     String deviceTypeName, PyObject... parameters) {
    // Get the device format
    PyObject template = templatesProcessor.getTemplateInstance(templatePath, deviceTypeName);
    // The returned object must implement java.util.List, or the cast throws ClassCastException.
    // Element types are not checked here, only when the format is used.
    @SuppressWarnings("unchecked")
    List<String> strFormat = (List<String>) template.invoke(getDeviceFormatFunctionName(),
                                                            parameters);

    // With no varargs the array is empty, not null. When parameters are given, the first one's
    // text names the format instead of the type, and parsing finds it through
    // getDeviceTypeFormatName.
    if (parameters != null && parameters.length > 0) {
      deviceTypeName = parameters[0].toString();
    }

    // Create the DeviceTypeFormatDTO object with the format
    DeviceTypeFormatDTO deviceFormat = new DeviceTypeFormatDTO(deviceTypeName);
    // The list order is the column order that WinccoaDbFileToDeviceInstances maps values by.
    deviceFormat.setFormat(strFormat);

    // Add the format to the list of formats by device type
    formats.addDeviceTypeFormat(deviceFormat);

  }

  public void setWinccoaGeneratorId(String winccoaGeneratorId) {
    this.winccoaGeneratorId = winccoaGeneratorId;
  }

  public void setTemplatesProcessor(TemplatesProcessor templatesProcessor) {
    this.templatesProcessor = templatesProcessor;
  }

  public TemplatesProcessor getTemplatesProcessor() {
    return templatesProcessor;
  }

  /**
   * @return the winccoaTypeTemplatesFolder
   */
  public String getWinccoaTypeTemplatesFolder() {
    return winccoaTypeTemplatesFolder;
  }

  /**
   * @param folder the folder used for the winccoa specific type templates
   */
  public void setWinccoaTypeTemplatesFolder(String folder) {
    // The folder setters add a trailing separator because template paths are built by appending
    // file names directly.
    this.winccoaTypeTemplatesFolder = appendFileSeparator(folder);
  }

  /**
   * @return the winccoaGlobalTemplatesFolder
   */
  public String getWinccoaGlobalTemplatesFolder() {
    return winccoaGlobalTemplatesFolder;
  }

  /**
   * @param folder the folder that contains the global winccoa templates
   */
  public void setWinccoaGlobalTemplatesFolder(String folder) {
    this.winccoaGlobalTemplatesFolder = appendFileSeparator(folder);
  }

  /**
   * @return the winccoaUserTemplatesFolder
   */
  public String getWinccoaUserTemplatesFolder() {
    return winccoaUserTemplatesFolder;
  }

  /**
   * @param folder the winccoaUserTemplatesFolder to set
   */
  public void setWinccoaUserTemplatesFolder(String folder) {
    this.winccoaUserTemplatesFolder = appendFileSeparator(folder);
  }

  /**
   * @return the winccoaTemplatesPrefix
   */
  public String getWinccoaTemplatesPrefix() {
    return winccoaTemplatesPrefix;
  }

  /**
   * @param winccoaTemplatesPrefix the winccoaTemplatesPrefix to set
   */
  public void setWinccoaTemplatesPrefix(String winccoaTemplatesPrefix) {
    this.winccoaTemplatesPrefix = winccoaTemplatesPrefix;
  }

  /**
   * @return the deviceTypeList
   */
  public List<String> getDeviceTypeList() {
    return deviceTypeList;
  }

  /**
   * @param deviceTypeList the deviceTypeList to set
   */
  public void setDeviceTypeList(List<String> deviceTypeList) {
    this.deviceTypeList = deviceTypeList;
  }

  public WinccoaDbFileToDeviceInstances getDbFileToInstances() {
    return dbFileToInstances;
  }

  /**
   * @return the deviceTypeFactory
   */
  public IDeviceTypeFactory getDeviceTypeFactory() {
    return deviceTypeFactory;
  }

  /**
   * @param deviceTypeFactory the deviceTypeFactory to set
   */
  public void setDeviceTypeFactory(IDeviceTypeFactory deviceTypeFactory) {
    this.deviceTypeFactory = deviceTypeFactory;
  }

  /**
   * @param folder the winccoaRevEngTypeTemplatesFolder to set
   */
  public void setWinccoaRevEngTypeTemplatesFolder(String folder) {
    this.winccoaRevEngTypeTemplatesFolder = appendFileSeparator(folder);
  }

  /**
   * @return the winccoaRevEngTypeTemplatesFolder
   */
  public String getWinccoaRevEngTypeTemplatesFolder() {
    return winccoaRevEngTypeTemplatesFolder;
  }

  /**
   * @param winccoaRevEngTemplatesPrefix the winccoaRevEngTemplatesPrefix to set
   */
  public void setWinccoaRevEngTemplatesPrefix(final String winccoaRevEngTemplatesPrefix) {
    this.winccoaRevEngTemplatesPrefix = winccoaRevEngTemplatesPrefix;
  }

  /**
   * @return the winccoaRevEngTemplatesPrefix
   */
  public String getWinccoaRevEngTemplatesPrefix() {
    return winccoaRevEngTemplatesPrefix;
  }

  /**
   * @param folder the winccoaRevEngGlobalRulesFolder to set
   */
  public void setWinccoaRevEngGlobalRulesFolder(String folder) {
    this.winccoaRevEngGlobalRulesFolder = appendFileSeparator(folder);
  }

  /**
   * @return the winccoaRevEngGlobalRulesFolder
   */
  public String getWinccoaRevEngGlobalTemplatesFolder() {
    return winccoaRevEngGlobalRulesFolder;
  }

  /**
   * @param winccoaRevEngGlobalFunctionsTemplate the winccoaRevEngGlobalFunctionsTemplate to set
   */
  public void setWinccoaRevEngGlobalFunctionsTemplate(final String winccoaRevEngGlobalFunctionsTemplate) {
    // This is a file path, so no separator is appended.
    this.winccoaRevEngGlobalFunctionsTemplate = winccoaRevEngGlobalFunctionsTemplate;
  }

  /**
   * @return the winccoaRevEngGlobalFunctionsTemplate
   */
  public String getWinccoaRevEngGlobalFunctionsTemplate() {
    return winccoaRevEngGlobalFunctionsTemplate;
  }

  public void setWinccoaReverseId(String winccoaReverseId) {
    this.winccoaReverseId = winccoaReverseId;
  }

  /**
   * @return the winccoaGeneratorId
   */
  public String getWinccoaGeneratorId() {
    return winccoaGeneratorId;
  }

  /**
   * @return the winccoaReverseId
   */
  public String getWinccoaReverseId() {
    return winccoaReverseId;
  }

  /**
   * @return the coreManager
   */
  public CoreManager getCoreManager() {
    return coreManager;
  }

  /**
   * Getter for the path to the shared templates folder.
   *
   * @return The absolute path to the shared templates
   */
  public String getWincccoaSharedTemplatesFolder() {
    return wincccoaSharedTemplatesFolder;
  }

  /**
   * Setter for the path to the shared templates folder.
   *
   * @param wincccoaSharedTemplatesFolder The absolute path to the shared templates
   */
  public void setWincccoaSharedTemplatesFolder(String wincccoaSharedTemplatesFolder) {
    // Stored as given, without the trailing separator that the other folder setters add.
    this.wincccoaSharedTemplatesFolder = wincccoaSharedTemplatesFolder;
  }
}
