/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

/**
 * Creates device types.
 */
public interface IDeviceTypeFactory {

  IDeviceType getDeviceType(String name);
}
