/*
 * Receives Firebase Cloud Messaging events and routes them. Token refreshes and Pushwoosh messages
 * go to the Pushwoosh helper, and every other message is shown through MyNotificationService.
 */
package com.games.jistar;

import androidx.annotation.NonNull;

import com.games.jistar.utils.MyNotificationService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.firebase.PushwooshFcmHelper;

public class FirebaseMessagingRouterService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // Passes each new token to the Pushwoosh helper after the base handling.
        PushwooshFcmHelper.onTokenRefresh(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each message goes to exactly one handler.
        if (PushwooshFcmHelper.isPushwooshMessage(remoteMessage)) {
            PushwooshFcmHelper.onMessageReceived(this, remoteMessage);
        } else {
            dispatchNonPushwooshMessage(remoteMessage);
        }
    }

    private void dispatchNonPushwooshMessage(RemoteMessage remoteMessage) {
        MyNotificationService.showNotification(this, remoteMessage);
    }
}
