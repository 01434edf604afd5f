/*
 * End-to-end SMS traffic between the gateway service and GatewayStub. An outbound job queued on
 * the stub is sent through SmsManager, and its sent and delivered results are reported back. An
 * inbound SMS broadcast is forwarded to the stub in both ack and poll mode. Every test first calls
 * connect, which registers an SMS binder service, pairs with the stub and waits for CONNECTED.
 * Inbound messages and delivery reports are built as raw 3GPP PDUs by the helpers at the end,
 * which share the address packing and timestamp writing.
 */
package al.maxtravel.smsgateway.service;

import static al.maxtravel.smsgateway.service.GatewayTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import unnamed.ConnectedState;

/** SMS jobs from the stand-in sent and reported; received SMS stored and forwarded in ack and poll mode. */
@RunWith(RobolectricTestRunner.class)
public class SmsTrafficTest {

    private GatewayTestSupport gateway;
    private ServiceController<SmsGatewayService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        gateway.stub.stop();
    }

    private void connect(String mode) throws Exception {
        // The radio: a SIM service for SmsManager (Robolectric has none; its shadow records what is sent).
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        gateway = new GatewayTestSupport().start(mode);
        service = Robolectric.buildService(SmsGatewayService.class).create().startCommand(0, 1);
        await("connected", () -> SmsGatewayService.stateHolder.state.getValue() == ConnectedState.INSTANCE);
    }

    private ShadowSmsManager smsManager() {
        // The shadow records the last multipart send, and the tests read it back instead of
        // sending anything.
        return shadowOf(gateway.context.getSystemService(SmsManager.class));
    }

    /** A long job is queued, sent in parts, and its sent and (after a restart) delivered reports reach the stand-in. */
    @Test
    public void sendsQueuedJobAndReportsItsStatus() throws Exception {
        connect("ack");
        // Twenty copies of a 13-character phrase make 260 characters, more than one SMS holds, so
        // the send is split into parts.
        String text = "Long message ".repeat(20);
        String job = gateway.stub.queueSms("+355691234567", text);
        await("SMS sent", () -> smsManager().getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams sent = smsManager().getLastSentMultipartTextMessageParams();
        assertEquals("+355691234567", sent.getDestinationAddress());
        assertEquals(text, String.join("", sent.getParts()));
        assertTrue(sent.getParts().size() > 1);
        // Each part's sent intent is fired with RESULT_OK, which completes the send and leads the
        // service to report the job as sent.
        for (PendingIntent intent : sent.getSentIntents()) {
            intent.send(gateway.context, Activity.RESULT_OK, null);
        }
        await("sent reported", () -> gateway.console().contains("status " + job + ": sent"));
        // The service is restarted before any delivery report arrives, so the reports must still
        // be matched to the job by a fresh service instance.
        service.destroy();
        service = Robolectric.buildService(SmsGatewayService.class).create().startCommand(0, 1);
        await("connected again", () -> SmsGatewayService.stateHolder.state.getValue() == ConnectedState.INSTANCE);
        for (PendingIntent intent : sent.getDeliveryIntents()) {
            // Each delivery intent carries a status-report PDU with status 0 in 3gpp format, and
            // the stub must then log the job as delivered.
            intent.send(gateway.context, Activity.RESULT_OK, new Intent().putExtra("pdu", statusReport(0)).putExtra("format", "3gpp"));
        }
        await("delivered reported", () -> gateway.console().contains("status " + job + ": delivered"));
    }

    /** Ack mode: a received SMS is stored and forwarded; the stand-in acknowledges it. */
    @Test
    public void forwardsReceivedSmsWithAcks() throws Exception {
        connect("ack");
        receiveSms("+355691111111", "Hello gateway");
        Map<String, Object> frame = awaitFrame("sms");
        assertEquals("+355691111111", frame.get("sender"));
        assertEquals("Hello gateway", frame.get("text"));
        // Besides sender and text, the frame must carry an id.
        assertTrue(frame.containsKey("id"));
    }

    /** Poll mode: the forwarded SMS is followed by a poll. */
    @Test
    public void forwardsReceivedSmsWithPolls() throws Exception {
        connect("poll");
        receiveSms("+355691111111", "Hello poll");
        assertEquals("Hello poll", awaitFrame("sms").get("text"));
        // A poll frame must follow the sms frame. A poll that arrived earlier was already
        // discarded by the first wait.
        awaitFrame("poll");
    }

    /**
     * Drains the stub's received queue until a frame of the given type arrives; frames of other
     * types are discarded. A one-element array carries the match out of the lambda, because a
     * lambda cannot assign a local variable.
     */
    private Map<String, Object> awaitFrame(String type) throws InterruptedException {
        Map<String, Object>[] found = new Map[1];
        await(type + " frame", () -> {
            Map<String, Object> next = gateway.stub.received.poll();
            if (next != null && type.equals(next.get("type"))) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void receiveSms(String sender, String text) {
        // A single PDU goes under pdus with format 3gpp, the extras the platform's SMS_RECEIVED
        // intent carries.
        gateway.context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", new Object[] {deliverPdu(sender, text)}).putExtra("format", "3gpp"));
    }

    /** An SMS-DELIVER PDU (UCS-2 text) from an international number. */
    private static byte[] deliverPdu(String sender, String text) {
        // UTF-16 big-endian takes two bytes for each character in text like this, so "Hello
        // gateway" becomes 26 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The leading + is dropped, and only the digits are packed into the address.
        String digits = sender.substring(1);
        byte[] address = bcd(digits);
        // The size is 4 bytes before the address, then the packed address, then 9 bytes (two
        // single bytes plus a 7-byte timestamp), one length byte and the body. For +355691111111
        // and "Hello gateway" that is 4 + 6 + 9 + 1 + 26 = 46.
        byte[] pdu = new byte[4 + address.length + 9 + 1 + body.length];
        int i = 0;
        pdu[i++] = 0x00;
        pdu[i++] = 0x04;
        // This byte holds the digit count (12 here), not the 6 bytes the packed address takes.
        pdu[i++] = (byte) digits.length();
        pdu[i++] = (byte) 0x91;
        for (byte b : address) pdu[i++] = b;
        pdu[i++] = 0x00;
        pdu[i++] = 0x08;
        i = timestamp(pdu, i);
        // This length byte holds the body's byte count, 26 for "Hello gateway".
        pdu[i++] = (byte) body.length;
        System.arraycopy(body, 0, pdu, i, body.length);
        return pdu;
    }

    /** An SMS-STATUS-REPORT PDU with the given TP-Status. */
    private static byte[] statusReport(int status) {
        // These are the same digits the queued job in sendsQueuedJobAndReportsItsStatus is sent
        // to.
        byte[] address = bcd("355691234567");
        // The size is 5 bytes up to the address, 6 address bytes, two 7-byte timestamps and the
        // status byte: 5 + 6 + 14 + 1 = 26.
        byte[] pdu = new byte[5 + address.length + 14 + 1];
        int i = 0;
        pdu[i++] = 0x00;
        pdu[i++] = 0x06;
        pdu[i++] = 0x01;
        // 12 is the digit count of the address packed below.
        pdu[i++] = 12;
        pdu[i++] = (byte) 0x91;
        for (byte b : address) pdu[i++] = b;
        i = timestamp(pdu, i);
        i = timestamp(pdu, i);
        // The status is the last byte, so the index is not advanced.
        pdu[i] = (byte) status;
        return pdu;
    }

    private static int timestamp(byte[] pdu, int i) {
        // Every call writes the same fixed 7 bytes and returns the index just past them.
        byte[] time = {0x42, 0x10, 0x21, 0x41, 0x00, 0x00, 0x00};
        System.arraycopy(time, 0, pdu, i, time.length);
        return i + time.length;
    }

    private static byte[] bcd(String digits) {
        // Two digits go in each byte, rounded up, so 12 digits take 6 bytes and 3 digits take 2.
        byte[] out = new byte[(digits.length() + 1) / 2];
        for (int d = 0; d < digits.length(); d++) {
            int v = digits.charAt(d) - '0';
            // Digits at even positions fill the low nibble and those at odd positions the high
            // nibble, so "35" packs into 0x53.
            out[d / 2] |= (byte) (d % 2 == 0 ? v : v << 4);
        }
        // An odd count leaves the last high nibble empty, and it is filled with F: "123" gives
        // 0x21, 0xF3.
        if (digits.length() % 2 == 1) out[out.length - 1] |= (byte) 0xF0;
        return out;
    }
}
