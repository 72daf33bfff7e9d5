/*
 * Tests updatePluginConfiguration on the example plugins, with the sample project in a temporary
 * folder. The front-end update rewrites and saves the output file name, and the merger copies its
 * resources. A plugin absent from the configuration fails with a logged error, and a configuration
 * loaded through the editor becomes the core's current one. The sample configuration is edited as
 * text before each check.
 */
package research.ch.cern.unicos.reverseengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResource;

import example.reverseengineering.FrontEndReverseEngineering;
import example.reverseengineering.ReverseEngineeringMerger;
import research.ch.cern.unicos.core.CoreManager;

/**
 * Job 6: the update of a plugin's configuration.
 */
class PluginConfigurationUpdateTest {

  private final FrontEndReverseEngineering plugin = ExampleContexts.FRONT_END.getBean(FrontEndReverseEngineering.class);

  @TempDir
  Path project;

  @Test
  void updateGivesTheOutputSpecsTheInstancesFileExtensionAndSavesIt() throws Exception {
    // Giving the specs file the .xlsx extension is what the update carries over, making the output
    // APP_FrontEnd_Specs.xlsx.
    SampleProject.replace(SampleProject.load(project), SampleProject.CONFIGURATION, "APP_Specs.spec", "APP_Specs.xlsx");

    assertTrue(plugin.updatePluginConfiguration());

    // Checked both in the saved file and in the in-memory configuration.
    assertTrue(SampleProject.read(project, SampleProject.CONFIGURATION)
        .contains("<value>APP_FrontEnd_Specs.xlsx</value>"));
    assertEquals("APP_FrontEnd_Specs.xlsx", CoreManager.getITechnicalParameters().getXMLConfigMapper()
        .getTechnicalParameter("FrontEndReverseEngineering:OutputParameters:OutputFile"));
  }

  @Test
  void theMergerCopiesTheReverseEngineeringResourcesWithTheListedExtensions() throws Exception {
    SampleProject.load(project);

    assertTrue(ExampleContexts.WINCCOA.getBean(ReverseEngineeringMerger.class).updatePluginConfiguration());

    // MergeRules.xml is copied and README.md is not, because only files with the listed extensions
    // are copied.
    assertTrue(Files.exists(project.resolve("Resources/ReverseEngineering/MergeRules.xml")));
    assertFalse(Files.exists(project.resolve("Resources/ReverseEngineering/README.md")));
  }

  @Test
  void aPluginMissingFromTheConfigurationIsNotUpdatedAndTheErrorIsLogged() throws Exception {
    // Renaming the plugin entry leaves getPluginXPath nothing to match.
    SampleProject.replace(SampleProject.load(project), SampleProject.CONFIGURATION,
        "<name>FrontEndReverseEngineering</name>", "<name>OtherReverseEngineering</name>");

    try (LogRecorder log = new LogRecorder()) {
      assertFalse(plugin.updatePluginConfiguration());
      assertTrue(log.has(Level.SEVERE, "Error while copying the plug-in resources into the project folder"));
    }
  }

  @Test
  void aConfigurationLoadedInTheEditorIsApplied() throws Exception {
    // Two projects: other carries the .xlsx edit, and current is loaded after it, so the editor's
    // load must switch the core back to other.
    Path other = SampleProject.replace(SampleProject.load(project.resolve("other")), SampleProject.CONFIGURATION,
        "APP_Specs.spec", "APP_Specs.xlsx");
    SampleProject.load(project.resolve("current"));

    plugin.getGeneralEditor().loadConfig(new FileSystemResource(other.resolve(SampleProject.CONFIGURATION).toFile()));

    // The core now points at other's file, and that file has been updated as the front-end update
    // does.
    assertEquals(other.resolve(SampleProject.CONFIGURATION).toFile(),
        CoreManager.getITechnicalParameters().getXMLConfigMapper().getConfigResource().getFile());
    assertTrue(SampleProject.read(other, SampleProject.CONFIGURATION)
        .contains("<value>APP_FrontEnd_Specs.xlsx</value>"));
  }
}
