/*
 * Turns each incoming Firebase Cloud Messaging push into an in-app broadcast and a system
 * notification. onMessageReceived reads title, body, type, id and image from the message's data
 * map. It first sends a local "notificationFunction" broadcast, which BaseActivity listens for
 * while resumed. It then calls sendNotification, which builds a tap intent for MainActivity,
 * downloads the optional image and posts the notification on a high-importance channel. onNewToken
 * subscribes the device to the "all" topic.
 */
package appfor.city;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appfor.city.activities.MainActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.api.ServiceGenerator;
import appfor.city.demo.R;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Runs each time a new registration token is issued, so topic-wide pushes sent to "all"
        // reach the device.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "Notification Title: " + remoteMessage.getData().get("title"));
        Log.d(TAG, "Notification Body: " + remoteMessage.getData().get("body"));
        Log.d(TAG, "Notification Type: " + remoteMessage.getData().get("type"));
        Log.d(TAG, "Notification ID: " + remoteMessage.getData().get("id"));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "News data payload: " + remoteMessage.getData());
        }

        // The action string must equal the IntentFilter that BaseActivity registers in onResume;
        // the "type" value is copied into both the "action" and "type" extras.
        Intent intent = new Intent("notificationFunction");
        intent.putExtra("title", remoteMessage.getData().get("title"));
        intent.putExtra("body", remoteMessage.getData().get("body"));
        intent.putExtra("action", remoteMessage.getData().get("type"));
        intent.putExtra("type", remoteMessage.getData().get("type"));
        intent.putExtra("id", remoteMessage.getData().get("id"));
        //send broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The system notification is posted for every message, whether or not a resumed activity
        // also received the broadcast.
        sendNotification(
            remoteMessage.getData().get("body"),
            remoteMessage.getData().get("title"),
            remoteMessage.getData().get("image"),
            remoteMessage.getData().get("type"),
            remoteMessage.getData().get("id")
        );

    }

    private void sendNotification(String body, String title, String image, String type, String id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notification-type", type);
        // A non-empty id must be numeric, since Integer.parseInt throws NumberFormatException
        // otherwise; MainActivity gets it as an int extra.
        if (!Helper.isStringEmpty(id)) {
            intent.putExtra("notification-id", Integer.parseInt(id));
        }
        // If MainActivity is already in the task, the activities above it are cleared instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random random = new Random();

        // nextInt(8999) returns 0..8998, so ids fall in 1000..9998. The same value serves as
        // request code and notification id, and a repeated value replaces the earlier
        // notification.
        int notificationId = random.nextInt(8999) + 1000;
        // FLAG_IMMUTABLE stops the receiver from changing the intent, and FLAG_ONE_SHOT lets the
        // tap fire it only once. The notification's ID as request code gives each push its own
        // intent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap src;
        if (!Helper.isStringEmpty(image)) {
            try {
                URL url;
                // Relative image paths are resolved against the server root
                if (!image.contains("ttps://")) {
                    // The relative path is appended to whatever ServiceGenerator.url returns for
                    // the portal address, e.g. "uploads/a.jpg" follows that prefix directly.
                    url = new URL(ServiceGenerator.url("https://portal.example/") + image);
                } else {
                    url = new URL(image);
                }
                // The stream is closed by try-with-resources; BitmapFactory.decodeStream returns
                // null when the bytes are not a decodable image.
                try (InputStream stream = url.openStream()) {
                    src = BitmapFactory.decodeStream(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a download error the notification is still posted, just without a picture.
                src = null;
            }
        } else {
            src = null;
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Recreating an existing channel id does not change its importance, so calling this on
        // every push keeps the first settings.
        notificationManager.createNotificationChannel(new NotificationChannel("smartcity-urgent",
            getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        Notification.Builder notificationBuilder = new Notification.Builder(this, "smartcity-urgent")
            .setContentIntent(pendingIntent)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.launcher)
            .setLargeIcon(src)
            .setStyle(new Notification.BigPictureStyle().bigPicture(src));
        Notification notification = notificationBuilder.build();
        // FLAG_AUTO_CANCEL removes the notification from the shade once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationId, notification);
    }
}
