/**
 * A module run's states; SUCCESS and FAILED are the ones it ends in.
 */
public enum ScanStatus {
    PENDING,
    IN_PROGRESS,
    SUCCESS,
    FAILED
}
