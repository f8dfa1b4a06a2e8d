package unnamed;

/** The bounds a SlotRange carries. */
public class Bounds {
}
