package unnamed;

/** The saved state with no parent state (AndroidX AbsSavedState.EMPTY_STATE). */
public final class EmptyState extends ParcelState {
    public static final EmptyState EMPTY = new EmptyState();

    private EmptyState() {
    }
}
