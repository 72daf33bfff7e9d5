/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The project configuration file. Every parameter is an element with a "name" child and either
 * nested parameters or "value" children, under the ApplicationData and TechnicalData parameter
 * lists.
 */
public class XMLConfigMapper {

  private final Resource configResource;

  private final Document document;

  private final XPath xpath = XPathFactory.newInstance().newXPath();

  public XMLConfigMapper(Resource configResource) {
    this.configResource = configResource;
    try {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configResource.getFile());
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not load the configuration " + configResource, e);
    }
  }

  /**
   * @param key the nested parameter names joined by ":", e.g. "Plugin:Templates:TemplatesFolder"
   * @return the value of the first parameter found with these nested names, or null
   */
  public String getTechnicalParameter(String key) {
    return getNodeValue(getParameterPath("TechnicalData", key));
  }

  public String getApplicationParameter(String key) {
    return getNodeValue(getParameterPath("ApplicationData", key));
  }

  public List<String> getApplicationParameterStringList(String name) {
    List<String> values = new ArrayList<>();
    NodeList nodes = (NodeList) evaluate(getParameterPath("ApplicationData", name) + "/value", XPathConstants.NODESET);
    for (int i = 0; i < nodes.getLength(); i++) {
      values.add(nodes.item(i).getTextContent());
    }
    return values;
  }

  public Node getNode(String path) {
    return (Node) evaluate(path, XPathConstants.NODE);
  }

  /**
   * @return the text of the "value" child of the node at the path, or null when there is none
   */
  public String getNodeValue(String path) {
    Node value = getNode(path + "/value");
    return value == null ? null : value.getTextContent();
  }

  public void setNodeValue(String path, String value) {
    getNode(path + "/value").setTextContent(value);
  }

  /**
   * Writes the configuration back to its file.
   */
  public void saveXML() {
    try {
      TransformerFactory.newInstance().newTransformer()
          .transform(new DOMSource(document), new StreamResult(configResource.getFile()));
    } catch (Exception e) {
      throw new IllegalStateException("Could not save the configuration " + configResource, e);
    }
  }

  public Resource getConfigResource() {
    return configResource;
  }

  private String getParameterPath(String parameterList, String key) {
    StringBuilder path = new StringBuilder("/parameters/parameterList[name='" + parameterList + "']");
    for (String name : key.split(":")) {
      path.append("//*[name='").append(name).append("']");
    }
    return path.toString();
  }

  private Object evaluate(String path, javax.xml.namespace.QName type) {
    try {
      return xpath.evaluate(path, document, type);
    } catch (XPathExpressionException e) {
      throw new IllegalArgumentException("Wrong configuration path " + path, e);
    }
  }
}
