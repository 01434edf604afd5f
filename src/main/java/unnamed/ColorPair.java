package unnamed;

/** A severity's container colour (background) and on-container colour (foreground). */
public class ColorPair {
    public final int background;
    public final int foreground;

    public ColorPair(int background, int foreground) {
        this.background = background;
        this.foreground = foreground;
    }
}
