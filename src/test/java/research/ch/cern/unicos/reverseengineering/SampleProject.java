package research.ch.cern.unicos.reverseengineering;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.core.CoreManager;

/**
 * A copy of the example's sample project, loaded as the host loads it.
 */
final class SampleProject {

  static final String CONFIGURATION = "APP_Configuration.xml";

  private SampleProject() {
  }

  /**
   * Copies the sample project into the folder and loads its configuration.
   */
  static Path load(Path folder) throws IOException {
    Path sample = Paths.get("example", "project");
    try (Stream<Path> files = Files.walk(sample)) {
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        Path copy = folder.resolve(sample.relativize(file).toString());
        if (!copy.startsWith(folder.resolve("Output")) && !copy.startsWith(folder.resolve("Resources"))) {
          Files.createDirectories(copy.getParent());
          Files.copy(file, copy);
        }
      }
    }
    return apply(folder);
  }

  /**
   * Replaces a text in the project's file, then loads the configuration again.
   */
  static Path replace(Path folder, String file, String target, String replacement) throws IOException {
    Path path = folder.resolve(file);
    Files.writeString(path, Files.readString(path).replace(target, replacement));
    return apply(folder);
  }

  static String read(Path folder, String file) throws IOException {
    return Files.readString(folder.resolve(file));
  }

  private static Path apply(Path folder) {
    CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(folder.resolve(CONFIGURATION).toFile()));
    return folder;
  }
}
