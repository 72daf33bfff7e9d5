/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import javax.inject.Named;

/**
 * Creates empty device types.
 */
@Named
public class DeviceTypeFactory implements IDeviceTypeFactory {

  @Override
  public IDeviceType getDeviceType(String name) {
    return new DeviceType(name);
  }
}
