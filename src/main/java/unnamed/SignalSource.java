package unnamed;

/** Where a signal task takes the input for its reflected call from. */
public interface SignalSource {
    Object getInput();
}
