/*
 * Immutable holder that pairs start and end positions with the bounds object they belong to.
 */
package unnamed;

public final class SlotRange {
    public final int start;
    public final int end;
    public final Bounds bounds;

    public SlotRange(int start, int end, Bounds bounds) {
        this.start = start;
        this.end = end;
        this.bounds = bounds;
    }
}
