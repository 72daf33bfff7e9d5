/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package cern.fesa.tools.gedit;

import org.springframework.core.io.Resource;

/**
 * The configuration editor: the host calls loadConfig when the user loads a configuration file,
 * which runs the plug-in's file-loaded action.
 */
public class GeneralEditor {

  private final IUserCallback fileLoadedAction;

  private Resource currentConfig;

  public GeneralEditor(IUserCallback fileLoadedAction) {
    this.fileLoadedAction = fileLoadedAction;
  }

  public Resource getCurrentConfig() {
    return currentConfig;
  }

  public void loadConfig(Resource config) {
    currentConfig = config;
    if (fileLoadedAction != null) {
      fileLoadedAction.doAction();
    }
  }
}
