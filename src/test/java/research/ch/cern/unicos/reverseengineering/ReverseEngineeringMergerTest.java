/*
 * Tests the example merger after the front-end and WinCC OA plugins have written their specs. It
 * checks that start adds the application name to the differences files only once and skips a
 * disabled merge. It also checks that IndexCheck affects only the PlcScada configuration, that the
 * Production/Original merge reads specs built from the generated DB file, and that a missing DB
 * file makes the project specs the original.
 */
package research.ch.cern.unicos.reverseengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.reverseengineering.ExampleOriginalSpecsPreparator;
import example.reverseengineering.FrontEndReverseEngineering;
import example.reverseengineering.ReverseEngineeringMerger;
import example.reverseengineering.WinCCOAReverseEngineering;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.MergerConfiguration;

/**
 * Jobs 4 and 5: the merger plugin, and the original specs of its Production/Original merge.
 */
class ReverseEngineeringMergerTest {

  private final ReverseEngineeringMerger merger = ExampleContexts.WINCCOA.getBean(ReverseEngineeringMerger.class);

  @TempDir
  Path project;

  @Test
  void startAppendsTheApplicationNameOnceAndRunsTheEnabledMergeOnly() throws Exception {
    // The shared Differences.txt name must end up as PlcScadaDifferences_APP.txt and
    // ProductionOriginalDifferences_APP.txt, as checked below.
    SampleProject.replace(SampleProject.load(project), SampleProject.CONFIGURATION, "Differences_APP.txt",
        "Differences.txt");
    // Sets the MergeSpecs that follows the new instances merge type to false, disabling the
    // Production/Original merge.
    SampleProject.replace(project, SampleProject.CONFIGURATION, "<value>new instances</value></parameter>\n"
        + "            <parameter><name>MergeSpecs</name><value>true", "<value>new instances</value></parameter>\n"
        + "            <parameter><name>MergeSpecs</name><value>false");
    startSources();

    try (LogRecorder log = new LogRecorder()) {
      merger.start();
      // A second start checks that the application name is not added twice.
      merger.start();
      assertTrue(log.has(Level.INFO, "The merge of the production and original specifications is skipped"));
    }

    String configuration = SampleProject.read(project, SampleProject.CONFIGURATION);
    assertTrue(configuration.contains("<value>PlcScadaDifferences_APP.txt</value>"), configuration);
    assertTrue(configuration.contains("<value>ProductionOriginalDifferences_APP.txt</value>"), configuration);
    List<String> merged = Files.readAllLines(project.resolve("Output/APP_PlcScada_Specs.spec"));
    assertTrue(merged.get(0).endsWith("\tFile generated from merging PLC and SCADA reverse engineered specs"));
    // Archive comes last, after the front-end attributes of each Valve instance.
    assertEquals(List.of("type\tSgt", "\tSGT01\tDescription=Signal gateway 1\tGateway=GW01\tSgNumber=3", "type\tValve",
        "\tV101\tDescription=Inlet valve\tGateway=GW01\tFipNetwork=SGT01\tArchive=false",
        "\tV102\tDescription=Outlet valve on the return line\tGateway=GW01\tFipNetwork=SGT01\tArchive=true",
        "\tV103\tDescription=Bypass valve\tGateway=GW01\tFipNetwork=\tArchive=true"), merged.subList(1, merged.size()));
    // Only V102's Description differs between the two sources.
    assertEquals(List.of("Valve\tV102\tDescription\tPLC=Outlet valve on the return line\tSCADA=Outlet valve"),
        Files.readAllLines(project.resolve("Output/PlcScadaDifferences_APP.txt")));
    // No Production/Original output exists, because that merge was skipped.
    assertFalse(Files.exists(project.resolve("Output/APP_ProductionOriginal_Specs.spec")));
  }

  @Test
  void theIndexCheckParameterTurnsTheIndexCheckOn() throws Exception {
    // Inserts IndexCheck=true right after the union merge type's parameter.
    SampleProject.replace(SampleProject.load(project), SampleProject.CONFIGURATION, "<value>union</value></parameter>",
        "<value>union</value></parameter><parameter><name>IndexCheck</name><value>true</value></parameter>");

    MergerConfiguration plcScada = new MergerConfiguration("PlcScada", "left.spec", "right.spec");
    plcScada.loadPluginParameters(merger);
    MergerConfiguration productionOriginal = new MergerConfiguration("ProductionOriginal", "left.spec", "right.spec");
    productionOriginal.loadPluginParameters(merger);

    // IndexCheck turns the index check on for PlcScada only; ProductionOriginal still skips it.
    assertFalse(plcScada.isSkipIndexCheck());
    assertTrue(productionOriginal.isSkipIndexCheck());
  }

  @Test
  void theProductionOriginalMergeTakesTheSpecsBuiltFromTheGeneratedDbFile() throws Exception {
    SampleProject.load(project);
    startSources();

    try (LogRecorder log = new LogRecorder()) {
      merger.start();
      // The first specs of the Production/Original merge are those the merger builds from the
      // generated DB file.
      assertTrue(log.has(Level.INFO, "First specs path: " + project.resolve("Output/APP_Generated_Specs.spec")));
    }

    List<String> original = Files.readAllLines(project.resolve("Output/APP_Generated_Specs.spec"));
    assertEquals(List.of("type\tSgt", "\tSGT01\tDescription=Signal gateway 1\tSgNumber=3", "type\tValve",
        "\tV101\tDescription=Inlet valve\tArchive=true", "\tV102\tDescription=Outlet valve\tArchive=true"),
        original.subList(1, original.size()));
    // V101's Archive is true in the original and false in production, the only difference
    // reported.
    assertEquals(List.of("Valve\tV101\tArchive\tOriginal=true\tProduction=false"),
        Files.readAllLines(project.resolve("Output/ProductionOriginalDifferences_APP.txt")));
  }

  @Test
  void withoutTheDbFileTheProjectSpecsAreTheOriginalWithAnInfo() throws Exception {
    // With the generated DB file deleted, the preparator falls back to the project's
    // Specs/APP_Specs.spec and logs an info.
    Files.delete(SampleProject.load(project).resolve("WinCCOA/Generated/APP_db.txt"));

    try (LogRecorder log = new LogRecorder()) {
      assertEquals(project.resolve("Specs/APP_Specs.spec").toString(),
          ExampleContexts.WINCCOA.getBean(ExampleOriginalSpecsPreparator.class).getOriginalSpecsToMerge(merger));
      assertTrue(log.has(Level.INFO, "doesn't exist. Specification will be taken as an input."));
    }
  }

  /**
   * Both source plugins must run before the merger, which reads their output specs.
   */
  private void startSources() throws Exception {
    ExampleContexts.FRONT_END.getBean(FrontEndReverseEngineering.class).start();
    ExampleContexts.WINCCOA.getBean(WinCCOAReverseEngineering.class).start();
  }
}
