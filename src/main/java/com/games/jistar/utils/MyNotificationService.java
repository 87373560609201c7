package com.games.jistar.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows the back end's push messages. FirebaseMessagingRouterService hands over every message
 * that is not Pushwoosh's.
 */
public class MyNotificationService {

    private static final String CHANNEL_ID = "notifications";
    public static final int NOTIFICATION_ID = 10;

    /**
     * Messages received since the user last opened the notification list. HomeFragment resets it.
     */
    public static int notify_count = 0;

    /**
     * Posts the message as notification 10, whose tap opens MainActivity on the Help tab, and
     * sends the new count to HomeFragment's badge as the "FILTER" broadcast. Title and body come
     * from the notification part, or else from the data keys "title" and "body".
     */
    public static void showNotification(Context context, RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("noti_fragment", "noti_fragment");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.new_red_star)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());

        notify_count++;
        Intent broadcast = new Intent("FILTER");
        broadcast.putExtra("COUNT", notify_count);
        broadcast.setPackage(context.getPackageName());
        context.sendBroadcast(broadcast);
    }
}
