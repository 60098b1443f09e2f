/*
 * Builds one property map for the agent from command-line arguments plus a config file (read
 * locally or fetched by URL), or from a map the caller supplies, and then types, derives, defaults
 * and validates it. Every constructor runs init, which goes through the steps in a fixed order:
 * read the inputs, merge them with command-line values winning, convert strings to typed values,
 * derive scan targets and keys, fill defaults, set process-wide static values, validate, and
 * finally wrap the map in per-area configuration objects. Problems found on the way are collected
 * in the errors list rather than thrown, so callers must check getErrors. The statistics object
 * has its own lifecycle: printStatisticsStartMessage creates it and setElapsedTime closes it.
 */
package org.lorlerix.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.lorlerix.config.enums.EuaOfflineMode;
import org.lorlerix.config.interfaces.FSAConfigProperty;
import org.lorlerix.config.scan.config.AgentConfiguration;
import org.lorlerix.config.scan.config.EndPointConfiguration;
import org.lorlerix.config.scan.config.OfflineConfiguration;
import org.lorlerix.config.scan.config.RemoteDockerConfiguration;
import org.lorlerix.config.scan.config.RequestConfiguration;
import org.lorlerix.config.scan.config.ResolverConfiguration;
import org.lorlerix.config.scan.config.ScmConfiguration;
import org.lorlerix.config.scan.config.SenderConfiguration;
import org.lorlerix.config.scan.config.ServerlessConfiguration;
import org.lorlerix.config.utils.ConfigPropertyDefinitions;
import org.lorlerix.config.utils.ConfigurationsStringUtils;
import org.lorlerix.config.utils.FSAConfigProperties;
import org.lorlerix.config.utils.PropertyDefinition;
import org.lorlerix.config.utils.ProxyAuthenticator;
import org.lorlerix.statistics.CompletionStatus;
import org.lorlerix.statistics.Statistics;
import org.lorlerix.statistics.StatisticsTypes.FetchConfigurationStatistics;
import org.lorlerix.utils.ExtensionUtils;
import org.lorlerix.utils.OsUtils;
import org.lorlerix.utils.Pair;
import org.lorlerix.utils.cli.Cli;
import org.lorlerix.utils.cli.CommandLineProcess;
import org.lorlerix.utils.logger.LoggerFactory;

public class FSAConfigurationManager {

    private final static Logger logger = LoggerFactory.getLogger(FSAConfigurationManager.class);
    /**
     * Used only as a substring to look for in collected errors; any error containing it makes
     * runPropertiesValidations skip its Effective Usage Analysis checks.
     */
    private final String EUA_ANALYZE_FRAMEWORKS = "analyze frameworks";
    /**
     * Command-line keys containing this text are returned by getEuaCxParameters.
     */
    private final static String EUA_CX_PARAMETER = "euaCx";

    private String[] args;
    private CommandLineArgs cmdArgs = null;
    /**
     * Command-line layer of the merge. It is an empty map when the manager is built from a
     * properties map, and after init it is never null.
     */
    private Map<String, Object> cmdPropsMap = null;
    /**
     * Config-file layer of the merge. When a map is passed to init, that same map object is kept
     * here.
     */
    private Map<String, Object> filePropsMap = null;
    /**
     * Merged map with case-insensitive keys. Every later step of init rewrites it in place, the
     * configuration wrappers are built from it, and most getters read from it.
     */
    private Map<String, Object> propsMap = null;

    /**
     * Problems from reading files, converting types and validation are gathered here instead of
     * being thrown.
     */
    private List<String> errors;
    private Statistics statistics;
    /**
     * True when request files were given on the command line or the EUA offline mode is VUL or
     * UPL; it is also passed to the configuration validation.
     */
    private boolean useCommandLineRequestFiles = false;
    /**
     * Set only after the multi-module setup file already exists with override allowed, or has just
     * been created.
     */
    private boolean setUpMuiltiModuleFile = false;

    @FSAConfigProperty
    private AgentConfiguration agent;
    private EndPointConfiguration endpoint;
    @FSAConfigProperty
    private OfflineConfiguration offline;
    @FSAConfigProperty
    private RemoteDockerConfiguration remoteDockerConfiguration;
    @FSAConfigProperty
    private RequestConfiguration request;
    private RequestConfiguration offlineRequestFilesRequest;
    @FSAConfigProperty
    private ResolverConfiguration resolver;
    private ScmConfiguration scm;
    @FSAConfigProperty
    private SenderConfiguration sender;
    @FSAConfigProperty
    private ServerlessConfiguration serverlessConfiguration;
    private ConfigPropertyDefinitions definitions;

    /**
     * Static and therefore shared by every instance; each init overwrites it in
     * populateStaticValues, so the manager built last decides its value.
     */
    public static String failErrorLevel;

    @FSAConfigProperty
    private static final long DEFAULT_TIMEOUT_PROCESS_MINUTES = 15;

    /**
     * These scalar fields are filled from propsMap only inside toString and are not kept in sync
     * otherwise.
     */
    @FSAConfigProperty
    private boolean projectPerFolder;
    @FSAConfigProperty
    private int connectionTimeOut;
    @FSAConfigProperty
    private String fileListPath;
    @FSAConfigProperty
    private List<String> dependencyDirs;
    @FSAConfigProperty
    private String configFilePath;
    @FSAConfigProperty
    private boolean scanPackageManager;
    @FSAConfigProperty
    private boolean scanDockerImages;
    @FSAConfigProperty
    private boolean scanDockerContainers;
    @FSAConfigProperty
    private boolean scanServerlessFunctions;

    @FSAConfigProperty
    private String logLevel;

    /**
     * With neither arguments nor a map, the config-file lookup still runs using the default field
     * values of CommandLineArgs.
     */
    public FSAConfigurationManager() {
        this.init(null, null);
    }

    public FSAConfigurationManager(final String[] args) {
        this.init(args, null);
    }

    /**
     * A non-null map bypasses command-line parsing and the config-file lookup entirely. The map
     * becomes the file layer and cmdArgs stays null.
     */
    public FSAConfigurationManager(Map<String, Object> properties) {
        this.init(null, properties);
    }

    /**
     * Keys are cast to String, so a non-String key makes the loop throw ClassCastException.
     */
    public FSAConfigurationManager(FSAConfigProperties config) {
        Map<String, Object> convertedMap = new HashMap();
        config.forEach((k, v) -> convertedMap.put((String) k, v));
        this.init(null, convertedMap);
    }

    /**
     * Because the map is non-null, args are not parsed into options. They are kept only for the
     * -appPath/-d scan and for the argument-count check of multi-module analysis.
     */
    public FSAConfigurationManager(FSAConfigProperties config, String[] args) {
        Map<String, Object> convertedMap = new HashMap();
        config.forEach((k, v) -> convertedMap.put((String) k, v));
        this.init(args, convertedMap);
    }

    public FSAConfigurationManager(final String[] args, Map<String, Object> properties) {
        this.init(args, properties);
    }
    /*
     * First parse command line arguments and properties file.
     * Then marge all properties based on the precedence rules.
     * */
    private void init(final String[] args, Map<String, Object> properties) {
        // Case-insensitive ordering makes "apiKey" and "APIKEY" the same entry, so during the
        // merge the first layer to supply either spelling wins.
        propsMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        definitions = new ConfigPropertyDefinitions();
        errors = new ArrayList<>();

        this.args = args;
        // Only the null-map path reads the command line and the config file; otherwise the
        // command-line layer is empty.
        if (null == properties) {
            this.loadAndParseBaseConfigurations(args);
        } else {
            this.cmdPropsMap = new HashMap<>();
            this.filePropsMap = properties;
        }
        // The order is required. Conversion must run before populateValues, which casts values to
        // boolean. Derived flags set with putIfAbsent must be written before defaults fill the
        // gaps. Validation and the wrappers unbox values that only exist once defaults are filled.
        margeCmdAndFileProperties();
        convertPropertiesValuesType();
        populateValues();
        populateDefaultValues();
        populateStaticValues();
        runPropertiesValidations();
        initConfigWrappers();
    }

    /**
     * Requires printStatisticsStartMessage to have been called first, since statistics is created
     * only there and is null until then.
     */
    public void setElapsedTime(long executionTime) {
        this.statistics.endStatisticLog(CompletionStatus.COMPLETED, executionTime);
    }

    /**
     * Each call replaces any earlier statistics object with a new one.
     */
    public void printStatisticsStartMessage() {
        this.statistics = new FetchConfigurationStatistics();
        this.statistics.printStatisticLogStartMessage();
    }

    /**
     * Fills cmdArgs, cmdPropsMap and filePropsMap. When args is null, cmdArgs keeps its default
     * field values and the command-line layer ends up empty.
     */
    private void loadAndParseBaseConfigurations(String[] args) {
        //first read cli arguments
        cmdArgs = new CommandLineArgs();
        if (args != null) {
            cmdArgs.parseCommandLine(args);
            cmdPropsMap = cmdArgs.getValuesAsMap();
        }
        // The VUL and UPL offline modes force noConfig, so no config file is looked up for them.
        if (EuaOfflineMode.VUL.toString().equals(cmdArgs.euaOffline) || EuaOfflineMode.UPL.toString().equals(cmdArgs.euaOffline)) {
            cmdArgs.noConfig = "true";
        }
        // When the lookup reports errors they are logged and recorded, filePropsMap stays null,
        // and it is replaced by an empty map below.
        if (!Boolean.parseBoolean(cmdArgs.noConfig)) {
            Pair<InputStream, List<String>> configFileStream = getConfigFileDataStream();
            List<String> fileReadErrors = configFileStream.getValue();
            if (fileReadErrors != null && !fileReadErrors.isEmpty()) {
                fileReadErrors.forEach(s -> logger.warn("loadAndParseBaseConfigurations - error: {}", s));
                errors.addAll(fileReadErrors);
            } else {
                this.filePropsMap = loadAndParseConfFile(configFileStream.getKey());
            }
        }
        // Built again after the lookup, because the lookup can rewrite cmdArgs.configFilePath and
        // the offline check can set cmdArgs.noConfig.
        if (args != null) {
            cmdPropsMap = cmdArgs.getValuesAsMap();
        }
        // Guarantees both layers are non-null maps before the merge.
        if (cmdPropsMap == null) {
            cmdPropsMap = new HashMap<>();
        }
        if (filePropsMap == null) {
            filePropsMap = new HashMap<>();
        }
    }

    /**
     * Returns the stream, or null, together with the read errors. loadAndParseConfFile closes it.
     */
    private Pair<InputStream, List<String>> getConfigFileDataStream() {
        // readErrors ends up empty exactly when a stream is returned, which is the condition
        // loadAndParseBaseConfigurations checks.
        InputStream configFileStream = null;
        List<String> readErrors = new ArrayList<>();

        // An explicit path is tried first as a local file and then as a URL. With the default
        // value, wss-unified-agent.config is tried before lorlerix-fs-agent.config. Both are
        // looked up relative to the working directory.
        if (!"DEFAULT".equals(cmdArgs.configFilePath)) {
            configFileStream = readLocalFile(cmdArgs.configFilePath);
            if (configFileStream == null) {
                configFileStream = readRemoteFile(cmdArgs.configFilePath, readErrors);
            }
            if (configFileStream == null) {
                readErrors.add("Failed to find file " + cmdArgs.configFilePath);
            }
        } else {
            configFileStream = readLocalFile("wss-unified-agent.config");
            if (configFileStream != null) {
                // The absolute path of the file that was found replaces the DEFAULT marker in
                // cmdArgs.configFilePath.
                cmdArgs.configFilePath = Paths.get("wss-unified-agent.config").toAbsolutePath().toString();
            } else {
                configFileStream = readLocalFile("lorlerix-fs-agent.config");
                if (configFileStream == null) {
                    readErrors.add("Failed to find default files wss-unified-agent.config or lorlerix-fs-agent.config");
                } else {
                    cmdArgs.configFilePath = Paths.get("lorlerix-fs-agent.config").toAbsolutePath().toString();
                }
            }
        }

        return new Pair<>(configFileStream, readErrors);
    }

    /**
     * Returns null for a missing file, so callers can fall back to reading a URL. A relative path
     * resolves against the working directory.
     */
    private InputStream readLocalFile(String filePath) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            logger.debug("Failed to find file: {}, error message:", filePath, e.getMessage());
        }
        return stream;
    }

    /**
     * Fetches the whole body of a URL, optionally through an HTTP proxy, and returns it as a UTF-8
     * stream, or null on failure. Proxy-setting errors go into errorsList only when nothing was
     * fetched.
     */
    private InputStream readRemoteFile(String fileUrl, List<String> errorsList) {
        List<String> proxyErrors = new ArrayList<>();
        BufferedReader readFileFromUrl = null;
        StringBuffer writeUrlFileContent = null;
        Proxy proxy = null;
        String inputStreamLine = null;
        InputStream inputStream = null;
        ProxyAuthenticator proxyAuthenticator = null;

        String[] parsedProxy = null;

        // check if proxy settings exist in the loaded properties
        parsedProxy = getProxyProperties();

        try {
            URL url = new URL(fileUrl);
            if (parsedProxy != null) {
                // A missing or non-positive port records an error and leaves proxy null, so the
                // connection below is made directly.
                if (parsedProxy[1] != null && Integer.valueOf(parsedProxy[1]) > 0) {
                    proxyAuthenticator = new ProxyAuthenticator(parsedProxy[2], parsedProxy[3]);
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(parsedProxy[0], Integer.valueOf(parsedProxy[1])));
                } else {
                    proxyErrors.add("Port must be set or greater than 0");
                }
            }
            URLConnection urlConnection;
            if (proxy != null) {
                // Both settings are JVM-wide and stay in effect after this call. Clearing the
                // property re-enables Basic proxy authentication for HTTPS tunnelling, which the
                // JDK disables by default.
                Authenticator.setDefault(proxyAuthenticator);
                System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
                urlConnection = url.openConnection(proxy);
            } else {
                urlConnection = url.openConnection();
            }
            urlConnection.connect();

            // The body is decoded with the platform default charset and encoded again as UTF-8
            // below.
            readFileFromUrl = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            writeUrlFileContent = new StringBuffer();

            // Every line gets "\n" appended, so CRLF endings become LF and the result always ends
            // in a newline.
            while ((inputStreamLine = readFileFromUrl.readLine()) != null) {
                writeUrlFileContent.append(inputStreamLine + "\n");
            }
        } catch (MalformedURLException ex) {
            logger.debug("FSAConfigurationRework - readRemoteFile - ERROR", ex);
        } catch (IOException ex) {
            logger.debug("FSAConfigurationRework - readRemoteFile - ERROR", ex);
            // Content cut off by the error is not used as the whole file.
            writeUrlFileContent = null;
        } finally {
            IOUtils.closeQuietly(readFileFromUrl);
        }

        if (writeUrlFileContent != null) {
            inputStream = IOUtils.toInputStream(writeUrlFileContent, StandardCharsets.UTF_8);
        }

        // When content was fetched, any proxy-port error is dropped.
        if (inputStream == null) {
            errorsList.addAll(proxyErrors);
        }

        return inputStream;
    }

    /**
     * Returns [host, port, user, pass] from the first map that has a non-null proxy.host, checking
     * the merged map, then the command line, then the file layer. The other three values come from
     * that same map, even when some are null. The port is turned into a string so an Integer value
     * also works.
     */
    private String[] getProxyProperties() {
        String[] proxy = null;
        Map mapToUse = null;
        if (propsMap != null && propsMap.get("proxy.host") != null) {
            mapToUse = propsMap;
        }
        if (mapToUse == null && cmdPropsMap != null && cmdPropsMap.get("proxy.host") != null) {
            mapToUse = cmdPropsMap;
        }
        if (mapToUse == null && filePropsMap != null && filePropsMap.get("proxy.host") != null) {
            mapToUse = filePropsMap;
        }

        if (mapToUse != null) {
            proxy = new String[4];
            proxy[0] = (String) mapToUse.get("proxy.host");
            proxy[1] = mapToUse.get("proxy.port") == null ? null : String.valueOf(mapToUse.get("proxy.port"));
            proxy[2] = (String) mapToUse.get("proxy.user");
            proxy[3] = (String) mapToUse.get("proxy.pass");
        }

        return proxy;
    }

    private Map<String, Object> loadAndParseConfFileProperties(InputStream configFileStream) {
        if (configFileStream == null) {
            return null;
        }

        Map<String, Object> result = new HashMap<>();
        try {
            Properties props = new Properties();
            props.load(new InputStreamReader(configFileStream, StandardCharsets.UTF_8));
            Set<String> keys = props.stringPropertyNames();
            for (String key : keys) {
                String value = props.getProperty(key);
                if (value != null) {
                    result.put(key, value.trim());
                }
            }
        } catch (Exception e) {
            logger.info("Error occurred when reading from configuration file stream", e);
            errors.add("Error occurred when reading from configuration file stream, error: " + e.getMessage());
        }

        return result;
    }

    /**
     * Reads properties with a small parser of its own: trimmed lines, '#' or '!' comments, '=' as
     * the only separator, and a trailing backslash to continue a value onto the next line. It
     * returns null for a null stream, and otherwise a map, which may be partial if reading fails.
     */
    private Map<String, Object> loadAndParseConfFile(InputStream configFileStream) {
        if (configFileStream == null) {
            return null;
        }

        Map<String, Object> result = new HashMap<>();
        boolean multiline = false;
        // key and value carry over between iterations so continuation lines can extend the pending
        // entry.
        String key = " ";
        String value = " ";
        // The reader closes the caller's stream and decodes with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(configFileStream))) {
            String line;
            while ((line = reader.readLine()) != null) {

                line = line.trim();
                // Blank and comment lines are skipped even in the middle of a continuation, so
                // they neither end it nor become part of the value.
                if (line.isEmpty() || line.charAt(0) == '#' || line.charAt(0) == '!') {
                    continue;
                }
                if (multiline) {
                    value = value.concat(line);
                    if (line.endsWith("\\")) {
                        multiline = true;
                        value = value.substring(0, value.length() - 1);
                    } else {
                        multiline = false;
                        result.put(key, value.trim());
                    }
                } else if (line.contains("=")) {
                    // The key is the text before the first '='. The value keeps any later '=', so
                    // "a=b=c" gives key "a" and value "b=c".
                    key = line.split("=")[0].trim();
                    value = line.substring(line.indexOf("=") + 1);
                    if (line.endsWith("\\")) {
                        multiline = true;
                        value = value.substring(0, value.length() - 1);
                    } else {
                        // A repeated key overwrites the earlier value.
                        result.put(key, value.trim());
                    }
                }
            }
        } catch (IOException e) {
            logger.error("", e);
        }

        return result;
    }

    /**
     * Command-line values are inserted first and putIfAbsent never replaces an entry. For example,
     * an apiKey on the command line beats apiKey or APIKEY in the file.
     */
    private void margeCmdAndFileProperties() {
        if (cmdPropsMap != null) {
            cmdPropsMap.forEach((k, v) -> propsMap.putIfAbsent(k, v));
        }
        if (filePropsMap != null) {
            filePropsMap.forEach((k, v) -> propsMap.putIfAbsent(k, v));
        }
    }

    private void convertPropertiesValuesType() {

        // A list of requirement-file names becomes a String[]. An empty list is removed so the
        // default applies later.
        Object reqsFileIncludesObj = propsMap.get("python.requirementsFileIncludes");
        if (reqsFileIncludesObj instanceof List) {
            List<String> reqsFileIncludes = (List<String>) reqsFileIncludesObj;
            if (reqsFileIncludes.isEmpty()) {
                propsMap.remove("python.requirementsFileIncludes");
            } else {
                propsMap.put("python.requirementsFileIncludes", reqsFileIncludes.toArray(new String[0]));
            }
        }

        //convert from String --> Integer:
        for (PropertyDefinition<Integer> pd : definitions.getIntegerTypesList()) {
            Object value = propsMap.get(pd.getName());
            if (value != null) {
                // Blank strings are left as they are for populateDefaultValues to replace. A value
                // that is already an Integer passes through, and any other type is recorded as an
                // error.
                if (value instanceof String && StringUtils.isNotBlank((String) value)) {
                    propsMap.put(pd.getName(), Integer.valueOf((String) value));
                } else if (!(value instanceof Integer)) {
                    errors.add("Property " + pd.getName() + " type error! expected: Integer found:" + value.getClass().getName());
                }
            }
        }

        //convert from String --> Boolean:
        for (PropertyDefinition<Boolean> pd : definitions.getBooleanTypesList()) {
            // A value passed in the properties map as an actual Boolean is kept as it is.
            Object value = propsMap.get(pd.getName());
            // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1"
            // become false. Blank strings are left for defaults.
            if (value instanceof String && StringUtils.isNotBlank((String) value)) {
                propsMap.put(pd.getName(), Boolean.valueOf((String) value));
            }
        }

        // convert from String with keys delimiter --> String[]
        for (PropertyDefinition<String[]> pd : definitions.getArrayTypesList()) {
            Object value = propsMap.get(pd.getName());
            if (value != null) {
                if (value instanceof String) {
                    if (StringUtils.isNotBlank((String) value)) {
                        // The delimiter is treated as a regular expression. For example, with a
                        // single-space delimiter, "a b" gives ["a", "b"].
                        propsMap.put(pd.getName(), ((String) value).split(pd.getSplitDelimiter()));
                    }
                } else if (value instanceof String[]) {
                    continue;
                } else {
                    errors.add("Property " + pd.getName() + " type error! expected: String[] found:" + value.getClass().getName());
                }
            }
        }

        // convert from String with delimiter --> List
        for (PropertyDefinition<List> pd : definitions.getListTypesList()) {
            Object value = propsMap.get(pd.getName());
            if (value != null) {
                if (value instanceof String) {
                    if (StringUtils.isNotBlank((String) value)) {
                        // Arrays.asList returns a fixed-size list backed by the split array.
                        propsMap.put(pd.getName(), Arrays.asList(((String) value).split(pd.getSplitDelimiter())));
                    }
                } else if (value instanceof List) {
                    continue;
                } else {
                    errors.add("Property " + pd.getName() + " type error! expected: List found:" + value.getClass().getName());
                }
            }
        }
    }

    /**
     * Derives values that depend on several properties: scan targets, keys, EUA request-file mode,
     * resolution and ignore flags, default includes, and the app-path map. It runs after type
     * conversion, so these flags are already Booleans.
     */
    private void populateValues() {
        List<String> offlineRequestFiles = (List<String>) propsMap.get("cmd.offline.request.files");
        String fileListPath = (String) propsMap.get("cmd.file.list.path");
        String scmUrl = (String) propsMap.get("scm.url");
        List<String> dependencyDirs = new ArrayList<>();
        // "d" is a comma-separated list whose entries are trimmed, so "src , lib" becomes ["src",
        // "lib"].
        String scannedFolders = (String) propsMap.get("d");
        if (StringUtils.isNotBlank(scannedFolders)) {
            String[] libsList = scannedFolders.split(",");
            String[] libsListTrimmed = Arrays.stream(libsList).map(String::trim).toArray(String[]::new);
            dependencyDirs = new ArrayList<>(Arrays.asList(libsListTrimmed));
        }

        // A non-empty cmd.d.scan.target replaces the list built from "d".
        List<String> scanDirs = (List<String>) propsMap.get("cmd.d.scan.target");
        if (scanDirs == null) {
            scanDirs = new LinkedList<>();
        }
        if (!scanDirs.isEmpty()) {
            dependencyDirs = scanDirs;
        }
        //if nothing was provide -> use current folder
        Object serverlessScanObj = propsMap.get("serverless.scanFunctions");
        // The cast needs a Boolean or null here, which relies on type conversion having run.
        boolean serverlessScan = serverlessScanObj != null && (boolean) serverlessScanObj;
        // "." becomes the only target when nothing else (serverless scan, directories, file list,
        // request files or SCM URL) gives the scan something to work on.
        if (!serverlessScan && dependencyDirs.isEmpty() && StringUtils.isBlank(fileListPath) && (offlineRequestFiles == null || offlineRequestFiles.isEmpty()) && StringUtils.isBlank(scmUrl)) {
            dependencyDirs.add(".");
        }
        propsMap.put("cmd.d.scan.target", dependencyDirs);
        // point to configFilePath
        propsMap.put("lorlerixConfiguration", propsMap.get("configFilePath"));
        // initialize apiKey & userKey

        String apiKeyFile = (String) filePropsMap.get("apiKeyFile");
        String keyFromFile = null;

        if (StringUtils.isNotBlank(apiKeyFile)) {
            keyFromFile = readSecurityKeyFromFile(apiKeyFile);
        }

        if (StringUtils.isBlank(keyFromFile)) {
            keyFromFile = (String) propsMap.get("apiKey");
        }

        if (StringUtils.isBlank(keyFromFile)) {
            keyFromFile = System.getenv("apiKey");
        }

        if (StringUtils.isNotBlank(keyFromFile)) {
            propsMap.put("apiKey", keyFromFile);
        }

        // userKey is resolved with the same order as apiKey: file named by userKeyFile, merged
        // value, then environment variable.
        String userKeyFile = (String) filePropsMap.get("userKeyFile");
        keyFromFile = null;

        if (StringUtils.isNotBlank(userKeyFile)) {
            keyFromFile = readSecurityKeyFromFile(userKeyFile);
        }

        if (StringUtils.isBlank(keyFromFile)) {
            keyFromFile = (String) propsMap.get("userKey");
        }

        if (StringUtils.isBlank(keyFromFile)) {
            keyFromFile = System.getenv("userKey");
        }

        if (StringUtils.isNotBlank(keyFromFile)) {
            propsMap.put("userKey", keyFromFile);
        }

        // Only request files passed on the command line count here. cmdArgs is null for map-based
        // construction, so useEUA stays false in that case.
        List<String> files = (List<String>) cmdPropsMap.get("cmd.offline.request.files");
        boolean useEUA = false;
        if(cmdArgs!=null) {
            useEUA = cmdArgs.euaOffline != null && (cmdArgs.euaOffline.equals(EuaOfflineMode.VUL.toString()) || cmdArgs.euaOffline.equals(EuaOfflineMode.UPL.toString()));
        }
        useCommandLineRequestFiles = (files != null && !files.isEmpty()) || useEUA;

        Object resolveAll = propsMap.get("resolveAllDependencies");
        // Default any unset resolution flags to false when resolveAllDependencies is off
        if (resolveAll != null && !(boolean)resolveAll) {
            for (String flagKey : definitions.getEnableResolutionFlags()) {
                propsMap.putIfAbsent(flagKey, false);
            }
        }

        // There is a legacy -dependenciesOnly flag that needs to translate to the equivalent new flag
        Object legacyFlag = propsMap.get("dependenciesOnly");
        // A true dependenciesOnly overwrites ignoreSourceFiles with true.
        if (legacyFlag != null && (boolean)legacyFlag) {
            propsMap.put("ignoreSourceFiles", legacyFlag);
        }

        Object ignoreSourceFile = propsMap.get("ignoreSourceFiles");
        // Set project flags from ignore flag
        if (ignoreSourceFile != null && (boolean)ignoreSourceFile) {
            // Only flags not already set are turned on, so an explicit false survives.
            for (String flagKey : definitions.getIgnoreSourceFilesFlags()) {
                propsMap.putIfAbsent(flagKey, true);
            }
        }

        Object noConfig = propsMap.get("cmd.no.config");
        // Without a config file, includes is replaced by the extension list from ExtensionUtils,
        // even if it was set on the command line.
        if(noConfig!=null && (boolean)noConfig) {
            propsMap.put("includes", ExtensionUtils.INCLUDES);
        }

        // Must run after cmd.d.scan.target is final, because the app-path map and the xPaths
        // handling read and extend that list.
        initializeDependencyDirsForEUA();
    }

    /**
     * Fills each defined property that is missing or a blank string. Values already converted to
     * another type are left alone.
     */
    private void populateDefaultValues() {
        // String Properties:
        for (PropertyDefinition<String> pd : definitions.getStringTypesList()) {
            Object o = propsMap.get(pd.getName());
            if ((o == null) || (o instanceof String && StringUtils.isBlank((String) o))) {
                propsMap.put(pd.getName(), pd.getDefaultValue());
            }
        }

        //Integers
        for (PropertyDefinition<Integer> pd : definitions.getIntegerTypesList()) {
            Object o = propsMap.get(pd.getName());
            if ((o == null) || (o instanceof String && StringUtils.isBlank((String) o))) {
                propsMap.put(pd.getName(), pd.getDefaultValue());
            }
        }

        //Boolean
        for (PropertyDefinition<Boolean> pd : definitions.getBooleanTypesList()) {
            Object o = propsMap.get(pd.getName());
            if ((o == null) || (o instanceof String && StringUtils.isBlank((String) o))) {
                propsMap.put(pd.getName(), pd.getDefaultValue());
            }
        }

        //String[]
        for (PropertyDefinition<String[]> pd : definitions.getArrayTypesList()) {
            Object o = propsMap.get(pd.getName());
            if ((o == null) || (o instanceof String && StringUtils.isBlank((String) o))) {
                propsMap.put(pd.getName(), pd.getDefaultValue());
            }
        }

        //List
        for (PropertyDefinition<List> pd : definitions.getListTypesList()) {
            Object o = propsMap.get(pd.getName());
            if ((o == null) || (o instanceof String && StringUtils.isBlank((String) o))) {
                propsMap.put(pd.getName(), pd.getDefaultValue());
            }
        }
    }

    /**
     * Writes process-wide static state that all instances share. printCliErrors must be a non-null
     * Boolean by now or unboxing throws, which the defaults step is relied on to prevent.
     */
    private void populateStaticValues(){
        boolean printCliErrors = (Boolean) propsMap.get("printCliErrors");
        String logContext = (String) propsMap.get("logContext");

        CommandLineProcess.setIncludeErrorLines(printCliErrors);

        if (StringUtils.isNotBlank(logContext)) {
            LoggerFactory.contextId = logContext;
        }

        failErrorLevel = (String) propsMap.get("failErrorLevel");

    }

    /**
     * Reads a key as the first line of a local file or, failing that, of a URL, using the proxy
     * from the merged map. It returns null and records an error when neither source can be read.
     * An empty file also yields null, because readLine returns null at end of stream. All three
     * stream layers are closed whether the read succeeds or fails.
     */
    private String readSecurityKeyFromFile(String keyFile) {
        InputStream fileStream;
        String key = null;
        InputStreamReader inputStreamReader;
        fileStream = readLocalFile(keyFile);

        if (fileStream == null) {
            fileStream = readRemoteFile(keyFile, errors);
        }

        if (fileStream == null) {
            errors.add("Failed to find file " + keyFile);
            return null;
        } else {
            inputStreamReader = new InputStreamReader(fileStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                key = bufferedReader.readLine();
            } catch (IOException e1) {
                errors.add("Error occurred when reading from file: " + keyFile + " " + e1.getMessage());
            } finally {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    logger.debug("error closing bufferedReader at readSecurityKeyFromFile", e);
                }
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    logger.debug("error closing inputStreamReader at readSecurityKeyFromFile", e);
                }
                try {
                    fileStream.close();
                } catch (IOException e) {
                    logger.debug("error closing fileStream at readSecurityKeyFromFile", e);
                }
            }
        }
        return key;
    }

    private void loadAdditionalConfigurations() {
    }

    /**
     * Adds validation errors based on the typed, defaulted map. The boolean and int casts unbox,
     * so each of these properties must be present with the right type.
     */
    private void runPropertiesValidations() {
        String configPath = (String) propsMap.get("configFilePath");
        String productToken = (String) propsMap.get("productToken");
        String productName = (String) propsMap.get("productName");
        String projectToken = (String) propsMap.get("projectToken");
        String projectName = (String) propsMap.get("projectName");
        String failErrorLevel = (String) propsMap.get("failErrorLevel");
        String apiKey = (String) propsMap.get("apiKey");
        String scanComment = (String) propsMap.get("scanComment");
        boolean noConfigFlag = (boolean)propsMap.get("cmd.no.config");
        boolean scanDockerImages = (boolean) propsMap.get("docker.scanImages");
        boolean scanDockerContainers = (boolean) propsMap.get("docker.scanContainers");
        boolean projectPerFolder = (boolean) propsMap.get("projectPerFolder");
        boolean resolveAllDeps = (boolean) propsMap.get("resolveAllDependencies");
        boolean mavenResolveDeps = (boolean) propsMap.get("maven.resolveDependencies");
        boolean mavenAggregateModules = (boolean) propsMap.get("maven.aggregateModules");
        boolean gradleResolveDeps = (boolean) propsMap.get("gradle.resolveDependencies");
        boolean gradleAggregateModules = (boolean) propsMap.get("gradle.aggregateModules");
        boolean npmProjectNameFromFile = (boolean) propsMap.get("npm.projectNameFromDependencyFile");
        int archiveDepth = (int) propsMap.get("archiveExtractionDepth");
        String[] includes = (String[]) propsMap.get("includes");
        String[] preProjectIncludes = (String[]) propsMap.get("projectPerFolderIncludes");
        String[] pythonIncludes = (String[]) propsMap.get("python.requirementsFileIncludes");

        List<String> scanDirs = (List<String>) propsMap.get("cmd.d.scan.target");

        ConfigurationValidation configValidation = new ConfigurationValidation();

        // Without a config file, an apiKey, at least one scan directory, and a projectToken or
        // projectName are required, unless the EUA offline mode is VUL or UPL.
        if (noConfigFlag) {
            if ((StringUtils.isBlank(apiKey) || (scanDirs == null || scanDirs.isEmpty()) || (StringUtils.isBlank(projectToken) && StringUtils.isBlank(projectName)))
                    && !EuaOfflineMode.VUL.toString().equals(propsMap.get("euaOffline")) && !EuaOfflineMode.UPL.toString().equals(propsMap.get("euaOffline"))) {
                errors.add("The apiKey and project/projectToken parameters are required to perform a scan without a configuration file");
            }
        } else {
            // A multi-module layout is one where per-tool resolution is on, modules are not
            // aggregated, and resolveAllDependencies is off.
            boolean isMavenMultiModule = !resolveAllDeps && mavenResolveDeps && !mavenAggregateModules;
            boolean isGradleMultiModule = !resolveAllDeps && gradleResolveDeps && !gradleAggregateModules;
            List<String> configurationErrors = configValidation.getConfigurationErrors(projectPerFolder, projectToken, projectName, apiKey, configPath, archiveDepth, includes, preProjectIncludes,
                    pythonIncludes, scanComment, useCommandLineRequestFiles, npmProjectNameFromFile, isMavenMultiModule, isGradleMultiModule);
            errors.addAll(configurationErrors);
        }

        String url = (String) propsMap.get("wss.url");
        String errorMessage = configValidation.validateServiceURL(url);
        if (errorMessage != null) {
            errors.add(errorMessage);
        }

        if (scanDockerImages && scanDockerContainers) {
            errors.add("Please use either 'docker.scanImages' or 'docker.scanContainers' (not both)");
        }

        // failErrorLevel ALL needs some product or project identifier.
        if ("ALL".equals(failErrorLevel) && StringUtils.isBlank(productToken) && StringUtils.isBlank(productName) && StringUtils.isBlank(projectToken)) {
            errors.add("failErrorLevel=ALL, Missing Product Identification (productName, productToken or projectToken)");
        }

        String iaLanguage = (String) propsMap.get("iaLanguage");
        boolean enableIA = (Boolean) propsMap.get("enableImpactAnalysis");
        errors.addAll(configValidation.validateIaLanguage(iaLanguage, enableIA));

        String analyzeMultiModule = (String) propsMap.get("analyzeMultiModule");
        if (StringUtils.isBlank(analyzeMultiModule)) {
            // These checks run only when no earlier error mentions -appPath, -d or framework
            // analysis, so argument-parsing errors are not followed by further EUA messages.
            if (errors.isEmpty() || !errors.stream().anyMatch(s -> s.contains("-appPath") || s.contains("-d") || s.contains(EUA_ANALYZE_FRAMEWORKS))) {
                Map<String, Set<String>> appPathsToDependencyDirs = (Map<String, Set<String>>) propsMap.get("APP_PATH_TO_DEP_DIRS");
                Set<String> viaAppPaths = appPathsToDependencyDirs.keySet();

                String euaOfflineMode = (String) propsMap.get("euaOffline");
                if (EuaOfflineMode.RES.toString().equals(euaOfflineMode) && !enableIA) {
                    errors.add("Please set 'enableImpactAnalysis' parameter to true in order to use 'res' step.");
                }

                if (enableIA || EuaOfflineMode.RES.toString().equals(euaOfflineMode)) {
                    if (isJdepsFound()) {
                        // The map always holds defaultKey. For example, "-appPath app.jar -d lib"
                        // adds "app.jar" as well, giving size 2, so a size of 1 or less means no
                        // app path was given.
                        if (viaAppPaths.size() <= 1) {
                            errors.add("Effective Usage Analysis will not run if the command line parameters -appPath and -d are not specified");
                        } else {
                            checkAppPathsForVia(viaAppPaths, errors);
                        }
                    } else {
                        errors.add("Effective Usage Analysis will not run if Jdeps is not installed. Verify that it is installed");
                    }
                } else if (viaAppPaths.size() > 1) {
                    errors.add("Effective Usage Analysis will not run if the configuration file parameter enableImpactAnalysis is not set to 'true'");
                }
            }
        } else {
            // Multi-module setup discards every error gathered so far, including config-file read
            // errors, so only the checks in this branch decide the outcome.
            errors.clear();
            // Without command-line arguments (a properties map) only the scan target is checked.
            if ((args != null && args.length != 4 && args.length != 6 && args.length != 8) || scanDirs.size() != 1) {
                errors.add("Multi-module analysis could not run due to specified invalid parameters.");
            } else {
                Path path = Paths.get(analyzeMultiModule);
                try {
                    boolean fileExists = path.toFile().exists();
                    boolean overrideExistingSetup = (boolean) propsMap.get("overrideExistingSetup");
                    // An existing file is reused only when overrideExistingSetup is true;
                    // otherwise an error is raised. A missing file is created empty.
                    if (fileExists && !overrideExistingSetup) {
                        errors.add("The file specified for storing multi-module analysis results already exists. Please specify a new file name.");
                    } else {
                        File setUpFile = new File(analyzeMultiModule);
                        boolean fileCreated = true;
                        if (!fileExists){
                            fileCreated = setUpFile.createNewFile();
                        }

                        if (fileCreated) {
                            setUpMuiltiModuleFile = true;
                        } else {
                            errors.add("The system could not create the multi-project setup file. Please contact support.");
                        }
                    }
                } catch (IOException e) {
                    errors.add("The system could not create the multi-project setup file : " + path + " Please contact support.");
                }
            }
        }
    }

    /**
     * Every wrapper is built from the same live propsMap. serverlessConfiguration stays null
     * unless serverless.scanFunctions is true.
     */
    private void initConfigWrappers(){
        agent = new AgentConfiguration(propsMap);
        endpoint = new EndPointConfiguration(propsMap);
        offline = new OfflineConfiguration(propsMap);
        resolver = new ResolverConfiguration(propsMap);
        scm = new ScmConfiguration(propsMap);
        sender = new SenderConfiguration(propsMap);
        request = new RequestConfiguration(propsMap);
        remoteDockerConfiguration = new RemoteDockerConfiguration(propsMap);
        if ((boolean) propsMap.get("serverless.scanFunctions")) {
            serverlessConfiguration = new ServerlessConfiguration(propsMap);
        }
    }

    private boolean getBooleanValue(Object obj) {
        return Boolean.valueOf(String.valueOf(obj));
    }

    /**
     * Runs "jdeps -version" in the working directory and uses the returned flag as whether jdeps
     * is available.
     */
    private boolean isJdepsFound() {
        Cli cli = new Cli();
        return cli.runCmdWithErrorOutput(".", cli.getCommandParams("jdeps", "-version"));
    }

    /**
     * Checks only the first key other than defaultKey and returns after it; argument parsing
     * allows at most one -appPath. That path must be an existing regular file whose name ends in
     * .jar, .war or .ear (case-sensitive), or is package.json, or Pipfile or requirements.txt in
     * any case.
     */
    private boolean checkAppPathsForVia(Set<String> keySet, List<String> errors) {
        for (String key : keySet) {
            if (!key.equals("defaultKey")) {
                File file = new File(key);
                if (!file.exists() || !file.isFile()) {
                    errors.add("Effective Usage Analysis will not run if the -appPath parameter references an invalid file path. Check that the -appPath "
                            + "parameter specifies a valid path");
                    return false;
                }
                if (!(file.getName().endsWith(".jar") || file.getName().endsWith(".war") || file.getName().endsWith(".ear") || file.getName().equals("package.json") || file
                        .getName().equalsIgnoreCase("Pipfile") || file.getName().equalsIgnoreCase("requirements.txt"))) {
                    errors.add("Effective Usage Analysis will not run if the system cannot locate a valid analysis target. Check that the -appPath parameter "
                            + "specifies a path to a valid file");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds APP_PATH_TO_DEP_DIRS from the arguments in the xPaths file, else from the
     * command-line arguments, else from all scan targets under defaultKey. This map drives the EUA
     * validation and getAppPathsToDependencyDirs.
     */
    private void initializeDependencyDirsForEUA() {
        Map<String, Set<String>> appPaths = new HashMap<>();
        String textFromFile;
        String xPaths = (String) propsMap.get("xPaths");
        List<String> dependencyDirs = (List<String>) propsMap.get("cmd.d.scan.target");
        // reterive dependency directories
        if (StringUtils.isNotBlank(xPaths)) {
            try {
                textFromFile = new String(Files.readAllBytes(Paths.get(xPaths)), StandardCharsets.UTF_8);
                // "a, b" becomes "a,b", so comma lists survive the split on spaces, and line
                // breaks become spaces so the file reads like one argument line.
                textFromFile = textFromFile.replaceAll(", ", ",");
                textFromFile = textFromFile.replaceAll(System.lineSeparator(), " ");
                String[] extractedArgs = textFromFile.split(" ");
                if (extractedArgs.length > 0) {
                    initializeDependencyDirsToAppPathForEUA(extractedArgs,appPaths,dependencyDirs);
                }
                // Only with xPaths are the parsed directories also appended to the scan-target
                // list itself, which is the same list object held in propsMap.
                for (Map.Entry<String, Set<String>> entry : appPaths.entrySet()) {
                    // The dependency list is changed in place.
                    dependencyDirs.addAll(entry.getValue());
                }
            } catch (IOException e) {
                errors.add("Error: Could not read the xPaths file: " + xPaths);
            }
        } else if (args != null && args.length > 0) {
            initializeDependencyDirsToAppPathForEUA(args,appPaths,dependencyDirs);
        } else {
            // Without arguments, for example when built from a map, every scan target goes under
            // defaultKey.
            appPaths.put("defaultKey", new HashSet<>(dependencyDirs));
        }
        // set the app paths and dependency directories as maps
        propsMap.put("APP_PATH_TO_DEP_DIRS", appPaths);
    }

    /**
     * Parses "-appPath X -d Y" pairs and standalone "-d Y" from an argument array into the map,
     * with comma lists split into sets. It records an error and stops on a repeated flag or a
     * malformed pair.
     */
    private void initializeDependencyDirsToAppPathForEUA(String[] args, Map<String, Set<String>> appPathsToDependencyDirs, List<String> dependencyDirs) {
        if (Arrays.asList(args).stream().filter(s -> s.equals("-appPath")).collect(Collectors.toList()).size() > 1) {
            errors.add("Effective Usage Analysis will not run if the command line parameter -appPath is specified more than once");
            return ;
        } else if (Arrays.asList(args).stream().filter(s -> s.equals("-d")).collect(Collectors.toList()).size() > 1) {
            errors.add("Effective Usage Analysis will not run if the command line parameter -d is specified more than once");
            return;
        }

        boolean wasDir = false;

        for (int i = 0; i < args.length; i++) {
            if (!wasDir && args[i].equals("-appPath")) {
                // The index i+3 must exist and i+2 must be "-d". For example,
                // ["-appPath","app.jar","-d","lib1,lib2"] passes at i=0 and maps "app.jar" to
                // {lib1, lib2}.
                if (!(i + 3 < args.length && args[i + 2].equals("-d"))) {
                    errors.add("Error: the '-appPath' parameter must have a '-d' parameter next to it.");
                    return;
                }
                List<String> paths = Arrays.asList(args[i + 3].split(","));
                Set<String> value = new HashSet<>();
                value.addAll(paths);
                appPathsToDependencyDirs.put(args[i + 1], value);
                // This skips past the consumed "-d" without setting wasDir. After an appPath pair,
                // defaultKey is therefore still filled with all scan targets below.
                i += 3;
            } else if (wasDir && args[i].equals("-appPath")) {
                errors.add("Error: the '-appPath' parameter cannot follow the parameter '-d'.");
                break;
            } else if (args[i].equals("-d")) {
                if (!(i + 1 < args.length)) {
                    errors.add("Error: there is not path after the '-d' parameter.");
                    return;
                }
                if (appPathsToDependencyDirs.containsKey("defaultKey")) {
                    appPathsToDependencyDirs.get("defaultKey").addAll(Arrays.asList(args[i + 1].split(",")));
                } else {
                    List<String> paths = Arrays.asList(args[i + 1].split(","));
                    Set<String> value = new HashSet<>();
                    value.addAll(paths);
                    appPathsToDependencyDirs.put("defaultKey", value);
                }
                i++;
                wasDir = true;
            }
        }

        // When no standalone -d was seen, defaultKey holds every current scan target.
        if (!wasDir) {
            appPathsToDependencyDirs.put("defaultKey", new HashSet<>(dependencyDirs));
        }
    }

    // getter methods:
    public Map<String, Object> getPropertiesMap() {
        // Returns the live map, so any change the caller makes affects the wrappers and getters.
        return propsMap;
    }

    /**
     * Returns "" for a missing or blank value. A stored value that is not a String throws
     * ClassCastException.
     */
    public String getPropertyAsString(String propertyName) {
        String value = (String)propsMap.get(propertyName);
        return StringUtils.isNotBlank(value) ? value : "";
    }

    /**
     * The property must be present; a null value throws NullPointerException when unboxed.
     */
    public boolean getPropertyAsBoolean(String propertyName) {
        return (boolean) propsMap.get(propertyName);
    }
    public int getPropertyAsInteger(String propertyName) {
        return (int) propsMap.get(propertyName);
    }

    public AgentConfiguration getAgent() {
        return agent;
    }

    public EndPointConfiguration getEndpoint() {
        return endpoint;
    }

    public OfflineConfiguration getOffline() {
        return offline;
    }

    public RemoteDockerConfiguration getRemoteDocker() {
        return remoteDockerConfiguration;
    }

    public RequestConfiguration getRequest() {
        return request;
    }

    public ResolverConfiguration getResolver() {
        return resolver;
    }

    public ScmConfiguration getScm() {
        return scm;
    }

    public SenderConfiguration getSender() {
        return sender;
    }

    public ServerlessConfiguration getServerlessConfiguration() {
        return serverlessConfiguration;
    }

    /**
     * Null until setOfflineRequestsFilesRequest is called; init never sets it.
     */
    public RequestConfiguration getOfflineRequestsFilesRequest() {
        return offlineRequestFilesRequest;
    }

    public void setOfflineRequestsFilesRequest(RequestConfiguration offlineRequestFilesRequest) {
        this.offlineRequestFilesRequest = offlineRequestFilesRequest;
    }

    public boolean getUseCommandLineRequestFiles() {
        return useCommandLineRequestFiles;
    }

    /**
     * Returns the live list, empty when no problems were found.
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * Null until printStatisticsStartMessage has been called.
     */
    public Statistics getStatistics() {
        return statistics;
    }

    @Override
    public String toString() {
        // The tracked fields are first filled from the map before the whole object is formatted.
        try {
            projectPerFolder = (boolean) propsMap.get("projectPerFolder");
            connectionTimeOut = (int) propsMap.get("wss.connectionTimeoutMinutes");
            fileListPath = (String) propsMap.get("cmd.file.list.path");
            dependencyDirs = (List<String>) propsMap.get("cmd.d.scan.target");
            configFilePath = (String) propsMap.get("configFilePath");
            scanPackageManager = (boolean) propsMap.get("scanPackageManager");
            scanDockerImages = (boolean) propsMap.get("docker.scanImages");
            scanDockerContainers = (boolean) propsMap.get("docker.scanContainers");
            scanServerlessFunctions = (boolean) propsMap.get("serverless.scanFunctions");
            logLevel = (String) propsMap.get("log.level");
            return "UA Configuration {" + OsUtils.NEW_LINE + ConfigurationsStringUtils.toString(this) + "}";
        }catch (NullPointerException e){
            return "UA Configuration { toString error:{+ " + e.getMessage() + "}";
        }
    }

    /**
     * Appends to the list already stored under cmd.offline.request.files, so that list must exist
     * and accept additions.
     */
    public void setOfflineRequestFiles(List<String> offlineRequestFiles) {
        List<String> files = (List<String>) propsMap.get("cmd.offline.request.files");
        files.addAll(offlineRequestFiles);
    }

    public List<String> getOfflineRequestFiles() {
        return (List<String>) propsMap.get("cmd.offline.request.files");
    }

    public boolean isScanProjectManager() {
        return (boolean) propsMap.get("scanPackageManager");
    }

    public boolean isScanDockerImages() {
        return (boolean) propsMap.get("docker.scanImages");
    }

    public boolean isScanDockerContainers() {
        return (boolean) propsMap.get("docker.scanContainers");
    }

    public boolean isScanServerlessFunctions() {
        return (boolean) propsMap.get("serverless.scanFunctions");
    }

    public boolean isSetUpMuiltiModuleFile() {
        return setUpMuiltiModuleFile;
    }


    public boolean isScanImagesTar() {
        return (Boolean) propsMap.get("docker.tarImages");
    }

    public boolean isDockerScanTarFiles() {
        return (Boolean) propsMap.get("docker.scanTarFiles");
    }

    public boolean deleteTarImages() {
        return (Boolean) propsMap.get("docker.deleteTar");
    }

    public List<String> getDependencyDirs() {
        return (List<String>) propsMap.get("cmd.d.scan.target");
    }

    /**
     * Keys are app paths plus "defaultKey"; each value is a set of dependency directories.
     */
    public Map<String, Set<String>> getAppPathsToDependencyDirs() {
        return (Map<String, Set<String>>) propsMap.get("APP_PATH_TO_DEP_DIRS");
    }

    public String[] getAnalyzeMultiModulePackageManagers() {
        return (String[]) propsMap.get("analyzeMultiModulePackageManagers");
    }

    /**
     * Returns an empty array instead of null when no exclusions are set.
     */
    public String[] getAnalyzeMultiModuleExclusions() {
        String[] val = (String[]) propsMap.get("analyzeMultiModuleExclusions");
        if(val == null){
            val = new String[0];
        }
        return val;
    }

    public String getAnalyzeMultiModule() {
        return (String) propsMap.get("analyzeMultiModule");
    }

    /**
     * Only command-line keys containing euaCx are included, with values turned into strings. The
     * result is empty when the manager was built from a map.
     */
    public Map<String, String> getEuaCxParameters() {
        Map<String, String> euaMode = new HashMap<>();
        if (cmdPropsMap != null) {
            cmdPropsMap.keySet().stream().filter(keyParam -> keyParam.contains(EUA_CX_PARAMETER))
                    .forEach(keyParam -> euaMode.put(keyParam, cmdPropsMap.get(keyParam).toString()));
        }
        return euaMode;
    }
}
