package unnamed;

/** The saved state with no parent state (AndroidX AbsSavedState.EMPTY_STATE). */
public final class EmptyState extends ParcelState {
    public static final EmptyState EMPTY = new EmptyState();

    /** Default target of TaskDispatcher kind 19. */
    public static final EmptyState DEFAULT = EMPTY;

    private EmptyState() {
    }
}
