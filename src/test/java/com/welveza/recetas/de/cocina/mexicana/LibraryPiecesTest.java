/*
 * Checks small pieces from the unnamed package and Glide against hand-built inputs. The first test
 * covers two tiny image byte arrays passed to helpers on a. The next two cover a binder stub and
 * proxy for the ISignalGenerator interface, both as typed calls and as raw transactions. The last
 * feeds a reflected answer through SignalFetchTask into a ResponseHandler. The stub and the
 * handler both append to calls; JUnit builds a new instance for each test method, so calls starts
 * empty in every test.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.net.Uri;
import android.os.*;

import com.bumptech.glide.load.*;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.google.android.gms.dynamic.*;
import com.google.android.gms.internal.ads.*;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    // SOI, APP1 "Exif\0\0" + big-endian TIFF header + one IFD entry: orientation (SHORT) = 6, EOI.
    private static final byte[] JPEG = hex(
            "FFD8 FFE10022 457869660000 4D4D002A00000008 0001 011200030000000100060000 00000000 FFD9");
    // PNG signature + IHDR of a 1x1 8-bit RGBA image (colour type 6), blank CRC.
    private static final byte[] PNG = hex("89504E470D0A1A0A 0000000D49484452 0000000100000001 0806000000 00000000");
    /**
     * Glide's default header parser is the only parser in the list. pool is a fresh LruArrayPool
     * for any temporary buffers the calls take.
     */
    private final List<ImageHeaderParser> parsers = List.of(new DefaultImageHeaderParser());
    private final LruArrayPool pool = new LruArrayPool();
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void glideHelpersReadOrientationAndTypeAndRewind() throws IOException {
        InputStream jpeg = new ByteArrayInputStream(JPEG);
        assertEquals(6, a.b(parsers, jpeg, pool));
        // available() still equal to the full length means the stream was left at its start after
        // the call.
        assertEquals(JPEG.length, jpeg.available());
        ByteArrayInputStream bytes = new ByteArrayInputStream(JPEG);
        InputStream unmarkable = new InputStream() { // no mark, reset throws
            public int read() { return bytes.read(); }
        };
        // The same value is expected even though this stream can be neither marked nor reset.
        assertEquals(6, a.b(parsers, unmarkable, pool));
        assertEquals(6, a.c(parsers, ByteBuffer.wrap(JPEG), pool));
        InputStream png = new ByteArrayInputStream(PNG);
        assertEquals(ImageType.PNG_A, a.f(parsers, png, pool));
        assertEquals(PNG.length, png.available());
        ByteBuffer buffer = ByteBuffer.wrap(PNG);
        assertEquals(ImageType.PNG_A, a.g(parsers, buffer));
        // Position 0 means the buffer was left unmoved.
        assertEquals(0, buffer.position());
        // Null input is expected to give -1 or UNKNOWN rather than throw.
        assertEquals(-1, a.b(parsers, null, pool));
        assertEquals(-1, a.c(parsers, null, pool));
        assertEquals(ImageType.UNKNOWN, a.f(parsers, null, pool));
        assertEquals(ImageType.UNKNOWN, a.g(parsers, null));
    }

    @Test
    public void everyCodeReachesItsMethod() {
        // asInterface returns the stub itself when given it, and wraps a plain Binder in a
        // SignalGeneratorProxy.
        assertSame(stub, SignalGeneratorStub.asInterface(stub));
        assertTrue(SignalGeneratorStub.asInterface(new Binder()) instanceof SignalGeneratorProxy);
        SignalGeneratorProxy proxy = new SignalGeneratorProxy(stub);
        IObjectWrapper w = ObjectWrapper.wrap("ctx");
        List<Uri> uris = List.of(Uri.parse("a://1"), Uri.parse("b://2"));
        SignalListener local = new SignalListenerStub() {};
        // remote is a plain Binder, so any callback or listener built on it is not local to the
        // stub.
        Binder remote = new Binder();
        proxy.generateSignal(w, new zzbxv(), new SignalCallbackProxy(remote));
        proxy.generateSignal(null, null, null);
        proxy.initialize(w);
        proxy.getSignals(uris, null, local);
        proxy.getSignalsForUris(null, w, null);
        proxy.registerSignal(new zzbsa());
        proxy.registerWrapper(null);
        proxy.fetchSignals(uris, w, () -> remote);
        proxy.collectSignals(List.of(), w, local);
        // In the expected list, remote appears as List.of(remote) because rec turns any non-Binder
        // IInterface into its binder. local is itself a Binder, so it appears as is, and a
        // non-null zzbxv or zzbsa appears as true.
        assertEquals(List.of(asList("gen", w, true, List.of(remote)), asList("gen", null, false, null),
                asList("init", w), asList("get", uris, null, local), asList("forUris", null, w, null),
                asList("register", true), asList("wrapper", null), asList("fetch", uris, w, List.of(remote)),
                asList("collect", List.of(), w, local)), calls);
        assertNull(proxy.query(w, w, zzbsa.CREATOR));
        assertNull(proxy.query(w, zzbxv.CREATOR));
    }

    @Test
    public void rawCallsRepliesAndRefusals() throws RemoteException {
        for (int code = 3; code <= 4; code++) {
            // Code 3 is sent two null binders and code 4 one, each after the interface token.
            Parcel data = token(), reply = Parcel.obtain();
            data.writeStrongBinder(null);
            if (code == 3) data.writeStrongBinder(null);
            assertTrue(stub.transact(code, data, reply, 0));
            reply.readException();
            // After readException, exactly 4 bytes remain: a single int.
            assertEquals(4, reply.dataAvail());
            assertEquals(0, reply.readInt()); // the null parcelable
        }
        // The unknown code 11 is refused with false rather than an exception.
        assertFalse(stub.transact(11, token(), Parcel.obtain(), 0));
        Parcel extra = token();
        extra.writeStrongBinder(null);
        // The trailing int 7 makes code 8 fail with BadParcelableException.
        extra.writeInt(7);
        Parcel reply = Parcel.obtain();
        // Robolectric hands the exception back in the reply.
        assertThrows(BadParcelableException.class, () -> {
            stub.transact(8, extra, reply, 0);
            reply.readException();
        });
        // None of these raw calls reached a recorded method, so calls stays empty.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void signalTaskMergesTheAnswer() throws Exception {
        // The runner ignores the class and method name it is given and always returns this class's
        // public static answer method, found among getMethods.
        TaskRunner runner = (cls, name) -> Arrays.stream(getClass().getMethods())
                .filter(m -> m.getName().equals("answer")).findFirst().get();
        ResponseHandler builder = new ResponseHandler() {
            public void setValue(String v) { calls.add("v=" + v); }
            public void setPrimaryNumber(long n) { calls.add("p=" + n); }
            public void setSecondaryNumber(long n) { calls.add("s=" + n); }
        };
        String both = "{\"value\":\"x\",\"primary\":%d,\"secondary\":%d}";
        // The last two arguments, 5 and 0, fill the format, giving
        // {"value":"x","primary":5,"secondary":0}, which sets all three fields in that order.
        new SignalFetchTask(runner, "", "", builder, 0, 0, () -> both, 5, 0).execute();
        assertEquals(List.of("v=x", "p=5", "s=0"), calls);
        calls.clear();
        // A negative primary and a missing secondary are both skipped; no source changes nothing.
        new SignalFetchTask(runner, "", "", builder, 0, 0, () -> "{\"value\":\"y\",\"primary\":%d}", -3, 9).execute();
        new SignalFetchTask(runner, "", "", builder, 0, 0, null, 5, 9).execute();
        // Across both tasks only v=y is added: the skipped numbers add nothing, and neither does
        // the null source.
        assertEquals(List.of("v=y"), calls);
    }

    /** The reflected target; the input is a format for the two limits. */
    public static String answer(Object input, long timeout, long budget) {
        // String.format ignores extra arguments, so a format with one %d uses only timeout.
        return String.format((String) input, timeout, budget);
    }

    /**
     * Each overridden method records its name and arguments through rec. Typed proxy calls land
     * here, and so do raw transact calls when the code matches.
     */
    private final SignalGeneratorStub stub = new SignalGeneratorStub() {
        public void generateSignal(IObjectWrapper c, zzbxv d, SignalCallback cb) { rec("gen", c, d != null, cb); }
        public void initialize(IObjectWrapper c) { rec("init", c); }
        public void getSignals(List<Uri> u, IObjectWrapper w, SignalListener l) { rec("get", u, w, l); }
        public void getSignalsForUris(List<Uri> u, IObjectWrapper w, SignalListener l) { rec("forUris", u, w, l); }
        public void registerSignal(zzbsa r) { rec("register", r != null); }
        public void registerWrapper(IObjectWrapper w) { rec("wrapper", w); }
        public void fetchSignals(List<Uri> u, IObjectWrapper w, SignalListener l) { rec("fetch", u, w, l); }
        public void collectSignals(List<Uri> u, IObjectWrapper w, SignalListener l) { rec("collect", u, w, l); }
    };

    /** Records a call; a remote callback or listener as [its binder] (local ones are binders). */
    private void rec(Object... args) {
        // Arguments are replaced in place in the varargs array before asList wraps it, so the
        // recorded list sees the replacements.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof IInterface && !(args[i] instanceof Binder)) {
                args[i] = asList(((IInterface) args[i]).asBinder());
            }
        }
        calls.add(asList(args));
    }

    private static Parcel token() {
        Parcel p = Parcel.obtain();
        // Every raw call in rawCallsRepliesAndRefusals starts from this parcel, so the descriptor
        // comes before any argument.
        p.writeInterfaceToken("com.google.android.gms.ads.internal.signals.ISignalGenerator");
        return p;
    }

    private static byte[] hex(String s) {
        // The spaces only group bytes for reading and are stripped before parsing. HexFormat
        // throws on odd-length or non-hex input.
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }
}
