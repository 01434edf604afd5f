/*
 * Carries an error message and an optional numeric code. hasCode tells whether code is meaningful,
 * since the first constructor leaves it 0.
 */
package unnamed;

public final class ErrorInfo extends CodedResult {

    public final String message;

    public final boolean hasCode;

    public final int code;

    public ErrorInfo(int i, String s) {
        super(i);
        this.message = s;
        this.hasCode = false;
        this.code = 0;
    }

    public ErrorInfo(String s, int i, int code) {
        super(i);
        this.hasCode = true;
        this.code = code;
        this.message = s;
    }

}
