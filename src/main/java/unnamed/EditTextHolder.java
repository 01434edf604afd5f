package unnamed;

/**
 * R8-merged holder: tag 19 = emoji2 EmojiEditTextHelper implementation over an EditText (TaskDispatcher),
 * tag 8 = zxing BinaryBitmap over a binarizer (AdapterFactory). Library stand-in; not wired into the app.
 */
public final class EditTextHolder {
    public final Object target;
    public final byte kind;

    public EditTextHolder(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }
}
