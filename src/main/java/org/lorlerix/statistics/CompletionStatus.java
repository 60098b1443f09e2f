/*
 * The outcome written into a step's end log line; COMPLETED is its sole value.
 */
package org.lorlerix.statistics;

public enum CompletionStatus {
    COMPLETED
}
