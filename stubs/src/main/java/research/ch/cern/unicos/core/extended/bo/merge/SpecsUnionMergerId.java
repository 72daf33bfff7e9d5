/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo.merge;

import research.ch.cern.unicos.core.extended.bo.SpecsBO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.utilities.IInstancesFacade;

/**
 * Keeps all instances, paired by the value of their attribute {@value #ID_ATTRIBUTE}.
 */
public class SpecsUnionMergerId extends SpecsUnionMergerAlias {

  public static final String ID_ATTRIBUTE = "id";

  public SpecsUnionMergerId(SpecsBO specsBO, IInstancesFacade refSpecs, IInstancesFacade oldSpecs) {
    super(specsBO, refSpecs, oldSpecs);
  }

  @Override
  protected String getKey(DeviceTypeInstanceDTO instance) {
    return instance.getAttribute(ID_ATTRIBUTE);
  }
}
