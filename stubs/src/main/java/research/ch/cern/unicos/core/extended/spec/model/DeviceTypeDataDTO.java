/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.spec.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device types by name, in insertion order.
 */
public class DeviceTypeDataDTO {

  private final Map<String, DeviceTypeDTO> deviceTypes = new LinkedHashMap<>();

  public Map<String, DeviceTypeDTO> getDeviceTypes() {
    return deviceTypes;
  }

  public DeviceTypeDTO getDeviceType(String name) {
    return deviceTypes.get(name);
  }

  public void addDeviceType(DeviceTypeDTO deviceType) {
    deviceTypes.put(deviceType.getName(), deviceType);
  }
}
