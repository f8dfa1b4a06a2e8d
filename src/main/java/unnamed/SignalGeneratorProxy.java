/*
 * Client side of the signal generator binder. Each method builds a request parcel that starts with
 * the interface token, writes its arguments in a fixed order, and sends it through call with its
 * own code. call waits for the reply, rethrows any exception the remote side wrote, and reads a
 * parcelable only when a creator is given, so only the two query methods return values. Both
 * parcels are recycled on every path, so neither can be used after call returns.
 */
package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbsa;
import com.google.android.gms.internal.ads.zzbxv;

import java.util.List;

/**
 * What SignalGeneratorStub.asInterface gives for a remote binder: each call is written in the
 * order the stub reads it and sent with the stub's code for it.
 */
public final class SignalGeneratorProxy implements SignalGenerator {
    /**
     * Written first in every request; the receiving stub checks it, so it must match the stub's
     * descriptor exactly.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.internal.signals.ISignalGenerator";

    private final IBinder remote;

    public SignalGeneratorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void generateSignal(IObjectWrapper appContext, zzbxv adData, SignalCallback callback) {
        Parcel data = obtain();
        data.writeStrongInterface(appContext);
        // ParcelHelper writes it behind a 0/1 flag, so a null adData travels as a single 0.
        ParcelHelper.writeParcelable(data, adData);
        data.writeStrongInterface(callback);
        call(1, data, null);
    }

    @Override
    public void initialize(IObjectWrapper appContext) {
        Parcel data = obtain();
        data.writeStrongInterface(appContext);
        call(2, data, null);
    }

    /**
     * Code 3: the stub reads two wrappers and answers with a parcelable, read with the creator.
     */
    public <T> T query(IObjectWrapper first, IObjectWrapper second, Parcelable.Creator<T> creator) {
        Parcel data = obtain();
        data.writeStrongInterface(first);
        data.writeStrongInterface(second);
        return call(3, data, creator);
    }

    /**
     * Code 4: the stub reads one wrapper and answers with a parcelable, read with the creator.
     */
    public <T> T query(IObjectWrapper wrapper, Parcelable.Creator<T> creator) {
        Parcel data = obtain();
        data.writeStrongInterface(wrapper);
        return call(4, data, creator);
    }

    @Override
    public void getSignals(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener) {
        // Codes 5, 6, 9 and 10 send the same layout and differ only in the code.
        call(5, withUris(uris, wrapper, listener), null);
    }

    @Override
    public void getSignalsForUris(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener) {
        call(6, withUris(uris, wrapper, listener), null);
    }

    @Override
    public void registerSignal(zzbsa signalRequest) {
        Parcel data = obtain();
        ParcelHelper.writeParcelable(data, signalRequest);
        call(7, data, null);
    }

    @Override
    public void registerWrapper(IObjectWrapper wrapper) {
        Parcel data = obtain();
        data.writeStrongInterface(wrapper);
        call(8, data, null);
    }

    @Override
    public void fetchSignals(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener) {
        call(9, withUris(uris, wrapper, listener), null);
    }

    @Override
    public void collectSignals(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener) {
        call(10, withUris(uris, wrapper, listener), null);
    }

    private static Parcel obtain() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    private static Parcel withUris(List<Uri> uris, IInterface wrapper, IInterface listener) {
        Parcel data = obtain();
        // writeTypedList writes the size and then each Uri; a null list is written as -1.
        data.writeTypedList(uris);
        data.writeStrongInterface(wrapper);
        data.writeStrongInterface(listener);
        return data;
    }

    /**
     * Sends the call and checks the reply's exception header; with a creator, the parcelable
     * that follows is read and returned.
     */
    private <T> T call(int code, Parcel data, Parcelable.Creator<T> result) {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call, so it waits until the remote side has
            // written its reply.
            remote.transact(code, data, reply, 0);
            // Throws here if the remote side reported an exception, before any result is read.
            reply.readException();
            return result == null ? null : ParcelHelper.readParcelable(reply, result);
        } catch (RemoteException e) {
            // A RemoteException, such as one from a dead remote process, is wrapped as unchecked
            // because the interface methods declare no checked exceptions.
            throw new RuntimeException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
