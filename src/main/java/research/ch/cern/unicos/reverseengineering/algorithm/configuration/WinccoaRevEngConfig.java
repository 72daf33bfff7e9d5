/*
 * Extends the reverse engineering configuration with the path to a global functions template,
 * which is read after the base parameters are loaded.
 */
package research.ch.cern.unicos.reverseengineering.algorithm.configuration;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;

public class WinccoaRevEngConfig extends ReverseEngineeringConfiguration {

  private String globalFunctionsTemplate;
  
  public String getGlobalFunctionsTemplate() {
	return globalFunctionsTemplate;
  }

  @Override
  public void loadPluginParameters(AGenerationPlugin plugin) throws GenerationException {
    super.loadPluginParameters(plugin);

    // Three configuration keys are passed in order to getPluginConfigPath: the templates folder,
    // the global rules folder and the template file.
    globalFunctionsTemplate = plugin.getPluginConfigPath(new String[] {"Templates:TemplatesFolder",
    		"Templates:GlobalRulesFolder", "Templates:GlobalFunctionsTemplate"});
  }
}
