package unnamed;

/** StatusColors under the name StatusCardUpdater uses. */
public class ColorPair extends StatusColors {

    public ColorPair(int background, int foreground) {
        super(background, foreground);
    }
}
