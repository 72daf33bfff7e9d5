/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.specs.SpecToTextConverter;

/**
 * A specs file: its spec changes and its device types, in the order they were added.
 */
public class SpecFile implements ISpecFile {

  private final String specsPath;

  private final Map<String, IDeviceType> deviceTypes = new LinkedHashMap<>();

  private final List<ISpecChange> specChanges = new ArrayList<>();

  public SpecFile(String specsPath) {
    this.specsPath = specsPath;
  }

  public void addDeviceType(IDeviceType deviceType) {
    deviceTypes.put(deviceType.getDeviceTypeName(), deviceType);
  }

  @Override
  public IDeviceType getDeviceType(String name) {
    return deviceTypes.get(name);
  }

  @Override
  public IDeviceType getExtraConfiguration(String name) {
    return null;
  }

  @Override
  public Collection<IDeviceType> getDeviceTypes() {
    return deviceTypes.values();
  }

  @Override
  public String getSpecsPath() {
    return specsPath;
  }

  @Override
  public void saveInstances() throws IOException {
    new SpecToTextConverter().writeSpecContentsToFile(this, specsPath);
  }

  @Override
  public List<ISpecChange> getSpecChanges() {
    return specChanges;
  }

  @Override
  public void addSpecChange(ISpecChange specChange) {
    specChanges.add(specChange);
  }
}
