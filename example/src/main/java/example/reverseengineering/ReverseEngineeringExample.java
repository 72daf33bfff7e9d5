/*
 * Command-line entry that loads one project configuration into the core-wide technical parameters
 * and builds two Spring contexts. It then starts the front-end, WinCC OA and merger plugins in
 * that order, printing where each output lands. The order matters because the merger reads the
 * specs that the two other plugins write. The tests reuse the two public context factories.
 */
package example.reverseengineering;

import java.io.File;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.reverseengineering.algorithm.GenericReverseEngineeringService;
import research.ch.cern.unicos.reverseengineering.plugin.frontend.FesaSourceCodeExtractor;
import research.ch.cern.unicos.reverseengineering.plugin.scada.WinCCOADataExtractor;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Does the host's part: loads a project (the one XML file in the project folder given as the
 * argument, by default "project"), then starts the plugins as the host does: the front-end specs,
 * the WinCC OA specs, then the merger.
 */
public final class ReverseEngineeringExample {

  private ReverseEngineeringExample() {
  }

  public static void main(String[] args) throws Exception {
    File projectFolder = new File(args.length > 0 ? args[0] : "project");
    // Only names ending in .xml count; listFiles returns null when the folder is missing or is not
    // a directory, and the next check turns that into an error.
    File[] configurations = projectFolder.listFiles((folder, name) -> name.endsWith(".xml"));
    // Zero or several XML files are both rejected, so the configuration to load is never
    // ambiguous.
    if (configurations == null || configurations.length != 1) {
      throw new IllegalArgumentException("Expected one configuration XML file in " + projectFolder.getAbsolutePath());
    }
    // Every later parameter read, in the plugins and in printOutput, goes through this core-wide
    // configuration.
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(configurations[0]));

    // Both contexts close when the block ends, even if a plugin throws; the WinCC OA plugin and
    // the merger share the second context.
    try (AnnotationConfigApplicationContext frontEnd = createFrontEndContext();
        AnnotationConfigApplicationContext winccoa = createWinccoaContext()) {
      frontEnd.getBean(FrontEndReverseEngineering.class).start();
      printOutput("Front-end specs", "FrontEndReverseEngineering", "OutputFile");
      winccoa.getBean(WinCCOAReverseEngineering.class).start();
      printOutput("WinCC OA specs", "WinCCOAReverseEngineering", "OutputFile");
      // Runs last, since it merges the front-end (PLC) and WinCC OA (SCADA) specs written by the
      // two plugins before it.
      winccoa.getBean(ReverseEngineeringMerger.class).start();
      printOutput("Specs built from the WinCC OA DB file", "ReverseEngineeringMerger", "SpecGeneratedFile");
      printOutput("PLC/SCADA merged specs", "ReverseEngineeringMerger", "PlcScadaOutputFile");
      printOutput("PLC/SCADA differences", "ReverseEngineeringMerger", "PlcScadaMergeDifferencesFile");
      printOutput("Production/Original merged specs", "ReverseEngineeringMerger", "ProductionOriginalOutputFile");
      printOutput("Production/Original differences", "ReverseEngineeringMerger", "ProductionOriginalMergeDifferencesFile");
    }
  }

  /**
   * @return the context of the front-end plugin, whose reverse engineering service reads FESA files
   */
  public static AnnotationConfigApplicationContext createFrontEndContext() {
    // Scanning the framework package picks up its annotated services, and the explicit
    // registrations add this context's own beans; keeping two contexts keeps the FESA and WinCC OA
    // extractors apart, each beside its own GenericReverseEngineeringService.
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.scan("research.ch.cern.unicos");
    context.registerBean(GenericReverseEngineeringService.class);
    context.registerBean(FesaSourceCodeExtractor.class);
    context.registerBean(FrontEndReverseEngineering.class);
    // refresh creates and injects the scanned and registered beans; the context is usable only
    // after it.
    context.refresh();
    return context;
  }

  /**
   * @return the context of the WinCC OA and merger plugins, whose reverse engineering service reads
   *         WinCC OA DB files
   */
  public static AnnotationConfigApplicationContext createWinccoaContext() {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.scan("research.ch.cern.unicos");
    context.registerBean(GenericReverseEngineeringService.class);
    context.registerBean(WinCCOADataExtractor.class);
    // The example's subclasses supply the name of the DB file format function and the column
    // holding the instance name.
    context.registerBean(ExampleDbFileToSpec.class);
    context.registerBean(ExampleDbFileToDeviceInstances.class);
    context.registerBean(WinCCOAReverseEngineering.class);
    context.registerBean(ExampleOriginalSpecsPreparator.class);
    context.registerBean(ReverseEngineeringMerger.class);
    context.refresh();
    return context;
  }

  /**
   * Prints the folder from the path builder followed by the named output parameter, e.g.
   * FrontEndReverseEngineering:OutputParameters:OutputFile, joined with no separator added.
   */
  private static void printOutput(String output, String pluginId, String outputParameter) {
    XMLConfigMapper config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    System.out.println(output + ": "
        + AbsolutePathBuilder.getTechnicalPathParameter(pluginId + ":OutputParameters:OutputFolder")
        + config.getTechnicalParameter(pluginId + ":OutputParameters:" + outputParameter));
  }
}
