package unnamed;

/** The flow that owns slots (kotlinx AbstractSharedFlow as seen by its slots). */
public interface GateKey {
}
