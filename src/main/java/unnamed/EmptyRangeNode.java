/*
 * Range node with a fixed size and no backing content. The sub-list, sub-set, head-set and
 * tail-set operations all ignore their arguments and return this same instance, so any slice of it
 * keeps the size it was built with.
 */
package unnamed;

import java.util.Comparator;

public final class EmptyRangeNode extends RangeNode {
    public final int size;

    public EmptyRangeNode(int size) {
        super(null);
        this.size = size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final RangeNode subList(int fromIndex, int toIndex) {
        return this;
    }

    @Override
    public final RangeNode subSet(Object value, Object params, Comparator comparator) {
        return this;
    }

    @Override
    public final RangeNode headSet(boolean left, boolean right) {
        return this;
    }

    @Override
    public final RangeNode tailSet(boolean left, boolean right) {
        return this;
    }
}
