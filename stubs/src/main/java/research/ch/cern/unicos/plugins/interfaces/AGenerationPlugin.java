/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.plugins.interfaces;

import java.util.logging.Level;

import cern.fesa.tools.gedit.GeneralEditor;
import cern.fesa.tools.gedit.IUserCallback;
import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.core.UnicosProject;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * A generation plug-in. The host calls start() and the plug-in's parameters are the technical
 * parameters under its id.
 */
public abstract class AGenerationPlugin implements ICodeGenerationPlugin {

  /** The configuration, set by initialize. */
  protected XMLConfigMapper config;

  private double generationPercentage;

  private GeneralEditor generalEditor;

  public abstract String getId();

  protected abstract void generate() throws Exception;

  /**
   * The host's call: runs the generation.
   */
  public void start() throws Exception {
    generate();
  }

  protected void initialize(boolean checkCompatibility) throws GenerationException {
    config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    if (config == null) {
      throw new GenerationException("No configuration is loaded");
    }
  }

  public XMLConfigMapper getXMLConfig() {
    return config;
  }

  public String getPluginParameter(String key) {
    return CoreManager.getITechnicalParameters().getXMLConfigMapper().getTechnicalParameter(getId() + ":" + key);
  }

  /**
   * @return the values of the plug-in parameters joined, made absolute against the project folder
   */
  public String getPluginConfigPath(String[] keys) {
    StringBuilder path = new StringBuilder();
    for (String key : keys) {
      path.append(getPluginParameter(key));
    }
    return AbsolutePathBuilder.getAbsolutePath(path.toString());
  }

  public String getApplicationName() {
    return CoreManager.getITechnicalParameters().getXMLConfigMapper()
        .getApplicationParameter("GeneralData:ApplicationName");
  }

  public UnicosProject getUnicosProject() {
    return new UnicosProject(AbsolutePathBuilder.getAbsolutePath(CoreManager.getITechnicalParameters()
        .getXMLConfigMapper().getApplicationParameter("GeneralData:InstancesConfigurationFileName")));
  }

  public double getGenerationPercentage() {
    return generationPercentage;
  }

  public void setGenerationPercentage(double generationPercentage) {
    this.generationPercentage = generationPercentage;
  }

  public void writeInfoInUABLog(String message) {
    UABLogger.getLogger("UABLogger").info(message);
  }

  public void writeErrorInUABLog(String message) {
    UABLogger.getLogger("UABLogger").severe(message);
  }

  public void writeErrorWithStackTrace(String message, Throwable cause) {
    UABLogger.getLogger("UABLogger").log(Level.SEVERE, message, cause);
  }

  public void setCurrentDeviceType(IDeviceType deviceType) {
    // the host reports the device type to the user; nothing to do here
  }

  /**
   * @return the action run when the user loads a configuration file in the editor, or null
   */
  protected IUserCallback getFileLoadedUserAction() {
    return null;
  }

  /**
   * @return the editor bound to this plug-in's file-loaded action
   */
  public GeneralEditor getGeneralEditor() {
    if (generalEditor == null) {
      generalEditor = new GeneralEditor(getFileLoadedUserAction());
    }
    return generalEditor;
  }

  public void executePostProcessTemplate() {
    // the stand-in has no post-process template
  }
}
