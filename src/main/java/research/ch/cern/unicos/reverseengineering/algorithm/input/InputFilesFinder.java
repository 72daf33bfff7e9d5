package research.ch.cern.unicos.reverseengineering.algorithm.input;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import javax.inject.Named;

import research.ch.cern.unicos.plugins.interfaces.GenerationException;

/**
 * File system walker that will find all files with particular extension
 */
@Named
public class InputFilesFinder {

  /**
   * Get files for the provided extension. The path can be to file or a folder. If it is a file, only that same file name
   * will be returned. If it is a folder all files with the extensions in the path will be returned.
   * 
   * @param rootPath
   *          Path to the folder or a file.
   * @param extension
   *          Extension that files should have, otherwise the file is ignored.
   * @return
   * @throws IOException
   * @throws GenerationException
   */
  public List<String> getInputFiles(String rootPath, String extension) throws IOException, GenerationException {
    File rootFile = new File(rootPath);

    // A single file is returned as given, without checking it against the extension.
    if (rootFile.exists() && rootFile.isFile()) {
      return Collections.singletonList(rootPath);
    }

    // The walk is recursive, so matching files in all sub-folders are included, in walk order.
    if (rootFile.isDirectory()) {
      FilesVisitorByExtension visitor = new FilesVisitorByExtension(extension);
      Files.walkFileTree(Paths.get(rootPath), visitor);
      return visitor.getFoundFiles();
    }

    // Reached for a path that is neither a regular file nor a directory, including a path that
    // does not exist.
    throw new GenerationException("File " + rootPath + " does not exist.");
  }
}
