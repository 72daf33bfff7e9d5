/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.model.factory;

import research.ch.cern.unicos.core.UnicosProject;
import research.ch.cern.unicos.core.extended.exception.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.ISpecFile;

/**
 * Creates and opens specs files.
 */
public interface IInstancesFacadeFactory {

  /**
   * @return new specs at the path holding an empty device type for each device type of the
   *         project's application parameter DeviceTypeDefinitions
   */
  ISpecFile createNewSpecs(String path, UnicosProject project);

  /**
   * @return new specs at the path holding an empty device type for each type of the reference
   */
  ISpecFile createNewSpecs(String path, IInstancesFacade referenceSpecs);

  IInstancesFacade openSpecs(String path) throws CouldNotOpenSpecsException;
}
