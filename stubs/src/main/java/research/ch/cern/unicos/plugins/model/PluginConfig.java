/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.plugins.model;

import java.io.File;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;

/**
 * The paths and names of a plug-in's configuration.
 */
public class PluginConfig {

  private String projectPath;

  private String outputFolder;

  private String templatesFolder;

  private String globalTemplatesFolder;

  private String typeTemplatesFolder;

  private String templatesPrefix;

  public void loadPluginParameters(AGenerationPlugin plugin) throws GenerationException {
    projectPath = AbsolutePathBuilder.getProjectFolder();
    outputFolder = plugin.getPluginConfigPath(new String[] {"OutputParameters:OutputFolder"});
    if (!outputFolder.endsWith(File.separator)) {
      outputFolder += File.separator;
    }
    templatesFolder = plugin.getPluginConfigPath(new String[] {"Templates:TemplatesFolder"});
    globalTemplatesFolder = plugin.getPluginConfigPath(new String[] {"Templates:TemplatesFolder",
        "Templates:GlobalRulesFolder"});
    typeTemplatesFolder = plugin.getPluginConfigPath(new String[] {"Templates:TemplatesFolder",
        "Templates:TypeRulesFolder"});
    templatesPrefix = plugin.getPluginParameter("GeneralData:TemplatesPrefix");
  }

  public String getProjectPath() {
    return projectPath;
  }

  public String getOutputFolder() {
    return outputFolder;
  }

  public void setTemplatesFolder(String templatesFolder) {
    this.templatesFolder = templatesFolder;
  }

  public String getGlobalTemplatesFolder() {
    return globalTemplatesFolder;
  }

  public void setGlobalTemplatesFolder(String globalTemplatesFolder) {
    this.globalTemplatesFolder = globalTemplatesFolder;
  }

  public String getTypeTemplatesFolder() {
    return typeTemplatesFolder;
  }

  public void setTypeTemplatesFolder(String typeTemplatesFolder) {
    this.typeTemplatesFolder = typeTemplatesFolder;
  }

  public String getTemplatesPrefix() {
    return templatesPrefix;
  }

  public void setTemplatesPrefix(String templatesPrefix) {
    this.templatesPrefix = templatesPrefix;
  }
}
