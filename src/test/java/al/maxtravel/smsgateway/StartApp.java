/*
 * Runs the app against a local gateway stub and records what the resulting screen shows. It starts
 * the stub and, when paired, stores the stub's URL and key and grants the SMS permissions. It then
 * launches MainActivity and follows it to the activity it hands off to if it finishes. When
 * paired, it presses the status card's primary button and drives the started service until it
 * reports connected. Finally it draws the root view into target/start/screen.png and writes every
 * visible text to texts.txt. The finally block destroys the service, if built, and always stops
 * the stub.
 */
package al.maxtravel.smsgateway;

import static org.robolectric.Shadows.shadowOf;

import al.maxtravel.smsgateway.service.GatewayTestSupport;
import al.maxtravel.smsgateway.service.SmsGatewayService;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import stubs.GatewayStub;
import unnamed.ConnectedState;
import unnamed.Prefs;

/**
 * README's start command (not a test of the normal run): starts the gateway stub, launches the launcher
 * activity as a fresh install (or, with -Dstart.paired=true, paired with the stub, the SMS permissions granted and
 * the gateway turned on from the home screen) and writes target/start/screen.png and target/start/texts.txt with
 * what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Path dir = Paths.get("target/start");
        Files.createDirectories(dir);
        GatewayStub stub = new GatewayStub();
        stub.start(0, "start-key", "ack", dir);
        // The default JSSE trust store becomes the stub's, so the app's TLS connection to
        // stub.url() can validate the stub's certificate.
        System.setProperty("javax.net.ssl.trustStore", stub.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", GatewayStub.DEFAULT_PASSWORD);
        // True only when the system property start.paired is "true"; otherwise the run is a fresh
        // install.
        boolean paired = Boolean.getBoolean("start.paired");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SmsGatewayService> service = null;
        try {
            if (paired) {
                shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
                new Prefs(app, (byte) 0).preferences.edit().putString("server_url", stub.url())
                    .putString("api_key", "start-key").putBoolean("is_configured", true).commit();
                new Prefs(app, (byte) 1).preferences.edit().putBoolean("onboarding_completed", true).commit();
            }
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An unconfigured launch finishes MainActivity and starts onboarding; that intent is
            // launched as its own activity so the capture shows it.
            if (activity.isFinishing() && next != null) {
                // A fresh install is sent on to setup: show what it opened.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            }
            if (paired) {
                // What the user does next: Start on the status card; the gateway then connects.
                activity.findViewById(R.id.status_primary_button).performClick();
                // Robolectric does not run started services by itself, so the intent the button
                // queued is built into the service here and given a start command with flags 0 and
                // start id 1.
                service = Robolectric.buildService(SmsGatewayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
                // Waits until the service's state value is ConnectedState, so the capture shows
                // the connected screen.
                GatewayTestSupport.await("connected", () -> SmsGatewayService.Companion.getState().getValue() == ConnectedState.INSTANCE);
            }
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView().getRootView();
            // The root's laid-out size sets the bitmap size; createBitmap throws if either
            // dimension is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(dir.resolve("screen.png").toFile())) {
                // PNG is lossless, so the encoder ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            Files.write(dir.resolve("texts.txt"), texts);
            System.out.println(activity.getClass().getSimpleName() + " shows:\n  " + String.join("\n  ", texts));
            System.out.println("Screenshot: " + dir.resolve("screen.png").toAbsolutePath());
        } finally {
            if (service != null) {
                service.destroy();
            }
            stub.stop();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, even children marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest are added depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
