/*
 * Reverse-engineers WinCC OA sources into a specs file for a plugin paired with a code generator
 * id. generate initializes the plugin and loads a WinccoaRevEngConfig from the plugin parameters.
 * The injected service builds the reversed specs from that config and this plugin, and
 * saveOutputFile writes them. Progress moves 5, 10, 85, 90 across these steps. IO and generation
 * failures are reported to the event handler together with the source path, then rethrown.
 */
package research.ch.cern.unicos.reverseengineering.plugin.scada;

import java.io.IOException;

import javax.inject.Inject;

import research.ch.cern.unicos.core.extended.utils.IAppEventHandler;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.GenericReverseEngineeringService;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.WinccoaRevEngConfig;
import research.ch.cern.unicos.reverseengineering.plugin.AReverseEngineeringPlugin;
import research.ch.cern.unicos.reverseengineering.plugin.merger.WinCCOAReverseEngineeringUser;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IInstancesFacade;

public abstract class WinCCOAReverseEngineeringBase extends AReverseEngineeringPlugin
    implements WinCCOAReverseEngineeringUser
{
  protected String pluginId;
  protected final String pluginXpath;
  protected final String generatorId;

  @Inject
  private GenericReverseEngineeringService reverseEngineeringService;

  @Inject
  private IAppEventHandler eventHandler;

  private final TemplatesProcessor templatesProcessor = TemplatesProcessor.getInstance();

  protected WinCCOAReverseEngineeringBase(String generatorId)
  {
    // Uses getId() while the object is still being constructed, before generatorId is assigned.
    pluginXpath = "/parameters/parameterList[name='TechnicalData']/*[name='PluginsList']/*[name='"
                  + getId() + "']";
    this.generatorId = generatorId;
  }

  protected WinccoaRevEngConfig getConfig() throws GenerationException
  {
    WinccoaRevEngConfig config = new WinccoaRevEngConfig();
    config.loadPluginParameters(this);
    // Every call to getConfig sets progress to 10, not only the first.
    setGenerationPercentage(10);

    return config;
  }

  @Override
  protected void initializePlugin()
  {
    // Clears the shared templates processor's path before this plugin runs.
    templatesProcessor.clearPath();
    setGenerationPercentage(5);
  }

  protected void generate() throws Exception
  {
    initialize(false);
    WinccoaRevEngConfig config = getConfig();

    final String winccoaPath = config.getSourceCodePath();

    try
    {
      IInstancesFacade specs = reverseEngineeringService.createReversedSpecs(config, this);
      saveOutputFile(specs);
    }
    catch(IOException | GenerationException ex)
    {
      String message = "Error processing input files from path " + winccoaPath + ", " + ex.toString();
      eventHandler.handleError(message, UserReportGenerator.type.DATA, ex);
      throw new GenerationException(message);
    }
  }

  protected void saveOutputFile(IInstancesFacade reversedSpecs) throws GenerationException
  {
    try
    {
      setGenerationPercentage(85);
      writeInfoInUABLog("Saving specs file ...");
      reversedSpecs.saveInstances();
      writeInfoInUABLog("Specs file saved to: " + reversedSpecs.getSpecsPath());
      setGenerationPercentage(90);
    }
    catch(Exception ex)
    {
      // Only the message is kept, so the original exception type and stack trace are lost.
      throw new GenerationException("Exception saving the specs file: " + ex.getMessage());
    }
  }

  @Override
  protected String getPluginXPath()
  {
    return pluginXpath;
  }

  @Override
  public String getGeneratorId()
  {
    return generatorId;
  }

  @Override
  public String getReverseId()
  {
    // The reverse id is this plugin's own id, while getGeneratorId returns the id given to the
    // constructor.
    return this.getId();
  }
}
