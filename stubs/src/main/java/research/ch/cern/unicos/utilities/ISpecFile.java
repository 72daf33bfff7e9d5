/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.util.List;

/**
 * A specs file with its spec changes.
 */
public interface ISpecFile extends IInstancesFacade {

  List<ISpecChange> getSpecChanges();

  void addSpecChange(ISpecChange specChange);
}
