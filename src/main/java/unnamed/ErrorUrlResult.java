package unnamed;

/** Why ServerUrlValidator refused a server URL. */
public final class ErrorUrlResult extends CoroutineResults {

    public final String message;

    public ErrorUrlResult(String message) {
        this.message = message;
    }
}
