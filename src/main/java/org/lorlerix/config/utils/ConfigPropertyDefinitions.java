/*
 * Builds, for each instance, a catalogue of known configuration keys and their default values. The
 * keys are sorted by value type into five lists: string, integer, boolean, list and string-array
 * definitions. Two further lists hold only flag names. The constructor creates the typed lists and
 * then runs the init methods in a fixed sequence; each method only appends, so a list's order
 * follows the call order, with global keys first. The getters return those same list objects, so a
 * key's type is shown by which list holds it, next to its default and, for most list and array
 * keys, a separator string. Every name in the two flag-name lists matches a boolean definition
 * added by one of the tool init methods.
 */
package org.lorlerix.config.utils;

import java.util.LinkedList;
import java.util.List;

import org.lorlerix.agent.api.dispatch.UpdateType;
import org.lorlerix.utils.logger.LoggerConfiguration;

/**
 * Has no static state besides the separator constant, and every instance rebuilds all its
 * definitions in its constructor. Two instances therefore hold separate lists, and changing one
 * does not affect the other.
 */
public class ConfigPropertyDefinitions {

    /**
     * Text-valued definitions. Keys defaulting to null and keys defaulting to the empty string
     * both live here, and the two defaults are distinct values.
     */
    private List<PropertyDefinition<String>> strings;
    /**
     * Integer-valued definitions. Defaults range from 0, as for archiveExtractionDepth and
     * proxy.port, up to 3000 for connectionRetriesInterval.
     */
    private List<PropertyDefinition<Integer>> integers;
    private List<PropertyDefinition<Boolean>> booleans;
    /**
     * Declared with the raw List type, so this declaration does not fix the element type of a list
     * value. Every default added to this list comes from getEmptyList.
     */
    private List<PropertyDefinition<List>> lists;
    /**
     * Each default here is a shared constant array from this class, a fresh inline array, or null.
     */
    private List<PropertyDefinition<String[]>> arrays;
    /**
     * Left unassigned by the declaration and created inside initEnableResolutionFlagsList. It
     * stays null until the constructor reaches that call.
     */
    private List<String> enableResolutionFlags;
    /**
     * Also created by its own init method rather than here, so it is null until
     * initIgnoreSourceFilesFlagsList runs.
     */
    private List<String> ignoreSourceFilesFlags;

    /**
     * The pattern matches one or more commas, semicolons or whitespace characters in a row. In
     * "a.jar, b.jar;c.jar" the comma-plus-space counts as one match and the semicolon as another,
     * which leaves three entries: a.jar, b.jar and c.jar.
     */
    public static final String INCLUDES_EXCLUDES_SEPARATOR_REGEX = "[,;\\s]+";

    /**
     * Returns the field itself, not a copy. Anything a caller adds or removes is seen by every
     * later reader of this instance, and the same holds for the other four typed getters.
     */
    public List<PropertyDefinition<String>> getStringTypesList() {
        return strings;
    }

    public List<PropertyDefinition<Integer>> getIntegerTypesList() {
        return integers;
    }

    public List<PropertyDefinition<Boolean>> getBooleanTypesList() {
        return booleans;
    }

    public List<PropertyDefinition<List>> getListTypesList() {
        return lists;
    }

    public List<PropertyDefinition<String[]>> getArrayTypesList() {
        return arrays;
    }

    /**
     * Holds key names only. The default value of each flag sits in the matching boolean
     * definition, which has to be looked up in getBooleanTypesList.
     */
    public List<String> getEnableResolutionFlags() {
        return enableResolutionFlags;
    }

    public List<String> getIgnoreSourceFilesFlags() {
        return ignoreSourceFilesFlags;
    }

    /**
     * These instance field initializers run before the constructor body, even though they appear
     * after the getters in the source. The init methods therefore always see non-null arrays.
     * Marking them final fixes only the reference; the array elements stay writable.
     */
    private final String[] PYTHON_DEFAULT_REQUIREMENTS = {"requirements.txt", "Pipfile"};
    /**
     * Has zero elements and is handed to many array definitions. Because there are no elements, no
     * element change can spread through the shared instance.
     */
    private final String[] EMPTY_STRING_ARRAY = {};
    /**
     * A one-entry default shared by docker.includes and docker.containerIncludes. The matching
     * excludes keys default to the empty array instead.
     */
    private final String[] ARRAY_GLOB_PATTERN = {".*.*"};

    /**
     * Ten name fragments, used only as the default for analyzeMultiModuleExclusions.
     */
    private final String[] EXCLUSIONS_DEFAULT = {"-source.", "-sources.", ".source.", ".sources.", "-test.", "-tests.", ".test.", ".tests.", "javadoc.", "java-doc."};

    /**
     * Creates a new list on every call, so the list-typed definitions never start out sharing one
     * default instance.
     */
    private List<String> getEmptyList() {
        return new LinkedList<>();
    }

    /**
     * The order inside this constructor matters. The typed lists must exist before any init method
     * calls add on them, and the call order decides the position of each key within its list.
     */
    public ConfigPropertyDefinitions(){
        // LinkedList keeps insertion order, so iterating a typed list yields keys in the order the
        // init methods added them.
        strings = new LinkedList<>();
        integers = new LinkedList<>();
        booleans = new LinkedList<>();
        lists= new LinkedList<>();
        arrays= new LinkedList<>();

        // Runs first, so within each typed list the unprefixed global keys come before any
        // tool-prefixed key.
        initGlobal();
        // The two flag-name lists are built from literals alone and touch none of the typed lists.
        // Their place in this sequence therefore changes nothing in the result.
        initEnableResolutionFlagsList();
        initIgnoreSourceFilesFlagsList();

        // The tool init methods run in alphabetical order of their names, except that initOcaml
        // comes last. Within each typed list, the ocaml keys therefore follow the serverless keys.
        initAnt();
        initArtifactory();
        initBazel();
        initBower();
        initCargo();
        initCocoaPods();
        initDocker();
        initDotNet();
        initGo();
        initGradle();
        initHaskell();
        initHex();
        initHtml();
        initMaven();
        initNpm();
        initNuget();
        initPackageManager();
        initPaket();
        initPhp();
        initPython();
        initR();
        initRuby();
        initSbt();
        initScm();
        initServerLess();
        initOcaml();
    }

    /**
     * Adds the keys that carry no tool prefix, grouped by the section comments below. Each call
     * adds a definition to the list matching the type of its default.
     */
    private void initGlobal() {
        //general configuration keys
        integers.add(new PropertyDefinition("archiveExtractionDepth", 0));
        // Archive includes and excludes both start empty and carry the regex separator. A value
        // such as "*.zip;*.jar" therefore holds two entries.
        arrays.add(new PropertyDefinition("archiveIncludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("archiveExcludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        booleans.add(new PropertyDefinition("archiveFastUnpack", false));
        booleans.add(new PropertyDefinition("checkPolicies", false));
        integers.add(new PropertyDefinition("connectionRetries", 1));
        integers.add(new PropertyDefinition("connectionRetriesInterval", 3000));
        booleans.add(new PropertyDefinition("dependenciesOnly", false));
        strings.add(new PropertyDefinition("d", ""));
        booleans.add(new PropertyDefinition("forceUpdate", false));
        booleans.add(new PropertyDefinition("forceUpdate.failBuildOnPolicyViolation", false));
        booleans.add(new PropertyDefinition("forceCheckAllDependencies", false));
        // Defaults to true, unlike most flags in this group, which default to false.
        booleans.add(new PropertyDefinition("updateInventory", true));
        strings.add(new PropertyDefinition("productToken", ""));
        strings.add(new PropertyDefinition("productName", ""));
        strings.add(new PropertyDefinition("productVersion", ""));
        strings.add(new PropertyDefinition("projectToken", ""));
        strings.add(new PropertyDefinition("projectName", ""));
        strings.add(new PropertyDefinition("projectVersion", ""));
        booleans.add(new PropertyDefinition("partialSha1Match", false));
        arrays.add(new PropertyDefinition("includes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("excludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        booleans.add(new PropertyDefinition("calculate.hints", false));
        booleans.add(new PropertyDefinition("calculate.md5", false));
        // Defaults to null rather than to the empty string used by keys such as productToken.
        strings.add(new PropertyDefinition("requesterEmail", null));
        // The separator is a single comma, not the regex used for includes and excludes.
        // Semicolons and whitespace are not given as separators for this key.
        lists.add(new PropertyDefinition("excludeDependenciesFromNodes", getEmptyList(), ","));
        booleans.add(new PropertyDefinition("generateProjectDetailsJson", false));
        booleans.add(new PropertyDefinition("updateEmptyProject", true));
        booleans.add(new PropertyDefinition("case.sensitive.glob", false));
        booleans.add(new PropertyDefinition("ignoreCertificateCheck", false));
        booleans.add(new PropertyDefinition("offline", false));
        booleans.add(new PropertyDefinition("offline.zip", false));
        // Has its own default of true, independent of offline, which defaults to false.
        booleans.add(new PropertyDefinition("offline.prettyJson", true));
        lists.add(new PropertyDefinition("copyright.excludes", getEmptyList(), ","));
        booleans.add(new PropertyDefinition("followSymbolicLinks", true));
        booleans.add(new PropertyDefinition("showProgressBar", true));
        booleans.add(new PropertyDefinition("resolveAllDependencies", true));
        // Stored as a string with the default "DEFAULT", not as a typed level.
        strings.add(new PropertyDefinition("failErrorLevel", "DEFAULT"));
        booleans.add(new PropertyDefinition("ignoreSourceFiles", false));
        booleans.add(new PropertyDefinition("projectPerFolder", false));
        // Defaults to a fresh one-element array holding "*", while the matching excludes key
        // starts empty.
        arrays.add(new PropertyDefinition("projectPerFolderIncludes", new String[]{"*"}, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("projectPerFolderExcludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        // The default is derived from the enum constant through toString and is not written out as
        // a literal. Any change to how UpdateType.OVERRIDE renders as text also changes this
        // default.
        strings.add(new PropertyDefinition("updateType", UpdateType.OVERRIDE.toString()));
        strings.add(new PropertyDefinition("configFilePath", null));
        booleans.add(new PropertyDefinition("scanPackageManager", false));
        // Defaults to "." rather than null, so this path key always has a value even when it is
        // not configured.
        strings.add(new PropertyDefinition("lorleRixFolderPath", "."));
        strings.add(new PropertyDefinition("lorlerixConfiguration", null));
        booleans.add(new PropertyDefinition("sendLogsToWss", false));
        strings.add(new PropertyDefinition("scanComment", null));

        // Internal files SHA-1s check
        booleans.add(new PropertyDefinition("requireKnownSha1", true));
        booleans.add(new PropertyDefinition("overrideExistingSetup", false));

        // Frameworks Support Policy
        booleans.add(new PropertyDefinition("analyzeFrameworks", false));
        strings.add(new PropertyDefinition("analyzeFrameworksReference", "analyzeFrameworks.txt"));

        // scan report
        booleans.add(new PropertyDefinition("generateScanReport", false));
        // A report timeout of 10 is the default, and the file name format defaults to the string
        // project_with_timestamp.
        integers.add(new PropertyDefinition("scanReportTimeoutMinutes", 10));
        strings.add(new PropertyDefinition("scanReportFilenameFormat", "project_with_timestamp"));

        // api and user keys
        strings.add(new PropertyDefinition("apiKey", null));
        strings.add(new PropertyDefinition("apiKeyFile", null));
        strings.add(new PropertyDefinition("userKey", null));
        strings.add(new PropertyDefinition("userKeyFile", null));
        //optional 'connection' properties
        strings.add(new PropertyDefinition("proxy.host", null));
        // The port is an integer defaulting to 0, while the other proxy keys are strings
        // defaulting to null.
        integers.add(new PropertyDefinition("proxy.port", 0));
        strings.add(new PropertyDefinition("proxy.user", null));
        strings.add(new PropertyDefinition("proxy.pass", null));

        //optional 'command-line' properties
        strings.add(new PropertyDefinition("log.level", "info"));
        booleans.add(new PropertyDefinition("printCliErrors", false));
        booleans.add(new PropertyDefinition("cmd.no.config", false));
        integers.add(new PropertyDefinition("wss.connectionTimeoutMinutes", 60));
        // The only global string key whose default is a full service address.
        strings.add(new PropertyDefinition("wss.url", "https://scan-service.example/agent"));

        // XModule Scan Properties
        strings.add(new PropertyDefinition("xModulePath", null));
        booleans.add(new PropertyDefinition("enableImpactAnalysis", false));
        strings.add(new PropertyDefinition("analyzeMultiModule", null));
        // An integer with the default 2, spelled here exactly as the key is read.
        integers.add(new PropertyDefinition("viaAnalysysLevel", 2));
        strings.add(new PropertyDefinition("viaDebug", ""));
        strings.add(new PropertyDefinition("iaLanguage", null));
        // Uses the two-argument constructor, so unlike every other list key no separator string is
        // given.
        lists.add(new PropertyDefinition("appPath", getEmptyList()));
        strings.add(new PropertyDefinition("xPaths", null));
        // Defaults to the ten shared fragments in EXCLUSIONS_DEFAULT and accepts further entries
        // separated by the regex.
        arrays.add(new PropertyDefinition("analyzeMultiModuleExclusions", EXCLUSIONS_DEFAULT, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        strings.add(new PropertyDefinition("euaOffline", ""));
        strings.add(new PropertyDefinition("euaDep", "euaDep.json"));
        strings.add(new PropertyDefinition("euaVul", "euaVul.json"));
        strings.add(new PropertyDefinition("euaRes", "euaRes.json"));
        // One of the array keys that defaults to null rather than to an empty array. Its separator
        // is a single space.
        arrays.add(new PropertyDefinition("analyzeMultiModulePackageManagers", null, " "));

        // endpoint properties
        booleans.add(new PropertyDefinition("endpoint.enabled", false));
        integers.add(new PropertyDefinition("endpoint.port", 443));
        strings.add(new PropertyDefinition("endpoint.certificate", null));
        strings.add(new PropertyDefinition("endpoint.port", null));
        booleans.add(new PropertyDefinition("endpoint.ssl", true));
        // Passes null as the separator, unlike every other array key.
        arrays.add(new PropertyDefinition("acceptExtensionsList", EMPTY_STRING_ARRAY, null));

        // The file log level default comes from LoggerConfiguration, so it follows that constant
        // and is not a literal here.
        strings.add(new PropertyDefinition("log.files.level", LoggerConfiguration.LOGBACK_DEFAULT_LOG_LEVEL));
        // File logging defaults are a size of 10 for each file and at most 3 files.
        integers.add(new PropertyDefinition("log.files.maxFileSize", 10));
        integers.add(new PropertyDefinition("log.files.maxFilesCount", 3));

    }

    /**
     * Creates a new list and fills it with nineteen names. Each name has a boolean definition
     * added by a tool init method, and all of those default to true except
     * bazel.resolveDependencies, which defaults to false.
     */
    private void initEnableResolutionFlagsList() {
        enableResolutionFlags = new LinkedList<>();
        enableResolutionFlags.add("ant.resolveDependencies");
        enableResolutionFlags.add("bazel.resolveDependencies");
        enableResolutionFlags.add("bower.resolveDependencies");
        enableResolutionFlags.add("cargo.resolveDependencies");
        enableResolutionFlags.add("cocoapods.resolveDependencies");
        enableResolutionFlags.add("go.resolveDependencies");
        enableResolutionFlags.add("gradle.resolveDependencies");
        enableResolutionFlags.add("haskell.resolveDependencies");
        enableResolutionFlags.add("hex.resolveDependencies");
        enableResolutionFlags.add("html.resolveDependencies");
        enableResolutionFlags.add("maven.resolveDependencies");
        enableResolutionFlags.add("npm.resolveDependencies");
        enableResolutionFlags.add("nuget.resolveDependencies");
        enableResolutionFlags.add("paket.resolveDependencies");
        enableResolutionFlags.add("php.resolveDependencies");
        enableResolutionFlags.add("python.resolveDependencies");
        enableResolutionFlags.add("r.resolveDependencies");
        enableResolutionFlags.add("ruby.resolveDependencies");
        enableResolutionFlags.add("sbt.resolveDependencies");
    }

    /**
     * Creates a new list of fifteen names, each with its own boolean definition. The defaults are
     * true for cargo, cocoapods, haskell, hex, npm, nuget, paket, python, r and ruby, and false
     * for bower, go, gradle, maven and sbt. The global ignoreSourceFiles key defaults to false.
     */
    private void initIgnoreSourceFilesFlagsList() {
        ignoreSourceFilesFlags = new LinkedList<>();
        ignoreSourceFilesFlags.add("bower.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("cargo.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("cocoapods.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("go.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("gradle.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("haskell.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("hex.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("maven.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("npm.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("nuget.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("paket.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("python.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("r.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("ruby.ignoreSourceFiles");
        ignoreSourceFilesFlags.add("sbt.ignoreSourceFiles");
    }

    /**
     * Both Ant array keys start empty and take a single comma as their separator.
     */
    private void initAnt() {
        // Ant Configuration Properties
        booleans.add(new PropertyDefinition("ant.resolveDependencies", true));
        arrays.add(new PropertyDefinition("ant.pathIdIncludes", EMPTY_STRING_ARRAY, ","));
        arrays.add(new PropertyDefinition("ant.external.parameters", EMPTY_STRING_ARRAY, ","));
    }

    /**
     * Artifactory scanning is off by default. Its credential and URL strings default to the empty
     * string rather than null, and repoKeys takes the regex separator.
     */
    private void initArtifactory() {
        // Artifactory configuration keys
        booleans.add(new PropertyDefinition("artifactory.enableScan", false));
        strings.add(new PropertyDefinition("artifactory.accessToken", ""));
        strings.add(new PropertyDefinition("artifactory.url", ""));
        strings.add(new PropertyDefinition("artifactory.userName", ""));
        strings.add(new PropertyDefinition("artifactory.userPassword", ""));
        arrays.add(new PropertyDefinition("artifactory.repoKeys", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
    }

    /**
     * Among the tools in the resolution-flag list, this is the only one whose resolveDependencies
     * defaults to false.
     */
    private void initBazel() {
        // bazel configuration keys
        booleans.add(new PropertyDefinition("bazel.resolveDependencies", false));
        booleans.add(new PropertyDefinition("bazel.runPreStep", false));
    }

    /**
     * Bower resolves dependencies by default but does not ignore source files.
     */
    private void initBower() {
        // Bower configuration keys
        booleans.add(new PropertyDefinition("bower.resolveDependencies", true));
        booleans.add(new PropertyDefinition("bower.runPreStep", false));
        booleans.add(new PropertyDefinition("bower.ignoreSourceFiles", false));
    }

    /**
     * Cargo resolves dependencies and ignores source files by default.
     */
    private void initCargo() {
        // Cargo configuration keys
        booleans.add(new PropertyDefinition("cargo.resolveDependencies", true));
        booleans.add(new PropertyDefinition("cargo.runPreStep", false));
        booleans.add(new PropertyDefinition("cargo.ignoreSourceFiles", true));
    }

    /**
     * CocoaPods uses the same defaults as Cargo: resolution on, pre-step off, source files
     * ignored.
     */
    private void initCocoaPods() {
        // CocoaPods configuration keys
        booleans.add(new PropertyDefinition("cocoapods.resolveDependencies", true));
        booleans.add(new PropertyDefinition("cocoapods.runPreStep", false));
        booleans.add(new PropertyDefinition("cocoapods.ignoreSourceFiles", true));
    }

    /**
     * Adds image-scanning keys, per-registry pull keys (aws, azure, artifactory, gcr, hub) and
     * container-scanning keys. Every registry group is disabled by default.
     */
    private void initDocker() {
        //docker configuration
        booleans.add(new PropertyDefinition("docker.scanImages", false));
        // Image includes start from the shared one-entry pattern and image excludes start empty,
        // both split by the regex.
        arrays.add(new PropertyDefinition("docker.includes", ARRAY_GLOB_PATTERN, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("docker.excludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        booleans.add(new PropertyDefinition("docker.pull.enable", false));
        // The pull lists (images, tags, digest) take a single space as separator, so "a,b" would
        // be one entry rather than two.
        lists.add(new PropertyDefinition("docker.pull.images", getEmptyList(), " "));
        // The limit for pulled images defaults to 10, while docker.aws.maxPullImages and
        // docker.scan.maxImages both default to 0.
        integers.add(new PropertyDefinition("docker.pull.maxImages", 10));
        lists.add(new PropertyDefinition("docker.pull.tags", getEmptyList(), " "));
        lists.add(new PropertyDefinition("docker.pull.digest", getEmptyList(), " "));
        booleans.add(new PropertyDefinition("docker.pull.force", false));
        booleans.add(new PropertyDefinition("docker.delete.force", false));
        booleans.add(new PropertyDefinition("docker.login.sudo", true));
        strings.add(new PropertyDefinition("docker.projectNameFormat", "default"));
        booleans.add(new PropertyDefinition("docker.aws.enable", false));
        lists.add(new PropertyDefinition("docker.aws.registryIds", getEmptyList(), " "));
        // The region defaults to the literal "east".
        strings.add(new PropertyDefinition("docker.aws.region", "east"));
        integers.add(new PropertyDefinition("docker.aws.maxPullImages", 0));
        booleans.add(new PropertyDefinition("docker.azure.enable", false));
        strings.add(new PropertyDefinition("docker.azure.userName", ""));
        strings.add(new PropertyDefinition("docker.azure.userPassword", ""));
        lists.add(new PropertyDefinition("docker.azure.registryNames", getEmptyList(), " "));
        booleans.add(new PropertyDefinition("docker.artifactory.enable", false));
        strings.add(new PropertyDefinition("docker.artifactory.url", ""));
        strings.add(new PropertyDefinition("docker.artifactory.userName", ""));
        strings.add(new PropertyDefinition("docker.artifactory.userPassword", ""));
        lists.add(new PropertyDefinition("docker.artifactory.repositoriesNames", getEmptyList(), " "));
        // Defaults to a single space, not the empty string that the neighbouring artifactory keys
        // use.
        strings.add(new PropertyDefinition("docker.artifactory.dockerAccessMethod", " "));
        strings.add(new PropertyDefinition("docker.artifactory.pullUrl", ""));
        booleans.add(new PropertyDefinition("docker.gcr.enable", false));
        strings.add(new PropertyDefinition("docker.gcr.account", ""));
        // An array key with a space separator, while the other registry name collections are list
        // keys.
        arrays.add(new PropertyDefinition("docker.gcr.repositories", EMPTY_STRING_ARRAY, " "));
        booleans.add(new PropertyDefinition("docker.hub.enabled", false));
        strings.add(new PropertyDefinition("docker.hub.userName", ""));
        strings.add(new PropertyDefinition("docker.hub.userPassword", ""));
        lists.add(new PropertyDefinition("docker.hub.organizationsNames", getEmptyList(), " "));
        strings.add(new PropertyDefinition("docker.hub.accessToken", ""));

        //docker container scanning configuration
        booleans.add(new PropertyDefinition("docker.scanContainers", false));
        // Container includes share the same default pattern object as image includes.
        arrays.add(new PropertyDefinition("docker.containerIncludes", ARRAY_GLOB_PATTERN, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("docker.containerExcludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        booleans.add(new PropertyDefinition("docker.scanTarFiles", false));
        // Tar deletion defaults to true, while scanning and creating tar files default to false.
        booleans.add(new PropertyDefinition("docker.deleteTar", true));
        booleans.add(new PropertyDefinition("docker.tarImages", false));
        integers.add(new PropertyDefinition("docker.scan.maxImages", 0));
    }

    private void initDotNet() {

    }

    /**
     * Go resolves dependencies by default and leaves the dependency manager empty. Its build-file
     * includes are separated by a single space.
     */
    private void initGo() {
        booleans.add(new PropertyDefinition("go.resolveDependencies", true));
        booleans.add(new PropertyDefinition("go.collectDependenciesAtRuntime", false));
        strings.add(new PropertyDefinition("go.dependencyManager", ""));
        booleans.add(new PropertyDefinition("go.ignoreSourceFiles", false));
        booleans.add(new PropertyDefinition("go.glide.ignoreTestPackages", true));
        booleans.add(new PropertyDefinition("go.gogradle.enableTaskAlias", false));
        booleans.add(new PropertyDefinition("go.detailedHierarchy", false));
        arrays.add(new PropertyDefinition("go.gogradle.buildFileIncludes", EMPTY_STRING_ARRAY, " "));
    }

    /**
     * Gradle scopes and configurations are arrays split on a single space, localRepositoryPath is
     * split by the regex, and the module filters are list keys.
     */
    private void initGradle() {
        // Gradle configuration keys
        booleans.add(new PropertyDefinition("gradle.resolveDependencies", true));
        arrays.add(new PropertyDefinition("gradle.ignoredScopes", EMPTY_STRING_ARRAY, " "));
        // Defaults to true, as does gradle.downloadMissingDependencies, so both steps run unless
        // disabled.
        booleans.add(new PropertyDefinition("gradle.runAssembleCommand", true));
        booleans.add(new PropertyDefinition("gradle.ignoreSourceFiles", false));
        booleans.add(new PropertyDefinition("gradle.aggregateModules", false));
        // Defaults to the string "gradle", while wrapperPath and additionalArguments default to
        // the empty string.
        strings.add(new PropertyDefinition("gradle.preferredEnvironment", "gradle"));
        booleans.add(new PropertyDefinition("gradle.runPreStep", false));
        arrays.add(new PropertyDefinition("gradle.localRepositoryPath", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        strings.add(new PropertyDefinition("gradle.wrapperPath", ""));
        booleans.add(new PropertyDefinition("gradle.downloadMissingDependencies", true));
        strings.add(new PropertyDefinition("gradle.additionalArguments", ""));
        arrays.add(new PropertyDefinition("gradle.includedScopes", EMPTY_STRING_ARRAY, " "));
        // The module include and exclude filters are list keys, whereas scopes and configurations
        // are array keys.
        lists.add(new PropertyDefinition("gradle.includeModules", getEmptyList(), " "));
        lists.add(new PropertyDefinition("gradle.excludeModules", getEmptyList(), " "));
        arrays.add(new PropertyDefinition("gradle.includedConfigurations", EMPTY_STRING_ARRAY, " "));
        arrays.add(new PropertyDefinition("gradle.ignoredConfigurations", EMPTY_STRING_ARRAY, " "));
    }

    /**
     * Haskell ignores source files by default and does not ignore pre-step errors.
     */
    private void initHaskell() {
        // Haskell configuration keys
        booleans.add(new PropertyDefinition("haskell.resolveDependencies", true));
        booleans.add(new PropertyDefinition("haskell.runPreStep", false));
        booleans.add(new PropertyDefinition("haskell.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("haskell.ignorePreStepErrors", false));
    }

    /**
     * Hex resolves dependencies, ignores source files and does not aggregate modules by default.
     */
    private void initHex() {
        // Hex (Elixir package manager) configuration keys
        booleans.add(new PropertyDefinition("hex.resolveDependencies", true));
        booleans.add(new PropertyDefinition("hex.runPreStep", false));
        booleans.add(new PropertyDefinition("hex.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("hex.aggregateModules", false));
    }

    /**
     * HTML defines only its resolution flag, which defaults to true.
     */
    private void initHtml() {
        booleans.add(new PropertyDefinition("html.resolveDependencies", true));
    }

    /**
     * Maven resolves dependencies and downloads missing ones by default. Its path and argument
     * strings default to the empty string.
     */
    private void initMaven() {
        // Maven configuration keys
        booleans.add(new PropertyDefinition("maven.resolveDependencies", true));
        // Defaults to null, while gradle.ignoredScopes defaults to an empty array.
        arrays.add(new PropertyDefinition("maven.ignoredScopes", null, " "));
        booleans.add(new PropertyDefinition("maven.ignoreSourceFiles", false));
        booleans.add(new PropertyDefinition("maven.aggregateModules", false));
        // Defaults to true, unlike the other Maven booleans apart from the two resolution and
        // download flags.
        booleans.add(new PropertyDefinition("maven.ignorePomModules", true));
        booleans.add(new PropertyDefinition("maven.runPreStep", false));
        booleans.add(new PropertyDefinition("maven.ignoreMvnTreeErrors", false));
        strings.add(new PropertyDefinition("maven.environmentPath", ""));
        strings.add(new PropertyDefinition("maven.m2RepositoryPath", ""));
        booleans.add(new PropertyDefinition("maven.downloadMissingDependencies", true));
        strings.add(new PropertyDefinition("maven.additionalArguments", ""));
    }

    /**
     * Of the npm booleans, only resolveDependencies, ignoreSourceFiles,
     * removeDuplicateDependencies and ignoreJavaScriptFiles default to true.
     */
    private void initNpm() {
        // NPM configuration keys
        booleans.add(new PropertyDefinition("npm.resolveDependencies", true));
        booleans.add(new PropertyDefinition("npm.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("npm.includeDevDependencies", false));
        booleans.add(new PropertyDefinition("npm.runPreStep", false));
        booleans.add(new PropertyDefinition("npm.ignoreNpmLsErrors", false));
        booleans.add(new PropertyDefinition("npm.ignoreScripts", false));
        booleans.add(new PropertyDefinition("npm.yarnProject", false));
        strings.add(new PropertyDefinition("npm.accessToken", ""));
        booleans.add(new PropertyDefinition("npm.identifyByNameAndVersion", false));
        booleans.add(new PropertyDefinition("npm.yarn.frozenLockfile", false));
        booleans.add(new PropertyDefinition("npm.resolveMainPackageJsonOnly", false));
        booleans.add(new PropertyDefinition("npm.projectNameFromDependencyFile", false));
        booleans.add(new PropertyDefinition("npm.removeDuplicateDependencies", true));
        booleans.add(new PropertyDefinition("npm.resolveAdditionalDependencies", false));
        // The one npm integer key, with the default 60.
        integers.add(new PropertyDefinition("npm.timeoutDependenciesCollectorInSeconds", 60));
        booleans.add(new PropertyDefinition("npm.ignoreJavaScriptFiles", true));
    }

    /**
     * NuGet enables all three resolve*Files flags and ignores source files by default. Its
     * environment and packages-directory strings default to empty.
     */
    private void initNuget() {
        // NuGet configuration keys
        booleans.add(new PropertyDefinition("nuget.resolveDependencies", true));
        booleans.add(new PropertyDefinition("nuget.restoreDependencies", false));
        strings.add(new PropertyDefinition("nuget.preferredEnvironment", ""));
        strings.add(new PropertyDefinition("nuget.packagesDirectory", ""));
        booleans.add(new PropertyDefinition("nuget.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("nuget.runPreStep", false));
        booleans.add(new PropertyDefinition("nuget.resolvePackagesConfigFiles", true));
        booleans.add(new PropertyDefinition("nuget.resolveCsProjFiles", true));
        booleans.add(new PropertyDefinition("nuget.resolveNuspecFiles", true));
    }

    private void initPackageManager() {

    }

    /**
     * Paket keeps an ignoredGroups array that defaults to null and an exePath string that defaults
     * to null.
     */
    private void initPaket() {
        // Paket configuration keys
        booleans.add(new PropertyDefinition("paket.resolveDependencies", true));
        arrays.add(new PropertyDefinition("paket.ignoredGroups", null, " "));
        booleans.add(new PropertyDefinition("paket.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("paket.runPreStep", false));
        strings.add(new PropertyDefinition("paket.exePath", null));
        booleans.add(new PropertyDefinition("paket.ignoreFiles", true));
    }

    private void initPhp() {
        // PHP configuration keys
        booleans.add(new PropertyDefinition("php.resolveDependencies", true));
        booleans.add(new PropertyDefinition("php.runPreStep", false));
        booleans.add(new PropertyDefinition("php.includeDevDependencies", false));
    }

    /**
     * Python resolves dependencies and the hierarchy tree by default. Every install and pre-step
     * flag is off.
     */
    private void initPython() {
        // Python configuration keys
        booleans.add(new PropertyDefinition("python.resolveDependencies", true));
        booleans.add(new PropertyDefinition("python.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("python.ignorePipInstallErrors", false));
        booleans.add(new PropertyDefinition("python.installVirtualenv", false));
        booleans.add(new PropertyDefinition("python.resolveHierarchyTree", true));
        // Defaults to the two requirement file names in PYTHON_DEFAULT_REQUIREMENTS, and added
        // entries are separated by a single space.
        arrays.add(new PropertyDefinition("python.requirementsFileIncludes", PYTHON_DEFAULT_REQUIREMENTS, " "));
        booleans.add(new PropertyDefinition("python.resolveSetupPyFiles", false));
        booleans.add(new PropertyDefinition("python.runPipenvPreStep", false));
        booleans.add(new PropertyDefinition("python.pipenvDevDependencies", false));
        booleans.add(new PropertyDefinition("python.IgnorePipenvInstallErrors", false));
        strings.add(new PropertyDefinition("python.indexUrl", ""));
        // The pip and python executables default to the bare names "pip" and "python".
        strings.add(new PropertyDefinition("python.pipPath", "pip"));
        strings.add(new PropertyDefinition("python.path", "python"));
        booleans.add(new PropertyDefinition("python.isWssPluginInstalled", false));
        booleans.add(new PropertyDefinition("python.uninstallWssPlugin", false));
        booleans.add(new PropertyDefinition("python.resolveGlobalPackages", false));

    }

    /**
     * The CRAN mirror URL defaults to the empty string.
     */
    private void initR() {
        // R configuration keys
        booleans.add(new PropertyDefinition("r.resolveDependencies", true));
        booleans.add(new PropertyDefinition("r.runPreStep", false));
        booleans.add(new PropertyDefinition("r.ignoreSourceFiles", true));
        strings.add(new PropertyDefinition("r.cranMirrorUrl", ""));
    }

    /**
     * Ruby resolves dependencies and ignores source files by default. All gem-changing steps are
     * off.
     */
    private void initRuby() {
        // Ruby configuration keys
        booleans.add(new PropertyDefinition("ruby.resolveDependencies", true));
        booleans.add(new PropertyDefinition("ruby.ignoreSourceFiles", true));
        booleans.add(new PropertyDefinition("ruby.installMissingGems", false));
        booleans.add(new PropertyDefinition("ruby.runBundleInstall", false));
        booleans.add(new PropertyDefinition("ruby.overwriteGemFile", false));
    }

    /**
     * The target folder array is comma-separated, like the Ant arrays.
     */
    private void initSbt() {
        // SBT configuration keys
        booleans.add(new PropertyDefinition("sbt.resolveDependencies", true));
        booleans.add(new PropertyDefinition("sbt.ignoreSourceFiles", false));
        booleans.add(new PropertyDefinition("sbt.aggregateModules", false));
        booleans.add(new PropertyDefinition("sbt.runPreStep", false));
        arrays.add(new PropertyDefinition("sbt.targetFolder", EMPTY_STRING_ARRAY, ","));
    }

    /**
     * Every SCM string defaults to null. npm install defaults to true, with an integer timeout
     * default of 15.
     */
    private void initScm() {
        // SCM Properties
        strings.add(new PropertyDefinition("scm.type", null));
        strings.add(new PropertyDefinition("scm.user", null));
        strings.add(new PropertyDefinition("scm.pass", null));
        strings.add(new PropertyDefinition("scm.ppk", null));
        strings.add(new PropertyDefinition("scm.url", null));
        strings.add(new PropertyDefinition("scm.branch", null));
        strings.add(new PropertyDefinition("scm.tag", null));
        strings.add(new PropertyDefinition("scm.repositoriesFile", null));
        booleans.add(new PropertyDefinition("scm.npmInstall", true));
        booleans.add(new PropertyDefinition("scm.gitIgnoreCertificate", false));
        integers.add(new PropertyDefinition("scm.npmInstallTimeoutMinutes", 15));
    }

    /**
     * The provider is the string "aws-lambda" and the function limit is 10. The include, exclude
     * and name arrays are split by the regex.
     */
    private void initServerLess() {
        // Serverless Properties
        strings.add(new PropertyDefinition("serverless.provider", "aws-lambda"));
        booleans.add(new PropertyDefinition("serverless.scanFunctions", false));
        strings.add(new PropertyDefinition("serverless.region", ""));
        integers.add(new PropertyDefinition("serverless.maxFunctions", 10));
        arrays.add(new PropertyDefinition("serverless.includes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("serverless.excludes", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
        arrays.add(new PropertyDefinition("serverless.functionNames", EMPTY_STRING_ARRAY, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
    }

    /**
     * OCaml resolves dependencies by default and keeps source files.
     */
    private void initOcaml() {
        // OCaml configuration keys
        booleans.add(new PropertyDefinition("ocaml.resolveDependencies", true));
        booleans.add(new PropertyDefinition("ocaml.runPreStep", false));
        booleans.add(new PropertyDefinition("ocaml.ignoreSourceFiles", false));
        booleans.add(new PropertyDefinition("ocaml.aggregateModules", false));
        strings.add(new PropertyDefinition("ocaml.switchName", ""));
        // Defaults to a fresh two-entry array, with-test and with-doc, written as an array so the
        // default needs no splitting.
        arrays.add(new PropertyDefinition("ocaml.ignoredScopes", new String[]{"with-test", "with-doc"}, INCLUDES_EXCLUDES_SEPARATOR_REGEX));
    }

}
