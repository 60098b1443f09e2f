/*
 * STAND-IN for the FSA, the scanning agent that -fsaJarPath names. The real FSA is another product
 * and can't be had here; this small replacement runs the project's own FSA code
 * (org.lorlerix.config and org.lorlerix.utils.files) and computes everything from its input:
 * -analyzeMultiModule writes the setup file of a multi-module code base, and a module run scans
 * its folders and runs jdeps as its Effective Usage Analysis.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.lorlerix.config.FSAConfigurationManager;
import org.lorlerix.statistics.CompletionStatus;
import org.lorlerix.statistics.Statistics;
import org.lorlerix.utils.files.FileVisitorByDependency;
import org.lorlerix.utils.files.SimpleFileVisitorImpl;
import org.lorlerix.utils.logger.LoggerFactory;

public class FsaStandIn {
    private static final Logger logger;
    private static final String[] DEFAULT_PACKAGE_MANAGERS = {"maven", "gradle", "npm"};
    private static final Map<String, String> DEPENDENCY_FILES = new HashMap<>();
    private static final String[] BUILD_OUTPUTS = {"target", "build/libs"};
    private static final String[] EXCLUDED_FOLDERS = {"{target,build,node_modules}/**", "**/{target,build,node_modules}/**"};

    static {
        System.setProperty("logback.configurationFile", "logback-EuaMultiModule.xml");
        logger = LoggerFactory.getLogger(FsaStandIn.class);
        DEPENDENCY_FILES.put("maven", "pom.xml");
        DEPENDENCY_FILES.put("gradle", "build.gradle");
        DEPENDENCY_FILES.put("npm", "package.json");
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        long start = System.currentTimeMillis();
        FSAConfigurationManager config = new FSAConfigurationManager(args);
        config.printStatisticsStartMessage();
        config.setElapsedTime(System.currentTimeMillis() - start);
        if (!config.getErrors().isEmpty()) {
            config.getErrors().forEach(logger::error);
            System.exit(1);
        }
        if (config.isSetUpMuiltiModuleFile()) {
            writeSetupFile(config);
            System.exit(0);
        }
        logger.info("Project: {}, product: {}, analysis level: {}", config.getPropertyAsString("projectName"), config.getPropertyAsString("productName"),
                config.getPropertyAsInteger("viaAnalysysLevel"));
        List<String> jars = scan(config);
        int exitCode = 0;
        if (config.getPropertyAsBoolean("enableImpactAnalysis")) {
            exitCode = effectiveUsageAnalysis(config, jars);
        }
        System.exit(exitCode);
    }

    private static PathMatcher glob(String pattern) {
        return FileSystems.getDefault().getPathMatcher("glob:" + pattern);
    }

    private static Set<PathMatcher> globs(String[] patterns, boolean caseSensitive) {
        Set<PathMatcher> matchers = new HashSet<>();
        for (String pattern : patterns) {
            matchers.add(glob(caseSensitive ? pattern : pattern.toLowerCase()));
        }
        return matchers;
    }

    /**
     * One module a dependency file of the package managers; its app path is the one archive of its
     * build output (or, for npm, the package.json itself).
     */
    private static void writeSetupFile(FSAConfigurationManager config) throws IOException {
        String root = new File(config.getDependencyDirs().get(0)).getAbsolutePath();
        String[] packageManagers = config.getAnalyzeMultiModulePackageManagers();
        Map<String, Set<PathMatcher>> includes = new HashMap<>();
        Map<String, Set<PathMatcher>> excludes = new HashMap<>();
        Set<PathMatcher> buildFolders = globs(EXCLUDED_FOLDERS, true);
        for (String packageManager : packageManagers == null ? DEFAULT_PACKAGE_MANAGERS : packageManagers) {
            String file = DEPENDENCY_FILES.get(packageManager);
            includes.put(packageManager, new HashSet<>(Arrays.asList(glob(file), glob("**/" + file))));
            excludes.put(packageManager, buildFolders);
        }
        FileVisitorByDependency visitor = new FileVisitorByDependency(root, includes, excludes, false);
        Files.walkFileTree(Paths.get(root), visitor);

        Properties setup = new Properties();
        setup.setProperty("DependencyManagerFilePath", root);
        int n = 0;
        for (Map.Entry<String, Set<String>> entry : visitor.getDependencyNamePerfolderMap().entrySet()) {
            for (String dependencyFile : new TreeSet<>(entry.getValue())) {
                File folder = new File(dependencyFile).getParentFile();
                n++;
                setup.setProperty("ProjectName" + n, folder.getName());
                setup.setProperty("ProjectFolderPath" + n, folder.getPath());
                String appPath = "npm".equals(entry.getKey()) ? dependencyFile : findArchive(folder, config.getAnalyzeMultiModuleExclusions());
                if (appPath != null) {
                    setup.setProperty("AppPath" + n, appPath);
                }
                logger.info("Module {}: {}, app path: {}", n, folder, appPath);
            }
        }
        try (Writer writer = new FileWriter(config.getAnalyzeMultiModule())) {
            setup.store(writer, "Multi-module analysis setup");
        }
    }

    private static String findArchive(File folder, String[] exclusions) {
        for (String output : BUILD_OUTPUTS) {
            File[] files = new File(folder, output).listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if ((name.endsWith(".jar") || name.endsWith(".war") || name.endsWith(".ear")) && Arrays.stream(exclusions).noneMatch(name::contains)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Logs each file of the scanned folders that the configured includes and excludes take, and
     * gives back the jars among them.
     */
    private static List<String> scan(FSAConfigurationManager config) throws IOException {
        Statistics step = new Statistics("Scan");
        step.printStatisticLogStartMessage();
        long start = System.currentTimeMillis();
        Map<String, Object> properties = config.getPropertiesMap();
        boolean caseSensitive = config.getPropertyAsBoolean("case.sensitive.glob");
        boolean projectPerFolder = config.getPropertyAsBoolean("projectPerFolder");
        Set<PathMatcher> includes = globs((String[]) properties.get(projectPerFolder ? "projectPerFolderIncludes" : "includes"), caseSensitive);
        Set<PathMatcher> excludes = globs((String[]) properties.get(projectPerFolder ? "projectPerFolderExcludes" : "excludes"), caseSensitive);
        List<String> jars = new ArrayList<>();
        for (String dir : config.getDependencyDirs()) {
            SimpleFileVisitorImpl visitor = new SimpleFileVisitorImpl(dir, caseSensitive, includes, excludes, projectPerFolder, false);
            Files.walkFileTree(Paths.get(dir), visitor);
            for (String found : new TreeSet<>(visitor.getFilesFound())) {
                String path = Paths.get(dir, found).toAbsolutePath().toString();
                logger.info("Found: {}", path);
                if (path.endsWith(".jar")) {
                    jars.add(path);
                }
            }
        }
        step.endStatisticLog(CompletionStatus.COMPLETED, System.currentTimeMillis() - start);
        return jars;
    }

    /**
     * jdeps -summary on each app path, with the scanned jars as its class path.
     */
    private static int effectiveUsageAnalysis(FSAConfigurationManager config, List<String> jars) throws IOException, InterruptedException {
        Statistics step = new Statistics("Effective Usage Analysis");
        step.printStatisticLogStartMessage();
        long start = System.currentTimeMillis();
        int exitCode = 0;
        for (String appPath : config.getAppPathsToDependencyDirs().keySet()) {
            if (appPath.equals("defaultKey")) {
                continue;
            }
            List<String> command = new ArrayList<>(Arrays.asList("jdeps", "-summary"));
            if (!jars.isEmpty()) {
                command.addAll(Arrays.asList("-cp", StringUtils.join(jars, File.pathSeparator)));
            }
            command.add(appPath);
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = output.readLine()) != null) {
                logger.info(line);
            }
            exitCode = Math.max(exitCode, process.waitFor());
        }
        step.endStatisticLog(CompletionStatus.COMPLETED, System.currentTimeMillis() - start);
        return exitCode;
    }
}
