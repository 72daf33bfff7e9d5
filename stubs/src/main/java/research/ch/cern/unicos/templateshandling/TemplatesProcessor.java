/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.templateshandling;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.python.core.Py;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

import research.ch.cern.unicos.userreport.UABLogger;

/**
 * Runs the Jython templates in one interpreter. A template file defines a class named like the
 * file without ".py".
 */
public final class TemplatesProcessor {

  private static TemplatesProcessor instance;

  private final PythonInterpreter interpreter = new PythonInterpreter();

  /** The interpreter's own path, which clearPath goes back to. */
  private final List<String> initialPath = getInterpreterPath();

  private TemplatesProcessor() {
  }

  public static synchronized TemplatesProcessor getInstance() {
    if (instance == null) {
      instance = new TemplatesProcessor();
    }
    return instance;
  }

  public void addSystemPath(File path) {
    getPath().append(Py.newString(path.getAbsolutePath()));
  }

  public void clearPath() {
    setInterpreterPath(initialPath);
  }

  public List<String> getInterpreterPath() {
    List<String> path = new ArrayList<>();
    for (Object entry : getPath()) {
      path.add(entry.toString());
    }
    return path;
  }

  public void setInterpreterPath(List<String> path) {
    PyList interpreterPath = getPath();
    interpreterPath.clear();
    for (String entry : path) {
      interpreterPath.append(Py.newString(entry));
    }
  }

  /**
   * Runs the template file and returns an instance of its class.
   *
   * @param name the device type that the template is for
   */
  public PyObject getTemplateInstance(String templatePath, String name) {
    interpreter.execfile(templatePath);
    return interpreter.get(new File(templatePath).getName().replaceFirst("\\.py$", "")).__call__();
  }

  /**
   * Calls process(*args) on an instance of the template's class.
   *
   * @return true on success, false when the template failed, after logging its error
   */
  public boolean processUnicosTemplate(String templatePath, String name, Object[] args) {
    try {
      getTemplateInstance(templatePath, name).invoke("process", Py.javas2pys(args));
      return true;
    } catch (RuntimeException e) {
      UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Template " + templatePath + " failed for " + name + ": " + e);
      return false;
    }
  }

  private PyList getPath() {
    return interpreter.getSystemState().path;
  }
}
