/*
 * Named step kinds; each subclass fixes the step name its log lines carry.
 */
package org.lorlerix.statistics;

public class StatisticsTypes {

    public static class FetchConfigurationStatistics extends Statistics {
        public FetchConfigurationStatistics() {
            super("Fetch Configuration");
        }
    }
}
