/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.util.Collection;

/**
 * The device types and instances of a specs file.
 */
public interface IInstancesFacade {

  /**
   * @return the device type, or null when the specs have no such type
   */
  IDeviceType getDeviceType(String name);

  /**
   * @return the extra configuration of that name, or null: the stand-in keeps no extra
   *         configurations
   */
  IDeviceType getExtraConfiguration(String name);

  Collection<IDeviceType> getDeviceTypes();

  String getSpecsPath();

  /**
   * Writes the specs file at the specs path.
   */
  void saveInstances() throws IOException;
}
