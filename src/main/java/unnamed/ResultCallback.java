package unnamed;

/** The callback a CallbackConsumer keeps. */
public interface ResultCallback {
}
