package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signal response, a JSON object {"value": .., "primary": .., "secondary": ..}. A number that
 * is missing is -1.
 */
public final class SignalResult {
    public final String value;
    public final long primaryNumber;
    public final long secondaryNumber;

    public SignalResult(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a signal response: " + response, e);
        }
        value = object.optString("value", null);
        primaryNumber = object.optLong("primary", -1);
        secondaryNumber = object.optLong("secondary", -1);
    }
}
