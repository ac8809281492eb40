/*
 * Drives the main screen's module tabs under Robolectric and checks each list against the portal's
 * fixture data. tab launches a new MainActivity on the given tab and stores it in main.
 * openedDetail clicks a row and checks that the intent started from main targets DetailActivity
 * with the expected method extra. Because openedDetail reads main, a test must call tab first, and
 * each later tab call replaces main with a new activity.
 */
package appfor.city.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appfor.city.AppTest;
import appfor.city.activities.DetailActivity;
import appfor.city.activities.MainActivity;
import appfor.city.activities.MarketCategoryActivity;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;
import appfor.city.host.Host;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ModulesTest extends AppTest {
    private MainActivity main;

    private RecyclerView tab(int position) throws InterruptedException {
        main = launch(MainActivity.class, new Intent());
        return selectTab(main, position).findViewById(R.id.list);
    }

    /**
     * Returns the detail intent so the caller can check further extras, such as the id for market
     * and event rows or the serialized item for motions.
     */
    private Intent openedDetail(View row, String method) {
        row.performClick();
        Intent detail = started(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(method, detail.getStringExtra("method"));
        return detail;
    }

    @Test
    public void marketShowsCategoriesAndItemsAndOpensACategory() throws Exception {
        RecyclerView list = tab(3);
        // Exactly one fetch of the market list, with limit 50, offset 0 and category 0, which asks
        // for items of every category.
        assertEquals(1, requests("/market/items/50/0/0"));
        assertEquals(4, list.getAdapter().getItemCount());
        LinearLayout grid = list.getChildAt(0).findViewById(R.id.item);
        assertEquals(2, grid.getChildCount());
        assertEquals(1, openedDetail(list.getChildAt(1).findViewById(R.id.item), "app_menu_module_market").getIntExtra("id", 0));
        // The third row is bound with its category header hidden. Rebinding the same holder at
        // position 1 must show the header, so a reused holder takes its header visibility from the
        // position rather than from its last binding.
        MarketRecyclerView.ViewHolder uncategorized = (MarketRecyclerView.ViewHolder) list.getChildViewHolder(list.getChildAt(2));
        assertEquals(View.GONE, uncategorized.getCategory().getVisibility());
        ((MarketRecyclerView) list.getAdapter()).onBindViewHolder(uncategorized, 1);
        assertEquals(View.VISIBLE, uncategorized.getCategory().getVisibility());
        ((LinearLayout) ((LinearLayout) grid.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        Intent category = started(main);
        assertEquals(MarketCategoryActivity.class.getName(), category.getComponent().getClassName());
        MarketCategoryActivity activity = launch(MarketCategoryActivity.class, category);
        assertEquals("Kúpim", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(1, requests("/market/items/50/0/2"));
        assertEquals("Stôl", Host.texts(activity.findViewById(R.id.list)).get(0));
    }

    @Test
    public void recreatedTabKeepsItsMenu() throws Exception {
        // Built through a controller instead of tab because recreate needs the controller; main
        // stays unused here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(portal);
        selectTab(controller.get(), 3);
        controller.recreate();
        Host.settle(portal);
        // Two fetches, one before and one after recreate, mean the recreated activity reopened the
        // market tab on its own, since selectTab was not called again.
        assertEquals(2, requests("/market/items/50/0/0"));
    }

    @Test
    public void categoryGridHasARowForEveryTwoCategories() throws Exception {
        RecyclerView list = tab(0);
        // Three and four categories both give two grid rows, because rows are filled two at a
        // time; with three, the second row is half full.
        for (int count = 3; count <= 4; count++) {
            List<Item> categories = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                categories.add(new Item());
            }
            MarketRecyclerView adapter = new MarketRecyclerView(main, new ArrayList<>());
            adapter.setData(new ArrayList<>(), categories);
            MarketRecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 1);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(2, holder.getItemBlock().getChildCount());
        }
    }

    @Test
    public void motionsShowTheirStatusAndOpenTheirDetail() throws Exception {
        RecyclerView list = tab(4);
        assertEquals(1, requests("/motion/items/50/0"));
        assertEquals(List.of("Výtlk na ceste", "Hlboký výtlk na Hlavnej ulici.", "RIEŠENÉ"), Host.texts(list.getChildAt(0)));
        // The motion detail gets the whole item as JSON in the item extra, which the activity's
        // gson turns back into an Item.
        assertEquals("Výtlk na ceste", main.gson.fromJson(openedDetail(list.getChildAt(0), "app_menu_module_motion").getStringExtra("item"), Item.class).title);
    }

    @Test
    public void partnersOpenTheirLink() throws Exception {
        tab(5);
        ListView partners = main.findViewById(R.id.partners);
        assertEquals(2, partners.getAdapter().getCount());
        partners.getChildAt(1).performClick();
        // The second partner's link is built on the portal root held in the appfor.portal
        // property, so clicking it opens that root plus kaviaren.
        assertEquals(System.getProperty("appfor.portal") + "kaviaren", started(main).getDataString());
    }

    @Test
    public void eventsGuidesAndPollsShowTheirTags() throws Exception {
        RecyclerView list = tab(6);
        assertTrue(portal.requests.stream().anyMatch(request -> request.matches(".*/event/items/\\d{4}-\\d\\d-\\d\\d/50/0/0")));
        assertEquals("20.12.2026 o 10:00 - 21.12.2026 do 18:00", Host.texts(list.getChildAt(0)).get(0));
        assertEquals(2, openedDetail(list.getChildAt(1).findViewById(R.id.item), "app_menu_module_event").getIntExtra("id", 0));
        // The first card has an image loaded. Rebinding the holder at position 1 must clear it, so
        // a card never keeps the picture from its previous binding.
        ItemParalaxRecyclerView.ViewHolder card = (ItemParalaxRecyclerView.ViewHolder) list.getChildViewHolder(list.getChildAt(0));
        assertNotNull(card.getBackgroundImage().getDrawable());
        ((ItemParalaxRecyclerView) list.getAdapter()).onBindViewHolder(card, 1);
        assertNull(card.getBackgroundImage().getDrawable());
        // Each tab call launches a new MainActivity, so from here main and list belong to the
        // guide tab.
        list = tab(7);
        assertEquals(List.of("Info", "Hrad"), Host.texts(list.getChildAt(0)));
        openedDetail(list.getChildAt(0).findViewById(R.id.item), "app_menu_module_guide");
        list = tab(8);
        assertEquals(List.of("Hlasovali ste", "Nové ihrisko?"), Host.texts(list.getChildAt(0)));
        assertEquals(List.of("Park"), Host.texts(list.getChildAt(1)));
        openedDetail(list.getChildAt(1).findViewById(R.id.item), "app_menu_module_poll");
    }
}
