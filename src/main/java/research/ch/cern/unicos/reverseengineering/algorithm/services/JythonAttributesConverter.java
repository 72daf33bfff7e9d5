package research.ch.cern.unicos.reverseengineering.algorithm.services;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.core.extended.utils.IAppEventHandler;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.configuration.ReverseEngineeringConfiguration;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Applies the device type templates for Jython WinCCOA to convert the extracted data to specification format.
 * <p>
 * Every device type has a template associated to it which is responsible for converting device type instance data to
 * special format.
 * <p>
 * Template invocation results are populated in DeviceTypeDataDTO.
 */
@Named
public class JythonAttributesConverter {

  /**
   * Type template file name is prefix + type name + this suffix, e.g. prefix "P" and type "T" give
   * "PT_Template.py".
   */
  public static final String TEMPLATE_SUFFIX = "_Template.py";

  @Inject
  private IAppEventHandler errorHandler;

  /**
   * Receives extracted data in {@link DeviceTypeDataDTO} format and returns {@link DeviceTypeDataDTO} containing
   * generated device instances with special format applied.
   *
   * @param data
   *          - extracted data without conversion.
   * @param configuration
   *          - reverse engineering configuration containing information about template location and naming.
   * @return converted {@link DeviceTypeDataDTO} instance.
   * @throws GenerationException
   */
  public DeviceTypeDataDTO convertInstancesAttributesToSpecFormat(DeviceTypeDataDTO data,
      ReverseEngineeringConfiguration configuration,
      AGenerationPlugin plugin) throws GenerationException {
    DeviceTypeDataDTO conversionResult = new DeviceTypeDataDTO();

    final TemplatesProcessor processor = TemplatesProcessor.getInstance();
    // The global folder is put on the template search path so that type templates can use code
    // kept there.
    processor.addSystemPath(new File(configuration.getGlobalTemplatesFolder()));
    // iterate through all the device types and process the attributes of their instances
    final Map<String, DeviceTypeDTO> deviceTypes = data.getDeviceTypes();
    // Conversion is given 20 progress points split evenly, e.g. 4 types give 5 points each. With
    // no types the loop does not run, so the division result is never used.
    double generationPercentageStep = 20 / (double) deviceTypes.size();
    for (Map.Entry<String, DeviceTypeDTO> dt : deviceTypes.entrySet()) {
      final Collection<DeviceTypeInstanceDTO> instances = dt.getValue().getInstances().values();

      // Types with no instances skip the template but still advance progress, so the 20 points are
      // always fully spent.
      if (!instances.isEmpty()) {
        this.executeTemplate(configuration, conversionResult, processor, dt, instances);
      }
      plugin.setGenerationPercentage(plugin.getGenerationPercentage() + generationPercentageStep);
    }

    return conversionResult;
  }

  private void executeTemplate(ReverseEngineeringConfiguration configuration, DeviceTypeDataDTO conversionResult,
      TemplatesProcessor processor, Map.Entry<String, DeviceTypeDTO> dt, Collection<DeviceTypeInstanceDTO> instances)
      throws GenerationException {

    String deviceName = dt.getKey();
    final Path dtTemplatePath = this.getDTTemplatePath(deviceName, configuration);

    // Only a warning: the type is left out of the result and the remaining types are still
    // converted.
    if (dtTemplatePath == null) {
      this.errorHandler.handleWarning(String.format("No template found for device type '%s', will be skipped",
          deviceName), UserReportGenerator.type.DATA);
    }
    else if (!dtTemplatePath.toFile().exists()) {
      this.errorHandler.
          handleWarning(String.format("No template '%s' found, device type '%s' will be skipped",
              dtTemplatePath.toAbsolutePath().toString(), deviceName),
              UserReportGenerator.type.DATA);
    }
    else {
      final boolean templateExecutionResult = processor
          .processUnicosTemplate(dtTemplatePath.toAbsolutePath().toString(),
              deviceName, new Object[] { conversionResult, instances });
      // A failing template is reported as an error but does not stop the remaining types.
      if (!templateExecutionResult) {
        this.errorHandler.handleError("Execution of template for type '" + deviceName + "' failed!",
            UserReportGenerator.type.PROGRAM);
      }
    }

  }

  private Path getDTTemplatePath(String key,
      ReverseEngineeringConfiguration reverseEngineeringConfiguration) {
    try {
      // Paths.get throws NPE when the type folder is null. A null prefix becomes the text "null"
      // in the file name, and that file is then usually not found.
      return Paths.get(reverseEngineeringConfiguration.getTypeTemplatesFolder(),
          reverseEngineeringConfiguration.getTemplatesPrefix() + key + JythonAttributesConverter.TEMPLATE_SUFFIX);
    } catch (NullPointerException e) {
      return null;
    }
  }

}
