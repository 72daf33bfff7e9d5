package example.reverseengineering;

import research.ch.cern.unicos.reverseengineering.utilities.bo.WinccoaDbFileToSpec;

/**
 * Learns the DB file columns of each device type from the getDbFileFormat function of its WinCC OA
 * template.
 */
public class ExampleDbFileToSpec extends WinccoaDbFileToSpec {

  @Override
  protected String getDeviceFormatFunctionName() {
    return "getDbFileFormat";
  }
}
