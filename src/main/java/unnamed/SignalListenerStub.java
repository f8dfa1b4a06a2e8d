/*
 * Local binder for SignalListener under its descriptor, with asInterface to present any binder as
 * a SignalListener. handleTransaction accepts no code, so each user call whose token passes the
 * check goes to Binder's default handling.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder side of SignalListener. It handles no codes of its own.
 */
public abstract class SignalListenerStub extends BaseBinderStub implements SignalListener {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.internal.signals.ISignalListener";

    public SignalListenerStub() {
        super(DESCRIPTOR);
    }

    public static SignalListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queried = binder.queryLocalInterface(DESCRIPTOR);
        // A binder from this process returns the stub itself here; a remote one returns null,
        // which fails the instanceof test and gets wrapped in Proxy.
        return queried instanceof SignalListener ? (SignalListener) queried : new Proxy(binder);
    }

    @Override
    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    private static final class Proxy implements SignalListener {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
