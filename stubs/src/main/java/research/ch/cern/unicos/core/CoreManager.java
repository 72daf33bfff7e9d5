/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core;

import javax.inject.Named;

/**
 * Entry point to the host's services. Every instance reaches the one technical parameters broker.
 */
@Named
public class CoreManager {

  private static final CoreManager CORE_MANAGER = new CoreManager();

  private static final TechnicalParametersBroker BROKER = new TechnicalParametersBroker();

  public static CoreManager getCoreManager() {
    return CORE_MANAGER;
  }

  public static TechnicalParametersBroker getITechnicalParameters() {
    return BROKER;
  }

  public TechnicalParametersBroker getTechnicalParametersBroker() {
    return BROKER;
  }
}
