package example.reverseengineering;

import research.ch.cern.unicos.reverseengineering.plugin.scada.WinCCOAReverseEngineeringBase;

/**
 * The caller's WinCC OA plugin: builds specs from the WinCC OA DB export files.
 */
public class WinCCOAReverseEngineering extends WinCCOAReverseEngineeringBase {

  public WinCCOAReverseEngineering() {
    super("WinCCOAInstanceCodeGenerator");
  }

  @Override
  public String getId() {
    return "WinCCOAReverseEngineering";
  }
}
