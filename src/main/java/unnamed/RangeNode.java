package unnamed;

import java.util.Comparator;

/** A node of a range structure, sliced by index or by value. */
public abstract class RangeNode {
    public final Object value;

    public RangeNode(Object value) {
        this.value = value;
    }

    public abstract int size();

    public abstract RangeNode subList(int fromIndex, int toIndex);

    public abstract RangeNode subSet(Object value, Object params, Comparator comparator);

    public abstract RangeNode headSet(boolean left, boolean right);

    public abstract RangeNode tailSet(boolean left, boolean right);
}
