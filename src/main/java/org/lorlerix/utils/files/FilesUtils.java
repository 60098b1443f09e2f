package org.lorlerix.utils.files;

import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.Set;

public class FilesUtils {

    /**
     * True when any of the matchers matches the path; a null set excludes nothing.
     */
    public static boolean checkIfExcluded(Path path, Set<PathMatcher> excludePatterns) {
        if (excludePatterns == null) {
            return false;
        }
        // An empty set also returns false, and the order of the matchers never changes the result.
        for (PathMatcher matcher : excludePatterns) {
            if (matcher.matches(path)) {
                return true;
            }
        }
        return false;
    }
}
