package unnamed;

/** The value a CallbackConsumer accepts. */
public class CallbackPayload {
}
