package unnamed;

/**
 * Settings pass through here on their way into a request. It decodes nothing: the value is
 * handed on as it is.
 */
public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
