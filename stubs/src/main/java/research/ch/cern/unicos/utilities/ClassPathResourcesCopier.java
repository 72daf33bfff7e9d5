/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.StringUtils;

/**
 * Copies resource files into the project.
 */
public final class ClassPathResourcesCopier {

  private ClassPathResourcesCopier() {
  }

  /**
   * Copies the files below a file: folder whose extension is listed into the target folder,
   * keeping their paths relative to the folder.
   */
  public static void copyResources(URI folder, String target, String[] extensions) throws IOException {
    Path source = Paths.get(folder);
    List<String> copiedExtensions = Arrays.asList(extensions);
    List<Path> files;
    try (Stream<Path> walk = Files.walk(source)) {
      files = walk.filter(Files::isRegularFile)
          .filter(file -> copiedExtensions.contains(StringUtils.getFilenameExtension(file.toString())))
          .collect(Collectors.toList());
    }
    for (Path file : files) {
      Path destination = Paths.get(target).resolve(source.relativize(file).toString());
      Files.createDirectories(destination.getParent());
      Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
