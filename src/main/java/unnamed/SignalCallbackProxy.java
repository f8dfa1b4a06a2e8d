package unnamed;

import android.os.IBinder;

/**
 * A SignalCallback that lives behind a remote binder.
 */
public final class SignalCallbackProxy implements SignalCallback {
    private final IBinder remote;

    public SignalCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
