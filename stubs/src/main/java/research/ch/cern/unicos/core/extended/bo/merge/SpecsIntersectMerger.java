/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo.merge;

import research.ch.cern.unicos.core.extended.bo.SpecsBO;
import research.ch.cern.unicos.utilities.IInstancesFacade;

/**
 * Keeps the instances found on both sides, paired by name.
 */
public class SpecsIntersectMerger extends SpecsMerger {

  public SpecsIntersectMerger(SpecsBO specsBO, IInstancesFacade refSpecs, IInstancesFacade oldSpecs) {
    super(specsBO, refSpecs, oldSpecs);
  }

  @Override
  protected boolean keepsLeftOnly() {
    return false;
  }

  @Override
  protected boolean keepsRightOnly() {
    return false;
  }
}
