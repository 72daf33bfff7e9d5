/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

/**
 * A change recorded in a specs file.
 */
public interface ISpecChange {

  String getComment();

  String getDate();
}
