/*
 * Tests the detail screen: opening it from the news list, the endpoint each module name maps to,
 * items handed over directly, unknown ids and the content tab's folder navigation. Most tests
 * start one screen, take the intent it started with started() and launch DetailActivity from that
 * intent. They then read its views and count the portal's requests by path.
 */
package appfor.city.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appfor.city.AppTest;
import appfor.city.classes.Helper;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;
import appfor.city.host.Host;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DetailTest extends AppTest {

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedNewsRowOpensItsDetail() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Tab 1 is the news list, and the click goes to the item view inside the second row.
        RecyclerView list = selectTab(main, 1).findViewById(R.id.list);
        list.getChildAt(1).findViewById(R.id.item).performClick();
        DetailActivity detail = launch(DetailActivity.class, started(main));
        // Opening that row must request item 2's detail exactly once.
        assertEquals(1, requests("/news/detail/2"));
        assertEquals("Správa 2", text(detail, R.id.title));
        // The date is shown as day, month and year separated by dots and spaces.
        assertEquals("3. 12. 2026", text(detail, R.id.date));
        assertEquals("Text správy 2.", text(detail, R.id.text).trim());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void eachModuleLoadsFromItsDetailEndpoint() throws Exception {
        // Each row holds a module name, the path its detail must request and the expected title.
        // Calendar and event share the event path.
        String[][] endpoints = {{"app_menu_module_calendar", "/event/detail/1", "Jarmok"},
            {"app_menu_module_event", "/event/detail/1", "Jarmok"}, {"app_menu_module_content", "/content/detail/1", "História"},
            {"app_menu_module_market", "/market/item/1", "Bicykel"}, {"app_menu_module_guide", "/guide/detail/1", "Hrad"},
            {"app_menu_module_poll", "/poll/detail/1", "Nové ihrisko?"}};
        for (String[] endpoint : endpoints) {
            DetailActivity detail = launch(DetailActivity.class, new Intent().putExtra("id", 1).putExtra("method", endpoint[0]));
            assertEquals(endpoint[0], endpoint[2], text(detail, R.id.title));
            assertEquals(endpoint[0], 1, requests(endpoint[1]));
            // Cleared so the next module's request count starts from zero.
            portal.requests.clear();
        }
        // An event's date is a range from start to end, each with its time.
        assertEquals("20.12.2026 o 10:00 - 21.12.2026 do 18:00",
            text(launch(DetailActivity.class, new Intent().putExtra("id", 1).putExtra("method", "app_menu_module_event")), R.id.date));
    }

    @Test
    public void motionShowsTheItemItWasGivenAndExternalItemsOpenTheirLink() throws Exception {
        // Any launched screen serves as the context from which Helper starts the next one.
        DetailActivity base = launch(DetailActivity.class, new Intent().putExtra("id", 1).putExtra("method", "app_menu_module_guide"));
        Item motion = new Item();
        motion.id = 5;
        motion.title = "Výtlk";
        // For a motion the item itself travels in the intent, so the detail screen shows it
        // without asking the portal, which the zero request count confirms.
        Helper.setItemDetail("app_menu_module_motion", base, motion);
        portal.requests.clear();
        DetailActivity detail = launch(DetailActivity.class, started(base));
        assertEquals("Výtlk", text(detail, R.id.title));
        assertEquals(0, portal.requests.size());
        // Once marked external with a link, the item opens a view intent for that link instead of
        // a detail screen.
        motion.external = 1;
        motion.link = "https://portal.example/odkaz";
        Helper.setItemDetail("app_menu_module_news", base, motion);
        Intent link = started(base);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://portal.example/odkaz", link.getDataString());
    }

    @Test
    public void unknownItemShowsAnAlert() throws Exception {
        // An id the portal doesn't have leads to the alert dialog with the not-found text.
        launch(DetailActivity.class, new Intent().putExtra("id", 999).putExtra("method", "app_menu_module_news"));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_text);
        assertEquals("Požadovaná položka neexistuje", text.getText().toString());
    }

    @Test
    public void contentTabOpensFoldersInPlaceAndGoesBack() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Tab 2 is the content tab, and back is looked up before any folder is opened.
        ListView list = selectTab(main, 2).findViewById(R.id.list);
        View back = main.findViewById(R.id.back);
        // Row 0 is a page and opens the content detail.
        list.getChildAt(0).performClick();
        Intent page = started(main);
        assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("app_menu_module_content", page.getStringExtra("method"));
        // Row 1 is a folder. It opens in place, so back becomes visible and the list shows the
        // folder's children.
        list.getChildAt(1).performClick();
        Host.settle(portal);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("Kontakty", Host.texts(list).get(0));
        // Inside the folder, row 2 opens a link under the portal root and row 1 opens the news
        // list of a category.
        list.getChildAt(2).performClick();
        assertEquals(System.getProperty("appfor.portal") + "tabula", started(main).getDataString());
        list.getChildAt(1).performClick();
        Intent news = started(main);
        assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
        // Back returns to the top level. There prev is null again, so the back view hides.
        back.performClick();
        Host.settle(portal);
        assertEquals(View.GONE, back.getVisibility());
        assertEquals("História", Host.texts(list).get(0));

        // The captured news intent opens the category list, whose first page is asked for with
        // category 2.
        ActivityController<NewsListActivity> category = Robolectric.buildActivity(NewsListActivity.class, news).setup();
        Host.settle(portal);
        assertEquals(1, requests("/news/items/50/0/2"));
        assertEquals(3, ((RecyclerView) category.get().findViewById(R.id.list)).getAdapter().getItemCount());
        // Recreating the screen must fetch the page again, so the request count reaches 2 while
        // the rows stay at 3.
        category.recreate();
        Host.settle(portal);
        assertEquals(2, requests("/news/items/50/0/2"));
        assertEquals(3, ((RecyclerView) category.get().findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
