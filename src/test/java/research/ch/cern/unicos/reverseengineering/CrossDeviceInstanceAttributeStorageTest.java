/*
 * Tests the shared attribute storage. Data stored by instance name reaches an instance when it is
 * collected, repeated values are joined with commas, and clear drops both stored and free
 * attributes. JUnit creates a new test object per method, so each test starts with a fresh
 * storage.
 */
package research.ch.cern.unicos.reverseengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.reverseengineering.algorithm.services.CrossDeviceInstanceAttributeStorage;

/**
 * Job 7: the attribute storage that templates share across device instances.
 */
class CrossDeviceInstanceAttributeStorageTest {

  private final CrossDeviceInstanceAttributeStorage storage = new CrossDeviceInstanceAttributeStorage();

  @Test
  void storedDataMergesIntoTheInstanceCollectedLaterJoiningRepeatedAttributes() {
    // Two values for one attribute are joined in storing order, so high then low gives high,low.
    storage.storeSimpleData("V101", "Alarm", "high");
    storage.storeSimpleData("V101", "Alarm", "low");
    DeviceTypeInstanceDTO valve = getInstance("V101");
    valve.addAttribute("Unit", "bar");

    // Storing after collectData still reaches the collected instance: its own value bar and the
    // later mbar give bar,mbar.
    storage.collectData(valve);
    storage.storeSimpleData("V101", "Unit", "mbar");

    assertEquals("high,low", valve.getAttribute("Alarm"));
    assertEquals("bar,mbar", valve.getAttribute("Unit"));
  }

  @Test
  void freeAttributesReadAsEmptyUntilAddedAndClearForgetsEverything() {
    // An unknown free attribute reads as the empty string, not null.
    assertEquals("", storage.getStoredAttribute("gateway"));
    storage.addFreeAttribute("gateway", "GW01");
    storage.storeSimpleData("V101", "Alarm", "high");
    assertEquals("GW01", storage.getStoredAttribute("gateway"));

    storage.clear();

    DeviceTypeInstanceDTO valve = getInstance("V101");
    // After clear, the stored Alarm is gone, so collecting leaves the attribute null.
    storage.collectData(valve);
    assertEquals("", storage.getStoredAttribute("gateway"));
    assertNull(valve.getAttribute("Alarm"));
  }

  private static DeviceTypeInstanceDTO getInstance(String name) {
    DeviceTypeInstanceDTO instance = new DeviceTypeInstanceDTO();
    instance.setName(name);
    return instance;
  }
}
