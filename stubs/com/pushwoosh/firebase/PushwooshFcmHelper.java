// A small stand-in for the Pushwoosh push service's FCM helper, not served here in the version
// whose API the app calls. It has only the members the app calls; it tells Pushwoosh's messages
// by the "pw_msg" key in their data and shows nothing for them.
package com.pushwoosh.firebase;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class PushwooshFcmHelper {

    public static void onTokenRefresh(String token) {
    }

    public static boolean isPushwooshMessage(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey("pw_msg");
    }

    /**
     * True when the message was Pushwoosh's and so was taken.
     */
    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {
        return isPushwooshMessage(remoteMessage);
    }
}
