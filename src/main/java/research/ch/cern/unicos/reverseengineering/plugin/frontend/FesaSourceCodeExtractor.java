/*
 * Parses one FESA instance XML file with a StAX reader into a DeviceTypeDataDTO of device types
 * and their instances. The gateway name is read first from the server-name element and stored in
 * the shared CrossDeviceInstanceAttributeStorage, which is cleared at the start of each file.
 * Inside each classes element, every child element is a device type, and every device-instance in
 * it becomes an instance named from its name attribute. Values under an instance's configuration
 * and setting elements become attributes prefixed "Configuration." and "Setting.", and
 * FesaSpecificProcessingService then adds gateway and FIP network data. All helpers advance one
 * shared reader, so each expects the cursor where the previous helper left it.
 */
package research.ch.cern.unicos.reverseengineering.plugin.frontend;

import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import research.ch.cern.unicos.core.extended.spec.model.DeviceInstanceAttributeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeInstanceDTO;
import research.ch.cern.unicos.reverseengineering.algorithm.services.CrossDeviceInstanceAttributeStorage;

/**
 * Implementation of source code extractor for FESA front ends
 */
public class FesaSourceCodeExtractor extends FesaSourceCodeExtractorBase {

  /**
   * Storage key for the gateway name read once per file.
   */
  public static final String GATEWAY_LABEL = "gateway";

  // Tags present in the input xml files
  private final String deviceInstanceTag = "device-instance";
  private final String settingInstanceTag = "setting";
  private final String declarationsStartTag = "classes";
  private final String configurationInstanceTag = "configuration";
  private final String gatewayTagName = "server-name";

  @Inject
  private FesaDeviceNameResolver deviceNameResolver;

  @Inject
  private CrossDeviceInstanceAttributeStorage crossDeviceInstanceAttributeStorage;

  @Inject
  private FesaSpecificProcessingService fesaSpecificProcessingService;

  @Override
  protected DeviceTypeDataDTO extractDevicesFromFile(String file) throws IOException, XMLStreamException {
    // Reset per file, since the gateway and FIP network entries stored during parsing are context
    // for this file's instances only.
    crossDeviceInstanceAttributeStorage.clear();

    DeviceTypeDataDTO dataFromFile = new DeviceTypeDataDTO();

    try (FileInputStream input = new FileInputStream(file)) {
      XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(input, "UTF-8");
      try {
        // nextTag skips the prolog, whitespace and comments to reach the root element, whose local
        // name bounds every later search.
        xmlReader.nextTag();
        String topLevelTag = xmlReader.getName().getLocalPart();

        // The gateway must be stored before any instance is read, because each instance copies it
        // from the storage during processing.
        extractGatewayName(xmlReader, topLevelTag);

        // A file may contain several classes elements. Each one is parsed separately and its
        // devices are merged into the file result.
        while (xmlReader.hasNext() && notEndOfNodeDeclaration(xmlReader, topLevelTag)) {
          jumpToInsideNodeWithName(xmlReader, declarationsStartTag, topLevelTag);

          // The jump stops on the root's end tag when no further classes element exists, and this
          // check keeps that case from being parsed.
          if (notEndOfNodeDeclaration(xmlReader, topLevelTag)) {
            DeviceTypeDataDTO dataFromTag = extractDevicesData(xmlReader);

            deviceTypeDataDTOMerger.addDevices(dataFromFile, dataFromTag);
          }
        }
      } finally {
        xmlReader.close();
      }
    }

    return dataFromFile;
  }

  private DeviceTypeDataDTO extractDevicesData(XMLStreamReader xmlReader) throws XMLStreamException {
    DeviceTypeDataDTO devicesInTag = new DeviceTypeDataDTO();

    while (xmlReader.hasNext() && notEndOfNodeDeclaration(xmlReader, declarationsStartTag)) {
      xmlReader.next();

      DeviceTypeDTO instancesOfDevice = extractInstancesData(xmlReader);

      if (instancesOfDevice != null) {
        devicesInTag.addDeviceType(instancesOfDevice);
      }
    }

    // Moves past the classes end tag so the outer loop resumes after it.
    xmlReader.nextTag();

    return devicesInTag;
  }

  private DeviceTypeDTO extractInstancesData(XMLStreamReader xmlReader) throws XMLStreamException {
    jumpToInsideNode(xmlReader, declarationsStartTag);

    // Null is returned when the classes element ends without another device type, and the caller
    // then adds nothing.
    if (notEndOfNodeDeclaration(xmlReader, declarationsStartTag)) {
      String deviceNodeName = xmlReader.getName().getLocalPart();
      // The device type name is the element name with "Cryo" removed by the resolver, e.g. CryoSgt
      // becomes Sgt.
      String deviceName = deviceNameResolver.convertDeviceName(deviceNodeName);
      DeviceTypeDTO deviceInstances = new DeviceTypeDTO(deviceName);

      while (notEndOfNodeDeclaration(xmlReader, deviceNodeName)) {
        xmlReader.next();
        jumpToInsideNodeWithName(xmlReader, deviceInstanceTag, deviceNodeName);

        // The jump ends either on a device-instance start tag or on this device type's end tag,
        // and only the former is parsed.
        if (!xmlReader.getName().getLocalPart().equals(deviceNodeName)) {
          DeviceTypeInstanceDTO instance = extractInstanceData(xmlReader);

          fesaSpecificProcessingService.performAdditionalOperations(deviceName, instance);

          deviceInstances.addInstance(instance);
        }
      }
      return deviceInstances;
    }
    return null;
  }

  private DeviceTypeInstanceDTO extractInstanceData(XMLStreamReader xmlReader) throws XMLStreamException {
    DeviceTypeInstanceDTO instanceData = new DeviceTypeInstanceDTO();

    String alias = xmlReader.getAttributeValue("", "name");
    // Keeps the text after the first dot, e.g. "AB.CD.EF" gives "CD.EF". A name with no dot is
    // kept whole, because indexOf returns -1 and substring starts at 0.
    alias = alias.substring(alias.indexOf(".") + 1);
    instanceData.setName(alias);

    // Configuration is read before setting, so inside a device-instance the configuration element
    // must come first for both sections to be found.
    extractFromTag(xmlReader, instanceData, configurationInstanceTag, "Configuration.");
    extractFromTag(xmlReader, instanceData, settingInstanceTag, "Setting.");

    return instanceData;
  }

  private void extractFromTag(XMLStreamReader xmlReader, DeviceTypeInstanceDTO instanceData, String sourceTag, String prefix) throws XMLStreamException {
    // If the section is absent, the search stops at the device-instance end tag.
    jumpToInsideNodeWithName(xmlReader, sourceTag, deviceInstanceTag);

    xmlReader.next();

    while (notEndOfNodeDeclaration(xmlReader, sourceTag)) {
      DeviceInstanceAttributeDTO attributeData = extractAttributeData(xmlReader, sourceTag);

      if (attributeData != null) {
        instanceData.addAttribute(prefix + attributeData.getName(), attributeData.getValue());
      }

      xmlReader.nextTag();
    }
  }

  private DeviceInstanceAttributeDTO extractAttributeData(XMLStreamReader xmlReader, String enclosingTag) throws XMLStreamException {
    DeviceInstanceAttributeDTO result = null;
    jumpToInsideNode(xmlReader, enclosingTag);

    if (isParsableNodeWithValueChild(xmlReader)) {
      result = extractValueNodeAsAnAttribute(xmlReader);
    } else {
      skipValueNode(xmlReader);
    }

    return result;
  }

  private boolean isParsableNodeWithValueChild(XMLStreamReader xmlReader) {
    // Only elements with no attributes, or with a single idref attribute, are read as attributes.
    // Any other element is skipped.
    return xmlReader.getAttributeCount() == 0 || (xmlReader.getAttributeCount() == 1 && xmlReader.getAttributeName(0).getLocalPart().equals("idref"));
  }

  private DeviceInstanceAttributeDTO extractValueNodeAsAnAttribute(XMLStreamReader xmlReader) throws XMLStreamException {
    String attributeName = xmlReader.getName().getLocalPart();
    String attributeValue = extractAttributeValue(xmlReader);
    DeviceInstanceAttributeDTO result = new DeviceInstanceAttributeDTO(attributeName, attributeValue);
    xmlReader.nextTag();

    return result;
  }

  private String extractAttributeValue(XMLStreamReader xmlReader) throws XMLStreamException {
    // Steps from the attribute element into its first child element, whose text becomes the value.
    xmlReader.nextTag();
    return xmlReader.getElementText();
  }

  private void skipValueNode(XMLStreamReader xmlReader) throws XMLStreamException {
    xmlReader.nextTag();

    // Only a value child is consumed here. Any other shape is left for the caller's loop to walk
    // through.
    if (xmlReader.getLocalName().equals("value")) {
      xmlReader.getElementText();
      xmlReader.nextTag();
    }
  }

  private void extractGatewayName(XMLStreamReader xmlReader, String topLevelTag) throws XMLStreamException {
    jumpToInsideNodeWithName(xmlReader, gatewayTagName, topLevelTag);

    xmlReader.next();

    String gateway = xmlReader.getText();
    // Same trimming as instance names: only the text after the first dot is kept, e.g. "a.gw1"
    // gives "gw1".
    gateway = gateway.substring(gateway.indexOf(".") + 1);

    crossDeviceInstanceAttributeStorage.addFreeAttribute(GATEWAY_LABEL, gateway);
  }
}
