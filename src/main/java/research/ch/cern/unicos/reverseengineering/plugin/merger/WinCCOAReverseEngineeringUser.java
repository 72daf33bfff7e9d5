package research.ch.cern.unicos.reverseengineering.plugin.merger;

import research.ch.cern.unicos.plugins.interfaces.ICodeGenerationPlugin;

/**
 * Shared by the merger and the WinCC OA reverse engineering plugins. It ties each reverse
 * engineering plugin to its code generator.
 */
public interface WinCCOAReverseEngineeringUser extends ICodeGenerationPlugin
{
  /**
   * Gets the identity of the related code generator plug-in.
   */
  String getGeneratorId();

  /**
   * Return the identity of the reverse engineering plug-in of this generator user.
   * @return The identity (id)
   */
  String getReverseId();
}
