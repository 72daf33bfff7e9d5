package research.ch.cern.unicos.reverseengineering.plugin.frontend;

import javax.inject.Named;

/**
 * Class that converts the device name in instance file to the appropriate device name
 */
@Named
public class FesaDeviceNameResolver {
  /**
   * Converts the device name in instance file to the appropriate device name by removing the "Cryo" part of it
   * @param codeName the name extracted from the instances file
   * @return the actual device name
   */
  public String convertDeviceName(String codeName) {
    // Every occurrence is removed, not just a prefix: "CryoValveCryo" becomes "Valve".
    return codeName.replace("Cryo", "");
  }
}
