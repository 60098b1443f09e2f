package org.lorlerix.utils.files;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileVisitorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String root;

    private static Set<PathMatcher> globs(String... patterns) {
        Set<PathMatcher> matchers = new HashSet<>();
        for (String pattern : patterns) {
            matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + pattern));
        }
        return matchers;
    }

    @Before
    public void tree() throws IOException {
        root = folder.getRoot().getPath();
        // Lib and lib are there to test case handling. baz.jar sits under test so that the exclude
        // drops it, and a second pom.xml under app/target is there for the per-name excludes.
        for (String path : Arrays.asList("Lib/Foo.JAR", "lib/bar.jar", "test/baz.jar", "app/pom.xml", "app/target/pom.xml", "web/package.json")) {
            File file = new File(root, path);
            // mkdirs comes first because createNewFile does not create missing parent folders and
            // throws IOException without them.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    private Set<String> scan(boolean caseSensitive, boolean projectPerFolder, Set<PathMatcher> includes) throws IOException {
        SimpleFileVisitorImpl visitor = new SimpleFileVisitorImpl(root, caseSensitive, includes, globs("test/**"), projectPerFolder, false);
        Files.walkFileTree(Paths.get(root), visitor);
        return visitor.getFilesFound();
    }

    @Test
    public void includesAndExcludesSelectFiles() throws IOException {
        Set<String> expected = new HashSet<>(Arrays.asList("Lib/Foo.JAR", "lib/bar.jar"));
        assertEquals(expected, scan(false, false, globs("**/*.jar")));
        // With case sensitivity, Foo.JAR fails *.jar, so only lib/bar.jar is left.
        assertEquals(Collections.singleton("lib/bar.jar"), scan(true, false, globs("**/*.jar")));
        // In project-per-folder mode, the glob lib is expected to select folders, and
        // case-insensitive matching yields both Lib and lib.
        assertEquals(new HashSet<>(Arrays.asList("lib", "Lib")), scan(false, true, globs("lib")));
    }

    @Test
    public void dependencyFilesAreMappedByNameWithTheirOwnExcludes() throws IOException {
        Map<String, Set<PathMatcher>> includes = new HashMap<>();
        includes.put("maven", globs("**/pom.xml"));
        includes.put("npm", globs("**/package.json", "**/pom.xml"));
        Map<String, Set<PathMatcher>> excludes = new HashMap<>();
        excludes.put("maven", globs("**/target/**"));
        FileVisitorByDependency visitor = new FileVisitorByDependency(root, includes, excludes, false);
        Files.walkFileTree(Paths.get(root), visitor);

        String pom = new File(root, "app/pom.xml").getAbsolutePath();
        String targetPom = new File(root, "app/target/pom.xml").getAbsolutePath();
        // The map holds absolute paths under each name, so the expected values are built with
        // getAbsolutePath.
        assertEquals(Collections.singleton(pom), visitor.getDependencyNamePerfolderMap().get("maven"));
        assertEquals(new HashSet<>(Arrays.asList(pom, targetPom, new File(root, "web/package.json").getAbsolutePath())),
                visitor.getDependencyNamePerfolderMap().get("npm"));
    }
}
