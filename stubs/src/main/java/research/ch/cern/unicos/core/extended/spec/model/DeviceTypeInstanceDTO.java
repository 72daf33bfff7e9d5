/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.spec.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device instance: its name and its attributes in the order they were added.
 */
public class DeviceTypeInstanceDTO {

  private String name;

  private final Map<String, DeviceInstanceAttributeDTO> attributes = new LinkedHashMap<>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Adds the attribute, replacing any attribute of the same name.
   */
  public void addAttribute(String attributeName, String value) {
    attributes.put(attributeName, new DeviceInstanceAttributeDTO(attributeName, value));
  }

  /**
   * @return the value of the attribute, or null when the instance has no such attribute
   */
  public String getAttribute(String attributeName) {
    DeviceInstanceAttributeDTO attribute = attributes.get(attributeName);
    return attribute == null ? null : attribute.getValue();
  }

  /**
   * @return the live attributes, by name
   */
  public Map<String, DeviceInstanceAttributeDTO> getAttributes() {
    return attributes;
  }
}
