/*
 * Tests the front-end plugin against a sample project copied into a temporary folder. A full start
 * writes the specs file, the FESA extractor alone returns instances with their attributes, and a
 * malformed source file makes start fail. The plugin comes from the shared front-end context, and
 * each test loads the sample project before using it.
 */
package research.ch.cern.unicos.reverseengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.reverseengineering.FrontEndReverseEngineering;
import research.ch.cern.unicos.core.extended.spec.model.DeviceInstanceAttributeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.plugin.frontend.FesaSourceCodeExtractor;

/**
 * Job 2: front-end (FESA) reverse engineering, run by the example's front-end plugin.
 */
class FrontEndReverseEngineeringTest {

  private final FrontEndReverseEngineering plugin = ExampleContexts.FRONT_END.getBean(FrontEndReverseEngineering.class);

  @TempDir
  Path project;

  @Test
  void startWritesTheSpecsOfTheInstanceFile() throws Exception {
    SampleProject.load(project);

    plugin.start();

    List<String> specs = Files.readAllLines(project.resolve("Output/APP_FrontEnd_Specs.spec"));
    // The first line ends with the spec change comment. The remaining lines list each device type
    // followed by its instances and their attributes.
    assertTrue(specs.get(0).endsWith("\tFile generated from reverse engineering"), specs.get(0));
    // V103 keeps FipNetwork with an empty value rather than losing it.
    assertEquals(List.of("type\tSgt", "\tSGT01\tDescription=Signal gateway 1\tGateway=GW01\tSgNumber=3",
        "type\tValve", "\tV101\tDescription=Inlet valve\tGateway=GW01\tFipNetwork=SGT01",
        "\tV102\tDescription=Outlet valve on the return line\tGateway=GW01\tFipNetwork=SGT01",
        "\tV103\tDescription=Bypass valve\tGateway=GW01\tFipNetwork="), specs.subList(1, specs.size()));
  }

  @Test
  void theExtractorReadsEveryClassesSectionWithTheGatewayAndFipNetwork() throws Exception {
    SampleProject.load(project);

    // Called directly with the source folder, the string APP and the project folder, bypassing the
    // plugin's own parameter reading.
    DeviceTypeDataDTO data = ExampleContexts.FRONT_END.getBean(FesaSourceCodeExtractor.class).getDataFromSourceFiles(
        project.resolve("FrontEnd/Source").toString(), "APP", project.toString(), plugin);

    // Key order is checked, so the device types must come back as Sgt then Valve, and the
    // instances as V101, V102, V103.
    assertEquals(List.of("Sgt", "Valve"), List.copyOf(data.getDeviceTypes().keySet()));
    assertEquals(List.of("V101", "V102", "V103"), List.copyOf(data.getDeviceType("Valve").getInstances().keySet()));
    // Attribute names stay as read: section-qualified names such as Configuration.description,
    // plus gateway and fipNetwork. V103 has no Configuration.mode and an empty fipNetwork.
    assertEquals(Map.of("Configuration.description", "Inlet valve", "Configuration.mode", "AUTO",
        "Setting.sgNumber", "3", "gateway", "GW01", "fipNetwork", "SGT01"),
        attributes(data, "Valve", "V101"));
    assertEquals(Map.of("Configuration.description", "Bypass valve", "Setting.sgNumber", "4", "gateway", "GW01",
        "fipNetwork", ""), attributes(data, "Valve", "V103"));
  }

  @Test
  void aMalformedFileEndsInAGenerationException() throws Exception {
    // Adds a file with an unclosed classes element beside the sample files, and the whole start
    // fails because of it.
    Files.writeString(SampleProject.load(project).resolve("FrontEnd/Source/APP_Broken.xml"),
        "<instantiation-unit><information><server-name>cfc.GW02</server-name></information><classes></Sgt>");

    GenerationException exception = assertThrows(GenerationException.class, plugin::start);
    assertTrue(exception.getMessage().startsWith("Error while parsing input file"), exception.getMessage());
  }

  /**
   * Maps an instance's attributes by name; toMap throws on a duplicate name, which would fail the
   * test.
   */
  private static Map<String, String> attributes(DeviceTypeDataDTO data, String deviceType, String instance) {
    return data.getDeviceType(deviceType).getInstances().get(instance).getAttributes().values().stream()
        .collect(Collectors.toMap(DeviceInstanceAttributeDTO::getName, DeviceInstanceAttributeDTO::getValue));
  }
}
