/*
 * Turns a merge label into a MergerType, first by exact constant name and then by a
 * case-insensitive simplified label, and throws WrongMergeTypeException when neither matches.
 */
package research.ch.cern.unicos.reverseengineering.algorithm.services.merger;

import research.ch.cern.unicos.reverseengineering.plugin.merger.exception.WrongMergeTypeException;

public enum MergerType {
  UnionID, UnionAlias, Intersection, NewInstances;

  public static MergerType getType(String label, boolean idInstance) throws WrongMergeTypeException {
    MergerType type = getFromLiteralName(label);
    if (type == null) {
      type = getFromSimplifiedName(label, idInstance);
    }
    if (type != null) {
      return type;
    } else {
      throw new WrongMergeTypeException(label);
    }
  }

  private static MergerType getFromSimplifiedName(String label, boolean idInstance) {
    // "Union" in any case gives UnionID when idInstance is true and UnionAlias otherwise. "new
    // instances" must contain its single space.
    switch (label.toLowerCase()) {
      case "union":
        if (idInstance) {
          return UnionID;
        } else {
          return UnionAlias;
        }
      case "intersection":
        return Intersection;
      case "new instances":
        return NewInstances;
      default:
        return null;
    }
  }

  private static MergerType getFromLiteralName(String label) {
    try {
      // valueOf is case-sensitive, so "UnionID" matches here while "unionid" falls through to the
      // simplified lookup.
      return MergerType.valueOf(label);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
