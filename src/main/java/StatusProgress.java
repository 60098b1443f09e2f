/**
 * Three stages, STARTED, RUNNING and COMPLETED, in that order.
 */
public enum StatusProgress {
    STARTED,
    RUNNING,
    COMPLETED
}
