/*
 * Supplies the merger's original-specs preparation with the path of the generated DB file. The
 * path is built from the OutputParameters of the generator that the merger plugin names.
 */
package example.reverseengineering;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.reverseengineering.algorithm.services.AbstractMergerWinCCOAOriginalSpecsPreparator;
import research.ch.cern.unicos.reverseengineering.plugin.merger.ReverseEngineeringMergerBase;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;

/**
 * Takes the DB file that the WinCC OA generator writes as the source of the original specs.
 */
public class ExampleOriginalSpecsPreparator extends AbstractMergerWinCCOAOriginalSpecsPreparator {

  @Override
  protected String getGeneratedDBPath(ReverseEngineeringMergerBase plugin) {
    // The prefix selects the generator named by the plugin, e.g.
    // WinCCOAInstanceCodeGenerator:OutputParameters: for the example merger.
    String outputParameters = plugin.getGeneratorId() + ":OutputParameters:";
    // Folder and file name are joined by plain concatenation, with no separator added here.
    return AbsolutePathBuilder.getTechnicalPathParameter(outputParameters + "OutputFolder")
        + CoreManager.getITechnicalParameters().getXMLConfigMapper().getTechnicalParameter(outputParameters + "OutputFile");
  }
}
