/*
 * Merger plugin of the example. The base class runs the PLC/SCADA and Production/Original merges.
 * These overrides give the ids of this plugin, of the WinCC OA generator and of the WinCC OA
 * plugin, the progress step, and the specs file of each reference source.
 */
package example.reverseengineering;

import research.ch.cern.unicos.reverseengineering.algorithm.configuration.MergerConfiguration;
import research.ch.cern.unicos.reverseengineering.plugin.merger.ReverseEngineeringMergerBase;
import research.ch.cern.unicos.reverseengineering.plugin.merger.exception.WrongSpecsSourceException;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The caller's merger plugin: merges the front-end (PLC) and WinCC OA (SCADA) specs, then the
 * production and original specs.
 */
public class ReverseEngineeringMerger extends ReverseEngineeringMergerBase {

  @Override
  public String getId() {
    return "ReverseEngineeringMerger";
  }

  @Override
  public String getGeneratorId() {
    return "WinCCOAInstanceCodeGenerator";
  }

  @Override
  public String getReverseId() {
    return "WinCCOAReverseEngineering";
  }

  @Override
  protected void setGenerationPercentageStep(MergerConfiguration plcScadaMergeConfiguration,
      MergerConfiguration productionOriginalMergeConfiguration) {
    // Both merge configurations are ignored; progress always advances by 45 per step.
    setGenerationPercentageStep(45);
  }

  @Override
  protected String getSelectedReversedSpecsPath(XMLConfigMapper config, String source)
      throws WrongSpecsSourceException {
    // Only PLC and SCADA are recognised and the match is case-sensitive, so any other value,
    // including null, throws.
    if ("PLC".equals(source)) {
      return getFrontendOutputPath(config);
    }
    if ("SCADA".equals(source)) {
      return getScadaOutputPath(config);
    }
    throw new WrongSpecsSourceException("The reference source '" + source + "' is not supported");
  }
}
