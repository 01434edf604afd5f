/*
 * Holds the suspended state of SmsGatewayService.sendSms, with fields for the recipient, body,
 * message parts, intent lists, part index and SmsManager. When resumed, it records the incoming
 * result and calls sendSms again with this object, passing null arguments, so the resumed call
 * depends on what is stored here.
 */
package unnamed;

import al.maxtravel.smsgateway.service.SmsGatewayService;

import android.telephony.SmsManager;

import java.util.ArrayList;

public final class SendSmsContinuation extends BaseContinuation {

    public Object result;

    public int coroutineState;

    public String recipient;

    public String messageBody;

    public ArrayList deliveryIntents;

    public ArrayList sentIntents;

    public int partIndex;

    public ArrayList pendingParts;

    public SmsManager smsManager;

    public final SmsGatewayService service;

    public SendSmsContinuation(SmsGatewayService service, BaseContinuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this continuation as resumed while the lower bits still hold
        // the saved state.
        this.coroutineState |= Integer.MIN_VALUE;
        return this.service.sendSms(null, null, null, this);
    }

}
