/*
 * Binder interface for the signal generator. Each method maps to a transaction code in
 * SignalGeneratorProxy, from generateSignal as 1 to collectSignals as 10. The four list calls
 * share one argument layout: the URIs, then a wrapper, then a listener.
 */
package unnamed;

import android.net.Uri;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbsa;
import com.google.android.gms.internal.ads.zzbxv;

import java.util.List;

/**
 * The calls SignalGeneratorStub receives; SignalGeneratorProxy sends them to a remote binder.
 */
public interface SignalGenerator extends IInterface {
    void generateSignal(IObjectWrapper appContext, zzbxv adData, SignalCallback callback);

    void initialize(IObjectWrapper appContext);

    void getSignals(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener);

    void getSignalsForUris(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener);

    /**
     * This is the only call whose argument is a parcelable request rather than a wrapper.
     */
    void registerSignal(zzbsa signalRequest);

    void registerWrapper(IObjectWrapper wrapper);

    void fetchSignals(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener);

    void collectSignals(List<Uri> uris, IObjectWrapper wrapper, SignalListener listener);
}
