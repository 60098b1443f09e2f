/*
 * Tests for the configuration manager, which merges command-line arguments with a config file
 * (local path or HTTP URL), a map or a properties object into one typed set of values plus a list
 * of error texts. Each test builds a manager, then reads typed properties, the dependency folders,
 * the app-path-to-folder map or the errors. Errors are matched by substring, so their wording
 * matters. Cases cover command line over file, reading and closing the file, validation rules, the
 * no-config and multi-module setup modes, and pairing -appPath with -d.
 */
package org.lorlerix.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;
import org.apache.commons.lang.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorlerix.config.utils.FSAConfigProperties;
import org.lorlerix.utils.ExtensionUtils;

public class FSAConfigurationManagerTest {
    /**
     * The smallest file that passes validation, with a key, a project name and includes; other
     * tests append lines to it.
     */
    private static final String VALID = "apiKey=key\nprojectName=fromFile\nincludes=**/*.jar\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String file(String name, String content) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * Writes the config to fsa.config in the temporary folder and passes it with -c ahead of the
     * other arguments, so each call overwrites the same file.
     */
    private FSAConfigurationManager manager(String config, String... args) throws IOException {
        List<String> all = new ArrayList<>(Arrays.asList("-c", file("fsa.config", config)));
        all.addAll(Arrays.asList(args));
        return new FSAConfigurationManager(all.toArray(new String[0]));
    }

    /**
     * Linux only: lists this process's open file descriptors under /proc/self/fd and compares each
     * link target with the absolute path. On systems without that directory, newDirectoryStream
     * throws.
     */
    private static boolean isOpen(String file) throws IOException {
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                if (Files.isSymbolicLink(descriptor) && Files.readSymbolicLink(descriptor).toString().equals(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void assertHasError(FSAConfigurationManager manager, String part) {
        // The message shows the whole error list, so a failed substring match still shows which
        // errors were produced.
        assertTrue(part + " not in " + manager.getErrors(), manager.getErrors().stream().anyMatch(error -> error.contains(part)));
    }

    @Test
    public void commandLineAndConfigFileMakeOneTypedConfiguration() throws IOException {
        String dir = folder.newFolder("libs").getPath();
        // The excludes value, a comma-and-space list, must come back as a two-item array without
        // the spaces.
        FSAConfigurationManager manager = manager(VALID + "archiveExtractionDepth=2\nfollowSymbolicLinks=false\nexcludes=**/a.jar, **/b.jar\n",
                "-d", dir, "-project", "fromCommandLine");

        assertEquals(Collections.emptyList(), manager.getErrors());
        // The command-line -project wins over projectName=fromFile in the file.
        assertEquals("fromCommandLine", manager.getPropertyAsString("projectName"));
        assertEquals(2, manager.getPropertyAsInteger("archiveExtractionDepth"));
        assertFalse(manager.getPropertyAsBoolean("followSymbolicLinks"));
        assertArrayEquals(new String[]{"**/a.jar", "**/b.jar"}, (String[]) manager.getPropertiesMap().get("excludes"));
        // connectionRetries is set nowhere, so 1 must come from its default.
        assertEquals(1, manager.getPropertyAsInteger("connectionRetries"));
        assertEquals(Collections.singletonList(dir), manager.getDependencyDirs());
        String shown = manager.toString();
        // The printed configuration has an agent line the test never set, and it shows arrays as
        // lists.
        assertTrue(shown, shown.contains("agent=") && shown.contains("includes=[**/*.jar]") && shown.contains("projectName=fromCommandLine"));
        // The config file must be closed once the constructor returns.
        assertFalse(isOpen(new File(folder.getRoot(), "fsa.config").getAbsolutePath()));
    }

    @Test
    public void configFileIsReadOverHttp() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/fsa.config", exchange -> {
            byte[] body = VALID.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/cut.config", exchange -> {
            byte[] body = VALID.getBytes(StandardCharsets.UTF_8);
            // Length 0 selects chunked transfer; throwing after part of the body cuts the
            // response, which must be reported as a failure to find the file.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        server.start();
        try {
            // Port 0 at create picks a free port, so the real one is read back from the bound
            // address.
            String url = "http://localhost:" + server.getAddress().getPort() + "/fsa.config";
            FSAConfigurationManager manager = new FSAConfigurationManager(new String[]{"-c", url});
            assertEquals(Collections.emptyList(), manager.getErrors());
            assertEquals("fromFile", manager.getPropertyAsString("projectName"));

            String cut = "http://localhost:" + server.getAddress().getPort() + "/cut.config";
            assertHasError(new FSAConfigurationManager(new String[]{"-c", cut}), "Failed to find file " + cut);
        } finally {
            // stop(0) shuts the server at once, even when an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void apiKeyFileIsReadOnlyFromTheFileLine() throws IOException {
        // Only the key file's first line must be used, and it must win over the apiKey line in the
        // same config.
        String keyFile = file("key.txt", "keyFromFile\nsecond line\n");
        FSAConfigurationManager manager = manager("apiKeyFile=" + keyFile + "\napiKey=plain\nprojectName=p\nincludes=**/*.jar\n");
        assertEquals("keyFromFile", manager.getPropertyAsString("apiKey"));
    }

    @Test
    public void badConfigurationsAreReported() throws IOException {
        // One file breaks many rules at once: no apiKey, both projectName and projectToken, depth
        // -1, a 1001-character comment, an ftp agent URL, both docker scans, and the unlisted
        // iaLanguage ruby.
        FSAConfigurationManager manager = manager("projectName=a\nprojectToken=b\nincludes=**/*.jar\narchiveExtractionDepth=-1\n"
                + "scanComment=" + StringUtils.repeat("c", 1001) + "\nwss.url=ftp://host/agent\ndocker.scanImages=true\n"
                + "docker.scanContainers=true\nfailErrorLevel=ALL\niaLanguage=ruby\n");
        assertHasError(manager, "apiKey");
        assertHasError(manager, "just one of either projectName or projectToken");
        assertHasError(manager, "archiveExtractionDepth");
        assertHasError(manager, "scanComment");
        assertHasError(manager, "wss.url");
        assertHasError(manager, "not both");
        assertHasError(manager, "iaLanguage must be one of");
        assertHasError(manager, "requires enableImpactAnalysis=true");

        // Each of the next three files drops one required item: the project, the includes together
        // with failErrorLevel=ALL, or the includes alone.
        assertHasError(manager("apiKey=k\nincludes=**/*.jar\nfailErrorLevel=ALL\n"), "projectName and projectToken");
        assertHasError(manager("apiKey=k\nprojectName=p\nfailErrorLevel=ALL\n"), "failErrorLevel=ALL");
        assertHasError(manager("apiKey=k\nprojectName=p\n"), "includes");
        // A relative config name that does not exist is reported by that name.
        assertHasError(new FSAConfigurationManager(new String[]{"-c", "missing.config"}), "Failed to find file missing.config");
        assertHasError(manager("apiKeyFile=nokey.txt\nprojectName=p\nincludes=**/*.jar\nproxy.host=localhost\nproxy.port=3128\n"),
                "Failed to find file nokey.txt");
    }

    @Test
    public void modesThatNameTheirProjectsNeedNoProjectName() throws IOException {
        // Neither file has a project name or token, yet both must give no errors.
        assertEquals(Collections.emptyList(), manager("apiKey=k\nincludes=**/*.jar\nprojectPerFolder=true\n").getErrors());
        assertEquals(Collections.emptyList(), manager("apiKey=k\nincludes=**/*.jar\nresolveAllDependencies=false\nmaven.resolveDependencies=true\n").getErrors());
        // java is an accepted iaLanguage when impact analysis is on; only iaLanguage errors are
        // checked here, so other errors from this run do not fail the test.
        assertEquals(Collections.emptyList(), manager("apiKey=k\nincludes=**/*.jar\niaLanguage=java\nenableImpactAnalysis=true\n", "-project", "p").getErrors()
                .stream().filter(error -> error.contains("iaLanguage")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void propertiesMapTakesThePlaceOfCommandLineAndFile() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiKey", "k");
        map.put("projectName", "p");
        map.put("includes", "**/*.jar");
        map.put("checkPolicies", "true");
        // Map values may be text or already typed: "true" and Boolean.FALSE must both read back as
        // booleans.
        map.put("followSymbolicLinks", Boolean.FALSE);
        FSAConfigurationManager manager = new FSAConfigurationManager(map);
        assertEquals(Collections.emptyList(), manager.getErrors());
        assertTrue(manager.getPropertyAsBoolean("checkPolicies"));
        assertFalse(manager.getPropertyAsBoolean("followSymbolicLinks"));
        // With no -d, the default key maps to the current folder ".".
        assertEquals(Collections.singleton("."), manager.getAppPathsToDependencyDirs().get("defaultKey"));

        FSAConfigProperties properties = new FSAConfigProperties();
        // FSAConfigProperties is a Properties subclass, so the same entries must give the same
        // result through the properties constructor.
        properties.putAll(map);
        assertEquals("p", new FSAConfigurationManager(properties).getPropertyAsString("projectName"));
    }

    @Test
    public void noConfigScansArchivesAndNeedsKeyAndProject() {
        // -noConfig true stands in for the file, and includes default to the archive and binary
        // patterns.
        FSAConfigurationManager manager = new FSAConfigurationManager(new String[]{"-noConfig", "true", "-apiKey", "k", "-project", "p", "-d", "."});
        assertEquals(Collections.emptyList(), manager.getErrors());
        assertArrayEquals(ExtensionUtils.INCLUDES, (String[]) manager.getPropertiesMap().get("includes"));

        FSAConfigurationManager withoutKey = new FSAConfigurationManager(new String[]{"-noConfig", "true", "-project", "p"});
        // Without apiKey, exactly one error is expected: the combined key-and-project message.
        assertEquals(1, withoutKey.getErrors().size());
        assertHasError(withoutKey, "apiKey and project/projectToken parameters are required");
    }

    @Test
    public void analyzeMultiModuleCreatesTheSetupFile() throws IOException {
        String dir = folder.newFolder("root").getPath();
        File setup = new File(folder.getRoot(), "setup.txt");
        FSAConfigurationManager manager = new FSAConfigurationManager(new String[]{"-d", dir, "-analyzeMultiModule", setup.getPath()});
        assertEquals(Collections.emptyList(), manager.getErrors());
        // With only -d and -analyzeMultiModule, no config file, key or project is needed.
        assertTrue(manager.isSetUpMuiltiModuleFile());
        assertTrue(setup.exists());

        // A second run on the same path is refused because the setup file now exists, unless the
        // config sets overrideExistingSetup=true.
        assertHasError(new FSAConfigurationManager(new String[]{"-d", dir, "-analyzeMultiModule", setup.getPath()}), "already exists");
        FSAConfigurationManager overriding = manager("overrideExistingSetup=true\n", "-d", dir, "-analyzeMultiModule", setup.getPath());
        assertTrue(overriding.isSetUpMuiltiModuleFile());
        // -analyzeMultiModule without -d is refused.
        assertHasError(new FSAConfigurationManager(new String[]{"-analyzeMultiModule", "new.txt"}), "invalid parameters");

        Map<String, Object> map = new HashMap<>();
        // Map keys are option names without the leading dash.
        map.put("d", dir);
        map.put("analyzeMultiModule", new File(folder.getRoot(), "fromMap.txt").getPath());
        FSAConfigurationManager fromMap = new FSAConfigurationManager(map);
        assertEquals(Collections.emptyList(), fromMap.getErrors());
        assertTrue(fromMap.isSetUpMuiltiModuleFile());
    }

    @Test
    public void appPathsPairWithTheirDependencyFolders() throws IOException {
        String app = folder.newFile("app.jar").getPath();
        String eua = VALID + "enableImpactAnalysis=true\n";
        FSAConfigurationManager manager = manager(eua, "-appPath", app, "-d", "libs");
        assertEquals(Collections.emptyList(), manager.getErrors());
        Map<String, Set<String>> expected = new HashMap<>();
        expected.put(app, Collections.singleton("libs"));
        // The default key also gets the folders, alongside the app path's own entry.
        expected.put("defaultKey", Collections.singleton("libs"));
        assertEquals(expected, manager.getAppPathsToDependencyDirs());

        // -d a,b splits on the comma into two folders under the default key.
        Map<String, Set<String>> bare = manager(VALID, "-d", "a,b").getAppPathsToDependencyDirs();
        assertEquals(Collections.singletonMap("defaultKey", new HashSet<>(Arrays.asList("a", "b"))), bare);

        // -xPaths reads further -appPath and -d pairs from a file, and their folders x1 and x2 are
        // added to libs from the config's d line.
        String xPaths = file("xPaths.txt", "-appPath " + app + " -d x1, x2");
        FSAConfigurationManager fromFile = manager(eua + "d=libs\n", "-xPaths", xPaths);
        assertEquals(Collections.emptyList(), fromFile.getErrors());
        assertEquals(new HashSet<>(Arrays.asList("x1", "x2")), fromFile.getAppPathsToDependencyDirs().get(app));
        assertTrue(fromFile.getDependencyDirs().containsAll(Arrays.asList("libs", "x1", "x2")));
    }

    @Test
    public void badAppPathsAreReported() throws IOException {
        String eua = VALID + "enableImpactAnalysis=true\n";
        String notes = folder.newFile("notes.txt").getPath();
        // Each case breaks one pairing rule: -d twice, -appPath after -d, -appPath without -d,
        // -appPath without impact analysis, impact analysis without -appPath, an app path that
        // does not exist, or a text file that cannot be analysed.
        assertHasError(manager(VALID, "-d", "a", "-d", "b"), "-d is specified more than once");
        assertHasError(manager(VALID, "-d", "a", "-appPath", "app.jar"), "cannot follow the parameter '-d'");
        assertHasError(manager(VALID, "-appPath", "app.jar"), "must have a '-d' parameter next to it");
        assertHasError(manager(VALID, "-appPath", "app.jar", "-d", "a"), "enableImpactAnalysis is not set to 'true'");
        assertHasError(manager(eua, "-d", "a"), "-appPath and -d are not specified");
        assertHasError(manager(eua, "-appPath", "missing.jar", "-d", "a"), "invalid file path");
        assertHasError(manager(eua, "-appPath", notes, "-d", "a"), "valid analysis target");
    }
}
