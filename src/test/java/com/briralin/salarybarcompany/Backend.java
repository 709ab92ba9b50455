package com.briralin.salarybarcompany;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Server;
import cn.joy.imageselector.ImageSelectorActivity;
import backend.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test and launcher helper: runs the backend replacement, points the app's hosts at it, drives screens. */
public class Backend {

    /**
     * Static fields give one server per JVM, shared by every test class.
     */
    private static Server server;
    private static String port;

    /**
     * The backend replacement, started once; every https URL the app opens goes to it. Plain http is refused, as a
     * network that permits no cleartext would, except for {@link #call}'s own host.
     */
    public static synchronized Server server() throws IOException {
        if (server == null) {
            server = new Server();
            // The port is kept in a system property because every connection reads it from there,
            // and offline swaps it.
            port = String.valueOf(server.start(Integer.getInteger("backend.port", 0)));
            System.setProperty("backend.port", port);
            // URL.setURLStreamHandlerFactory may be set only once per JVM, and a second call
            // throws an Error. The property survives where this static field may not.
            if (System.getProperty("backend.routed") == null) {
                System.setProperty("backend.routed", "yes");
                // This URL is built before the factory is set, so it keeps the JDK's own http
                // handler. URLs resolved against it use that handler, which stops openConnection
                // from recursing into itself.
                final URL base = new URL("http://127.0.0.1/");
                // Returning null for other protocols leaves their default handlers in place. The
                // "http" prefix covers both http and https.
                URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        // The only cleartext host allowed is "backend", which is the host call
                        // uses.
                        if (u.getProtocol().equals("http") && !u.getHost().equals("backend")) {
                            throw new IOException("cleartext HTTP to " + u.getHost() + " not permitted");
                        }
                        // Every host and scheme goes to the local server. getFile keeps both the
                        // path and the query.
                        return new URL(base, "http://127.0.0.1:" + System.getProperty("backend.port") + u.getFile()).openConnection();
                    }
                });
            }
        }
        return server;
    }

    /** Cuts the app off the backend (its connections are refused, as with no network) or joins it again. */
    public static void offline(boolean off) {
        // Nothing listens on port 1, so connections are refused, and because each connection reads
        // the property, this takes effect immediately.
        System.setProperty("backend.port", off ? "1" : port);
    }

    public static Store store() throws IOException {
        return server().store;
    }

    /** A company with its legal person, as registration makes them; the phone is random. */
    public static Store.Account newCompany(String password) throws IOException {
        // The random suffix keeps company names apart across tests that share the store.
        Store.Company c = store().addCompany("测试企业" + UUID.randomUUID().toString().substring(0, 4), "企业简介");
        Store.Account a = store().addAccount(c, 1, randomPhone(), password);
        a.name = "张三";
        a.sex = 1;
        a.birthday = "1980-01-02";
        a.cardNum = "11010519491231002X";
        return a;
    }

    public static String randomPhone() {
        // Makes 11 digits: "139" plus eight digits padded with zeros, e.g. 0.00123 × 10^8 = 123000
        // gives "13900123000".
        return "139" + String.format("%08d", (long) (Math.random() * 100000000L));
    }

    /** Signs the account in as the login screen does: token and permission saved where AppApplication reads them. */
    public static void signIn(Store.Account a) throws IOException {
        // This holds the store's lock, the same lock start holds while a screen is built.
        synchronized (store()) {
            BaseActivity.TOKEN = store().login(a);
        }
        // Only a legal person (uType 1) gets permission; administrators do not.
        BaseActivity.PERMISSION = a.uType == 1;
        BaseActivity.putLocalData("token", BaseActivity.TOKEN);
        BaseActivity.putLocalData("permission", String.valueOf(BaseActivity.PERMISSION));
        BaseActivity.putLocalData("user_phone", a.phone);
    }

    /** Runs the main looper until the condition holds (replies arrive on it), or fails after ten seconds. */
    public static void until(BooleanSupplier condition) {
        // Wall-clock deadline; the looper is run before every check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            sleep(20);
        }
    }

    /** Runs the main looper until no new toast, activity or request has come for a while. */
    public static void settle() {
        // Needs 15 quiet rounds of 20 ms, about 300 ms, with no busy request; any busy request
        // starts the count again. It expects server() to have run.
        for (int quiet = 0; quiet < 15; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.busy()) {
                quiet = 0;
            }
            sleep(20);
        }
        // This final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text shows. */
    public static void toast(String text) {
        // Only the newest toast counts, so an older toast with the same text also satisfies this
        // wait unless toasts are reset in between.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Settling after the click lets requests sent by the click be answered and shown.
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts an activity; the backend holds its replies until the screen is laid out, as on a device. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity;
        // Building the screen under the store's lock keeps the backend from answering its requests
        // until setup returns. Before any server exists, the class itself is locked.
        synchronized (server == null ? Backend.class : server.store) {
            activity = Robolectric.buildActivity(cls, intent).setup().get();
        }
        settle();
        return activity;
    }

    /** Starts the activity that this one started last, as Android would; fails if it started none of that class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This takes the intent off the queue, so later peeks no longer see it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(cls, intent);
    }

    /** Calls a backend path as another device would, with the signed-in token; answers the reply's text. */
    public static String call(String path, String... pairs) throws IOException {
        // The token is appended without encoding; only the values in pairs are URL-encoded. pairs
        // alternate name and value, so an odd count throws.
        StringBuilder query = new StringBuilder("tokenContent=" + BaseActivity.TOKEN);
        for (int i = 0; i < pairs.length; i += 2) {
            query.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // Plain http is accepted only for this "backend" host.
        try (InputStream in = new URL("http://backend/" + path + "?" + query).openStream()) {
            // The "\\A" delimiter reads the whole reply as one token; an empty reply makes next
            // throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Starts the image picker the activity asked for, taps the file's row and hands the result back. */
    public static void pick(Activity from, File file) {
        // This must follow the click that opened the picker, because it takes that intent off the
        // queue.
        Intent request = shadowOf(from).getNextStartedActivity();
        ImageSelectorActivity picker = start(ImageSelectorActivity.class, request);
        // The picker's list is the first child of its content view.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by file name; if no row matches, nothing is tapped and the picker's
            // current result is handed back.
            if (file.getName().equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // This delivers the result as onActivityResult would on a device.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
