package research.ch.cern.unicos.reverseengineering.algorithm.services;

import java.util.Map;
import java.util.Optional;

import javax.inject.Named;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IInstancesFacade;

/**
 * This class is in charge of separating a group of device type DTOs into many, based on the provided new specs instance.
 * 
 */
@Named
public class DeviceTypesSeparator {

  /**
   * Devices in dataInSpecFormat will be splitted on multiple DeviceTypeDTO based on the instances inside the
   * dataInSpecFormat, and the <code>deviceType</code> fields of every instance. If, however, there is no deviceType field
   * specified, instances will be separated based on their raw device type which is the device type of the parent
   * DeviceTypeDTO.
   * <p>
   * <b>NOTE:</b> The newSpecs will be used to get the DeviceType based on name.
   * 
   * @param dataInSpecFormat
   *          the DeviceTypeDataDTO to separate.
   * @param newSpecs
   *          the IInstancesFacade with specs instance to separate the dataInSpecFormat for.
   * @return
   */
  public DeviceTypeDataDTO separateConvergedDeviceTypes(DeviceTypeDataDTO dataInSpecFormat, IInstancesFacade newSpecs) {
    DeviceTypeDataDTO separatedDataTypes = new DeviceTypeDataDTO();

    for (DeviceTypeDTO deviceData : dataInSpecFormat.getDeviceTypes().values()) {
      String deviceTypeName = deviceData.getName();
      // Looked up once per parent type. The name must be known to newSpecs as a device type or as
      // an extra configuration.
      IDeviceType deviceType = this.getDeviceType(newSpecs, deviceTypeName);

      for (Map.Entry<String, DeviceTypeInstanceDTO> instance : deviceData.getInstances().entrySet()) {

        // Check if new device type is present
        String realDeviceTypeName = instance.getValue().getAttribute("deviceType");
        // The default group is the parent type's name as newSpecs reports it, which may differ
        // from the DTO key.
        DeviceTypeDTO deviceTypeDTO = this.getDeviceType(separatedDataTypes, deviceType);
        if (realDeviceTypeName != null) {
          // This name must also be known to newSpecs, because the group key is taken from the
          // returned device type.
          IDeviceType realDeviceType = this.getDeviceType(newSpecs, realDeviceTypeName);
          deviceTypeDTO = this.getDeviceType(separatedDataTypes, realDeviceType);
        }

        // The instance object itself is moved into the new grouping, not copied.
        deviceTypeDTO.addInstance(instance.getValue());
      }
    }

    return separatedDataTypes;
  }

  private IDeviceType getDeviceType(IInstancesFacade specsInstance, String deviceTypeName) {
    // orElse is evaluated eagerly, so getExtraConfiguration is called even when the device type is
    // found.
    return Optional.<IDeviceType> ofNullable(specsInstance.getDeviceType(deviceTypeName))
        .orElse(specsInstance.getExtraConfiguration(deviceTypeName));
  }

  private DeviceTypeDTO getDeviceType(DeviceTypeDataDTO separatedDataTypes, IDeviceType deviceType) {
    // Groups are created on demand and keyed by the spec device type name.
    if (!separatedDataTypes.getDeviceTypes().containsKey(deviceType.getDeviceTypeName())) {
      separatedDataTypes.addDeviceType(new DeviceTypeDTO(deviceType.getDeviceTypeName()));
    }
    return separatedDataTypes.getDeviceType(deviceType.getDeviceTypeName());
  }
}
