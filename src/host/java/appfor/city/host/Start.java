/*
 * Runs the app once under Robolectric and prints what it shows. Host.start registers the picture
 * provider and opens the portal, then MainActivity is built. Every step that sends requests is
 * followed by Host.settle, so the answers reach the main thread before the screen is read. Each
 * tab is selected in turn and its row count and visible texts are printed. A push built from
 * system properties is handed straight to the messaging service, and its notification, dialog and
 * dialog button are inspected. A second MainActivity then shows what is built from the cached
 * partner before any answer arrives.
 */
package appfor.city.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appfor.city.MyFirebaseMessagingService;
import appfor.city.activities.MainActivity;
import appfor.city.demo.R;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import portal.PortalServer;

/**
 * The app's start under Robolectric, on the portal stand-in: launches MainActivity, prints what
 * each tab shows, delivers the push given as -Dpush.type, -Dpush.id, -Dpush.title, -Dpush.body
 * and -Dpush.image, and starts again on the cached partner. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PortalServer portal = Host.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start has no cached partner, so the tabs only exist after the partner answer
        // is delivered. settle returns once the portal's request count has stayed the same for 50
        // checks in a row.
        Host.settle(portal);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("First start, partner fetched: " + portal.requests);
        // The false flag skips the animation, so the drawer is open as soon as the call returns.
        activity.drawerLayout.openDrawer(activity.findViewById(R.id.nav_view_left), false);
        Host.settle(portal);
        System.out.println("Drawer: " + Host.texts(activity.findViewById(R.id.menu_items)));
        activity.drawerLayout.closeDrawer(activity.findViewById(R.id.nav_view_left), false);
        // Selecting a tab makes MainActivity swap that tab's fragment into tab_content. settle
        // then lets the fragment's own requests finish before its texts are read.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            Host.settle(portal);
            View list = activity.findViewById(R.id.list);
            // Not every fragment has a RecyclerView with the id list, so the row count is printed
            // only when one is found.
            RecyclerView.Adapter<?> rows = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() : null;
            System.out.println("Tab " + tabs.getTabAt(i).getText() + (rows != null ? " (" + rows.getItemCount() + " rows)" : "") + ": "
                + Host.texts(activity.findViewById(R.id.tab_content)));
        }
        // The push is sent only when a title is given. Any other property that is not set goes
        // into the data map as null.
        if (System.getProperty("push.title") != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : new String[] {"type", "id", "title", "body", "image"}) {
                data.put(key, System.getProperty("push." + key));
            }
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            // The message handler is called directly with a message built from the map.
            service.onMessageReceived(new RemoteMessage("start", data));
            Host.settle(portal);
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                System.out.println("Notification posted on " + notification.getChannelId() + ": "
                    + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getString(Notification.EXTRA_TEXT)
                    + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " (with picture)" : " (no picture)"));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("Dialog shown: " + Host.texts(dialog.findViewById(android.R.id.content)));
            dialog.findViewById(R.id.dialog_alert_button).performClick();
            // Returns and removes the next recorded activity start; null means the button started
            // nothing.
            Intent detail = shadowOf(activity).getNextStartedActivity();
            System.out.println("Its button opens: " + (detail == null ? "nothing" : detail.getComponent().getShortClassName()
                + " id=" + detail.getIntExtra("id", 0) + " method=" + detail.getStringExtra("method")));
        }
        // Requests from here on belong to the second start, and the sublist below shows only
        // those.
        int before = portal.requests.size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is read before settle. The first start's onSuccess cached the partner, so this
        // MainActivity builds its tabs inside onCreate.
        System.out.println("Second start, tabs before any answer: "
            + ((TabLayout) again.findViewById(R.id.tabs)).getTabCount());
        Host.settle(portal);
        // With a cached partner, MainActivity calls reloadPartner right after setScreen, so the
        // requests listed here come from that refresh.
        System.out.println("Second start refreshed the cache: " + portal.requests.subList(before, portal.requests.size()));
        portal.stop();
    }
}
