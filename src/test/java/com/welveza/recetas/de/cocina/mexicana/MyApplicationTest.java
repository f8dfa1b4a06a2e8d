/*
 * Checks two services of the application object under Robolectric: md5Hex must give upper-case hex
 * with two digits per byte, and addToRequestQueue must tag a Volley request with MyApplication.TAG
 * and actually send it to the local recipe server started in setUp.
 */
package com.welveza.recetas.de.cocina.mexicana;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.welveza.recetas.de.cocina.mexicana.Utils.Constant;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private MyApplication app;

    @Before
    public void setUp() {
        // Must run before anything loads Constant, because TestSupport's class set-up points
        // AppConfig.serverUrl at the local server whose URLs Constant builds.
        TestSupport.startServer();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void md5HexIsUpperCaseWithTwoDigitsPerByte() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", app.md5Hex("abc"));
        // Bytes 00, 04 and 09 need their leading zero.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", app.md5Hex(""));
    }

    @Test
    public void addToRequestQueueTagsAndSendsTheRequest() {
        AtomicBoolean answered = new AtomicBoolean();
        Request<String> request = new StringRequest(Constant.CATEGORY_URL,
                response -> answered.set(true), error -> answered.set(true));
        app.addToRequestQueue(request);
        assertEquals(MyApplication.TAG, request.getTag());
        // Either listener sets the flag, so a delivered error counts as well as a response;
        // waitFor throws AssertionError if neither arrives within 15 s.
        TestSupport.waitFor(answered::get);
    }
}
