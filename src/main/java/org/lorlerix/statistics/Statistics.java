package org.lorlerix.statistics;

import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

/**
 * One step of an FSA run. Its start and end lines are read back from the FSA's output by the
 * multi-module run, so their wording stays in these constants.
 */
public class Statistics {
    public static final String STEP_START = "Start step: ";
    public static final String STEP_END = "End step: ";

    private final Logger logger = LoggerFactory.getLogger(Statistics.class);
    private final String stepName;

    public Statistics(String stepName) {
        this.stepName = stepName;
    }

    public void printStatisticLogStartMessage() {
        logger.info(STEP_START + stepName);
    }

    public void endStatisticLog(CompletionStatus status, long executionTime) {
        // This gives, for example, "End step: Scan - status: COMPLETED, elapsed: 3 ms". The
        // multi-module run counts these lines, so the prefix and the order of the parts must stay
        // as they are.
        logger.info(STEP_END + stepName + " - status: " + status + ", elapsed: " + executionTime + " ms");
    }
}
