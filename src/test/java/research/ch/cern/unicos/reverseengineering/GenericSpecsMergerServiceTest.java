/*
 * Tests the merger service on two small Valve specs written before each test. Both sides share V1
 * with differing attributes, while V2 and V3 each exist on one side only, both with id 2. The
 * static simple merge is checked for its union and its difference file. merge is checked for each
 * merge type, an unknown type, merge rules read from a file, and the count of differences.
 * getConfiguration builds a PlcScada configuration whose labels PLC and SCADA name the sides in
 * the difference file.
 */
package research.ch.cern.unicos.reverseengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.GenericSpecsMergerService;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.MergerConfiguration;
import research.ch.cern.unicos.reverseengineering.algorithm.services.SpecPopulator;
import research.ch.cern.unicos.utilities.ISpecFile;

/**
 * Job 3: merging two specs files that overlap and differ.
 */
class GenericSpecsMergerServiceTest {

  private final GenericSpecsMergerService mergerService =
      ExampleContexts.WINCCOA.getBean(GenericSpecsMergerService.class);

  @TempDir
  Path folder;

  private Path left;

  private Path right;

  @BeforeEach
  void writeSpecs() throws Exception {
    // V1 differs in Description (Left/Right), Archive (true/empty) and Unit (empty/bar); V2 and V3
    // share id 2 under different names.
    left = Files.writeString(folder.resolve("left.spec"),
        "type\tValve\n\tV1\tid=1\tDescription=Left\tArchive=true\tUnit=\n\tV2\tid=2\tDescription=Only left\n");
    right = Files.writeString(folder.resolve("right.spec"),
        "type\tValve\n\tV1\tid=1\tDescription=Right\tArchive=\tUnit=bar\n\tV3\tid=2\tDescription=Only right\n");
  }

  @Test
  void mergeSimpleWritesTheUnionByNameAndTheDifferences() throws Exception {
    Path output = folder.resolve("merged.spec");
    Path differences = folder.resolve("differences.txt");

    // Static, so it needs no context bean.
    ISpecFile merged = GenericSpecsMergerService.mergeSimple(left.toString(), right.toString(),
        differences.toString(), output.toString());

    // V1 keeps the left Description and Archive but takes the right Unit bar, because the left one
    // is empty; V3 follows the left instances.
    List<String> expected = List.of("type\tValve", "\tV1\tid=1\tDescription=Left\tArchive=true\tUnit=bar",
        "\tV2\tid=2\tDescription=Only left", "\tV3\tid=2\tDescription=Only right");
    List<String> written = Files.readAllLines(output);
    assertEquals(expected, written.subList(1, written.size()));
    assertEquals(List.of("V1", "V2", "V3"), merged.getDeviceType("Valve").getInstances().stream()
        .map(DeviceTypeInstanceDTO::getName).collect(Collectors.toList()));
    // Only Description, which has a value on both sides, is reported, with left and right as
    // labels; the empty Archive and Unit sides are not.
    assertEquals(List.of("Valve\tV1\tDescription\tleft=Left\tright=Right"), Files.readAllLines(differences));
  }

  /**
   * Expected instances per merge type. When ids are matched, V3 counts as V2 since both have id 2,
   * so the union holds V1 V2; matched by name, the union holds all three. Intersection keeps only
   * V1, which is on both sides, and new instances keeps V1 V2.
   */
  @ParameterizedTest
  @CsvSource({"UnionID, false, V1 V2", "union, true, V1 V2", "union, false, V1 V2 V3", "intersection, false, V1",
      "new instances, false, V1 V2"})
  void mergeKeepsTheInstancesOfTheMergeTypeWithTheSpecChange(String mergeType, boolean idInstance, String instances)
      throws Exception {
    MergerConfiguration configuration = getConfiguration(mergeType);
    configuration.setIdInstance(idInstance);

    // The spec change's comment ends the first output line, as the assertion below checks.
    mergerService.merge(configuration, new SpecPopulator().getSpecChange("Merged by " + mergeType));

    List<String> written = Files.readAllLines(Path.of(configuration.getOutputFile()));
    assertTrue(written.get(0).endsWith("\tMerged by " + mergeType), written.get(0));
    // Instance lines start with a tab, so the second tab-separated field is the instance name.
    assertEquals(instances, written.stream().filter(line -> line.startsWith("\t"))
        .map(line -> line.split("\t")[1]).collect(Collectors.joining(" ")));
  }

  @Test
  void anUnknownMergeTypeEndsInAGenerationExceptionAndAnErrorReport() {
    // The recorder is attached before merge so that the SEVERE report is captured.
    try (LogRecorder log = new LogRecorder()) {
      GenerationException exception = assertThrows(GenerationException.class,
          () -> mergerService.merge(getConfiguration("outer join"), new SpecPopulator().getSpecChange("")));
      assertEquals("The merge type 'outer join' is not implemented", exception.getMessage());
      assertTrue(log.has(Level.SEVERE, "Error during merge procedure: The merge type 'outer join'"));
    }
  }

  @Test
  void theMergeRulesGiveTheRightValueOfTheAttributesThatTheyName() throws Exception {
    MergerConfiguration configuration = getConfiguration("union");
    configuration.setUseConfigFile(true);
    // A relative path, resolved against the working directory, so the test must run from the
    // module root.
    configuration.setConfigFile("src/test/resources/ReverseEngineering/MergeRules.xml");
    // With empty values ignored and the rules applied, V1 takes Description and Unit from the
    // right and Archive true from the left, and no difference is written.
    configuration.setIgnoreEmptyValues(true);

    mergerService.merge(configuration, new SpecPopulator().getSpecChange(""));

    assertTrue(Files.readString(Path.of(configuration.getOutputFile()))
        .contains("\tV1\tid=1\tDescription=Right\tArchive=true\tUnit=bar\n"));
    assertEquals(List.of(), Files.readAllLines(Path.of(configuration.getMergeDifferencesFile())));
  }

  @Test
  void withoutIgnoreEmptyValuesAnEmptySideIsADifferenceAndTheCountIsWarned() throws Exception {
    MergerConfiguration configuration = getConfiguration("union");

    try (LogRecorder log = new LogRecorder()) {
      mergerService.merge(configuration, new SpecPopulator().getSpecChange(""));
      // Three differences: Description, plus Archive and Unit where one side is empty, each
      // labelled PLC and SCADA.
      assertTrue(log.has(Level.WARNING, "Number of differences: 3"));
    }
    assertEquals(List.of("Valve\tV1\tDescription\tPLC=Left\tSCADA=Right", "Valve\tV1\tArchive\tPLC=true\tSCADA=",
        "Valve\tV1\tUnit\tPLC=\tSCADA=bar"), Files.readAllLines(Path.of(configuration.getMergeDifferencesFile())));
  }

  private MergerConfiguration getConfiguration(String mergeType) {
    // Every test writes the same output and differences files in the temporary folder.
    MergerConfiguration configuration = new MergerConfiguration("PlcScada", left.toString(), right.toString());
    configuration.setMergeType(mergeType);
    configuration.setOutputFile(folder.resolve("merged.spec").toString());
    configuration.setMergeDifferencesFile(folder.resolve("differences.txt").toString());
    configuration.setLeftValueLabel("PLC");
    configuration.setRightValueLabel("SCADA");
    return configuration;
  }
}
