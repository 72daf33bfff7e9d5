/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import research.ch.cern.unicos.core.extended.model.SpecChange;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.SpecToTextConverter;

/**
 * Reads the specs files that SpecToTextConverter writes.
 */
public final class SpecFactory {

  private SpecFactory() {
  }

  public static ISpecFile getSpec(String path) throws CouldNotOpenSpecsException {
    SpecFile specs = new SpecFile(path);
    IDeviceType deviceType = null;
    try {
      for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
        String[] cells = line.split(SpecToTextConverter.SEPARATOR, -1);
        if (cells[0].equals(SpecToTextConverter.CHANGE)) {
          SpecChange specChange = new SpecChange();
          specChange.setDate(cells[1]);
          specChange.setComment(cells[2]);
          specs.addSpecChange(specChange);
        } else if (cells[0].equals(SpecToTextConverter.TYPE)) {
          deviceType = new DeviceType(cells[1]);
          specs.addDeviceType(deviceType);
        } else if (cells[0].isEmpty() && deviceType != null) {
          deviceType.addInstance(readInstance(cells));
        }
      }
    } catch (IOException e) {
      throw new CouldNotOpenSpecsException("Could not read the specs file " + path + ": " + e);
    }
    return specs;
  }

  private static DeviceTypeInstanceDTO readInstance(String[] cells) {
    DeviceTypeInstanceDTO instance = new DeviceTypeInstanceDTO();
    instance.setName(cells[1]);
    for (int i = 2; i < cells.length; i++) {
      String[] attribute = cells[i].split("=", 2);
      instance.addAttribute(attribute[0], attribute.length > 1 ? attribute[1] : "");
    }
    return instance;
  }
}
