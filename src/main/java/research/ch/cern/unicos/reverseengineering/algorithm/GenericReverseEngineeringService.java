package research.ch.cern.unicos.reverseengineering.algorithm;

import javax.inject.Inject;

import research.ch.cern.unicos.core.extended.model.factory.IInstancesFacadeFactory;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.utils.IAppEventHandler;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.ReverseEngineeringConfiguration;
import research.ch.cern.unicos.reverseengineering.algorithm.services.JythonAttributesConverter;
import research.ch.cern.unicos.reverseengineering.algorithm.services.SpecPopulator;
import research.ch.cern.unicos.reverseengineering.algorithm.services.source.SourceCodeExtractor;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.DeviceTypeFactory;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.specs.SpecToTextConverter;

/**
 * Service used to perform the generic reverse engineering process. It makes use of
 * {@link SourceCodeExtractor} and {@link ReverseEngineeringConfiguration} to perform the reverse
 * engineering.
 */
public class GenericReverseEngineeringService {

  /**
   * Creates the empty spec structure that the populated data is written into.
   */
  @Inject private IInstancesFacadeFactory specsFactory;

  @Inject private JythonAttributesConverter jythonAttributesConverter;

  /** The event handler for errors, warnings and info messages. */
  @Inject private IAppEventHandler eventHandler;

  @Inject private SourceCodeExtractor sourceCodeExtractor;
  
  @Inject private SpecPopulator specPopulator;
  
  @Inject private DeviceTypeFactory deviceTypeFactory;
  
  @Inject private SpecToTextConverter specToTextConverter;

  /**
   * Performs the whole generic reverse engineering process.
   */
  public IInstancesFacade createReversedSpecs(ReverseEngineeringConfiguration configuration,
      AGenerationPlugin plugin) throws Exception {

    // Get the data from source format
    eventHandler.handleInfo("Extracting data from source format", UserReportGenerator.type.DATA);
    // Each step feeds the next and nothing is caught here, so any exception stops the run before
    // the specs file is written.
    DeviceTypeDataDTO data =
        sourceCodeExtractor.getDataFromSourceFiles(configuration.getSourceCodePath(),
            plugin.getApplicationName(), configuration.getProjectPath(),
            plugin);

    // Converts the extracted attributes to spec format through the templates, using the
    // configuration and the plugin.
    eventHandler.handleInfo("Extraction complete. Processing data to spec format with templates",
        UserReportGenerator.type.DATA);
    // process data in to spec format using templates
    DeviceTypeDataDTO dataInSpecFormat =
        jythonAttributesConverter.convertInstancesAttributesToSpecFormat(data, configuration,
            plugin);

    eventHandler.handleInfo("Processing complete. Populating specs with data", UserReportGenerator.type.DATA);

    // Create specs structure for DeviceTypeDataDTO
    ISpecFile newSpecs = specsFactory.createNewSpecs(configuration.getOutputSpecPath(),
        plugin.getUnicosProject());

    // Populate specs with data
    specPopulator.populateSpecs(newSpecs, dataInSpecFormat, plugin, deviceTypeFactory);
    
    // Recorded after population, so the change entry sits on the finished content.
    specPopulator.addSpecChange(newSpecs, "File generated from reverse engineering");
    
    // Write specs to file
    specToTextConverter.writeSpecContentsToFile(newSpecs, configuration.getOutputSpecPath());

    // The returned object is the same one just written to the output spec path.
    return newSpecs;
  }

  public SourceCodeExtractor getSourceCodeExtractor() {
	return sourceCodeExtractor;
  }
  
  /**
   * Lets callers replace the injected extractor.
   */
  public void setSourceCodeExtractor(SourceCodeExtractor sourceCodeExtractor) {
	this.sourceCodeExtractor = sourceCodeExtractor;
  }
}
