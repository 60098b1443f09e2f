/*
 * Walks a directory tree and records, for each dependency name, the absolute paths of entries that
 * match that dependency's include matchers and none of its exclude matchers. Paths are matched
 * relative to the scan root. Regular files are always checked, and directories are checked only
 * when the global packages resolver is enabled. Matches accumulate in one map, read through the
 * getter after the walk. Every callback returns CONTINUE, so no subtree is ever skipped and a
 * failure never stops the walk.
 */
package org.lorlerix.utils.files;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

public class FileVisitorByDependency extends SimpleFileVisitor<Path> {

    private Logger logger = LoggerFactory.getLogger(SimpleFileVisitorImpl.class);

    private Path mainPath;
    private Map<String, Set<PathMatcher>> dependencyIncludePatterns;
    private Map<String, Set<PathMatcher>> dependencyExcludePatterns;
    /**
     * Dependency name to the absolute paths found for it; the set collapses duplicates when
     * several matchers of one dependency hit the same path.
     */
    private Map<String, Set<String>> dependencyNamePerfolderMap;
    private boolean globalPackagesResolverEnabled;

    public FileVisitorByDependency(String folderToScan, Map<String, Set<PathMatcher>> dependencyIncludePatterns,
                                   Map<String, Set<PathMatcher>> dependencyExcludePatterns, boolean globalPackagesResolverEnabled) {
        this.mainPath = Paths.get(folderToScan);
        this.dependencyIncludePatterns = dependencyIncludePatterns;
        this.dependencyExcludePatterns = dependencyExcludePatterns;
        dependencyNamePerfolderMap = new HashMap<>();
        this.globalPackagesResolverEnabled = globalPackagesResolverEnabled;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        // Folder-level matching happens only in this mode; the subtree is walked either way.
        if (globalPackagesResolverEnabled) {
            return checkFileOrFolder(dir);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path filePath, BasicFileAttributes attrs) {
        return checkFileOrFolder(filePath);
    }

    private FileVisitResult checkFileOrFolder(Path filePath) {
        // A path with no name elements, such as a filesystem root, has nothing to match.
        if (filePath.getFileName() == null) {
            return FileVisitResult.CONTINUE;
        }
        try {
            Path compareFilePath = mainPath.relativize(filePath);
            dependencyIncludePatterns.forEach((dependencyName, listOfBomPatterns) -> {
                for (PathMatcher matcher : listOfBomPatterns) {
                    if (matcher.matches(compareFilePath)) {
                        if (FilesUtils.checkIfExcluded(compareFilePath, dependencyExcludePatterns.get(dependencyName))) {
                            // This return only leaves the current dependency's lambda call, so the
                            // remaining dependencies are still tried and one file can be recorded
                            // under several names.
                            return;
                        }
                        String absolutePath = filePath.toFile().getAbsolutePath();
                        logger.debug("Dependency file found location: {}", absolutePath);
                        // The set is created on a dependency's first match and reused afterwards.
                        dependencyNamePerfolderMap.putIfAbsent(dependencyName, new HashSet<>());
                        dependencyNamePerfolderMap.get(dependencyName).add(absolutePath);
                    }
                }
            });
        } catch (Exception exc) { //the catch is in case  mainPath.relativize(filePath) Fails
            logger.warn("file could not be visited {}, reason: {}", filePath.toFile().getAbsolutePath(), exc.getMessage());
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        // A failed entry belongs to no single dependency, so the exclude matchers of every
        // dependency are merged; failures they exclude are not logged.
        Set<PathMatcher> pathMatchers = new HashSet<>();
        dependencyExcludePatterns.values().forEach(pathMatchers::addAll);
        if (!FilesUtils.checkIfExcluded(mainPath.relativize(file), pathMatchers)) {
            logger.debug("file could not be visited {}, reason: {}", file.toFile().getAbsolutePath(), exc.getMessage());
        }
        return FileVisitResult.CONTINUE;
    }

    /**
     * Returns the live map rather than a copy, so read it only after the walk ends.
     */
    public Map<String, Set<String>> getDependencyNamePerfolderMap() {
        return dependencyNamePerfolderMap;
    }

}
