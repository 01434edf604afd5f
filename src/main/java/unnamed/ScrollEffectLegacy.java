package unnamed;

/** Byte-tagged merged class; tag 13 is the no-op scroll effect used below API 35. */
public final class ScrollEffectLegacy implements ScrollEffect {
    public final byte kind;

    public ScrollEffectLegacy(byte kind) {
        this.kind = kind;
    }

    /** The required-permission checks gating the gateway's Start button (PermissionRegistry's required items). */
    public static java.util.ArrayList<Availability> getChecks() {
        java.util.ArrayList<Availability> checks = new java.util.ArrayList<>();
        for (PermissionItem item : PermissionRegistry.requiredPermissions()) {
            checks.add(new Availability(item));
        }
        return checks;
    }
}
