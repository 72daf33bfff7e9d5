/*
 * Front-end plugin that the host starts. generate reads the plugin's own parameters from the
 * configuration entry that its XPath locates, then hands them and the plugin to the injected
 * service, which writes the specs.
 */
package example.reverseengineering;

import javax.inject.Inject;

import research.ch.cern.unicos.reverseengineering.algorithm.GenericReverseEngineeringService;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.ReverseEngineeringConfiguration;
import research.ch.cern.unicos.reverseengineering.plugin.AReverseEngineeringPlugin;

/**
 * The caller's front-end plugin: builds specs from the front-end instance files.
 */
public class FrontEndReverseEngineering extends AReverseEngineeringPlugin {

  /**
   * Filled by the Spring context that registers this plugin, so the plugin must be taken from such
   * a context for generate to work.
   */
  @Inject
  private GenericReverseEngineeringService reverseEngineeringService;

  @Override
  public String getId() {
    return "FrontEndReverseEngineering";
  }

  @Override
  protected void initializePlugin() {
    setGenerationPercentage(5);
  }

  @Override
  protected String getPluginXPath() {
    // The id is spliced into the XPath, so it must match the plugin's name entry under PluginsList
    // in the configuration.
    return "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='" + getId() + "']";
  }

  @Override
  protected void generate() throws Exception {
    initialize(false);
    ReverseEngineeringConfiguration configuration = new ReverseEngineeringConfiguration();
    configuration.loadPluginParameters(this);
    reverseEngineeringService.createReversedSpecs(configuration, this);
  }
}
