package unnamed;

/** How good or bad a status is; picks its colours. */
public enum Severity {
    SUCCESS, INFO, WARNING, ERROR, NEUTRAL
}
