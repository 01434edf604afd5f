package unnamed;

/** Byte-tagged merged class; tag 13 is the no-op scroll effect used below API 35. */
public final class ScrollEffectLegacy implements ScrollEffect {
    public final byte kind;

    public ScrollEffectLegacy(byte kind) {
        this.kind = kind;
    }
}
