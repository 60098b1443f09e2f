/*
 * End-to-end tests that start the built multi-module jar as a separate java process in the
 * temporary folder and check its exit code and console output. Before each test, a code base of
 * two modules, alpha and beta, is built. The FSA jar is then run with -analyzeMultiModule to write
 * the setup file that later runs take through -xModulePath. The output field holds the merged
 * output of the most recent process for the assertions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the packaged jar as a user would, with the stand-in FSA jar as the FSA.
 */
public class MultiModuleIT {
    /**
     * Made absolute because each process runs in the temporary folder; both jars must be built
     * under target before the tests run.
     */
    private static final String PRODUCT_JAR = new File("target/eua-multi-module.jar").getAbsolutePath();
    private static final String FSA_JAR = new File("target/fsa-standin.jar").getAbsolutePath();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File root;
    private String setup;
    private String config;
    private String output;

    private Process start(String jar, String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("java", "-jar", jar));
        command.addAll(Arrays.asList(args));
        // Error output is merged into standard output, so one read drains the process and nothing
        // blocks on an unread pipe.
        return new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
    }

    private int finish(Process process) throws IOException, InterruptedException {
        // Reads to end of stream before waitFor, so this returns once the process closes its
        // output.
        output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    private int run(String jar, String... args) throws IOException, InterruptedException {
        return finish(start(jar, args));
    }

    private void module(String name) throws IOException {
        File target = new File(root, name + "/target");
        // Each module gets an empty pom.xml and a target/<name>-1.0.jar that holds
        // ScanStatus.class, copied from the test class path.
        target.mkdirs();
        new File(root, name + "/pom.xml").createNewFile();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(target, name + "-1.0.jar")));
             InputStream classFile = getClass().getResourceAsStream("/ScanStatus.class")) {
            jar.putNextEntry(new JarEntry("ScanStatus.class"));
            IOUtils.copy(classFile, jar);
        }
    }

    @Before
    public void codeBase() throws Exception {
        root = folder.newFolder("root");
        module("alpha");
        module("beta");
        config = folder.newFile("fsa.config").getPath();
        Files.write(new File(config).toPath(), "apiKey=key\nenableImpactAnalysis=true\nincludes=**/*.jar\n".getBytes(StandardCharsets.UTF_8));
        setup = new File(folder.getRoot(), "setup.txt").getPath();
        // The FSA jar writes the setup file naming both modules; a non-zero exit fails the test
        // before its body runs.
        assertEquals(output, 0, run(FSA_JAR, "-d", root.getPath(), "-analyzeMultiModule", setup));
    }

    private void assertRunSummarised(File logs) throws IOException {
        for (String name : Arrays.asList("alpha", "beta")) {
            String log = new String(Files.readAllBytes(new File(logs, name + ".log").toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("Project: " + name));
            // The console must point to each module's log by its full path and show that module's
            // jar linked to java.base.
            assertTrue(output, output.contains(name + " Summary file: " + new File(logs, name + ".log").getPath()));
            assertTrue(output, output.contains(name + "-1.0.jar -> java.base"));
        }
        // The FSA's own log, including its Scan step end line, must also reach the console.
        assertTrue(output, output.contains("FSA Log") && output.contains("End step: Scan"));
    }

    @Test
    public void thresholdRunOverAllModules() throws Exception {
        // Without -statusDisplay, the status-line form of progress is expected.
        assertEquals(output, 0, run(PRODUCT_JAR, "-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config));
        assertTrue(output, output.contains("[Status: analysis in progress]"));
        assertTrue(output, output.contains("Effective Usage Analysis [COMPLETED"));
        assertTrue(output, output.contains("SUCCESS"));
        // Without -logPath, logs are written to Lorlerix-Logs inside the module root.
        assertRunSummarised(new File(root, "Lorlerix-Logs"));
    }

    @Test
    public void dynamicRunOverAllModules() throws Exception {
        assertEquals(output, 0, run(PRODUCT_JAR, "-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config, "-statusDisplay", "dynamic"));
        // The dynamic display must draw a progress bar that ends full at 100%.
        assertTrue(output, output.contains("Progress") && output.contains("[####################] 100%"));
        assertRunSummarised(new File(root, "Lorlerix-Logs"));
    }

    @Test(timeout = 60000)
    public void optionsAreHandedOnToEachModule() throws Exception {
        // Because alpha.log already exists, capture mode new is expected to rename alpha's project
        // to new_alpha.
        File logs = folder.newFolder("logs");
        new File(logs, "alpha.log").createNewFile();
        Process process = start(PRODUCT_JAR, "-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config, "-runInParallel", "false",
                "-logPath", logs.getPath(), "-productName", "Shop", "-mode", "1", "-captureMode", "new", "-statusDisplay", "dynamic");
        File betaLog = new File(logs, "beta.log");
        // Polls with no bound; the 60000 ms test timeout stops it if beta's log never appears.
        while (!betaLog.exists()) {
            Thread.sleep(10);
        }
        // One after another: beta's log is opened only once alpha's run has ended and its log is written.
        String log = new String(Files.readAllBytes(new File(logs, "new_alpha.log").toPath()), StandardCharsets.UTF_8);
        // Finding the project name, product and -mode value in alpha's log shows that the options
        // were handed on.
        assertTrue(log, log.contains("Project: new_alpha, product: Shop, analysis level: 1"));
        assertTrue(log, log.contains("End step: Effective Usage Analysis"));
        assertEquals(output, 0, finish(process));
    }

    @Test
    public void modulesWithoutAppPathFailAndNoModuleRunsNothing() throws Exception {
        // One project with no app path, so alpha cannot run and is listed as failed with the '( *
        // )' marker.
        Files.write(new File(setup).toPath(), ("DependencyManagerFilePath=" + root.getPath() + "\nProjectName1=alpha\nProjectFolderPath1=" + root.getPath()
                + "/alpha\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(output, 0, run(PRODUCT_JAR, "-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config));
        assertTrue(output, output.contains("did not run for [alpha]") && output.contains("FAILED") && output.contains("( * )"));

        // A setup that names no project still exits with 0 and reports that it names no module.
        Files.write(new File(setup).toPath(), ("DependencyManagerFilePath=" + root.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(output, 0, run(PRODUCT_JAR, "-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config));
        assertTrue(output, output.contains("names no module"));
    }

    @Test
    public void mainRefusesBadOptions() throws Exception {
        String empty = folder.newFile("empty.txt").getPath();
        // Each row breaks one rule: no -fsaJarPath, no -c, no -xModulePath, an unknown display, a
        // missing log folder, an empty setup file, or an unknown option.
        String[][] bad = {
                {"-xModulePath", setup, "-c", config},
                {"-xModulePath", setup, "-fsaJarPath", FSA_JAR},
                {"-fsaJarPath", FSA_JAR, "-c", config},
                {"-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config, "-statusDisplay", "table"},
                {"-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config, "-logPath", "missing"},
                {"-xModulePath", empty, "-fsaJarPath", FSA_JAR, "-c", config},
                {"-xModulePath", setup, "-fsaJarPath", FSA_JAR, "-c", config, "-unknown"}};
        for (String[] args : bad) {
            assertEquals(output, 1, run(PRODUCT_JAR, args));
            // A refused command line must exit with 1 and print exactly one line.
            assertEquals(output, 1, output.trim().split("\n").length);
        }
    }
}
