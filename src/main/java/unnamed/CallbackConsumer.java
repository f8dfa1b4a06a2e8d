/*
 * Holds a result callback and, acting as a value consumer, receives values that it casts to a
 * callback payload.
 */
package unnamed;

public final class CallbackConsumer implements ValueConsumer {
    public final ResultCallback callback;

    public CallbackConsumer(ResultCallback callback, int code, long from, long to) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        CallbackPayload payload = (CallbackPayload) value;
    }
}
