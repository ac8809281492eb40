/*
 * Builds the tab of a list module by reading the module name and default category from the menu
 * entry, choosing the matching portal call and giving the answer's items to that module's adapter.
 * Every request in the switch asks for 50 items from offset 0. load shows the activity's loading
 * view and enqueues the call. Either outcome hides the view again, then fills the list or shows an
 * error alert. The market case chains two requests, categories first and then items, so its
 * adapter gets both.
 */
package appfor.city.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appfor.city.activities.BaseActivity;
import appfor.city.adapters.ItemParalaxRecyclerView;
import appfor.city.adapters.MarketRecyclerView;
import appfor.city.adapters.MotionRecyclerView;
import appfor.city.adapters.PartnersAdapter;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemListResponse;
import appfor.city.demo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import retrofit2.Call;

/**
 * The tab of a list module (market, motions, partners, events, guides, polls): the first 50 items
 * of the module in its adapter.
 */
public class ModuleFragment extends MenuFragment {
    /**
     * Set in onCreateView before any load call, because load and its callbacks read it.
     */
    private BaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_list, container, false);
        activity = (BaseActivity) getActivity();
        RecyclerView list = rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        String method = menu.menu_id_module;
        int category = menu.menu_id_default_category;
        // Shared by the event, guide and poll cases, which all use the parallax adapter keyed by
        // the module name.
        Consumer<List<Item>> paralax = items -> list.setAdapter(new ItemParalaxRecyclerView(activity, items, method));
        // A module name not listed below makes no request and leaves the list without an adapter.
        switch (method) {
            case "app_menu_module_market":
                // The items request starts only inside the categories callback, so a failed
                // categories call never asks for items.
                load(activity.methods.marketCategories(), categories -> load(activity.methods.marketItems(50, 0, category), items -> {
                    MarketRecyclerView adapter = new MarketRecyclerView(activity, items);
                    adapter.setData(items, categories);
                    list.setAdapter(adapter);
                }));
                break;
            case "app_menu_module_motion":
                load(activity.methods.motions(50, 0), items -> list.setAdapter(new MotionRecyclerView(activity, items)));
                break;
            case "app_menu_module_partners":
                // Partners go into a ListView found by its own id in the inflated layout, not into
                // the RecyclerView.
                load(activity.methods.partners(), items -> ((ListView) rootView.findViewById(R.id.partners)).setAdapter(new PartnersAdapter(activity, items)));
                break;
            case "app_menu_module_event":
                // Events are asked for from today's date, formatted year-month-day with a fixed US
                // locale so the digits and pattern don't follow the device language.
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                load(activity.methods.events(today, 50, 0, String.valueOf(category)), paralax);
                break;
            case "app_menu_module_guide":
                load(activity.methods.guides(50, 0, category), paralax);
                break;
            case "app_menu_module_poll":
                load(activity.methods.polls(50, 0, category), paralax);
                break;
        }
        return rootView;
    }

    /**
     * Both callbacks hide the loading view before anything else, so a failure still clears it.
     */
    private void load(Call<ItemListResponse> call, Consumer<List<Item>> show) {
        activity.loading.show();
        call.enqueue(new CustomCallback<ItemListResponse>() {
            @Override
            public void onSuccess(ItemListResponse response) {
                activity.hideLoading();
                // The answer's data list is passed straight to the caller's consumer, which
                // decides how to show it.
                show.accept(response.data);
            }

            @Override
            public void onFailure(int code, String message) {
                activity.hideLoading();
                // The portal's message is shown under the error title string.
                activity.alert(message, getString(R.string.error));
            }
        });
    }
}
