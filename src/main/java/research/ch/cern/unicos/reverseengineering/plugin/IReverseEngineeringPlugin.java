package research.ch.cern.unicos.reverseengineering.plugin;

import research.ch.cern.unicos.plugins.interfaces.ICodeGenerationPlugin;

/**
 * Interface that defines the methods to implement in a reVEngim plugin. This interface should be implemented when developing a new reVEngim plugin.
 */
public interface IReverseEngineeringPlugin extends ICodeGenerationPlugin {
  /**
   * This method is called every time the plugin configuration changes.
   * 
   * @return <code>true</code> if the plug-in was able to upload its resources and configuration
   * 
   */
  boolean updatePluginConfiguration();
}
