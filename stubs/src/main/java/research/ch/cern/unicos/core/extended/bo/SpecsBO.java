/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo;

import javax.inject.Named;

/**
 * The host's specs services; the stand-in's mergers need none of them.
 */
@Named
public class SpecsBO {
}
