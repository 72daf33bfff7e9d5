/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.bo.merge;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import research.ch.cern.unicos.core.extended.bo.SpecsBO;
import research.ch.cern.unicos.core.extended.bo.merge.logger.IMergeDifferenceLogger;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.ISpecFile;

/**
 * Merges two specs, the left (reference) and the right (old) ones. For each device type of the
 * merged specs, the instances of both sides are paired by key. A pair keeps the left value of each
 * attribute: a differing right value is a difference for the logger, unless the merge rules name
 * the attribute, where the right value wins. With skip empty values, an empty value on either side
 * is no difference and the other value stays. Subclasses choose the key and which unpaired
 * instances stay.
 */
public abstract class SpecsMerger {

  private final IInstancesFacade refSpecs;

  private final IInstancesFacade oldSpecs;

  private Set<String> mergeRules = Collections.emptySet();

  private IMergeDifferenceLogger mergeDifferenceLogger;

  private boolean skipEmptyValues;

  /** Kept for the host's extra configurations, which the stand-in does not have. */
  private boolean processExtraConfiguration;

  /** Kept for the host's spare devices, which the stand-in does not have. */
  private boolean handleLeftSpareAsNewDevice;

  protected SpecsMerger(SpecsBO specsBO, IInstancesFacade refSpecs, IInstancesFacade oldSpecs) {
    this.refSpecs = refSpecs;
    this.oldSpecs = oldSpecs;
  }

  /** @return true if the left instances without a pair stay */
  protected abstract boolean keepsLeftOnly();

  /** @return true if the right instances without a pair stay */
  protected abstract boolean keepsRightOnly();

  /** @return the key that pairs the instances, by default the name */
  protected String getKey(DeviceTypeInstanceDTO instance) {
    return instance.getName();
  }

  public void merge(ISpecFile mergedSpecs) {
    for (IDeviceType deviceType : mergedSpecs.getDeviceTypes()) {
      String deviceTypeName = deviceType.getDeviceTypeName();
      Map<String, DeviceTypeInstanceDTO> rightInstances = new LinkedHashMap<>();
      for (DeviceTypeInstanceDTO right : getInstances(oldSpecs, deviceTypeName)) {
        rightInstances.put(getKey(right), right);
      }
      for (DeviceTypeInstanceDTO left : getInstances(refSpecs, deviceTypeName)) {
        DeviceTypeInstanceDTO right = rightInstances.remove(getKey(left));
        if (right != null) {
          deviceType.addInstance(mergeInstances(deviceTypeName, left, right));
        } else if (keepsLeftOnly()) {
          deviceType.addInstance(left);
        }
      }
      if (keepsRightOnly()) {
        rightInstances.values().forEach(deviceType::addInstance);
      }
    }
  }

  private DeviceTypeInstanceDTO mergeInstances(String deviceTypeName, DeviceTypeInstanceDTO left,
      DeviceTypeInstanceDTO right) {
    DeviceTypeInstanceDTO merged = new DeviceTypeInstanceDTO();
    merged.setName(left.getName());
    Set<String> attributes = new LinkedHashSet<>(left.getAttributes().keySet());
    attributes.addAll(right.getAttributes().keySet());
    for (String attribute : attributes) {
      String leftValue = Objects.toString(left.getAttribute(attribute), "");
      String rightValue = Objects.toString(right.getAttribute(attribute), "");
      String value = leftValue;
      if (mergeRules.contains(attribute) || (skipEmptyValues && leftValue.isEmpty())) {
        value = rightValue;
      } else if (!leftValue.equals(rightValue) && !(skipEmptyValues && rightValue.isEmpty())) {
        mergeDifferenceLogger.addDifference(deviceTypeName, left.getName(), attribute, leftValue, rightValue);
      }
      merged.addAttribute(attribute, value);
    }
    return merged;
  }

  private static List<DeviceTypeInstanceDTO> getInstances(IInstancesFacade specs, String deviceTypeName) {
    IDeviceType deviceType = specs.getDeviceType(deviceTypeName);
    return deviceType == null ? Collections.emptyList() : deviceType.getInstances();
  }

  public IInstancesFacade getRefSpecs() {
    return refSpecs;
  }

  public IInstancesFacade getOldSpecs() {
    return oldSpecs;
  }

  /**
   * @param mergeRules the attributes whose right value wins
   */
  public void setMergeRules(Set<String> mergeRules) {
    this.mergeRules = mergeRules;
  }

  public void setMergeDifferenceLogger(IMergeDifferenceLogger mergeDifferenceLogger) {
    this.mergeDifferenceLogger = mergeDifferenceLogger;
  }

  public void setSkipEmptyValues(boolean skipEmptyValues) {
    this.skipEmptyValues = skipEmptyValues;
  }

  public void setProcessExtraConfiguration(boolean processExtraConfiguration) {
    this.processExtraConfiguration = processExtraConfiguration;
  }

  public void setHandleLeftSpareAsNewDevice(boolean handleLeftSpareAsNewDevice) {
    this.handleLeftSpareAsNewDevice = handleLeftSpareAsNewDevice;
  }
}
