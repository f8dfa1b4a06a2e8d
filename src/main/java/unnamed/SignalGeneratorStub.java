/*
 * Server side of a Binder interface. Each incoming transaction is selected by its code and its
 * arguments are read from the request parcel in a fixed order. Every handled code then runs a
 * helper check on the request, forwards the arguments to an abstract method that subclasses
 * implement, and writes a no-exception header to the reply. asInterface is the client-side entry
 * point: it returns either the local implementation or a proxy that sends calls over the binder.
 */
package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbsa;
import com.google.android.gms.internal.ads.zzbxv;

import java.util.ArrayList;

public abstract class SignalGeneratorStub extends BaseBinderStub implements SignalGenerator {

    public SignalGeneratorStub() {
        super("com.google.android.gms.ads.internal.signals.ISignalGenerator");
    }

    /**
     * A null binder yields null. If the binder's local interface already implements
     * SignalGenerator, that object is used directly. Otherwise, for example for a remote binder
     * whose query returns null, calls go through a new proxy wrapping the binder.
     */
    public static SignalGenerator asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface queried = binder.queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalGenerator");

            return queried instanceof SignalGenerator ? (SignalGenerator) queried : new SignalGeneratorProxy(binder);
        }
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                // Code 1 reads a context wrapper, an ad data parcelable and an optional callback
                // binder, in that order.
                IObjectWrapper signalContext = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                zzbxv adData = (zzbxv) ParcelHelper.readParcelable(data, zzbxv.CREATOR);
                IBinder callbackBinder = data.readStrongBinder();
                SignalCallback callback;

                // A null callback binder is allowed and becomes a null callback. A non-null one is
                // resolved to the local object or wrapped in a proxy, the same way asInterface
                // does for the generator.
                if (callbackBinder == null) {
                    callback = null;
                } else {
                    IInterface iface = callbackBinder.queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalCallback");
                    callback = iface instanceof SignalCallback ? (SignalCallback) iface : new SignalCallbackProxy(callbackBinder);
                }

                ParcelHelper.enforceNoDataAvail(data);
                this.generateSignal(signalContext, adData, callback);
                reply.writeNoException();
                break;
            case 2:
                IObjectWrapper appContext = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ParcelHelper.enforceNoDataAvail(data);
                this.initialize(appContext);
                reply.writeNoException();
                break;
            case 3:
                // Arguments are read but not used; the reply carries a null result.
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());

                ParcelHelper.enforceNoDataAvail(data);

                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, null);
                break;
            case 4:
                // Code 4 likewise reads one wrapper without using it and answers with a null
                // parcelable after the no-exception header.
                IObjectWrapper.Stub.asInterface(data.readStrongBinder());

                ParcelHelper.enforceNoDataAvail(data);
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, null);
                break;
            case 5:
                // Codes 5, 6, 9 and 10 share one layout: a typed list of URIs, a wrapper and a
                // listener binder. They differ only in which abstract method receives them.
                ArrayList signalUris = data.createTypedArrayList(Uri.CREATOR);
                IObjectWrapper signalWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                SignalListener signalListener = SignalListenerStub.asInterface(data.readStrongBinder());

                ParcelHelper.enforceNoDataAvail(data);
                this.getSignals(signalUris, signalWrapper, signalListener);
                reply.writeNoException();
                break;
            case 6:
                ArrayList uris = data.createTypedArrayList(Uri.CREATOR);
                IObjectWrapper urisWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                SignalListener urisListener = SignalListenerStub.asInterface(data.readStrongBinder());

                ParcelHelper.enforceNoDataAvail(data);
                this.getSignalsForUris(uris, urisWrapper, urisListener);
                reply.writeNoException();
                break;
            case 7:
                // Code 7 carries a single request parcelable and nothing else.
                zzbsa signalRequest = (zzbsa) ParcelHelper.readParcelable(data, zzbsa.CREATOR);
                ParcelHelper.enforceNoDataAvail(data);
                this.registerSignal(signalRequest);
                reply.writeNoException();
                break;
            case 8:
                IObjectWrapper registeredWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ParcelHelper.enforceNoDataAvail(data);
                this.registerWrapper(registeredWrapper);
                reply.writeNoException();
                break;
            case 9:
                ArrayList fetchUris = data.createTypedArrayList(Uri.CREATOR);
                IObjectWrapper fetchWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                SignalListener fetchListener = SignalListenerStub.asInterface(data.readStrongBinder());

                ParcelHelper.enforceNoDataAvail(data);
                this.fetchSignals(fetchUris, fetchWrapper, fetchListener);
                reply.writeNoException();
                break;
            case 10:
                ArrayList collectUris = data.createTypedArrayList(Uri.CREATOR);
                IObjectWrapper collectWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                SignalListener collectListener = SignalListenerStub.asInterface(data.readStrongBinder());

                ParcelHelper.enforceNoDataAvail(data);
                this.collectSignals(collectUris, collectWrapper, collectListener);
                reply.writeNoException();
                break;
            default:
                // Unknown codes return false without writing anything to the reply.
                return false;
        }

        // Reached only after a handled code has written its reply.
        return true;
    }
}
