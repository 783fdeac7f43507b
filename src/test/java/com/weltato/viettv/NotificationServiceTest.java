/*
 * Checks that a pushed data message makes NotificationService post exactly one notification. That
 * notification must carry the "message" value as its text, use icon_tv as its small icon, and open
 * LoadingActivity when tapped. Robolectric's shadow of the system NotificationManager records
 * every posted notification, so the test reads them back from it.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.weltato.viettv.other.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void pushedMessagePostsANotificationThatOpensTheApp() {
        // Building through create() runs the service's onCreate before any message arrives, as a
        // real service would.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

        // The message carries only data keys ("message" and "title") and no notification payload,
        // so the service itself must build what is shown.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "Hello").addData("title", "News").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected for one message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon_tv, notification.getSmallIcon().getResId());
        // The shadow of the content PendingIntent exposes the Intent it wraps, so the target
        // activity's class name can be compared.
        assertEquals(LoadingActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
