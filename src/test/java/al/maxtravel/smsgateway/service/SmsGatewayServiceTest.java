/*
 * Tests the gateway service's life cycle against a running GatewayStub: foreground start and
 * connection, failure states, reconnection once the server is back, pickup of a changed pairing,
 * stopping itself when disabled, and starting at boot. Each test builds the service with
 * Robolectric and reads the state it publishes on stateHolder. That state changes on the service's
 * own threads, so checks go through await. Teardown destroys any service still held and stops the
 * stub.
 */
package al.maxtravel.smsgateway.service;

import static al.maxtravel.smsgateway.service.GatewayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.ConnectedState;
import unnamed.ConnectingState;
import unnamed.NotificationFormatter;
import unnamed.NotificationState;
import unnamed.Prefs;
import unnamed.StateKind;
import unnamed.StoppedState;

@RunWith(RobolectricTestRunner.class)
public class SmsGatewayServiceTest {

    private GatewayTestSupport gateway;
    private ServiceController<SmsGatewayService> service;

    @After
    public void tearDown() throws Exception {
        // A test that destroys the service itself sets this field to null, so the service is not
        // destroyed a second time here.
        if (service != null) {
            service.destroy();
        }
        // Every test assigns gateway before anything else, so this call needs no null check.
        gateway.stub.stop();
    }

    private static NotificationState state() {
        return SmsGatewayService.stateHolder.state.getValue();
    }

    private void startService() {
        // create and then startCommand run onCreate and onStartCommand, with flags 0 and start id
        // 1.
        service = Robolectric.buildService(SmsGatewayService.class).create().startCommand(0, 1);
    }

    /** Started in the foreground, it connects and publishes the state; stopping publishes STOPPED. */
    @Test
    public void connectsInTheForegroundAndStops() throws Exception {
        gateway = new GatewayTestSupport().start("ack");
        startService();
        // The foreground notification is posted before the connection completes, so its title is
        // the CONNECTING one.
        CharSequence title = shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        assertEquals(NotificationFormatter.statusTitle(gateway.context, ConnectingState.INSTANCE).toString(), title.toString());
        await("connected", () -> state() == ConnectedState.INSTANCE);
        assertTrue(gateway.console().contains("phone connected: Test phone"));
        assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
        // After destroy returns, STOPPED is already published, so it is asserted without waiting.
        service.destroy();
        service = null;
        assertEquals(StoppedState.INSTANCE, state());
    }

    /** A wrong key shows AUTH_FAILED; a refused connection UNREACHABLE (each time), then it reconnects once the server is back. */
    @Test
    public void showsFailuresAndReconnects() throws Exception {
        gateway = new GatewayTestSupport().start("ack");
        // Re-pairing with a key the stub does not accept makes the connection fail as AUTH_FAILED.
        gateway.pair("wrong-key");
        startService();
        await("auth failure", () -> state().kind() == StateKind.AUTH_FAILED);
        service.destroy();
        gateway.pair("test-key");
        // With the stub down, each new start meets a refused connection.
        gateway.stub.stop();
        for (int i = 0; i < 20; i++) { // refused at once, at times before the connect call returns
            // The first round has no service left to destroy, because the AUTH_FAILED one was
            // destroyed above.
            if (i > 0) service.destroy();
            startService();
            await("unreachable", () -> state().kind() == StateKind.UNREACHABLE);
        }
        // The stub comes back on the saved port with the trust store's directory, so the last
        // started service can reconnect by itself without a new start.
        gateway.stub.start(gateway.port, "test-key", "ack", gateway.stub.trustStore().getParent());
        await("reconnected", () -> state() == ConnectedState.INSTANCE);
    }

    /** A pairing saved while connected is taken up: the service reconnects to the new server with the new key. */
    @Test
    public void reconnectsWhenThePairingChanges() throws Exception {
        gateway = new GatewayTestSupport().start("ack");
        startService();
        await("connected", () -> gateway.console().contains("phone connected: Test phone"));
        // The second helper writes a new pairing pointing at its own stub. The service already
        // running must notice the change and connect there.
        GatewayTestSupport second = new GatewayTestSupport().start("ack");
        try {
            await("connected to the new server", () -> second.console().contains("phone connected: Test phone"));
        } finally {
            // tearDown stops only the first stub, so the second is stopped here.
            second.stub.stop();
        }
    }

    /** With the gateway disabled the service stops itself. */
    @Test
    public void stopsWhenDisabled() throws Exception {
        gateway = new GatewayTestSupport().start("ack");
        // The flag is cleared after start wrote it, so onStartCommand finds the gateway disabled.
        gateway.context.getSharedPreferences("sms_gateway_prefs", 0).edit().putBoolean("gateway_enabled", false).commit();
        startService();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Boot starts the service only while auto-start is on. */
    @Test
    public void startsAtBootOnlyWithAutoStart() throws Exception {
        gateway = new GatewayTestSupport().start("ack");
        Prefs prefs = new Prefs(gateway.context, (byte) 0);
        // The boot receiver runs on the main looper, so it is idled after each broadcast. With
        // auto-start off, nothing may be started; with it on, the service must be.
        prefs.preferences.edit().putBoolean("auto_start", false).commit();
        gateway.context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((android.app.Application) gateway.context).getNextStartedService());
        prefs.preferences.edit().putBoolean("auto_start", true).commit();
        gateway.context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmsGatewayService.class.getName(), shadowOf((android.app.Application) gateway.context).getNextStartedService().getComponent().getClassName());
    }
}
