/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.plugins.interfaces;

/**
 * Marks a plug-in that the host can start.
 */
public interface ICodeGenerationPlugin {
}
