/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo;

import javax.inject.Named;

import research.ch.cern.unicos.core.extended.exception.ResourcesException;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Updates the resources of a plug-in in the project. The stand-in has no resources to update: it
 * checks that the plug-in is in the configuration.
 */
@Named
public class CustomResourcesBO {

  public void updatePluginConfiguration(AGenerationPlugin plugin, String pluginXPath, XMLConfigMapper config)
      throws ResourcesException {
    if (config.getNode(pluginXPath) == null) {
      throw new ResourcesException("The plug-in " + plugin.getId() + " is not in the configuration");
    }
  }
}
