package unnamed;

/** The builder a signal task merges its answer into. */
public interface ResponseHandler {
    void setValue(String value);

    void setPrimaryNumber(long number);

    void setSecondaryNumber(long number);
}
