package research.ch.cern.unicos.reverseengineering.algorithm.configuration;

import java.io.File;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.model.PluginConfig;

/**
 * Configuration class used by the plugins that provide reverse engineering.
 */
public class ReverseEngineeringConfiguration extends PluginConfig {

  /**
   * Path to root of contents of all files which will be processed to extract all relevant data
   * out of them.
   */
  private String sourceCodePath;
  /**
   * Output folder, separator and configured file name, e.g. "out" and "specs.xml" give
   * "out/specs.xml" on Unix.
   */
  private String outputSpecPath;
  
  /**
   * Loads the plugin configuration using the {@link AGenerationPlugin}.
   * 
   * @param plugin
   *          {@link AGenerationPlugin}
   */
  @Override
  public void loadPluginParameters(AGenerationPlugin plugin) throws GenerationException {
    // Runs first; the paths below are built from getOutputFolder() and getProjectPath() of the
    // base configuration.
    super.loadPluginParameters(plugin);

    outputSpecPath = getOutputFolder() + File.separator
        + plugin.getPluginParameter("OutputParameters:OutputFile");

    // Relative to the project path, e.g. project "/p" with SourceCode "src" gives "/p/src" on
    // Unix.
    sourceCodePath = getProjectPath() + File.separator
        + plugin.getPluginParameter("GeneralData:SourceCode");
  }
  
  /**
   * @return the {@link #sourceCodePath}
   */
  public String getSourceCodePath() {
    return sourceCodePath;
  }
  
  public String getOutputSpecPath() {
    return outputSpecPath;
  }
  
  public void setSourceCodePath(String sourceCodePath) {
    this.sourceCodePath = sourceCodePath;
  }
  
  /**
   * Replaces the path built in loadPluginParameters; the last call wins.
   */
  public void setOutputSpecPath(String outputSpecPath) {
    this.outputSpecPath =  outputSpecPath;
  }

}
