package research.ch.cern.unicos.reverseengineering.algorithm.services;

import java.util.Map;

import javax.inject.Named;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;

/**
 * Merges two DeviceTypeDataDTO
 */
@Named
public class DeviceTypeDataDTOMerger {

  /**
   * Merges two provided DeviceTypeDataDTO into a new one that will be returned.
   * 
   * @param firstPart
   *          first part contains the DeviceTypeDTOs and the DeviceTypeInstanceDTOs.
   * @param secondPart
   *          second part contains the DeviceTypeDTOs and the DeviceTypeInstanceDTOs.
   * @return
   */
  public DeviceTypeDataDTO mergeData(DeviceTypeDataDTO firstPart, DeviceTypeDataDTO secondPart) {
    // The type containers are new, but instance objects are shared with the inputs, not copied.
    DeviceTypeDataDTO result = new DeviceTypeDataDTO();
    this.addDevices(result, firstPart);
    // Added after firstPart. Instances of a type name present in both parts end up under one
    // DeviceTypeDTO, and addInstance decides how clashing names are handled.
    this.addDevices(result, secondPart);
    return result;
  }

  /**
   * Method iterates the device types and their instances and adds them to the destination. Attention though that if
   * there are existing elements under a DeviceTypeDTO name, they will be merged and not created again -- ( duplicated )
   * 
   * @param destination
   *          the destination data
   * @param source
   *          the source data
   */
  public void addDevices(DeviceTypeDataDTO destination, DeviceTypeDataDTO source) {
    for (Map.Entry<String, DeviceTypeDTO> device : source.getDeviceTypes().entrySet()) {
      String deviceName = device.getKey();
      DeviceTypeDTO deviceType = device.getValue();
      // Created on first use, so each name appears only once in the destination.
      DeviceTypeDTO mergedDeviceType = this.getDeviceType(destination, deviceName);
      for (DeviceTypeInstanceDTO instance : deviceType.getInstances().values()) {
        mergedDeviceType.addInstance(instance);
      }
    }
  }

  /**
   * Returns the existing DeviceTypeDTO for the name, or adds an empty one and returns that.
   */
  private DeviceTypeDTO getDeviceType(DeviceTypeDataDTO mergedData, String deviceName) {
    DeviceTypeDTO mergedDeviceType = mergedData.getDeviceType(deviceName);
    if (mergedDeviceType == null) {
      mergedDeviceType = new DeviceTypeDTO(deviceName);
      mergedData.addDeviceType(mergedDeviceType);
    }
    return mergedDeviceType;
  }
}
