/*
 * Immutable value triple whose equality, hash and text all use generation, seq and errorMark.
 */
package unnamed;

/**
 * Value holder for a generation, a sequence number and an error mark.
 */
public final class Probe {
    public final int generation;
    public final long seq;
    public final int errorMark;

    public Probe(int generation, long seq, int errorMark) {
        this.generation = generation;
        this.seq = seq;
        this.errorMark = errorMark;
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Probe)) return false;
        Probe p = (Probe) other;
        // Equal only when all three fields match.
        return this.generation == p.generation
            && this.seq == p.seq
            && this.errorMark == p.errorMark;
    }

    @Override public int hashCode() {
        // Folds seq to an int with Long.hashCode, then combines with multiplier 31, wrapping on
        // overflow; for example generation 1, seq 2, errorMark 3 gives (1*31+2)*31+3 = 1026.
        return (Integer.hashCode(generation) * 31 + Long.hashCode(seq)) * 31
            + Integer.hashCode(errorMark);
    }

    @Override public String toString() {
        return "Probe(generation=" + generation + ", seq=" + seq +
            ", errorMark=" + errorMark + ")";
    }
}
