package unnamed;

/** Stand-in for kotlinx CoroutineScope: exposes its context. */
public interface CreationExtrasOwner {
    ErrorContext getCreationExtras();
}
