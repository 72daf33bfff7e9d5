/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.util.ArrayList;
import java.util.List;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;

/**
 * A device type of a specs file and its instances, in the order they were added.
 */
public class DeviceType implements IDeviceType {

  private final String deviceTypeName;

  private final List<DeviceTypeInstanceDTO> instances = new ArrayList<>();

  public DeviceType(String deviceTypeName) {
    this.deviceTypeName = deviceTypeName;
  }

  @Override
  public String getDeviceTypeName() {
    return deviceTypeName;
  }

  @Override
  public List<DeviceTypeInstanceDTO> getInstances() {
    return instances;
  }

  @Override
  public void addInstance(DeviceTypeInstanceDTO instance) {
    instances.add(instance);
  }
}
