package unnamed;

/** A server URL that passed ServerUrlValidator, normalised. */
public final class ValidUrlResult extends CoroutineResults {

    public final String url;

    public ValidUrlResult(String url) {
        this.url = url;
    }
}
