/*
 * Takes broadcasts and forwards only a successfully retrieved SMS text to one static listener.
 * onReceive checks the action, the extras, the status and the message in turn, and returns at the
 * first one that fails. A screen sets the listener through bindListener before the SMS is due and
 * clears it with null.
 */
package com.games.jistar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever's broadcast and passes the message to the bound listener. Messages
 * that arrive with no listener bound are dropped.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so the system's receiver instances all reach the same listener. A new bind replaces
     * the previous one.
     */
    private static SmsListener listener;

    /**
     * null unbinds.
     */
    public static void bindListener(SmsListener smsListener) {
        listener = smsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // A timeout or any other non-success status ends here and the listener is not called.
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (listener != null && message != null) {
            listener.messageReceived(message);
        }
    }
}
