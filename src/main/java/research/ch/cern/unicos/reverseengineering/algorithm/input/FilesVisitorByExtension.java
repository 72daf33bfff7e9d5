package research.ch.cern.unicos.reverseengineering.algorithm.input;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Class in charge of filtering the files based by their extension class is to be used in combination with SimpleFileVisitor
 */
public class FilesVisitorByExtension extends SimpleFileVisitor<Path> {

  /**
   * Paths are kept as strings in visit order, and the list is only ever added to.
   */
  private final List<String> foundFiles = new ArrayList<String>();
  private final String extension;

  /**
   * Constructor needs a Strings with the file extension of interest
   * 
   * @param extension
   */
  public FilesVisitorByExtension(String extension) {
    this.extension = extension;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
    // If the path ends with the extension of interest, keep it
    if (file.toString().endsWith(this.extension)) {
      // The test is a case-sensitive suffix match on the whole path string, so ".xml" does not
      // match "a.XML".
      foundFiles.add(file.toString());
    }
    // Allow the file tree traversal to continue
    return FileVisitResult.CONTINUE;
  }

  /**
   * Returns the live list, so a visitor reused for another walk keeps appending to what callers
   * already hold.
   */
  public List<String> getFoundFiles() {
    return foundFiles;
  }
}
