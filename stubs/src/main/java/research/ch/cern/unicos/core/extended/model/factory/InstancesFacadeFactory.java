/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.model.factory;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.core.UnicosProject;
import research.ch.cern.unicos.core.extended.exception.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.DeviceTypeFactory;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IInstancesFacade;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.SpecFile;

/**
 * Creates the stand-in's specs files and opens them with SpecFactory.
 */
@Named
public class InstancesFacadeFactory implements IInstancesFacadeFactory {

  @Inject
  private DeviceTypeFactory deviceTypeFactory;

  @Override
  public ISpecFile createNewSpecs(String path, UnicosProject project) {
    return createNewSpecs(path, CoreManager.getITechnicalParameters().getXMLConfigMapper()
        .getApplicationParameterStringList("DeviceTypeDefinitions"));
  }

  @Override
  public ISpecFile createNewSpecs(String path, IInstancesFacade referenceSpecs) {
    return createNewSpecs(path, referenceSpecs.getDeviceTypes().stream().map(IDeviceType::getDeviceTypeName)
        .collect(Collectors.toList()));
  }

  @Override
  public IInstancesFacade openSpecs(String path) throws CouldNotOpenSpecsException {
    try {
      return SpecFactory.getSpec(path);
    } catch (research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException e) {
      throw new CouldNotOpenSpecsException(e.getMessage());
    }
  }

  private ISpecFile createNewSpecs(String path, List<String> deviceTypeNames) {
    SpecFile specs = new SpecFile(path);
    for (String deviceTypeName : deviceTypeNames) {
      specs.addDeviceType(deviceTypeFactory.getDeviceType(deviceTypeName));
    }
    return specs;
  }
}
