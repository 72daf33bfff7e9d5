package research.ch.cern.unicos.reverseengineering.algorithm.services;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import research.ch.cern.unicos.core.extended.spec.model.DeviceInstanceAttributeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;

/**
 * Storage that aims to save an attribute based on provided attribute name and belonging to provided instance name.
 * Class can be cleared in order to make sure it is only used in a particular reverse engineering plugin operation.
 * 
 */
@Named
public class CrossDeviceInstanceAttributeStorage {

  /**
   * Keyed by instance name. The first object stored or collected under a name becomes the one that
   * later data is merged into.
   */
  private final Map<String, DeviceTypeInstanceDTO> instances = new HashMap<>();
  /**
   * Not bound to any instance, and kept until clear().
   */
  private final Map<String, String> freeAttributes = new HashMap<>();

  /**
   * removes all info off the storage. Call this method in initialization
   */
  public void clear() {
    // This bean keeps state between calls, so clear it before each run or earlier data merges into
    // the new run.
    this.instances.clear();
    this.freeAttributes.clear();
  }

  /**
   * Provided instance data is retrieved, and stored attributes are merged into it. In case no attributes are saved, the
   * destination is stored for future merges.
   * 
   * @param destination
   *          the destination instance where fields will be stored
   */
  public void collectData(DeviceTypeInstanceDTO destination) {
    String instanceName = destination.getName();
    // Data stored earlier becomes the source, and the caller's instance is the destination that
    // receives it.
    DeviceTypeInstanceDTO source = this.instances.get(instanceName);

    // If nothing was stored yet, the caller's instance is kept so that later storeData calls merge
    // straight into it.
    this.convergeData(destination, source, instanceName);
  }

  /**
   * Stores provided simple data
   * 
   * @param targetInstanceName
   *          the name of the device type instance
   * @param attributeName
   *          the name of the device type field
   * @param attributeValue
   *          the value of the device type field
   */
  public void storeSimpleData(String targetInstanceName, String attributeName, String attributeValue) {
    // A new single-attribute instance each time, so repeated calls for one attribute join their
    // values with ",".
    DeviceTypeInstanceDTO source = new DeviceTypeInstanceDTO();
    source.setName(targetInstanceName);
    source.addAttribute(attributeName, attributeValue);

    this.storeData(source);
  }

  /**
   * Methods saves provided instance data. Already stored data for the same instance name gets the provided attributes
   * merged into it. Attribute values are joined over "," if already present. It is up to the client to avoid data
   * duplication
   * <p>
   * Case 1: source is not null, destination is not null - source data is merged into destination and destination is
   * saved for future use <br/>
   * Case 2: source is not null, destination is null => data is stored for future merge
   * 
   * @param source
   *          the new instance to be merged with already stored attributes
   */
  public void storeData(DeviceTypeInstanceDTO source) {
    String instanceName = source.getName();
    // The object already held under the name is the destination. If there is none, the source
    // object itself is kept and later stores merge into it.
    DeviceTypeInstanceDTO destination = this.instances.get(instanceName);

    this.convergeData(destination, source, instanceName);
  }

  /**
   * Method allows to add a common attribute that is not bound to a particular instance.
   * 
   * @param name
   *          the attribute to be saved
   * @param value
   *          the value of attribute to be saved
   */
  public void addFreeAttribute(String name, String value) {
    // Replaces any earlier value under the same name.
    this.freeAttributes.put(name, value);
  }

  /**
   * Method returns a previously saved free attribute. Case attribute does not exist, String.Empty is returned.
   * 
   * @param name
   *          the key of the attribute to be returned.
   * @return String. Case attribute does not exist, String.Empty is returned.
   */
  public String getStoredAttribute(String name) {
    // Gives "" for a name that was never added.
    return this.freeAttributes.getOrDefault(name, "");
  }

  /**
   * There are 3 cases to be treated.<br>
   * Case 1: source is not null, destination is null => source is stored for future merge <br>
   * Case 2: source is null, destination is not null => destination is stored for future merge <br>
   * Case 3: otherwise source data is merged into destination and destination is saved for future use
   * 
   * @param destination
   *          the destination for source data
   * @param source
   *          the data source
   * @param instanceName
   *          the instance name of the destination data attributes
   */
  private void convergeData(DeviceTypeInstanceDTO destination, DeviceTypeInstanceDTO source, String instanceName) {
    // Nothing is held for this name yet: the incoming source is kept as is.
    if (this.firstStore(destination, source)) {
      // only data operation will be the store
      this.saveDataForFuture(source, instanceName);
    }
    else if (this.firstCollect(destination, source)) {
      this.saveDestinationForFuture(destination, instanceName);
    }
    else {
      // The caller's destination replaces whatever was held before, so from now on stores merge
      // into the object the caller has.
      this.saveDestinationForFuture(destination, instanceName);
      this.cloneFromSourceToDestination(source, destination);
    }
  }

  /**
   * Copies every attribute from source to destination. If destination has an attribute with the same name, their values
   * are joined using ","
   * 
   * @param source
   *          from where to clone attributes
   * @param destination
   *          where to clone attributes
   */
  private void cloneFromSourceToDestination(DeviceTypeInstanceDTO source, DeviceTypeInstanceDTO destination) {
    // get destination attributes. There will be several joins, we just want to do it once
    Map<String, DeviceInstanceAttributeDTO> destinationMap = destination.getAttributes();

    for (Map.Entry<String, DeviceInstanceAttributeDTO> attribute : source.getAttributes().entrySet()) {
      if (destinationMap.containsKey(attribute.getKey())) {
        // Destination value comes first. For example, held "a"="1" plus a new "a"="2" gives "1,2".
        // Values are never deduplicated.
        String joinedValue = destinationMap.get(attribute.getKey()).getValue() + "," + attribute.getValue().getValue();
        // A new attribute object replaces the entry, so the old attribute object keeps its own
        // value.
        DeviceInstanceAttributeDTO joinedAttribute = new DeviceInstanceAttributeDTO(attribute.getKey(), joinedValue);
        destinationMap.put(attribute.getKey(), joinedAttribute);
      }
      else {
        // The same attribute object is now referenced by both source and destination.
        destinationMap.put(attribute.getKey(), attribute.getValue());
      }
    }
  }

  /**
   * Saves the data for further operation.
   * 
   * @param destination
   *          to be saved for further.
   * @param instanceName
   *          the instance name.
   */
  private void saveDestinationForFuture(DeviceTypeInstanceDTO destination, String instanceName) {
    this.instances.put(instanceName, destination);
  }

  /**
   * Saves the data for further operation.
   * 
   * @param source
   *          to be saved for further.
   * @param instanceName
   *          the instance name.
   */
  private void saveDataForFuture(DeviceTypeInstanceDTO source, String instanceName) {
    this.instances.put(instanceName, source);
  }

  /**
   * Checks if it is the first storing operation. This happens only if source is not empty and destination is empty
   * 
   * @param destination
   *          the destination
   * @param source
   *          the data source
   * @return true if first storing operation
   */
  private boolean firstStore(DeviceTypeInstanceDTO destination, DeviceTypeInstanceDTO source) {
    return source != null && destination == null;
  }

  /**
   * Checks if it is the first collect operation. This happens only if source is empty and destination is not
   * 
   * @param destination
   *          the destination
   * @param source
   *          the data source
   * @return true if first collect operation
   */
  private boolean firstCollect(DeviceTypeInstanceDTO destination, DeviceTypeInstanceDTO source) {
    return destination != null && source == null;
  }
}
