/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Holds the project configuration that the host has loaded.
 */
public class TechnicalParametersBroker {

  private XMLConfigMapper xmlConfigMapper;

  public XMLConfigMapper getXMLConfigMapper() {
    return xmlConfigMapper;
  }

  /**
   * Loads the project configuration from the given file.
   */
  public void applyConfig(Resource config) {
    xmlConfigMapper = new XMLConfigMapper(config);
  }
}
