/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.spec.model;

/**
 * An attribute of a device instance.
 */
public class DeviceInstanceAttributeDTO {

  private final String name;

  private final String value;

  public DeviceInstanceAttributeDTO(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
