/*
 * Holds one module's run settings and the state of its FSA run; the run's thread writes that state
 * and status printing reads it. A run calls start, then addLogLine for each output line, then
 * finish with the exit code, while fail on its own marks a module that never starts. Output lines
 * move progress by fixed steps and are split into Effective Usage Analysis results and the rest of
 * the log. Progress maps to a coarse ProgressThreshold, each change of which raises a flag until a
 * caller lowers it, and toString renders the module's table row.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.lorlerix.statistics.Statistics;

/**
 * One module of the setup file and the state of its FSA run. The module name is padded to the
 * width of the Project column.
 */
public class ModuleDetails {
    private static final String EUA_STEP = "Effective Usage Analysis";
    private static final int PROGRESS_BAR_WIDTH = 20;
    /**
     * Each step end adds 25, up to MAX_STEPS_PROGRESS, so only a successful finish reaches
     * COMPLETE; 25 is also the divisor that turns progress into a ProgressThreshold index.
     */
    private static final int STEP_PROGRESS = 25;
    private static final int MAX_STEPS_PROGRESS = 75;
    private static final int COMPLETE = 100;

    private final int index;
    private final String moduleName;
    private final String folder;
    private final String appPath;
    private final String logFilePath;
    private final boolean thresholdLogs;
    private final List<String> euaLogs = new ArrayList<>();
    private final List<String> fsaLogs = new ArrayList<>();
    private boolean inEuaStep = false;
    /**
     * Volatile so that values set on the run's thread are seen by the threads that print the
     * status.
     */
    private volatile ScanStatus scanStatus = ScanStatus.PENDING;
    private volatile int progress = 0;
    private volatile ProgressThreshold progressThreshold = ProgressThreshold.ZERO;
    /**
     * Raised on each threshold change and by fail; only setProgressThresholdChanged lowers it.
     */
    private volatile boolean progressThresholdChanged = false;
    private volatile long startTime = 0;
    private volatile long endTime = 0;

    public ModuleDetails(int index, String moduleName, String folder, String appPath, String logFilePath, boolean thresholdLogs) {
        this.index = index;
        this.moduleName = moduleName;
        this.folder = folder;
        this.appPath = appPath;
        this.logFilePath = logFilePath;
        this.thresholdLogs = thresholdLogs;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        scanStatus = ScanStatus.IN_PROGRESS;
    }

    /**
     * Files a line of the FSA's output: the lines inside the Effective Usage Analysis step are its
     * results, all others the FSA log. Each step that ends moves the progress a quarter, up to 75%.
     */
    public void addLogLine(String line) {
        // Checked before the line is filed, so the analysis step's own end line lands in fsaLogs.
        // Step ends give 25, 50 and 75; any later end stays at 75.
        if (line.contains(Statistics.STEP_END)) {
            setProgress(Math.min(progress + STEP_PROGRESS, MAX_STEPS_PROGRESS));
            if (line.contains(Statistics.STEP_END + EUA_STEP)) {
                inEuaStep = false;
            }
        }
        (inEuaStep ? euaLogs : fsaLogs).add(line);
        // Checked after filing, so the start line also goes to fsaLogs and euaLogs gets only the
        // lines between start and end.
        if (line.contains(Statistics.STEP_START + EUA_STEP)) {
            inEuaStep = true;
        }
    }

    public void finish(int exitCode) {
        endTime = System.currentTimeMillis();
        // Only exit code 0 reaches 100; a failed run keeps the progress its steps reached.
        if (exitCode == 0) {
            setProgress(COMPLETE);
            scanStatus = ScanStatus.SUCCESS;
        } else {
            fail();
        }
    }

    /**
     * Progress and times stay as they are, so a module failed before start shows 00:00:00.
     */
    public void fail() {
        scanStatus = ScanStatus.FAILED;
        progressThreshold = ProgressThreshold.FAILED;
        progressThresholdChanged = true;
    }

    private void setProgress(int progress) {
        this.progress = progress;
        // Dividing by 25 indexes the constants in declaration order: 60 gives FIFTY, 100 gives
        // ONE_HUNDRED.
        ProgressThreshold threshold = ProgressThreshold.values()[progress / STEP_PROGRESS];
        if (threshold != progressThreshold) {
            progressThreshold = threshold;
            progressThresholdChanged = true;
        }
    }

    public String getProgress() {
        // At 75%: 75 * 20 / 100 = 15 hashes and 5 spaces, then the percentage left-padded to five
        // characters.
        int marks = progress * PROGRESS_BAR_WIDTH / COMPLETE;
        return ConsoleOutput.OPEN_SQUARE_BRACKET + StringUtils.repeat(ConsoleOutput.HASH, marks) + StringUtils.repeat(" ", PROGRESS_BAR_WIDTH - marks)
                + ConsoleOutput.CLOSE_SQUARE_BRACKET + StringUtils.leftPad(progress + "%", 5);
    }

    public String getDurationTime() {
        // Zero before start, and measured up to now while running; 3725 seconds shows as 01:02:05.
        long seconds = startTime == 0 ? 0 : ((endTime == 0 ? System.currentTimeMillis() : endTime) - startTime) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public int getIndex() {
        return index;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getFolder() {
        return folder;
    }

    public String getAppPath() {
        return appPath;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public String getLogFileName() {
        return new File(logFilePath).getName();
    }

    public ScanStatus getScanStatus() {
        return scanStatus;
    }

    public ProgressThreshold getProgressThreshold() {
        return progressThreshold;
    }

    public boolean isProgressThresholdChanged() {
        return progressThresholdChanged;
    }

    public void setProgressThresholdChanged(boolean progressThresholdChanged) {
        this.progressThresholdChanged = progressThresholdChanged;
    }

    public List<String> getEuaLogs() {
        return euaLogs;
    }

    public List<String> getFsaLogs() {
        return fsaLogs;
    }

    /**
     * The module's table row; a failed module's index carries the * of the error line.
     */
    @Override
    public String toString() {
        String row = index + (scanStatus == ScanStatus.FAILED ? ConsoleOutput.ASTRIX : "") + ConsoleOutput.DOUBLE_TAB + moduleName;
        // Threshold mode shows only the index and the name.
        if (thresholdLogs) {
            return row;
        }
        return row + ConsoleOutput.DOUBLE_TAB + getProgress() + ConsoleOutput.DOUBLE_TAB
                + StringUtils.rightPad(scanStatus.toString(), ConsoleOutput.COMPLETION_STATUS.length()) + ConsoleOutput.DOUBLE_TAB
                + getDurationTime() + ConsoleOutput.DOUBLE_TAB + getLogFileName();
    }
}
