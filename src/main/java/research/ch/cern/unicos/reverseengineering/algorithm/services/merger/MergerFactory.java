/*
 * Builds a SpecsMerger for a chosen MergerType by opening both specs files through the injected
 * facade factory and calling, by reflection, the merger class registered for that type. The
 * constructor fills the type-to-class table, mapping each of the four MergerType constants to one
 * merger class. getSpecsMerger looks up the class, finds its constructor taking (SpecsBO,
 * IInstancesFacade, IInstancesFacade) and passes the shared SpecsBO, the base specs and the new
 * specs in that order.
 */
package research.ch.cern.unicos.reverseengineering.algorithm.services.merger;

import java.lang.reflect.Constructor;
import java.util.EnumMap;

import javax.inject.Inject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.core.extended.bo.SpecsBO;
import research.ch.cern.unicos.core.extended.bo.merge.SpecsIntersectMerger;
import research.ch.cern.unicos.core.extended.bo.merge.SpecsLeftJoinMerger;
import research.ch.cern.unicos.core.extended.bo.merge.SpecsMerger;
import research.ch.cern.unicos.core.extended.bo.merge.SpecsUnionMergerAlias;
import research.ch.cern.unicos.core.extended.bo.merge.SpecsUnionMergerId;
import research.ch.cern.unicos.core.extended.exception.CouldNotOpenSpecsException;
import research.ch.cern.unicos.core.extended.model.factory.IInstancesFacadeFactory;
import research.ch.cern.unicos.utilities.IInstancesFacade;

@Service
@Lazy
public class MergerFactory {
  @Inject
  private IInstancesFacadeFactory specsFactory;

  @Inject
  private SpecsBO specUtils;

  /**
   * Every class registered here must declare a constructor with exactly the parameters (SpecsBO,
   * IInstancesFacade, IInstancesFacade), because getSpecsMerger looks up only that signature.
   */
  private final EnumMap<MergerType, Class<? extends SpecsMerger>> mergers = new EnumMap<MergerType, Class<? extends SpecsMerger>>(MergerType.class);

  public MergerFactory() {
    mergers.put(MergerType.UnionID, SpecsUnionMergerId.class);
    mergers.put(MergerType.UnionAlias, SpecsUnionMergerAlias.class);
    mergers.put(MergerType.Intersection, SpecsIntersectMerger.class);
    // NewInstances is served by the left-join merger, so a type name and its class name need not
    // match.
    mergers.put(MergerType.NewInstances, SpecsLeftJoinMerger.class);
  }

  /**
   * Method that gets the corresponding Merger depending on the merge type
   * 
   * @param mergeType
   *          name of the merging type
   * @param baseSpecsPath
   *          path of the specs to be extended
   * @param specsToAdd
   *          path of the new specs
   * @return the corresponding <code>{@link SpecsMerger}</code>
   */
  public SpecsMerger getSpecsMerger(MergerType mergeType, String baseSpecsPath, String specsToAdd) throws CouldNotOpenSpecsException {
    // Both specs are opened before the reflective step, so a CouldNotOpenSpecsException from
    // either path reaches the caller unchanged instead of being wrapped below.
    IInstancesFacade baseSpecs = specsFactory.openSpecs(baseSpecsPath);
    IInstancesFacade specsNew = specsFactory.openSpecs(specsToAdd);
    try {
      Constructor<?> constructor = mergers.get(mergeType).getDeclaredConstructor(
          new Class<?>[] { SpecsBO.class, IInstancesFacade.class, IInstancesFacade.class });
      // Argument order matters: the base specs go second and the specs to add go third, matching
      // the parameter list looked up above.
      return (SpecsMerger) constructor.newInstance(specUtils, baseSpecs, specsNew);
    } catch (Exception e) {
      // Any reflective failure, including an exception thrown by the merger constructor, is
      // rethrown as an unchecked RuntimeException that carries only the original message.
      throw new RuntimeException("Error while getting merger from MergeFactory " + e.getMessage());
    }
  }
}
