package research.ch.cern.unicos.reverseengineering.utilities.bo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.reverseengineering.utilities.model.DeviceTypeFormatDTO;
import research.ch.cern.unicos.reverseengineering.utilities.model.DeviceTypeFormatDataDTO;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Turns each line of a semicolon-separated WinCC OA export file into a device instance, provided
 * its type has a known column format. Subclasses decide how a raw type name maps to a device type
 * and how an instance is named.
 */
public abstract class WinccoaDbFileToDeviceInstances {

  /**
   * Replaced on every getWinccoaDbData call and read by the helpers below, so they depend on the
   * formats of the latest call.
   */
  private DeviceTypeFormatDataDTO deviceFormats;

  /**
   * By default the format is looked up under the device type name. Subclasses may return a
   * different format name, and parseLine keeps the two names apart.
   */
  protected String getDeviceTypeFormatName(String nameInExportFile) {
    return getDeviceTypeName(nameInExportFile);
  }

  protected abstract String getDeviceTypeName(String nameInExportFile);

  protected abstract String extractInstanceName(DeviceTypeInstanceDTO instance);

  /**
   * Process the data from the input file and retrieves all its data.
   * 
   * @param winccoaFile the export file to process
   * @param deviceFormats the different formats for the device types
   * @return the data of the Device Type from the export file
   */
  public DeviceTypeDataDTO getWinccoaDbData(String winccoaFile,
                                            DeviceTypeFormatDataDTO deviceFormats) {
    // Counts every physical line, including skipped comment lines, so logged line numbers match
    // the file.
    int lineNo = 0;
    DeviceTypeDataDTO deviceTypes = new DeviceTypeDataDTO();
    this.deviceFormats = deviceFormats;

    UABLogger.getLogger("UABLogger").log(Level.INFO, "Reading WinCCOA input file: " + winccoaFile,
                                         UserReportGenerator.type.PROGRAM);

    // Read errors are logged, not thrown. The caller gets whatever was parsed before the error, or
    // an empty result if the file does not exist.
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(winccoaFile)))) {

      String line;

      while ((line = br.readLine()) != null) {
        // Trimmed first, so indented '#' lines are still treated as comments and stray spaces do
        // not end up in the type-name column.
        line = line.trim();
        ++lineNo;
        parseLine(line, lineNo, deviceTypes);
      }
    } catch (FileNotFoundException fnfe) {
      UABLogger.getLogger("UABLogger").log(Level.SEVERE,
                                           "The WinCC OA input file does not exist: " + winccoaFile,
                                           UserReportGenerator.type.DATA);
    } catch (IOException ioe) {
      UABLogger.getLogger("UABLogger").log(Level.SEVERE,
                                           "Error while reading WinCC OA input file: " + winccoaFile,
                                           UserReportGenerator.type.DATA);
    }

    return deviceTypes;
  }

  private void parseLine(String line, int lineNo, DeviceTypeDataDTO deviceTypes) {
    if (isDeviceInstanceLine(line)) {
      // A limit of -1 keeps trailing empty fields. For example, "T;a;;" splits into
      // ["T","a","",""], so the column count does not shrink when the last values are empty.
      String[] splittedData = line.split(";", -1);

      // Column 0 still holds the raw type name, so each format list must count it as its first
      // entry.
      List<String> columns = extractRelevantDataColumns(splittedData);
      String rawDeviceTypeName = extractRawDeviceTypeName(splittedData);

      String deviceTypeName = getDeviceTypeName(rawDeviceTypeName);
      String deviceTypeFormatName = getDeviceTypeFormatName(rawDeviceTypeName);

      // A line with no format, or with the wrong column count, is logged and skipped; parsing
      // continues with the next line.
      if (isDeviceFormatCorrect(lineNo, columns, deviceTypeFormatName)) {
        addDeviceInstance(deviceTypes, columns, deviceTypeName, deviceTypeFormatName);
      }
    }
  }

  protected String extractRawDeviceTypeName(String[] splittedData) {
    return splittedData[0];
  }

  /**
   * This method is called to select the columns to keep from the input file.
   * <p>
   * By default the last column is not taken into account. If necessary, it can be overridden.
   * 
   * @param splittedData the data just read from the input file
   * @return the columns to map in the instance
   */
  protected List<String> extractRelevantDataColumns(String[] splittedData) {
    // The list is copied because Arrays.asList is fixed-size and remove would throw. The split
    // always yields at least one element, so the removal is always possible. Example: "T;1;x;"
    // gives ["T","1","x",""], which becomes ["T","1","x"].
    List<String> columns = new ArrayList<>(Arrays.asList(splittedData));
    columns.remove(columns.size() - 1);
    return columns;
  }

  /**
   * Add a device instance.
   * 
   * @param deviceTypes all previously read device types
   * @param instanceData the data of the instance from the export file
   * @param deviceTypeName the name of the device type
   * @param deviceTypeFormatName the name of the device format to get
   */
  private void addDeviceInstance(DeviceTypeDataDTO deviceTypes, List<String> instanceData,
                                 String deviceTypeName, String deviceTypeFormatName) {
    // Never null here, because isDeviceFormatCorrect has already found this format.
    DeviceTypeFormatDTO deviceTypeFormat = deviceFormats.getDeviceTypeFormat(deviceTypeFormatName);
    DeviceTypeDTO deviceType = deviceTypes.getDeviceType(deviceTypeName);

    // The device type is created when its first instance is seen.
    if (deviceType == null) {
      deviceType = new DeviceTypeDTO(deviceTypeName);
      deviceTypes.addDeviceType(deviceType);
    }

    DeviceTypeInstanceDTO instance = new DeviceTypeInstanceDTO();

    // Column i is stored under the i-th attribute name of the format. The sizes are equal because
    // they were checked before this method is called.
    for (int i = 0; i < instanceData.size(); i++) {
      String value = instanceData.get(i);
      instance.addAttribute(deviceTypeFormat.getFormat().get(i), value);
    }

    // Runs after every attribute is set, since the subclass derives the name from the instance.
    String instanceName = extractInstanceName(instance);

    instance.setName(instanceName);
    deviceType.addInstance(instance);

  }

  /**
   * Returns if there is a device format for the type and it has as many columns as the input data.
   * 
   * @param lineNo the number of the line in the input file
   * @param columns the columns read from the line
   * @param deviceTypeName the name of the device format to check
   * @return true if the device format matches the input data
   */
  private boolean isDeviceFormatCorrect(int lineNo, List<String> columns, String deviceTypeName) {
    // This receives the format name, not the device type name.
    DeviceTypeFormatDTO deviceTypeFormat = deviceFormats.getDeviceTypeFormat(deviceTypeName);

    if (deviceTypeFormat == null) {
      UABLogger.getLogger("UABLogger")
               .log(Level.WARNING, "Line " + lineNo + ": There is no device format for type "
                                                               + deviceTypeName + ".",
                    UserReportGenerator.type.DATA);
      return false;
    }
    int deviceFormatSize = deviceTypeFormat.getFormat().size();
    int exportFileDataColumnsNumber = columns.size();

    // For example, a format of 5 names against a line with 6 kept columns is rejected.
    if (exportFileDataColumnsNumber != deviceFormatSize) {
      UABLogger.getLogger("UABLogger")
               .log(Level.WARNING, "Line " + lineNo + ": Device format for " + deviceTypeName
                                                               + " has different number of columns ("
                                                               + deviceFormatSize + ") than input data ("
                                                               + exportFileDataColumnsNumber + ").",
                    UserReportGenerator.type.DATA);
      return false;
    }

    return true;
  }

  /**
   * Returns if the line corresponds to a device instance line.
   * <p>
   * Check that the line has been read, is not a comment and starts with a known device type.
   * 
   * @param line content previously read
   * @return true the line corresponds to a device instance line
   */
  private boolean isDeviceInstanceLine(String line) {
    // Lines starting with '#' are comments and are never parsed.
    if (line != null && !line.startsWith("#")) {
      String nameInExportFile = line.split(";", -1)[0];
      String deviceType = getDeviceTypeName(nameInExportFile);

      // Lines of unknown types are skipped silently, unlike format mismatches, which are logged.
      if (deviceFormats.getDeviceTypes().contains(deviceType)) {
        return true;
      }
    }

    return false;
  }
}
