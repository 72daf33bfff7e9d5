/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.persistence.impl;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Named;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a merge rules file, which names the attributes whose right value wins:
 * {@code <mergeRules><attribute>Description</attribute></mergeRules>}.
 */
@Named
public class JAXBMergeRulesDAO {

  public Set<String> getMergeRules(String path) throws IOException, SAXException, ParserConfigurationException {
    NodeList attributes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
        .getElementsByTagName("attribute");
    Set<String> mergeRules = new LinkedHashSet<>();
    for (int i = 0; i < attributes.getLength(); i++) {
      mergeRules.add(attributes.item(i).getTextContent().trim());
    }
    return mergeRules;
  }
}
