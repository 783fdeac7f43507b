/*
 * Receives Firebase Cloud Messaging messages and turns each data payload into a system
 * notification. onMessageReceived reads the payload keys and passes only the message text to
 * sendNotification, which builds a notification that opens LoadingActivity when tapped.
 */
package com.weltato.viettv.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltato.viettv.LoadingActivity;
import com.weltato.viettv.R;

public class NotificationService extends FirebaseMessagingService {

    /**
     * A missing "message" key yields null text, and the notification is still posted.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        super.onMessageReceived(remoteMessage);
        String messageBody = remoteMessage.getData().get("message");
        String imageUrl = remoteMessage.getData().get("image");
        String title = remoteMessage.getData().get("title");
        String linkTo = remoteMessage.getData().get("click_action");

        sendNotification(messageBody);
    }

    /**
     * Tapping starts LoadingActivity with CLEAR_TOP, which removes activities above an existing
     * instance, and the pending intent fires only once. The notification id is fixed at 0, so each
     * new message replaces the previous one. FLAG_AUTO_CANCEL removes the notification when
     * tapped.
     */
    private void sendNotification(String messageBody){
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new Notification.Builder(NotificationService.this)
                .setSmallIcon(R.drawable.icon_tv)
                .setContentText(messageBody)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);

    }
}
