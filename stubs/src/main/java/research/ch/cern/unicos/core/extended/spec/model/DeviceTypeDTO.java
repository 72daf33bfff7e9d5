/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.spec.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device type and its instances by name, in insertion order.
 */
public class DeviceTypeDTO {

  private final String name;

  private Map<String, DeviceTypeInstanceDTO> instances = new LinkedHashMap<>();

  public DeviceTypeDTO(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Map<String, DeviceTypeInstanceDTO> getInstances() {
    return instances;
  }

  public void setInstances(Map<String, DeviceTypeInstanceDTO> instances) {
    this.instances = instances;
  }

  /**
   * Adds the instance under its name, replacing any instance of the same name.
   */
  public void addInstance(DeviceTypeInstanceDTO instance) {
    instances.put(instance.getName(), instance);
  }
}
