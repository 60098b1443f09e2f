/*
 * Threshold display: instead of clearing the screen, it appends a block listing module indices
 * grouped by progress threshold, and only when some unfinished module's threshold flag changed; it
 * then resets every flag. The summary prints a completed table with status, duration and log
 * columns before and after all module logs. The constructor reassigns the static separators
 * inherited from ConsoleOutput, sized from a completed time line.
 */
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class ConsoleOutputThreshold extends ConsoleOutput {
    private static final String COMMA = ", ";
    private static final String SPACE = " ";
    public static final String EMPTY_STRING = "";
    private static String DASH_SEPARATOR;
    private static final String DASH = "-";
    private static final String STATUS_ANALYSIS_IN_PROGRESS = "[Status: analysis in progress]";
    private ProgressThreshold[] progressThresholdValues = ProgressThreshold.values();

    public ConsoleOutputThreshold(Collection<ModuleDetails> modules, String error) {
        super(modules, error);
        printSection = false;
        // The completed line is built at construction, so its length, and the separator width, is
        // fixed here as that line plus 60 characters.
        SECTION_SEPARATOR = StringUtils.repeat(EQUALS_SIGN,getTimeLine(StatusProgress.COMPLETED).length() + 60);
        ASTRIX_SEPARATOR = StringUtils.repeat(ASTRIX,SECTION_SEPARATOR.length());
        DASH_SEPARATOR = StringUtils.repeat(DASH,SECTION_SEPARATOR.length());

    }

    @Override
    protected String firstLinePattern() {
        // Only the index and project columns; finalTablePrint appends the status, elapsed and log
        // headers.
        return HASH + DOUBLE_TAB + PROJECT;
    }

    @Override
    public void printSummary() {
        finalTablePrint();
        printAllLogs();
        ELAPSED = "Duration";
        finalTablePrint();
    }

    @Override
    protected void firstTablePrint() {
        System.out.println(error);
        System.out.println(getTimeLine(StatusProgress.STARTED));
        System.out.println(firstLinePattern());
        System.out.println(SECTION_SEPARATOR);
        for(ModuleDetails moduleDetails:modules) {
            System.out.println(moduleDetails.toString());
        }
        System.out.println(DASH_SEPARATOR);
        System.out.println(STATUS_ANALYSIS_IN_PROGRESS);
    }

    @Override
    protected void printTableSection() {
        // When no unfinished module changed, nothing is printed and printSection is set to true
        // instead.
        if(isOneModulesChangeProgressThreshold()) {
            printSection = false;
            // Flags are cleared before printing, so the next call prints only after a new change.
            changeAllModulesProgressThreshold();
            System.out.println(SECTION_SEPARATOR);
            if(isAllModulesComplete()) {
                System.out.println(getTimeLine(StatusProgress.COMPLETED));
            } else {
                System.out.println(getTimeLine(StatusProgress.RUNNING));
            }
            System.out.println(SECTION_SEPARATOR);
            // One line per threshold in declaration order, such as "<threshold>: 1, 3" for modules
            // 1 and 3; a threshold with no modules still gets a line.
            for(ProgressThreshold progressThreshold:progressThresholdValues) {
                String thresholdLine = progressThreshold.toString() + ": ";
                for(ModuleDetails moduleDetails:modules) {
                    if(moduleDetails.getProgressThreshold() == progressThreshold) {
                        thresholdLine+=moduleDetails.getIndex() + COMMA;
                    }
                }
                System.out.println(removeEndComma(thresholdLine));
            }
            System.out.println(DASH_SEPARATOR);
            System.out.println(STATUS_ANALYSIS_IN_PROGRESS);
        } else {
            printSection = true;
        }

    }

    @Override
    protected String getTimeLine(StatusProgress statusProgress) {
        String lineToPrint = "Effective Usage Analysis [";
        // RUNNING and COMPLETED both stamp the current time and add the start time and the real
        // duration; RUNNING adds "updated ". Any other status prints as STARTED with the start
        // time.
        if(statusProgress == StatusProgress.COMPLETED || statusProgress == StatusProgress.RUNNING) {
            String stringToAdd = EMPTY_STRING;
            if(statusProgress == StatusProgress.RUNNING) {
                stringToAdd = "updated ";
            }
            Date completeDate = new Date();
            lineToPrint+= statusProgress.toString() + DASH_WITH_SPACES + stringToAdd + convertDateToString(completeDate) + CLOSE_SQUARE_BRACKET + DOUBLE_TAB +
                    "Start: " + convertDateToString(startingTime) + " Duration: "  + computeDiff(startingTime,completeDate);
        } else {
            lineToPrint+= StatusProgress.STARTED + DASH_WITH_SPACES + convertDateToString(startingTime) + CLOSE_SQUARE_BRACKET;
        }
        return lineToPrint;
    }

    private void finalTablePrint() {
        System.out.println(SECTION_SEPARATOR);
        System.out.println(getTimeLine(StatusProgress.COMPLETED));
        // Reuses the parent's padded labels, and ELAPSED reads "Duration" on the second print from
        // printSummary.
        System.out.println(firstLinePattern() + DOUBLE_TAB  + COMPLETION_STATUS  + DOUBLE_TAB + ELAPSED + DOUBLE_TAB + LOG);
        System.out.println(SECTION_SEPARATOR);
        for(ModuleDetails moduleDetails:modules) {
            // The status is padded to the width of "Completion Status" so the columns line up; a
            // longer status gets no padding.
            System.out.println(moduleDetails.toString() +
                    DOUBLE_TAB  + moduleDetails.getScanStatus() +
                    StringUtils.repeat(SPACE,COMPLETION_STATUS.length() - moduleDetails.getScanStatus().toString().length()) +
                    DOUBLE_TAB + moduleDetails.getDurationTime() +
                    DOUBLE_TAB + moduleDetails.getLogFileName());
        }
        printErrorLine();

        System.out.println(SECTION_SEPARATOR);
    }

    /**
     * Strips the trailing ", ". A threshold with no modules keeps its "NAME: " line as is.
     */
    private String removeEndComma(String line) {
        if(line.endsWith(COMMA)) {
            return line.substring(0,line.length() - COMMA.length());
        }
        return line;
    }

    /**
     * Clears the changed flag on every module, including finished ones.
     */
    private void changeAllModulesProgressThreshold() {
        for(ModuleDetails moduleDetails:modules) {
            moduleDetails.setProgressThresholdChanged(false);
        }
    }

}
