/*
 * Four states: ready, absent, not ready or unknown.
 */
package unnamed;

public enum ReadyState {
    READY,
    ABSENT,
    NOT_READY,
    UNKNOWN
}
