package unnamed;

import android.os.IInterface;

/**
 * The callback handed to SignalGenerator.generateSignal.
 */
public interface SignalCallback extends IInterface {
}
