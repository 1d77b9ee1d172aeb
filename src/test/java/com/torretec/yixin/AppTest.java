/*
 * Base class for Robolectric tests that run the app against an in-process StubServer. One static
 * server is started lazily before the first test of a class, kept for the rest of that class's
 * tests, and stopped after the class. Before each test the app's IpConfig.APP_ID is pointed at
 * that server's URL. Because answers arrive on the main looper, the static helpers let subclasses
 * type, click and poll that looper until a condition holds. FileImageDecoder is installed through
 * @Config for every subclass.
 */
package com.torretec.yixin;

import android.app.Activity;
import android.graphics.ImageDecoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torretec.yixin.config.IpConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, started in-process on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.FileImageDecoder.class)
public abstract class AppTest {
    protected static StubServer server;

    /** Robolectric's legacy graphics leave ImageDecoder's file-descriptor decode (ImageView.setImageURI of a file) unimplemented on SDK 35. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Sends the file-descriptor decode through the input-stream decode path, reading the
            // descriptor via a FileInputStream with an 8192-byte buffer.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port. The null check means only the first test of a
        // class starts a server, so later tests in the class share it and its stored rows.
        if (server == null) server = StubServer.start(0);
        // Set before every test so the app always addresses the server currently running, even
        // after another class stopped its own server.
        IpConfig.APP_ID = server.url();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        // Clearing the field makes the next test class start a fresh server.
        server = null;
    }

    /** Idles the main looper, where the app's answers arrive, until the condition holds (30 s at most). */
    protected static void await(BooleanSupplier done) {
        // Up to 1500 rounds with a 20 ms sleep each gives roughly the 30 s limit. The looper is
        // idled before each check so that pending callbacks can change the state being tested.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last check after the loop, which fails with "timed out" if the condition still does
        // not hold.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void awaitToast(String text) {
        // Compares against the text of the most recent toast only, so an earlier toast with the
        // same text does not count once a newer one has replaced it.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns true only when a click listener ran, so this also fails if the view
        // has no listener.
        assertTrue(v.performClick());
    }
}
