/*
 * Tests push handling and notification settings against the portal started by AppTest. push
 * creates the messaging service, feeds it a message built from a data map and then waits until the
 * portal is quiet, so any request the message starts has finished. The tests check topic
 * subscriptions, the saved preferences and the settings body sent to the portal, along with the
 * posted system notification, the single in-app dialog and the detail it opens. They also cover
 * the lost-connection toast.
 */
package appfor.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import appfor.city.activities.DetailActivity;
import appfor.city.activities.MainActivity;
import appfor.city.activities.NotificationSettingsActivity;
import appfor.city.demo.R;
import appfor.city.host.Host;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PushTest extends AppTest {

    /**
     * Each call builds and creates a new service instance, then settles the portal before the test
     * reads the results.
     */
    private void push(Map<String, String> data) throws InterruptedException {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("portal", data));
        Host.settle(portal);
    }

    @Test
    public void settingsSwitchFlagsAndCategoriesAndSaveThem() throws Exception {
        NotificationSettingsActivity activity = launch(NotificationSettingsActivity.class, new Intent());
        // The test-notification row stays hidden until the developer preference is set, which the
        // second half of this test checks.
        assertEquals(View.GONE, activity.findViewById(R.id.notification_test).getVisibility());
        LinearLayout categories = activity.findViewById(R.id.categories);
        // Three category check boxes are expected from the portal's category list.
        assertEquals(3, categories.getChildCount());
        ((Switch) activity.findViewById(R.id.notification_news)).setChecked(false);
        ((Switch) activity.findViewById(R.id.notification_calendar_daily)).setChecked(false);
        ((CheckBox) categories.getChildAt(1)).setChecked(true);
        // One save must update the topics, the stored preferences and the portal together, as the
        // asserts below check.
        activity.findViewById(R.id.save).performClick();
        Host.settle(portal);
        // With the check box at index 1 ticked, the calendar_daily_8 topic must be subscribed even
        // though the daily calendar switch was turned off.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("calendar_daily_8"));
        // Turning the news switch off removes the news topic.
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("news"));
        // Flags are kept as numbers inside the JSON stored under the notification preference, with
        // off written as 0.
        assertTrue(preferences().getString("notification", "").contains("\"notification_device_news\":0"));
        // portal.kept returns the body the portal received on that path, which must carry the flag
        // and the title of the ticked category.
        String sent = portal.kept("/api/notification/set");
        assertTrue(sent.contains("\"notification_device_news\":0") && sent.contains("\"title\":\"Šport\""));
        assertEquals("Nastavenia sú uložené", ShadowToast.getTextOfLatestToast());

        // With developer set to 1, a new screen must show the test row and restore the saved
        // switch and check box states.
        preferences().edit().putInt("developer", 1).commit();
        NotificationSettingsActivity developer = launch(NotificationSettingsActivity.class, new Intent());
        assertEquals(View.VISIBLE, developer.findViewById(R.id.notification_test).getVisibility());
        assertFalse(((Switch) developer.findViewById(R.id.notification_news)).isChecked());
        assertTrue(((CheckBox) ((LinearLayout) developer.findViewById(R.id.categories)).getChildAt(1)).isChecked());
        ((CheckBox) ((LinearLayout) developer.findViewById(R.id.categories)).getChildAt(1)).setChecked(false);
        // Unticking the category and saving again must drop its topic.
        developer.findViewById(R.id.save).performClick();
        Host.settle(portal);
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("calendar_daily_8"));
    }

    @Test
    public void bellOpensTheSettings() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent());
        // started() takes the next started intent from the queue, so each pass checks the intent
        // of its own click.
        for (int id : new int[] {R.id.icon_bell, R.id.icon_bell_text, R.id.notification_menu_left}) {
            activity.findViewById(id).performClick();
            assertEquals(NotificationSettingsActivity.class.getName(), started(activity).getComponent().getClassName());
        }
    }

    @Test
    public void pushPostsANotificationAndShowsOneDialogThatOpensTheDetail() throws Exception {
        // Built through a controller instead of launch so the test can pause and resume the
        // screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(portal);
        // The pause and resume leave the screen resumed. The other push test shows that a paused
        // screen gets no dialog.
        controller.pause().resume();
        push(Map.of("title", "Oznam", "body", "Voda nepotečie", "type", "news", "id", "3", "image", "img/push.png"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must use a channel that exists and carry the title and a
        // picture from the image field.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Oznam", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // Tapping the notification reopens MainActivity with the push id as notification-id.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(3, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("notification-id", 0));
        // Exactly one dialog is shown for the push, with the body as its text.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Voda nepotečie", ((TextView) dialog.findViewById(R.id.dialog_alert_text)).getText().toString());
        // The dialog button maps type news to the news module and opens its detail with the pushed
        // id.
        dialog.findViewById(R.id.dialog_alert_button).performClick();
        Intent detail = started(controller.get());
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("app_menu_module_news", detail.getStringExtra("method"));
        assertEquals(3, detail.getIntExtra("id", 0));
        // A second push with another id must post a separate notification, so ids 3 and 4 both
        // remain posted.
        push(Map.of("title", "Druhý", "body", "Text", "type", "news", "id", "4"));
        assertEquals(Set.of(3, 4), shadowOf(manager).getAllNotifications().stream()
            .map(posted -> shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("notification-id", 0)).collect(Collectors.toSet()));
    }

    @Test
    public void pushWithoutIdOnlyDismissesAndAPausedScreenShowsNone() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(portal);
        // A calendar push without an id gives a dialog whose button only closes it and starts no
        // screen.
        push(Map.of("title", "Oznam", "body", "Text", "type", "calendar"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(controller.get()));
        // After the pause a further push adds no dialog, so the count stays at the one from
        // before.
        controller.pause();
        push(Map.of("title", "Druhý", "body", "Text"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newTokenSubscribesAll() {
        // Unsubscribed first so the assertion proves onNewToken subscribed the all topic itself.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("all");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token");
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
    }

    @Test
    public void lostConnectionIsToldToTheUser() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent());
        // Clearing the active network and sending the connectivity broadcast reproduce a lost
        // connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(portal);
        assertEquals("Pripojenie k internetu sa stratilo", ShadowToast.getTextOfLatestToast());
    }
}
