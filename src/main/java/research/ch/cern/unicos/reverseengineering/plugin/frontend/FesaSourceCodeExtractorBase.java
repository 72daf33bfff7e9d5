/*
 * Supplies the file loop and StAX cursor helpers shared by FESA extractors. getDataFromSourceFiles
 * asks InputFilesFinder for the .xml files in the source directory, logs each one, lets the
 * subclass parse it through extractDevicesFromFile and merges each file's result into one
 * DeviceTypeDataDTO. The helpers advance a reader one event at a time until they reach a start
 * element, optionally with a given local name, or the end tag of a named enclosing element, which
 * keeps each search inside its parent.
 */
package research.ch.cern.unicos.reverseengineering.plugin.frontend;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import research.ch.cern.unicos.core.extended.spec.model.DeviceTypeDataDTO;
import research.ch.cern.unicos.core.extended.utils.IAppEventHandler;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.reverseengineering.algorithm.input.InputFilesFinder;
import research.ch.cern.unicos.reverseengineering.algorithm.services.DeviceTypeDataDTOMerger;
import research.ch.cern.unicos.reverseengineering.algorithm.services.source.SourceCodeExtractor;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * Base class for classes that read files of FESA type of front end
 */
public abstract class FesaSourceCodeExtractorBase implements SourceCodeExtractor {
  @Inject
  private InputFilesFinder inputFilesFinder;

  @Inject
  protected DeviceTypeDataDTOMerger deviceTypeDataDTOMerger;

  @Inject
  private IAppEventHandler eventHandler;

  /**
   * Built once per extractor instance and reused for every file it reads.
   */
  protected final XMLInputFactory xmlInputFactory = createXmlInputFactory();

  // External entities are not resolved when reading the input files
  private static XMLInputFactory createXmlInputFactory() {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    return factory;
  }

  @Override
  public DeviceTypeDataDTO getDataFromSourceFiles(String sourceCodeDirectory, String applicationName, String projectPath, AGenerationPlugin plugin)
      throws GenerationException, IOException {
    List<String> files = inputFilesFinder.getInputFiles(sourceCodeDirectory, ".xml");

    DeviceTypeDataDTO result = new DeviceTypeDataDTO();
    // Files are processed in the order the finder returns them. An XMLStreamException in any file
    // stops the whole run as a GenerationException carrying only its message, while IOExceptions
    // propagate unchanged.
    for (String file : files) {
      try {
        eventHandler.handleInfo("Extracting data from " + file, UserReportGenerator.type.DATA);
        DeviceTypeDataDTO data = extractDevicesFromFile(file);
        deviceTypeDataDTOMerger.addDevices(result, data);
      } catch (XMLStreamException e) {
        throw new GenerationException("Error while parsing input file " + e.getMessage());
      }
    }

    return result;
  }

  protected abstract DeviceTypeDataDTO extractDevicesFromFile(String file) throws IOException, XMLStreamException;

  protected void jumpToInsideNode(XMLStreamReader xmlReader, String enclosingLabel) throws XMLStreamException {
    // Stops on any start element or on the end tag of enclosingLabel, whichever comes first. If
    // the cursor already sits on either one, it does not move.
    while (xmlReader.hasNext() && !isStartNode(xmlReader) && notEndOfNodeDeclaration(xmlReader, enclosingLabel)) {
      xmlReader.next();
    }
  }

  protected void jumpToInsideNodeWithName(XMLStreamReader xmlReader, String targetLabel, String enclosingLabel) throws XMLStreamException {
    // Same as jumpToInsideNode, except that only a start element named targetLabel stops it.
    // Callers then check which of the two conditions ended the loop.
    while (xmlReader.hasNext() && !isStartNodeWithName(xmlReader, targetLabel) && notEndOfNodeDeclaration(xmlReader, enclosingLabel)) {
      xmlReader.next();
    }
  }

  private boolean isStartNodeWithName(XMLStreamReader xmlReader, String label) {
    return isNodeWithName(xmlReader, label) && xmlReader.getEventType() == XMLEvent.START_ELEMENT;
  }

  private boolean isNodeWithName(XMLStreamReader xmlReader, String label) {
    return isNode(xmlReader) && xmlReader.getName().getLocalPart().equals(label);
  }

  private boolean isStartNode(XMLStreamReader xmlReader) {
    return (xmlReader.getEventType() == XMLEvent.START_ELEMENT);
  }

  private boolean isNode(XMLStreamReader xmlReader) {
    return xmlReader.getEventType() == XMLEvent.END_ELEMENT || xmlReader.getEventType() == XMLEvent.START_ELEMENT;
  }

  /**
   * True unless the cursor is exactly on an end tag named nodeLabel. A start tag with that name
   * still counts as not ended, and with nested elements of the same name the first such end tag
   * met ends the search.
   */
  protected boolean notEndOfNodeDeclaration(XMLStreamReader xmlReader, String nodeLabel) {
    return xmlReader.getEventType() != XMLEvent.END_ELEMENT || !isNodeWithName(xmlReader, nodeLabel);
  }
}
