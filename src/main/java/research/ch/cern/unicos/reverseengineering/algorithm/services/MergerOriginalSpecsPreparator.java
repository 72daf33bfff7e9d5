package research.ch.cern.unicos.reverseengineering.algorithm.services;

import research.ch.cern.unicos.reverseengineering.plugin.merger.ReverseEngineeringMergerBase;

/**
 * The class is responsible for preparing the original specs file taking into account the original source parameters and
 * possible generation step results.
 */
public class MergerOriginalSpecsPreparator {

  /**
   * The method is responsible for getting original specs path to use in merging operations.
   * 
   * @return String value representing original specs path
   * @throws Exception
   */
  public String getOriginalSpecsToMerge(final ReverseEngineeringMergerBase plugin) throws Exception {
    // Default is always the project's specs file. Subclasses override this to provide a generated
    // specs file instead.
    return plugin.getUnicosProject().getSpecsPath();
  }
}
