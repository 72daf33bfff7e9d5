/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.util.List;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;

/**
 * A device type of a specs file and its instances.
 */
public interface IDeviceType {

  String getDeviceTypeName();

  List<DeviceTypeInstanceDTO> getInstances();

  void addInstance(DeviceTypeInstanceDTO instance);
}
