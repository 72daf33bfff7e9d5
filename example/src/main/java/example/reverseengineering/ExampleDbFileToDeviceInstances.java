package example.reverseengineering;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.reverseengineering.utilities.bo.WinccoaDbFileToDeviceInstances;

/**
 * Reads the DB file lines, whose first column is the device type and whose "name" column names the
 * instance.
 */
public class ExampleDbFileToDeviceInstances extends WinccoaDbFileToDeviceInstances {

  @Override
  protected String getDeviceTypeName(String nameInExportFile) {
    return nameInExportFile;
  }

  @Override
  protected String extractInstanceName(DeviceTypeInstanceDTO instance) {
    return instance.getAttribute("name");
  }
}
