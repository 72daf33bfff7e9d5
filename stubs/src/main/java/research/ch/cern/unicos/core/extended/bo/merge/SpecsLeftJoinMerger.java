/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo.merge;

import research.ch.cern.unicos.core.extended.bo.SpecsBO;
import research.ch.cern.unicos.utilities.IInstancesFacade;

/**
 * Keeps the left instances, paired by name with the right ones.
 */
public class SpecsLeftJoinMerger extends SpecsMerger {

  public SpecsLeftJoinMerger(SpecsBO specsBO, IInstancesFacade refSpecs, IInstancesFacade oldSpecs) {
    super(specsBO, refSpecs, oldSpecs);
  }

  @Override
  protected boolean keepsLeftOnly() {
    return true;
  }

  @Override
  protected boolean keepsRightOnly() {
    return false;
  }
}
