/*
 * Shared helper for the service and onboarding tests. It runs GatewayStub with the key test-key,
 * makes the JVM trust the stub's TLS certificate, and writes a pairing into the app's preferences.
 * Everything the stub prints is captured in an in-memory console, which tests search for lines
 * such as "phone connected". start runs startStub and then pair; startStub alone leaves pairing to
 * the caller. await is the shared polling wait, and it drains the main looper between checks.
 */
package al.maxtravel.smsgateway.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.GatewayStub;
import unnamed.Prefs;

/** Starts the gateway stand-in for a test and pairs the app with it. */
public final class GatewayTestSupport {

    public final GatewayStub stub = new GatewayStub();
    /**
     * The PrintStream over this buffer autoflushes, so lines are readable while the stub is still
     * running.
     */
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The port the stub bound to, since 0 was requested. showsFailuresAndReconnects uses it to
     * restart the stub at the same paired URL.
     */
    int port;

    GatewayTestSupport start(String mode) throws Exception {
        startStub(mode);
        pair("test-key");
        return this;
    }

    /** Starts the stand-in (key "test-key") and makes this JVM trust it, without pairing. */
    public GatewayTestSupport startStub(String mode) throws Exception {
        stub.out = new PrintStream(console, true);
        port = stub.start(0, "test-key", mode, Files.createTempDirectory("stub"));
        // These properties are process-wide, so a later startStub call replaces them with its own
        // stub's trust store.
        System.setProperty("javax.net.ssl.trustStore", stub.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", GatewayStub.DEFAULT_PASSWORD);
        return this;
    }

    void pair(String key) {
        // commit writes synchronously, so both the pairing and the enabled flag are stored before
        // a service is built.
        new Prefs(context, (byte) 0).preferences.edit()
            .putString("server_url", stub.url()).putString("api_key", key).putString("device_name", "Test phone").commit();
        context.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE).edit().putBoolean("gateway_enabled", true).commit();
    }

    String console() {
        return console.toString();
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Waits up to 15 seconds, checking every 20 ms. The main looper is idled in each round so
        // main-thread work that the condition depends on can run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
