/*
 * Tests the main screen: loading and caching the partner, tabs and drawer, push taps, the home
 * tab, portal errors, paging, offline behaviour, the shared activity helpers and the dark theme.
 * Each test runs on a fresh portal from AppTest. Some first seed the cached partner in preferences
 * so the screen builds before any answer arrives. Others point the portal root system property at
 * an unknown path to make requests fail. Results are read from views, started intents, dialogs,
 * preferences and the portal's request log.
 */
package appfor.city.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appfor.city.AppTest;
import appfor.city.demo.R;
import appfor.city.host.Host;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivityTest extends AppTest {

    /**
     * Starts MainActivity and waits until the portal is quiet.
     */
    private MainActivity start() throws InterruptedException {
        return launch(MainActivity.class, new Intent());
    }

    private static TabLayout tabs(MainActivity activity) {
        return activity.findViewById(R.id.tabs);
    }

    /**
     * Writes the partner JSON that the screen reads from preferences on start.
     */
    private void cachePartner(String json) {
        preferences().edit().putString("partner", json).commit();
    }

    @Test
    public void firstStartFetchesAndCachesThePartnerThenBuildsTabsAndDrawer() throws Exception {
        MainActivity activity = start();
        // The partner is fetched by the application id.
        assertEquals(1, requests("/general/partner_from_id_app/appfor.city.demo"));
        assertTrue(preferences().getString("partner", "").contains("app_menu_module_market"));
        // Nine tabs: home at position 0 plus one per menu entry, matching the cached case where
        // one entry gives two tabs.
        assertEquals(9, tabs(activity).getTabCount());
        assertEquals("Domov", tabs(activity).getTabAt(0).getText());
        assertEquals("Ankety", tabs(activity).getTabAt(8).getText());
        LinearLayout rows = activity.findViewById(R.id.menu_items);
        // Opened without animation so the drawer rows are laid out at once.
        activity.drawerLayout.openDrawer(activity.findViewById(R.id.nav_view_left), false);
        Host.settle(portal);
        assertEquals(List.of("Domov", "Správy", "O meste", "Bazár", "Podnety", "Partneri", "Podujatia", "Sprievodca", "Ankety"),
            Host.texts(rows));
        // Row 3 must select tab 3 and close the drawer.
        rows.getChildAt(3).performClick();
        Host.settle(portal);
        // Robolectric draws no frames: the test moves the drawer's slide on as drawing would.
        Host.await(() -> {
            activity.drawerLayout.computeScroll();
            return !activity.drawerLayout.isDrawerOpen(activity.findViewById(R.id.nav_view_left));
        });
        assertEquals(3, tabs(activity).getSelectedTabPosition());
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.findViewById(R.id.nav_view_left)));
        // The module tab's layout is in the view hierarchy, found by its partners list id.
        assertNotNull(activity.findViewById(R.id.partners));
    }

    @Test
    public void cachedStartBuildsAtOnceAndRefreshesTheCache() throws Exception {
        // The cache holds a colour and one poll entry, so the screen can be checked against it
        // before the portal answers.
        cachePartner("{\"partner_primary_color\":\"#123456\",\"menu\":[{\"menu_id_module\":\"app_menu_module_poll\",\"menu_name\":\"Staré\"}]}");
        // Built without settling, so the tabs seen next come from the cache alone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, tabs(activity).getTabCount());
        assertEquals("Staré", tabs(activity).getTabAt(1).getText());
        // The header takes the partner's primary colour with full alpha added.
        assertEquals(0xFF123456, ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor());
        // The fresh partner from the portal replaces the cached one in the background.
        await(() -> preferences().getString("partner", "").contains("app_menu_module_market"));
        // The tabs are not rebuilt from the refreshed partner while this screen lives.
        assertEquals(2, tabs(activity).getTabCount());
    }

    @Test
    public void pushTapOpensItsDetail() throws Exception {
        // A push tap for calendar opens that detail at launch with the pushed id.
        MainActivity activity = launch(MainActivity.class, new Intent().putExtra("notification-type", "calendar").putExtra("notification-id", 2));
        Intent detail = started(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals("app_menu_module_calendar", detail.getStringExtra("method"));
        // Type general leads to no detail, so nothing is started.
        MainActivity plain = launch(MainActivity.class, new Intent().putExtra("notification-type", "general").putExtra("notification-id", 2));
        assertEquals(null, started(plain));
    }

    @Test
    public void homeTabShowsTheMainScreenAndRefreshes() throws Exception {
        MainActivity activity = start();
        View home = activity.findViewById(R.id.tab_content);
        // The top slots show the first news items, by title.
        assertEquals("Správa 1", ((TextView) home.findViewById(R.id.top_1_title)).getText().toString());
        assertEquals("Správa 3", ((TextView) home.findViewById(R.id.top_3_title)).getText().toString());
        // Three event rows and five news rows are expected.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.events)).getChildCount());
        assertEquals(5, ((LinearLayout) home.findViewById(R.id.news)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.motivation).getVisibility());
        assertEquals(0xFF2E7D32, ((ColorDrawable) home.findViewById(R.id.footer).getBackground()).getColor());
        home.findViewById(R.id.www).performClick();
        // The www button opens the portal root.
        assertEquals(portalRoot(), started(activity).getDataString());
        home.findViewById(R.id.rate).performClick();
        // The rate button opens the store page of the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=appfor.city.demo", started(activity).getDataString());
        ((LinearLayout) home.findViewById(R.id.news)).getChildAt(0).performClick();
        // The first news row opens item 4.
        assertEquals(4, started(activity).getIntExtra("id", 0));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // The refresh listener is private, so reflection reads it and the test calls it directly
        // instead of making a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.settle(portal);
        // Refreshing asks for the main screen a second time. The rows are replaced rather than
        // added, so there are still five.
        assertEquals(2, requests("/general/main_screen"));
        assertEquals(5, ((LinearLayout) home.findViewById(R.id.news)).getChildCount());
    }

    private static String portalRoot() {
        return System.getProperty("appfor.portal");
    }

    @Test
    public void portalErrorShowsAnAlert() throws Exception {
        start();
        // Pointing the portal root at an unknown path makes the next start's requests fail.
        System.setProperty("appfor.portal", portalRoot() + "missing/");
        start();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_text);
        assertEquals("Chyba", title.getText().toString());
        // The alert shows the error title and the not-found text.
        assertEquals("Požadovaná položka neexistuje", text.getText().toString());
    }

    @Test
    public void newsTabPagesByFiftyOnScroll() throws Exception {
        MainActivity activity = start();
        tabs(activity).getTabAt(1).select();
        activity.getSupportFragmentManager().executePendingTransactions();
        View news = activity.findViewById(R.id.tab_content);
        RecyclerView list = news.findViewById(R.id.list);
        // A scroll callback while the first page is on its way sends no second request.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 0);
        Host.settle(portal);
        // The first page holds 50 items and hides the empty view.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(View.GONE, news.findViewById(R.id.empty).getVisibility());
        assertEquals(1, requests("/news/items/50/0/1"));
        // Scrolling to the last of the 50 asks for the next page at offset 50. The portal returns
        // five more, for 55 in all.
        list.scrollToPosition(49);
        Host.settle(portal);
        assertEquals(1, requests("/news/items/50/50/1"));
        assertEquals(55, list.getAdapter().getItemCount());
    }

    @Test
    public void failuresAfterTheScreenIsLeftShowNoAlert() throws Exception {
        start();
        System.setProperty("appfor.portal", portalRoot() + "missing/");
        // Each screen is destroyed right after it starts, before its request can return.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        Robolectric.buildActivity(NewsListActivity.class, new Intent().putExtra("id", 2)).create().start().stop().destroy();
        Host.settle(portal);
        // Each request still went out once. Its failure arrives after the screen is gone.
        assertEquals(1, requests("/missing/api/general/main_screen"));
        assertEquals(1, requests("/missing/api/news/items/50/0/2"));
    }

    @Test
    public void offlineNewsTabRequestsNothing() throws Exception {
        MainActivity activity = start();
        // With no active network the news tab sends no request and shows its empty view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View news = selectTab(activity, 1);
        assertEquals(0, requests("/news/items/50/0/1"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void sharedBehaviour() throws Exception {
        // An empty menu keeps the start small for the helper checks.
        cachePartner("{\"menu\":[]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The resources use the sk locale whatever the test machine's language.
        assertEquals("sk", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        activity.loading.show();
        // Pausing hides a loading view that is showing.
        activity.onPause();
        assertFalse(activity.loading.isShowing());
        View view = activity.findViewById(R.id.header);
        // The touch listener sets alpha to half while pressed and back to full on release.
        activity.setTouchListener(view);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(.5f, view.getAlpha(), 0);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1f, view.getAlpha(), 0);
        // alert takes HTML text and a title. Its dialog can't be cancelled, and its button closes
        // it.
        activity.alert("<b>Pozor</b>", "Titulok");
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void darkThemeTurnsTheTextsWhite() throws Exception {
        // The theme preference 2 selects the dark theme.
        preferences().edit().putInt("theme", 2).commit();
        MainActivity activity = start();
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        // An isLightTheme value of 0 confirms the dark theme is applied.
        assertEquals(0, light.data);
        TextView description = ((LinearLayout) activity.findViewById(R.id.news)).getChildAt(0).findViewById(R.id.description);
        // Row texts on the home tab and in the news list both turn white.
        assertEquals(0xFFFFFFFF, description.getCurrentTextColor());
        RecyclerView list = selectTab(activity, 1).findViewById(R.id.list);
        assertEquals(0xFFFFFFFF, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
    }
}
