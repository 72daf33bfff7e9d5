package research.ch.cern.unicos.reverseengineering.plugin.frontend;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.reverseengineering.algorithm.services.CrossDeviceInstanceAttributeStorage;

/**
 * Adds FESA specific data, such as gateway name and FIP network, to the instances
 */
@Named
public class FesaSpecificProcessingService {

  @Inject
  private CrossDeviceInstanceAttributeStorage crossDeviceInstanceAttributeStorage;

  /**
   * Adds gateway and fip network to the instance
   * 
   * @param deviceTypeName
   *          the name of the device type
   * @param instance
   *          the instance to which the gateway and fip data should be added
   */
  public void performAdditionalOperations(String deviceTypeName, DeviceTypeInstanceDTO instance) {
    // The gateway must be added first, because the FIP network key is built from the instance's
    // gateway attribute.
    collectGateway(instance);

    // "Sgt" instances register their name under the key, and every other type reads that name back
    // under the same key.
    if (deviceTypeName.equals("Sgt")) {
      storeFipNetwork(instance);
    } else {
      collectFipNetwork(instance);
    }
  }

  private void storeFipNetwork(DeviceTypeInstanceDTO instance) {
    String fipNetworkKey = getFipNetworkKey(instance);
    String sgName = instance.getName();

    crossDeviceInstanceAttributeStorage.addFreeAttribute(fipNetworkKey, sgName);
  }

  private void collectFipNetwork(DeviceTypeInstanceDTO instance) {
    String fipNetworkKey = getFipNetworkKey(instance);
    String fipNetwork = crossDeviceInstanceAttributeStorage.getStoredAttribute(fipNetworkKey);

    instance.addAttribute("fipNetwork", fipNetwork);
  }

  private void collectGateway(DeviceTypeInstanceDTO instance) {
    String gatewayName = crossDeviceInstanceAttributeStorage.getStoredAttribute("gateway");

    instance.addAttribute("gateway", gatewayName);
  }

  private String getFipNetworkKey(DeviceTypeInstanceDTO instance) {
    String gatewayName = instance.getAttribute("gateway");

    // For example, gateway "gw1" with sgNumber "3" gives the key "gw1#3".
    return gatewayName + "#" + instance.getAttribute("Setting.sgNumber");
  }
}
