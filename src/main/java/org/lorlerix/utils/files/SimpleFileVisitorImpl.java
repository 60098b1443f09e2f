/*
 * Collects the paths, relative to the scan root, of tree entries that match any include matcher
 * and no exclude matcher. Directories are tested in preVisitDirectory when per-folder mode or the
 * global packages resolver is on. Regular files are tested in visitFile only when per-folder mode
 * is off. With case-insensitive globbing, the path handed to the matchers is lower-cased, but the
 * stored string keeps its original case. The result set is read through getFilesFound once the
 * walk is done.
 */
package org.lorlerix.utils.files;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

public class SimpleFileVisitorImpl extends SimpleFileVisitor<Path> {
    private Logger logger = LoggerFactory.getLogger(SimpleFileVisitorImpl.class);

    private Path mainPath;
    private boolean globCaseSensitive;
    /**
     * When true, only directories are collected and visitFile adds nothing.
     */
    private boolean isProjectPerFolder;
    private boolean globalPackagesResolverEnabled;
    private Set<PathMatcher> includePatterns;
    private Set<PathMatcher> excludePatterns;
    /**
     * Holds relative path strings, not the absolute paths shown in the debug log.
     */
    private Set<String> filesFound;

    public SimpleFileVisitorImpl(String folderToScan, boolean globCaseSensitive, Set<PathMatcher> includePatterns,
                                 Set<PathMatcher> excludePatterns, boolean isProjectPerFolder, boolean globalPackagesResolverEnabled) {
        this.includePatterns = includePatterns;
        this.excludePatterns = excludePatterns;
        this.isProjectPerFolder = isProjectPerFolder;
        this.globCaseSensitive = globCaseSensitive;
        this.mainPath = Paths.get(folderToScan);
        filesFound = new HashSet<>();
        this.globalPackagesResolverEnabled = globalPackagesResolverEnabled;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        if (isProjectPerFolder || globalPackagesResolverEnabled) {
            // The scan root itself relativizes to an empty path, so it is tested as well.
            String pathToAdd = mainPath.relativize(dir).toString();
            // Only the compared copy is lower-cased, e.g. Src/App is matched as src/app but stored
            // as Src/App, so patterns must target the lower-case form.
            Path compareFilePath = globCaseSensitive ? Paths.get(pathToAdd) : Paths.get(pathToAdd.toLowerCase());
            // There is no break, so several matching matchers log repeatedly while the set keeps
            // one entry.
            for (PathMatcher matcher : includePatterns) {
                if (matcher.matches(compareFilePath) && !FilesUtils.checkIfExcluded(compareFilePath, excludePatterns)) {
                    filesFound.add(pathToAdd);
                    logger.debug("Folder added : {}", dir.toFile().getAbsolutePath());
                }
            }
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path filePath, BasicFileAttributes attrs) {
        try {
            if (!isProjectPerFolder) { //if its per folder it was already visited
                if (filePath.getFileName() == null) {
                    return FileVisitResult.CONTINUE;
                }
                // toFile().getPath() renders the relative path with the platform's separator.
                String pathToAdd = mainPath.relativize(filePath).toFile().getPath();
                Path compareFilePath = globCaseSensitive ? Paths.get(pathToAdd) : Paths.get(pathToAdd.toLowerCase());
                for (PathMatcher matcher : includePatterns) {
                    if (matcher.matches(compareFilePath) && !FilesUtils.checkIfExcluded(compareFilePath, excludePatterns)) {
                        logger.debug("Dependency file found location: {}", filePath.toFile().getAbsolutePath());
                        filesFound.add(pathToAdd);
                    }
                }
            }
        } catch (Exception exc) { //the catch is in case  mainPath.relativize(filePath) Fails
            // The relative path may not exist here, so the original path is tested against the
            // exclude matchers.
            if (!FilesUtils.checkIfExcluded(filePath, excludePatterns)) {
                logger.warn("file could not be visited {}, reason: {}", filePath.toFile().getAbsolutePath(), exc.getMessage());
            }
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        // Failures on excluded paths are dropped silently, and the rest are logged only at debug
        // level.
        if (!FilesUtils.checkIfExcluded(mainPath.relativize(file), excludePatterns)) {
            logger.debug("file could not be visited {}, reason: {}", file.toFile().getAbsolutePath(), exc.getMessage());
        }
        return FileVisitResult.CONTINUE;
    }

    /**
     * Returns the internal set itself, so later walks with this visitor would add to it.
     */
    public Set<String> getFilesFound() {
        return filesFound;
    }
}
