package unnamed;

/** A severity's container (background) colour and the colour drawn on it. */
public class StatusColors {
    public final int background;
    public final int foreground;

    public StatusColors(int background, int foreground) {
        this.background = background;
        this.foreground = foreground;
    }
}
