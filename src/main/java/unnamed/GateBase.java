package unnamed;

/** A collector's slot in a shared flow (kotlinx AbstractSharedFlowSlot): taken and freed by its flow. */
public abstract class GateBase {

    public abstract boolean tryAcquire(GateKey owner);

    public abstract ResumeTarget[] release(GateKey owner);
}
