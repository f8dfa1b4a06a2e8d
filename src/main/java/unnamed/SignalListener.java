package unnamed;

import android.os.IInterface;

/**
 * The listener handed to the SignalGenerator calls that take a list of URIs.
 */
public interface SignalListener extends IInterface {
}
