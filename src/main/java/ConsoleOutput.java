/*
 * Renders a console status table for a set of modules, clearing the screen and reprinting it on
 * each run() call, and at the end prints each module's EUA and FSA logs followed by the table
 * again. The constructor pads the static PROGRESS and LOG header labels and builds the static
 * separators from the first module's progress string and the longest log file name, so it needs at
 * least one module. The elapsed time in the table comes from a counter advanced 10 seconds per
 * print, while computeDiff measures real clock time. The static labels are shared by every
 * instance and by the threshold subclass.
 */
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.lorlerix.utils.cli.CommandLineProcess;

public class ConsoleOutput implements Runnable {
    public static final String HASH = "#";
    public static final String SDF_FORMAT = "HH:mm:ss";

    /**
     * Not final because the constructor appends padding to it; being static, a later instance only
     * pads it further if the new target width is longer.
     */
    private static String PROGRESS = "Progress";
    private static final String EMPTY_STRING = "";
    private static final String SPACE = " ";
    private static final String COLON = ":";
    private static final String CMD = "cmd";
    private static final String C_COMMAND = "/c";
    private static final String CLS = "cls";
    protected static final String DASH_WITH_SPACES = " - ";

    protected static String PROJECT ="Project";
    protected static String COMPLETION_STATUS = "Completion Status";
    protected static final String EQUALS_SIGN = "=";
    protected static final String ASTRIX = "*";
    /**
     * Assigned in the constructor and reassigned by the threshold subclass, so they hold whatever
     * the last constructed display set.
     */
    protected static String SECTION_SEPARATOR;
    protected static String ASTRIX_SEPARATOR;
    protected static String ELAPSED = "Elapsed ";
    protected static String LOG = "Log";
    protected static final String DOUBLE_TAB = "\t\t";
    protected static final String OPEN_SQUARE_BRACKET = "[";
    protected static final String CLOSE_SQUARE_BRACKET = "]";


    private final Logger logger = LoggerFactory.getLogger(ConsoleOutput.class);
    private final boolean windowsOs = CommandLineProcess.isWindows();
    protected Collection<ModuleDetails> modules;
    protected Date startingTime = new Date();
    protected boolean printSection = false;
    protected String error;
    protected boolean errorLine = false;
    /**
     * Starts at -10 so the first addDeltaCurrentTime(10) call prints 00:00:00.
     */
    protected int seconds = -10;
    protected int minutes = 0;
    protected int hours = 0;


    public ConsoleOutput(Collection<ModuleDetails> modules,String error) {
        this.modules = modules;
        this.error = error;
        // line up the status title with all the status opening
        PROGRESS += StringUtils.repeat(SPACE, modules.iterator().next().getProgress().length() - PROGRESS.length());
        // Must run before the separator is sized so the padded LOG width counts; firstLinePattern
        // is overridable, so a subclass's version is used here.
        organizeLogSpaces();
        SECTION_SEPARATOR = StringUtils.repeat(EQUALS_SIGN,firstLinePattern().length() + 80);
        ASTRIX_SEPARATOR = StringUtils.repeat(ASTRIX,SECTION_SEPARATOR.length());

    }

    protected String firstLinePattern() {
        return HASH + DOUBLE_TAB + PROJECT + DOUBLE_TAB + PROGRESS + DOUBLE_TAB + COMPLETION_STATUS + DOUBLE_TAB + ELAPSED + DOUBLE_TAB + LOG ;
    }

    /**
     * Prints only after setErrorLine(true) has been called.
     */
    protected void printErrorLine() {
        if(errorLine) {
            System.out.println("( " + ASTRIX + " ) Examine related log for errors encountered during analysis");
        }
    }

    protected void firstTablePrint() {
        printTableSection();
    }

    /**
     * Windows runs "cmd /c cls" with inherited IO and waits for it; elsewhere the ANSI home and
     * clear sequence is written. If clearing throws, the table is skipped for that round because
     * printing sits inside the same try.
     */
    protected void printTableSection() {
        try {
            if (windowsOs) {
                new ProcessBuilder(CMD, C_COMMAND, CLS).inheritIO().start().waitFor();
            } else {
                System.out.print("\033[H\033[2J");
                System.out.flush();
            }
            System.out.println(error);
            printStatusTable();
        } catch (IOException | InterruptedException e) {
            logger.debug("Failed to clear the console");
        }
    }

    /**
     * The header shows COMPLETED with the current time once all modules are done, otherwise
     * STARTED with the start time.
     */
    private void printStatusTable() {
        if(isAllModulesComplete()) {
            System.out.println(getTimeLine(StatusProgress.COMPLETED));
        } else {
            System.out.println(getTimeLine(StatusProgress.STARTED));
        }
        System.out.println(firstLinePattern());
        System.out.println(SECTION_SEPARATOR);
        for(ModuleDetails moduleDetails:modules) {
            System.out.println(moduleDetails.toString());
        }
        System.out.println(SECTION_SEPARATOR);
        // Each print advances the counter by 10 seconds, so the figure matches real time only when
        // prints happen every 10 seconds.
        System.out.println("Elapsed running time: " + addDeltaCurrentTime(10) + " (updates every 10s)");
        printErrorLine();
    }

    /**
     * Rolls over only when seconds plus delta is exactly 60: from 00:00:50, a delta of 10 gives
     * 00:01:00, and from 00:59:50 it gives 01:00:00.
     */
    protected String addDeltaCurrentTime(int delta) {
        if (seconds + delta == 60) {
            seconds = 0;
            if (minutes + 1 == 60) {
                minutes = 0;
                hours++;
            } else {
                minutes++;
            }
        } else {
            seconds += delta;
        }
        return addZeroPrefix(hours) + COLON + addZeroPrefix(minutes) + COLON + addZeroPrefix(seconds);

    }

    @Override
    public void run() {
        printTableSection();
    }

    /**
     * Measured from the clock, unlike the counter printed in the table.
     */
    public String getElapsedRunningTime() {
        return computeDiff(startingTime,new Date());
    }

    /**
     * A module counts as done for any status other than IN_PROGRESS or PENDING; an empty
     * collection returns true.
     */
    public boolean isAllModulesComplete() {
        for(ModuleDetails moduleDetails:modules) {
            if( (moduleDetails.getScanStatus() == ScanStatus.IN_PROGRESS) || moduleDetails.getScanStatus() == ScanStatus.PENDING) {
                return false;
            }
        }
        return true;
    }

    public boolean isPrintSection() {
        return printSection;
    }

    /**
     * ELAPSED is static, so switching it to "Duration" changes the header for every later print.
     * The second table print also advances the elapsed counter by another 10 seconds.
     */
    public void printSummary() {
        printTableSection();
        printAllLogs();
        ELAPSED = "Duration";
        printStatusTable();
    }

    /**
     * An empty EUA or FSA log list prints a fallback message instead of the lines.
     */
    protected void printAllLogs() {
        for(ModuleDetails moduleDetails:modules) {
            System.out.println(ASTRIX_SEPARATOR);
            System.out.println(HASH + moduleDetails.getIndex() + SPACE +  moduleDetails.getModuleName().trim() + " Summary file: " + moduleDetails.getLogFilePath());
            System.out.println("EUA Results");
            System.out.println(ASTRIX_SEPARATOR);
            if(moduleDetails.getEuaLogs().isEmpty()) {
                System.out.println("Effective usage analysis could not run. Please see the FSA logs.");
            } else {
                printLines(moduleDetails.getEuaLogs());
            }
            System.out.println(ASTRIX_SEPARATOR);
            System.out.println("FSA Log");
            System.out.println(ASTRIX_SEPARATOR);
            if(moduleDetails.getFsaLogs().isEmpty()) {
                System.out.println("FSA could not run.");
            } else {
                printLines(moduleDetails.getFsaLogs());
            }

        }
        System.out.println(ASTRIX_SEPARATOR);
    }

    private void printLines(List<String> lines) {
        lines.forEach(line -> System.out.println(line));
    }

    /**
     * Pads single digits to two places: 7 gives "07", 12 stays "12".
     */
    private String addZeroPrefix(long number) {
        if(number >= 10) {
            return number + EMPTY_STRING;
        }
        return 0 + EMPTY_STRING + number;
    }

    /**
     * Pads LOG to the longest log file name: a longest name of 20 characters gives "Log" plus 17
     * spaces; names of 3 characters or fewer leave it unchanged.
     */
    private void organizeLogSpaces() {
        int maxLogPathName = -1;
        for(ModuleDetails moduleDetails:modules) {
            if(moduleDetails.getLogFileName().length() > maxLogPathName) {
                maxLogPathName = moduleDetails.getLogFileName().length();
            }
        }

        LOG = LOG + StringUtils.repeat(SPACE,maxLogPathName - LOG.length());
    }

    protected String convertDateToString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(SDF_FORMAT);
        return dateFormat.format(date);
    }

    /**
     * STARTED and other statuses stamp the start time; COMPLETED stamps the current time, giving
     * for example "Effective Usage Analysis [<status> - 14:03:20]".
     */
    protected String getTimeLine(StatusProgress statusProgress) {
        String lineToPrint = "Effective Usage Analysis [";
        Date date = startingTime;
        if(statusProgress == StatusProgress.COMPLETED) {
            date = new Date();
        }
        lineToPrint+= statusProgress.toString() + DASH_WITH_SPACES + convertDateToString(date) + CLOSE_SQUARE_BRACKET;
        return lineToPrint;
    }

    /**
     * Modules already at FAILED or ONE_HUNDRED are ignored; any other module with its changed flag
     * set returns true.
     */
    public boolean isOneModulesChangeProgressThreshold() {
        for(ModuleDetails moduleDetails:modules) {
            if( !(moduleDetails.getProgressThreshold() == ProgressThreshold.FAILED || moduleDetails.getProgressThreshold() == ProgressThreshold.ONE_HUNDRED)) {
                if(moduleDetails.isProgressThresholdChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks TimeUnit from DAYS down to NANOSECONDS, taking whole units from the remaining
     * milliseconds. Only hours, minutes and seconds are printed, so days drop out: 90061000 ms is
     * 1 day, 1 h, 1 min, 1 s and prints "01:01:01".
     */
    public String computeDiff(Date startDate, Date currentDate) {

        long diffInMillies = currentDate.getTime() - startDate.getTime();

        List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));
        Collections.reverse(units);

        Map<TimeUnit,Long> unitToNumber = new LinkedHashMap<TimeUnit,Long>();
        long milliesRest = diffInMillies;
        for ( TimeUnit unit : units ) {
            long diff = unit.convert(milliesRest,TimeUnit.MILLISECONDS);
            long diffInMilliesForUnit = unit.toMillis(diff);
            milliesRest = milliesRest - diffInMilliesForUnit;
            unitToNumber.put(unit,diff);

        }
        return addZeroPrefix(unitToNumber.get(TimeUnit.HOURS)) + COLON + addZeroPrefix(unitToNumber.get(TimeUnit.MINUTES)) + COLON + addZeroPrefix(unitToNumber.get(TimeUnit.SECONDS));
    }

    public void setErrorLine(boolean errorLine) {
        this.errorLine = errorLine;
    }


}
