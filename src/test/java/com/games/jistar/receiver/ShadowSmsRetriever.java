package com.games.jistar.receiver;

import android.app.Activity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Play services' SMS Retriever, which this host lacks (robolectric.properties names
 * it for every test): listening starts at once, and a test delivers the SMS_RETRIEVED broadcast
 * that the phone would send when the OTP SMS arrives.
 */
@Implements(value = SmsRetriever.class, isInAndroidSdk = false)
public class ShadowSmsRetriever {

    @Implementation
    protected static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient(activity.getApplicationContext()) {
            @Override
            public Task<Void> startSmsRetriever() {
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
                return Tasks.forResult(null);
            }
        };
    }
}
