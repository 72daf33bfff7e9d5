package research.ch.cern.unicos.reverseengineering.algorithm.services;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.core.extended.model.SpecChange;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.utilities.DeviceTypeFactory;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecFile;

/**
 * Fills specs with device instance data and records the spec changes.
 */
@Named
public class SpecPopulator {

  @Inject
  private DeviceTypesSeparator deviceTypesSeparator;

  /**
   * Adds every instance of the data, with its attributes, to its device type in the specs. The
   * instances are first separated by their <code>deviceType</code> attribute.
   * 
   * @param newSpecs
   *          the specs to fill, holding every device type of the data.
   * @param data
   *          the instances by device type.
   * @param plugin
   *          the plugin, told of each device type as it is filled.
   * @param deviceTypeFactory
   *          the factory of the host's device types.
   */
  public void populateSpecs(ISpecFile newSpecs, DeviceTypeDataDTO data, AGenerationPlugin plugin,
      DeviceTypeFactory deviceTypeFactory) {
    DeviceTypeDataDTO separatedData = deviceTypesSeparator.separateConvergedDeviceTypes(data, newSpecs);

    for (DeviceTypeDTO deviceTypeData : separatedData.getDeviceTypes().values()) {
      IDeviceType deviceType = newSpecs.getDeviceType(deviceTypeData.getName());
      plugin.setCurrentDeviceType(deviceType);
      for (DeviceTypeInstanceDTO instance : deviceTypeData.getInstances().values()) {
        deviceType.addInstance(instance);
      }
    }
  }

  public void addSpecChange(ISpecFile specs, String comment) {
    addSpecChange(specs, getSpecChange(comment));
  }

  public void addSpecChange(ISpecFile specs, ISpecChange specChange) {
    specs.addSpecChange(specChange);
  }

  /**
   * @return a new spec change that carries the comment.
   */
  public ISpecChange getSpecChange(String comment) {
    SpecChange specChange = new SpecChange();
    specChange.setComment(comment);
    return specChange;
  }
}
