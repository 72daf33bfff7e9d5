/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities.specs;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.inject.Named;

import research.ch.cern.unicos.core.extended.spec.model.DeviceInstanceAttributeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecFile;

/**
 * Writes the stand-in's specs file, a tab-separated text: a "change" line per spec change (date,
 * comment), then a "type" line per device type (its name) followed by one line per instance, which
 * starts with a tab and holds the instance name and its attributes as name=value.
 */
@Named
public class SpecToTextConverter {

  public static final String CHANGE = "change";

  public static final String TYPE = "type";

  public static final String SEPARATOR = "\t";

  public void writeSpecContentsToFile(ISpecFile specs, String path) throws IOException {
    Path file = Paths.get(path).toAbsolutePath();
    Files.createDirectories(file.getParent());
    try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
      for (ISpecChange specChange : specs.getSpecChanges()) {
        writer.println(CHANGE + SEPARATOR + specChange.getDate() + SEPARATOR + specChange.getComment());
      }
      for (IDeviceType deviceType : specs.getDeviceTypes()) {
        writer.println(TYPE + SEPARATOR + deviceType.getDeviceTypeName());
        for (DeviceTypeInstanceDTO instance : deviceType.getInstances()) {
          StringBuilder line = new StringBuilder(SEPARATOR + instance.getName());
          for (DeviceInstanceAttributeDTO attribute : instance.getAttributes().values()) {
            line.append(SEPARATOR).append(attribute.getName()).append('=').append(attribute.getValue());
          }
          writer.println(line);
        }
      }
    }
  }
}
