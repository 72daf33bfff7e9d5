package research.ch.cern.unicos.reverseengineering.plugin;

import cern.fesa.tools.gedit.IUserCallback;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.core.extended.bo.CustomResourcesBO;
import research.ch.cern.unicos.core.extended.exception.ResourcesException;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Class that defines the contract to implement a reVEngim plugin. This class should be extended when developing a new reVEngim plugin.
 * 
 */
public abstract class AReverseEngineeringPlugin extends AGenerationPlugin implements IReverseEngineeringPlugin {

  /** The resources bo. */
  @Inject
  protected CustomResourcesBO resourcesBO;

  @Inject
  private CoreManager coreManager;

  /**
   * Stays 0 until a subclass sets it, and while it is 0 setCurrentDeviceType does not advance
   * progress.
   */
  private double generationPercentageStep = 0;

  /**
   * Initializes the plugin. Subclasses must implement this method to put in a consistent state all the class attributes required by the plugin to work
   */
  protected abstract void initializePlugin();

  /**
   * Gets the xPath of the node that contains all the available configuration parameters of the plugin. It is needed by the method {@link #updatePluginConfiguration()}.
   */
  protected abstract String getPluginXPath();

  /**
   * Gets the resources bo.
   * 
   * @return the resourcesBO
   */
  public CustomResourcesBO getResourcesBO() {
    return resourcesBO;
  }

  /**
   * Sets the resources bo.
   * 
   * @param resourcesBO
   *          the resourcesBO to set
   */
  public void setResourcesBO(CustomResourcesBO resourcesBO) {
    this.resourcesBO = resourcesBO;
  }

  /**
   * The loaded editor configuration is applied to the broker first, so that
   * updatePluginConfiguration reads the new values.
   */
  protected IUserCallback getFileLoadedUserAction() {
    return new IUserCallback() {
      public void doAction() {
        writeInfoInUABLog("User file loaded action");
        coreManager.getTechnicalParametersBroker().applyConfig(getGeneralEditor().getCurrentConfig());

        updatePluginConfiguration();
      }
    };
  }

  @Override
  protected void initialize(boolean checkCompatibility) throws GenerationException {
    // The subclass state is initialized first because updatePluginConfiguration calls
    // getPluginXPath. The configuration is also updated before the base initialization runs.
    initializePlugin();
    updatePluginConfiguration();
    super.initialize(checkCompatibility);
  }

  /**
   * Updates the resources and the configuration of the plug-in using the current configuration.
   */
  @Override
  public boolean updatePluginConfiguration() {
    XMLConfigMapper configMapper = coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
    try {
      this.resourcesBO.updatePluginConfiguration(this, getPluginXPath(), configMapper);
      // The mapper is fetched again after the resource update, so the extension change and the
      // save act on the broker's current mapper.
      configMapper = coreManager.getTechnicalParametersBroker().getXMLConfigMapper();
      changeOutputSpecsExtensions(configMapper);
      configMapper.saveXML();

      CoreManager.getITechnicalParameters().applyConfig(configMapper.getConfigResource());
      return true;
    } catch (ResourcesException e) {
      String errorMsg = "Error while copying the plug-in resources into the project folder: " + e.getMessage();
      writeErrorWithStackTrace(errorMsg, e);
    } catch (Exception e) {
      String errorMsg = "Error initializing the plug-in: " + e.getMessage();
      writeErrorWithStackTrace(errorMsg, e);
    }
    return false;
  }

  /**
   * Gives every output spec path the extension of the instances configuration file. For example,
   * "out/specs.xml" with an instances file "plc.xlsx" becomes "out/specs.xlsx". The result is
   * saved here and again by the caller.
   */
  private void changeOutputSpecsExtensions(XMLConfigMapper configMapper) {
    String specFileName = configMapper.getApplicationParameter("GeneralData:InstancesConfigurationFileName");
    String specsExtension = StringUtils.getFilenameExtension(specFileName);
    List<String> pluginConfigPaths = getConfigPathsToOutputSpecFiles();
    for (String path : pluginConfigPaths) {
      String currentPath = configMapper.getNodeValue(path);
      String newOutputSpecPath = StringUtils.stripFilenameExtension(currentPath) + "." + specsExtension;
      configMapper.setNodeValue(path, newOutputSpecPath);
    }
    configMapper.saveXML();
  }

  /**
   * By default only this plugin's OutputFile node, selected by getId(), is rewritten. Subclasses
   * override this to cover more output paths.
   */
  protected List<String> getConfigPathsToOutputSpecFiles() {
    return Collections.singletonList(
        "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='" + getId() + "']/*[name='OutputParameters']/*[name='OutputFile']");
  }

  public double getGenerationPercentageStep() {
    return this.generationPercentageStep;
  }

  protected void setGenerationPercentageStep(double step) {
    this.generationPercentageStep = step;
  }

  /**
   * The device type is ignored; each call only adds one step to the generation percentage.
   */
  public void setCurrentDeviceType(IDeviceType deviceType) {
    setGenerationPercentage(getGenerationPercentage() + this.getGenerationPercentageStep());
  }


  /**
   * By default, no semantic rules are checked
   */
  public boolean executeSemanticRules() {
    return false;
  }
}
