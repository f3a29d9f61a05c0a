package com.app.openhutt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.openhutt.apicalls.Urls;
import com.app.openhutt.helper.DatabaseConstants;
import com.app.openhutt.helper.SharedPreferenceHelper;
import com.app.openhutt.start.AppHost;
import com.app.openhutt.ui.ConstantClass;
import com.app.openhutt.utils.ConstantsKey;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import stubs.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a new store replacement, with the app's shared static state as it is
 * when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server is started for each test and stopped after it.
     */
    protected StoreServer store;
    private HttpServer failing;

    @Before
    public void startStore() throws Exception {
        store = AppHost.startStore();
        // These static fields outlive a test in the same JVM. Resetting them keeps one test's
        // login return, address or cart state from reaching the next.
        ConstantClass.CheckOut = "";
        ConstantClass.UserAddress = "";
        ConstantClass.UserProfile = "";
        ConstantsKey.addressId = "";
        DatabaseConstants.P_Count = null;
        // null lets home() and homeController() wait for this test's launch to set the badge.
        MainActivity.textCartItemCount = null;
    }

    @After
    public void stopStore() {
        store.stop();
        // Only tests that called serverFails have a failing server to stop.
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Points the app at a server that answers every request with HTTP status 500 and no body. */
    protected void serverFails() throws IOException {
        // Port 0 takes any free port, and backlog 0 uses the system default.
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // Length -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Only BASE_URL moves. PIN_CODE_URL still reaches the store replacement.
        Urls.BASE_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
    }

    protected static void waitFor(BooleanSupplier done) {
        // A timeout fails the test instead of letting it go on with a half-loaded screen.
        assertTrue("timed out", AppHost.waitFor(done));
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of view id under root, or "" while there is no such view. */
    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The seed customer "demo", as LoginActivity stores a login. */
    protected static void logIn() {
        // This writes the same file and values LoginActivity stores for demo, without a login
        // request.
        SharedPreferenceHelper.getInstance("com.app.bbazaar.login_user_info").saveData("101", "1", "1");
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that from started last, which must be of class next, brought up. */
    protected static <T extends Activity> T follow(Activity from, Class<T> next) {
        // Taking the intent removes it, so each started activity is followed at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return launch(next, intent);
    }
}
