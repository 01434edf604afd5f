package unnamed;

/** How good or bad a status is; picks its colours (ordinal 0 = SUCCESS, 3 = ERROR are relied on). */
public enum Severity {
    SUCCESS, INFO, WARNING, ERROR, NEUTRAL
}
