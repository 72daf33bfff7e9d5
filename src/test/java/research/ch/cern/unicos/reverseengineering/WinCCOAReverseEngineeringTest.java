/*
 * Runs the WinCC OA reverse engineering plug-in on a fresh copy of the sample project in a
 * temporary folder and checks the specs file it writes. Each test first copies the project and
 * loads its configuration through SampleProject, then edits a source file, the configuration or a
 * Python rule template, and only then calls start, so the run sees the edited files. Apart from
 * the first test, the checks skip the first line of the specs, which holds a change entry whose
 * value differs between runs.
 */
package research.ch.cern.unicos.reverseengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.reverseengineering.WinCCOAReverseEngineering;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;

/**
 * Job 1: WinCC OA reverse engineering, started as the host starts it.
 */
class WinCCOAReverseEngineeringTest {

  private static final String OUTPUT = "Output/APP_WinCCOA_Specs.spec";

  /**
   * The %s takes a device type name, so "Sgt" gives the rule template of that type.
   */
  private static final String RULES = "Templates/ReverseEngineering/WinCCOA/RE_%s_Template.py";

  /**
   * Expected spec lines: a leading tab, the instance name, then name=value attributes, each after
   * a tab.
   */
  private static final String SGT01 = "\tSGT01\tDescription=Signal gateway 1\tSgNumber=3";

  private static final String V101 = "\tV101\tDescription=Inlet valve\tArchive=false";

  private static final String V102 = "\tV102\tDescription=Outlet valve\tArchive=true";

  private static final String V103 = "\tV103\tDescription=Bypass valve\tArchive=true";

  private final WinCCOAReverseEngineering plugin = ExampleContexts.WINCCOA.getBean(WinCCOAReverseEngineering.class);

  /**
   * JUnit gives each test its own empty folder, so edits never leak between tests.
   */
  @TempDir
  Path project;

  @Test
  void startWritesTheSpecsOfAllDbFilesOrderedByIdentifier() throws Exception {
    // Inserts a Valve row with a wrong column count and a row of an unknown type before the
    // existing Valve;3 row. The expected specs lack V104 and M105, so the run must leave both rows
    // out.
    SampleProject.replace(SampleProject.load(project), "WinCCOA/Source/APP_db_2.txt", "Valve;3",
        "Valve;4;V104;Wrong column count;\nMotor;5;M105;Unknown type;true;\nValve;3");

    plugin.start();

    List<String> specs = Files.readAllLines(project.resolve(OUTPUT));
    // \S+ accepts any value without whitespace, so the varying middle field is matched rather than
    // compared.
    assertTrue(specs.get(0).matches("change\t\\S+\tFile generated from reverse engineering"), specs.get(0));
    assertEquals(List.of("type\tSgt", SGT01, "type\tValve", V101, V102, V103), specs.subList(1, specs.size()));
  }

  @Test
  void aMissingSourcePathEndsInAGenerationExceptionNamingIt() throws Exception {
    // Points the configured source folder at a path that does not exist; the message must name it,
    // resolved under the temporary folder.
    SampleProject.replace(SampleProject.load(project), SampleProject.CONFIGURATION, "WinCCOA/Source",
        "WinCCOA/Missing");

    GenerationException exception = assertThrows(GenerationException.class, plugin::start);
    assertTrue(exception.getMessage().contains(project.resolve("WinCCOA/Missing").toString()), exception.getMessage());
  }

  @Test
  void aTypeWithoutRulesIsSkippedWithAWarningWhileTheOthersConvert() throws Exception {
    // Without its rule template the Sgt type line is still written, but SGT01 is not.
    Files.delete(SampleProject.load(project).resolve(String.format(RULES, "Sgt")));

    try (LogRecorder log = new LogRecorder()) {
      plugin.start();
      assertTrue(log.has(Level.WARNING, "device type 'Sgt' will be skipped"));
    }
    assertConverted(List.of("type\tSgt", "type\tValve", V101, V102, V103));
  }

  @Test
  void aFailingTemplateIsReportedWhileTheOthersConvert() throws Exception {
    Files.writeString(SampleProject.load(project).resolve(String.format(RULES, "Sgt")),
        "class RE_Sgt_Template:\n    def process(self, result, instances):\n        raise ValueError('broken rule')\n");

    try (LogRecorder log = new LogRecorder()) {
      plugin.start();
      assertTrue(log.has(Level.SEVERE, "Execution of template for type 'Sgt' failed!"));
    }
    assertConverted(List.of("type\tSgt", "type\tValve", V101, V102, V103));
  }

  @Test
  void anInstanceLandsUnderTheTypeThatItsDeviceTypeAttributeNames() throws Exception {
    Path valveRules = SampleProject.load(project).resolve(String.format(RULES, "Valve"));
    // The appended line is indented to sit inside the template's existing method. It moves V103
    // under Sgt after SGT01, and its added attribute is printed last.
    Files.writeString(valveRules, Files.readString(valveRules)
        + "        result.getDeviceType('Valve').getInstances().get('V103').addAttribute('deviceType', 'Sgt')\n");

    plugin.start();

    assertConverted(List.of("type\tSgt", SGT01, V103 + "\tdeviceType=Sgt", "type\tValve", V101, V102));
  }

  private void assertConverted(List<String> deviceTypes) throws Exception {
    List<String> specs = Files.readAllLines(project.resolve(OUTPUT));
    assertEquals(deviceTypes, specs.subList(1, specs.size()));
  }
}
