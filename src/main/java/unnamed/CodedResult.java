package unnamed;

/** Base of ErrorInfo: a result that carries an int code. */
public abstract class CodedResult {
    public final int result;

    public CodedResult(int result) {
        this.result = result;
    }
}
